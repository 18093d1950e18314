/*
 * Stores app-wide and per-watch settings in the "SP" SharedPreferences file: a country code, Wi-Fi
 * labels with a flag, seven fence-day switches and a fence distance index. Each per-watch key is
 * the watch id followed by a fixed suffix and, for the lists, an index. init must run before any
 * accessor, because each one dereferences the static mSPGlobal; WatchPhoneApp.onCreate calls it at
 * startup. Writes use apply, which updates the in-memory preferences at once and saves to disk in
 * the background.
 */
package com.ralvivia.www;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 用于存储GT项目工程需要的全局变量
 */
public abstract class SPGlobal {
    private static final String FENCEDISTANCE = "fencedistance";
    private static final String FENCETIME = "fencetime";
    private static SharedPreferences mSPGlobal;

    static void init(Context context) {
        mSPGlobal = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
    }

    public static String getCountryCode() {
        // An empty stored string is treated like a missing key, so both cases return the same
        // default.
        String cCode = mSPGlobal.getString("countryCode", "+65");
        if(TextUtils.isEmpty(cCode)) {
            cCode = "+65";
        }
        return cCode;
    }

    public static void setCountryCode(String cCode){
        SharedPreferences.Editor editor = mSPGlobal.edit();
        editor.putString("countryCode", cCode);
        editor.apply();
    }

    public static void setWatchWifiLabel(String watchId, int cur_index, String label) {
        SharedPreferences.Editor editor = mSPGlobal.edit();
        // For watch "A1" and index 2 the key is "A1wifilabel2", so each index keeps its own label.
        editor.putString(watchId+ "wifilabel"+cur_index, label);
        editor.apply();
    }

    public static String getWatchWifiLabel(String watchId, int cur_index) {
        return mSPGlobal.getString(watchId+ "wifilabel"+cur_index, "");
    }

    public static boolean getWatchWifiLabelFlag(String watchId) {
        return mSPGlobal.getBoolean(watchId+ "wifilabelflag", false);
    }

    public static void setWatchWifiLabelFlag(String watchId, boolean wifilabelflag) {
        SharedPreferences.Editor editor = mSPGlobal.edit();
        editor.putBoolean(watchId+ "wifilabelflag", wifilabelflag);
        editor.apply();
    }

    public static void updateWatchFenceTime(String watchId, boolean[] choice) {
        SharedPreferences.Editor editor = mSPGlobal.edit();
        // Writes exactly seven entries, indices 0 to 6, so choice needs at least seven elements or
        // this throws ArrayIndexOutOfBoundsException.
        for(int i = 0; i < 7; i++) {
            editor.putBoolean(watchId + FENCETIME+i, choice[i]);
        }
        editor.apply();
    }

    public static boolean[] getWatchFenceTime(String watchId) {
        boolean[] choice = new boolean[7];
        for(int i = 0; i < 7; i++) {
            // Days that were never saved default to true, so a new watch starts with all seven
            // days enabled.
            choice[i] = mSPGlobal.getBoolean(watchId + FENCETIME+i, true);
        }
        return choice;
    }

    public static int getWatchFenceDistance(String watchId) {
        // Returns the stored index, not a distance, and 0 when nothing has been saved for this
        // watch.
        return mSPGlobal.getInt(watchId+FENCEDISTANCE, 0);
    }

    public static void setWatchFenceDistance(String watchId, int distanceIndex) {
        SharedPreferences.Editor editor = mSPGlobal.edit();
        editor.putInt(watchId+FENCEDISTANCE,distanceIndex);
        editor.apply();
    }
}
