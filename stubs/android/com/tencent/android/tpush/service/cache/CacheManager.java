/*
 * Stand-in for the Tencent push SDK: its cache of this install's registration, the token the
 * push service knows the device by. The token is issued on first asking and kept from then on.
 */
package com.tencent.android.tpush.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CacheManager {

    public static synchronized String getRegisterInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("tpush_register", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }
}
