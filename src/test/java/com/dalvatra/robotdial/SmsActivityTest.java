/*
 * Runs SmsActivity with a robot image and moves its main looper forward by fixed spans to check
 * the timed exchange. After a second the robot greets with Hello and the message sound. A sent
 * line is added at once, and the robot's answer follows after a further delay with the same sound.
 * Rows are checked through the list's adapter; each row view shows either the kid's part or the
 * robot's part.
 */
package com.dalvatra.robotdial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmsActivityTest {

    @Test
    public void robotGreetsAndAnswersEachSentMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsActivity.class)
                .putExtra("REDID", R.drawable.n2_press);
        SmsActivity sms = Robolectric.buildActivity(SmsActivity.class, intent).setup().get();
        // pool is private and is read by reflection. Its shadow counts plays per sound resource.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(sms, "pool"));
        ListAdapter lines = sms.list.getAdapter();

        // idleFor runs every delayed post that falls due within that span, which includes the
        // greeting.
        shadowOf(sms.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, lines.getCount());
        assertEquals("Hello", ((SmsData) lines.getItem(0)).getMessage());
        assertEquals(1, pool.getResourcePlaybacks(R.raw.kastenfrosch_message).size());

        sms.et_message.setText("hi robot");
        sms.findViewById(R.id.btn_send_sms).performClick();
        assertEquals(2, lines.getCount());
        // Sending clears the field, ready for the next message.
        assertEquals("", sms.et_message.getText().toString());
        View row = lines.getView(1, null, sms.list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.kid_message).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.robot_message).getVisibility());
        assertEquals("hi robot", ((TextView) row.findViewById(R.id.tv_user_message)).getText().toString());

        shadowOf(sms.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, lines.getCount());
        // Passing the previous row as convertView checks that the adapter resets visibility on
        // reuse rather than keeping the kid layout.
        row = lines.getView(2, row, sms.list);
        assertEquals(View.GONE, row.findViewById(R.id.kid_message).getVisibility());
        assertEquals(R.drawable.n2_press,
                shadowOf(((ImageView) row.findViewById(R.id.iv_sms_robot)).getDrawable()).getCreatedFromResId());
        assertEquals(2, pool.getResourcePlaybacks(R.raw.kastenfrosch_message).size());

        // An empty field sends nothing; the keyboard's action sends like the button.
        sms.findViewById(R.id.btn_send_sms).performClick();
        shadowOf(sms.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After an empty send and 3 s more, there is still no new line and no robot reply.
        assertEquals(3, lines.getCount());
        sms.et_message.setText("bye");
        sms.et_message.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The line is there right after the editor action, so it is added synchronously.
        assertEquals("bye", ((SmsData) lines.getItem(3)).getMessage());
    }
}
