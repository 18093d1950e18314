package com.ralvivia.www.utils;

import android.os.Handler;

/**
 * A repeating timer on a Handler's own thread: after the delay, and then every period, it sends
 * the handler a message whose arg1 is 0, until stopped.
 */
public class GTHandlerTimer {
    private final Handler handler;
    private long delay;
    private long period;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, period);
        }
    };

    public GTHandlerTimer(Handler handler) {
        this.handler = handler;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public void startTimer() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, delay);
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
    }
}
