/*
 * Stand-in for the Tencent push SDK: a notification the app raises itself, shown at the given day
 * (yyyyMMdd), hour and minute, or at once when that is past.
 */
package com.tencent.android.tpush;

public class XGLocalMessage {
    String title = "";
    String content = "";
    String date = "";
    String hour = "";
    String min = "";
    String activity = "";
    int actionType = 1;
    int vibrate = 1;
    int ring = 1;

    /** The app raises notifications (type 1) only, which is all the stand-in shows. */
    public void setType(int type) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setAction_type(int actionType) {
        this.actionType = actionType;
    }

    public void setVibrate(int vibrate) {
        this.vibrate = vibrate;
    }

    public void setRing(int ring) {
        this.ring = ring;
    }
}
