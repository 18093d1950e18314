/*
 * Keeps the login record both in SharedPreferences and in a static in-memory copy, so every read
 * after the first comes from memory. init must run before the first get or set. setLoginResult
 * replaces the cached object and rewrites all five stored keys.
 */
package com.ralvivia.www;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvivia.www.model.LoginEntity;

/**
 * 主要用于存储登录的信息
 */
public abstract class SPLoginResult {
    private static LoginEntity loginResult = null;
    private static SharedPreferences mShareLoginResult;

    static void init(Context context) {
        mShareLoginResult = context.getSharedPreferences("preference_login_result", Context.MODE_PRIVATE);
    }

    /**
     * 首次获取时从SharedPreferences读取并缓存，之后直接从内存中获取
     */
    public static LoginEntity getLoginResult() {
        // Missing keys become empty strings, so with nothing saved this still returns a non-null
        // entity with blank fields.
        if(loginResult == null) {
            loginResult = new LoginEntity();
            loginResult.setUserid(mShareLoginResult.getString("userid", ""));
            loginResult.setSession(mShareLoginResult.getString("session", ""));
            loginResult.setUserName(mShareLoginResult.getString("userName", ""));
            loginResult.setUserSex(mShareLoginResult.getString("userSex", ""));
            loginResult.setBirthYear(mShareLoginResult.getString("birthYear", ""));
        }
        return loginResult;
    }

    public static void setLoginResult(LoginEntity loginResult) {
        // Caches the caller's own object, so later edits to it show through getLoginResult but
        // reach storage only on another setLoginResult call. A null argument throws at getUserid
        // below after the cache is already null.
        SPLoginResult.loginResult = loginResult;
        SharedPreferences.Editor editor = mShareLoginResult.edit();
        // Clearing first drops any keys that are not rewritten below.
        editor.clear();
        editor.putString("userid", SPLoginResult.loginResult.getUserid());
        editor.putString("session", SPLoginResult.loginResult.getSession());
        editor.putString("userName", SPLoginResult.loginResult.getUserName());
        editor.putString("userSex", SPLoginResult.loginResult.getUserSex());
        editor.putString("birthYear", SPLoginResult.loginResult.getBirthYear());
        editor.apply();
    }
}
