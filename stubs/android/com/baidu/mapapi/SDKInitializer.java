/*
 * Stand-in for the Baidu map SDK (not served): its initialiser. The SDK's stand-ins need no
 * set-up, so there is nothing to initialise.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context applicationContext) {
    }
}
