/*
 * Stand-in for the Baidu map SDK (not served): its initialiser. It keeps the application context
 * that the SDK's other stand-ins read.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context applicationContext) {
        context = applicationContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
