/*
 * The display's metrics are read once, when the object is built, and only the height is kept, so
 * later size changes are not reflected.
 */
package com.ralvivia.www.model;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the activity's screen in pixels.
 */
public class ScreenInfoEntity {
    private final int height;

    public ScreenInfoEntity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
    }

    public int getHeight() {
        return height;
    }
}
