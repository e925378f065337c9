/*
 * Holds one chat message: its text, its owner (ROBOT or USER) and the image resource drawn beside
 * robot messages. SmsActivity passes 0 as the resource for user messages.
 */
package com.dalvatra.robotdial;

public class SmsData {
    public static final int ROBOT = 1;
    public static final int USER = 2;

    private String message;
    private int owner;
    private int robotResId;

    public SmsData(String message, int owner, int robotResId) {
        this.message = message;
        this.owner = owner;
        this.robotResId = robotResId;
    }

    public String getMessage() {
        return message;
    }

    public int getOwner() {
        return owner;
    }

    public int getRobotResId() {
        return robotResId;
    }
}
