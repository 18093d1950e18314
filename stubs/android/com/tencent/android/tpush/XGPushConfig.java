/*
 * Stand-in for the Tencent push SDK (its push service is a host not to be had here): its settings.
 * With debug on, the stand-in logs every result it delivers to the app.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
