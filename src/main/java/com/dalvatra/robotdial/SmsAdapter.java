/*
 * Feeds chat rows to a ListView from an in-memory list kept in order of addition. Callers add
 * items with addData and must call notifyDataSetChanged themselves. Every row uses one layout
 * holding both a robot bubble and a user bubble, and getView shows one and hides the other
 * according to the item's owner.
 */
package com.dalvatra.robotdial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SmsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SmsData> list;

    public SmsAdapter(Context ctx) {
        this.context = ctx;
        list = new ArrayList<>();
    }

    public void addData(SmsData data) {
        this.list.add(data);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item gets id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmsData data = list.get(position);
        // A recycled row is reused as is; a new row is inflated only when none is passed in.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_message, null);
        }

        // Recycled rows may have last shown the other owner, so each branch sets both
        // visibilities. An owner other than ROBOT or USER leaves the recycled row unchanged.
        if (data.getOwner() == SmsData.ROBOT) {
            convertView.findViewById(R.id.kid_message).setVisibility(View.GONE);
            convertView.findViewById(R.id.robot_message).setVisibility(View.VISIBLE);

            TextView v = (TextView)convertView.findViewById(R.id.tv_robot_message);
            v.setText(data.getMessage());

            ImageView iv = (ImageView)convertView.findViewById(R.id.iv_sms_robot);
            iv.setImageResource(data.getRobotResId());
        }else if(data.getOwner() == SmsData.USER){

            convertView.findViewById(R.id.kid_message).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.robot_message).setVisibility(View.GONE);

            TextView v = (TextView)convertView.findViewById(R.id.tv_user_message);
            v.setText(data.getMessage());
        }

        return convertView;
    }
}
