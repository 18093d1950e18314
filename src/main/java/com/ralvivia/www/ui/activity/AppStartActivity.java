/*
 * Splash screen that decides, after a one-second pause, where the user goes. It reads a phone
 * number saved by another installed package; without one it opens the help screens on first run
 * and the sign-in screen otherwise. With a number it logs in using the number as the password. On
 * "User Not EXIST" it registers that number and logs in again, opening the main screen on success.
 * An "Unauthorized" reply falls back to help or sign-in, and any other failure shows a toast and
 * closes the activity.
 */
package com.ralvivia.www.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvivia.www.R;
import com.ralvivia.www.SPLoginResult;
import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.model.LoginEntity;
import com.ralvivia.www.net.HttpRestClient;
import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.utils.LogUtil;
import com.ralvivia.www.utils.MD5Util;

import cz.msebera.android.httpclient.Header;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class AppStartActivity extends BaseActivity {

    private static String TAG = LogUtil.makeLogTag(AppStartActivity.class);

    /**
     * Stays null when the other package or its stored value is absent.
     */
    private String phone = null;

    /**
     * Set once registration starts, so the login that follows registration shows no progress
     * dialog of its own.
     */
    private boolean registerFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_start);
        Context pcontext = null;
        try {
            // The other package's context gives access to its shared preferences; if that package
            // is not installed, the caught exception leaves pcontext null.
            pcontext = createPackageContext("cn.eseals.assistant", 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (pcontext != null) {
            SharedPreferences sp = pcontext.getSharedPreferences("watchphone", MODE_MULTI_PROCESS);
            phone = sp.getString("phone", null);

        }

        // The Handler is created on the main thread in onCreate, so the runnable runs there one
        // second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(phone)) {
                    if (SPSystemSetup.getSetupInfoEntity().isFirstRun()) {
                        Intent intent = new Intent(AppStartActivity.this, HelpActivity.class);
                        AppStartActivity.this.startActivity(intent);
                        AppStartActivity.this.finish();
                    } else {
                        Intent myIntent = new Intent(AppStartActivity.this, AuthSignInActivity.class);
                        AppStartActivity.this.startActivity(myIntent);
                        AppStartActivity.this.finish();
                    }
                } else {
                    doRequestLogin();
                }
            }
        }, 1000);
    }

    private void doRequestLogin() {
        String phoneNumber = this.phone;
        // The password is the phone number itself, the same value doRequestRegister registers.
        String password = phone;
        // The token is the MD5 of the number, the password and the fixed suffix joined together.
        String phoneToken = MD5Util.getMD5(phoneNumber + password + "YOUR_LOGIN_TOKEN_SALT");
        RequestParams params = new RequestParams();
        params.add("phone", phoneNumber);
        params.add("pwd", password);
        params.add("token", phoneToken);
        String urlLogin = "http://watchapi.example:7000/user/login.gz";
        HttpRestClient.post(urlLogin, "", "", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                if (!registerFlag) {
                    startProgressDialog();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any other status, even another 2xx, or an empty body counts as a failed login.
                if (statusCode == 200 && !TextUtils.isEmpty(responseString)) {
                    LoginEntity result = null;
                    try {
                        // A body that is not valid JSON for LoginEntity leaves result null and
                        // ends in the failure branch.
                        result = JSON.decode(responseString, LoginEntity.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (result == null) {
                        showToast(getString(R.string.str_login_fail));
                        finish();
                    } else {
                        // The login result is saved before the main screen starts.
                        SPLoginResult.setLoginResult(result);
                        showToast(getString(R.string.str_login_succ));
                        Intent myIntent = new Intent(AppStartActivity.this, SlideMenuMainActivity.class);
                        Bundle bundle = new Bundle();
                        myIntent.putExtras(bundle);
                        AppStartActivity.this.startActivity(myIntent);
                        AppStartActivity.this.finish();
                    }
                } else {
                    showToast(getString(R.string.str_login_fail));
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The reply body text decides the branch; a null body, as with no connection, ends
                // in the failure toast.
                if (responseString != null && responseString.contains("User Not EXIST")) {
                    doRequestRegister();
                } else if (responseString != null && responseString.contains("Unauthorized")) {
                    if (SPSystemSetup.getSetupInfoEntity().isFirstRun()) {
                        Intent intent = new Intent(AppStartActivity.this, HelpActivity.class);
                        AppStartActivity.this.startActivity(intent);
                        AppStartActivity.this.finish();
                    } else {
                        Intent myIntent = new Intent(AppStartActivity.this, AuthSignInActivity.class);
                        AppStartActivity.this.startActivity(myIntent);
                        AppStartActivity.this.finish();
                    }
                } else {
                    showToast(getString(R.string.str_login_fail));
                    finish();
                }
            }

            @Override
            public void onFinish() {
                // When onFailure has already set registerFlag, the dialog is left open here for
                // the register request's onFinish to close.
                if (!registerFlag) {
                    stopProgressDialog();
                }
            }
        });
    }

    private void doRequestRegister() {
        // Set before the request, so that this login's onFinish, and the start and finish of the
        // next login, all skip the dialog.
        registerFlag = true;
        RequestParams params = new RequestParams();
        params.add("phone", phone);
        params.add("pwd", phone);
        params.add("userName", phone);
        // Sex and birth date are fixed values, and the user name is the number itself.
        params.add("userSex", "1");
        params.add("birth", "1980-01-01");
        // Unlike the login token, this token is the MD5 of the number written twice, with no
        // suffix.
        String token = phone + phone;
        token = MD5Util.getMD5(token);
        params.add("token", token);
        String urlRegister = "http://watchapi.example:7000/user/regist.gz";
        HttpRestClient.post(urlRegister, "", "", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                if (statusCode == 200 && !TextUtils.isEmpty(responseString)) {
                    System.out.println("onSuccess statusCode == 200");
                    showToast(getString(R.string.str_register_succ));
                    // Logs in again with the same number; registerFlag stays true, so no second
                    // dialog appears.
                    doRequestLogin();
                } else {
                    showToast(getString(R.string.str_register_fail));
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(getString(R.string.str_register_fail));
                finish();
            }

            @Override
            public void onFinish() {
                // Closes the dialog opened by the first login request, whatever the registration
                // outcome.
                stopProgressDialog();
            }
        });
    }


}
