/*
 * Persists app settings, namely the first-run flag, the saved user name and password, and the
 * notification, audio, vibration and map-type switches, in the "perference_setup" preferences.
 * init loads them once into a shared SetupInfoEntity. Callers change that object through
 * getSetupInfoEntity and then call setSetupParam to write it back. The entity is reloaded from
 * storage only in init.
 */
package com.ralvivia.www;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvivia.www.model.SetupInfoEntity;

/**
 * 用于存取APP设置的信息，其中识别是否第一次运行程序也存在于这里面
 */
public abstract class SPSystemSetup {

    private static SetupInfoEntity setupInfoEntity;
    private static SharedPreferences mShareSystemSetup;

    static void init(Context context) {
        mShareSystemSetup = context.getSharedPreferences("perference_setup",Context.MODE_PRIVATE);
        // Loading here means getSetupInfoEntity returns a filled entity from startup on, unlike
        // SPLoginResult, which loads on first use.
        getSetupParam();
    }

    /**
     * Clears only the stored file; the cached entity keeps its values, so a later setSetupParam
     * writes them all back.
     */
    public static void clearSetupParam(){
        SharedPreferences.Editor editor = mShareSystemSetup.edit();
        editor.clear();
        editor.apply();
    }

    private static void getSetupParam() {
        setupInfoEntity = new SetupInfoEntity();
        // With no saved data, firstRun defaults to true, every other switch to false and the
        // strings to empty.
        setupInfoEntity.setFirstRun(mShareSystemSetup.getBoolean("firstRun", true));
        setupInfoEntity.setUserName(mShareSystemSetup.getString("userName", ""));
        setupInfoEntity.setPassword(mShareSystemSetup.getString("password", ""));
        setupInfoEntity.setRemberPassword(mShareSystemSetup.getBoolean("remberPassword", false));
        setupInfoEntity.setAutoLogin(mShareSystemSetup.getBoolean("autoLogin", false));
        setupInfoEntity.setNotificationmsg(mShareSystemSetup.getBoolean("notificationmsg", false));
        setupInfoEntity.setAudio(mShareSystemSetup.getBoolean("audio", false));
        setupInfoEntity.setVibration(mShareSystemSetup.getBoolean("vibration", false));
        setupInfoEntity.setMap_type(mShareSystemSetup.getBoolean("map_type", false));
    }

    public static void setSetupParam() {
        SharedPreferences.Editor editor = mShareSystemSetup.edit();
        // Clearing before the puts removes any key outside this set of nine.
        editor.clear();
        editor.putBoolean("firstRun", setupInfoEntity.isFirstRun());
        editor.putString("userName", setupInfoEntity.getUserName());
        editor.putString("password", setupInfoEntity.getPassword());
        editor.putBoolean("remberPassword", setupInfoEntity.isRemberPassword());
        editor.putBoolean("autoLogin", setupInfoEntity.isAutoLogin());
        editor.putBoolean("notificationmsg", setupInfoEntity.isNotificationmsg());
        editor.putBoolean("audio", setupInfoEntity.isAudio());
        editor.putBoolean("vibration", setupInfoEntity.isVibration());
        editor.putBoolean("map_type", setupInfoEntity.isMap_type());
        editor.apply();


    }

    public static SetupInfoEntity getSetupInfoEntity() {
        return setupInfoEntity;
    }
}
