package com.ralvivia.www.utils;

import android.util.Log;

import com.ralvivia.www.BuildConfig;

/**
 * Log tags named after the class, and debug lines that only a debug build writes.
 */
public class LogUtil {
    private static final String LOG_PREFIX = "watchphone_";
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(Class<?> cls) {
        String tag = LOG_PREFIX + cls.getSimpleName();
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }

    public static void LOGD(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, message);
        }
    }
}
