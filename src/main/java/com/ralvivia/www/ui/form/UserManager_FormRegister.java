/*
 * Builds a sign-up screen that collects name, country code, phone, a password typed twice, sex and
 * birthday, and posts them as a registration request. The constructor inflates the layout at once,
 * so the view exists as soon as the object does. One shared click listener routes the back button,
 * the submit button and the two picker labels. The sex and date pickers call back into onSexClick
 * and onDateClick, which write the choice into labels that DoRequestRegister reads later. On
 * success the phone and password go to the main form and the screen is popped.
 */
package com.ralvivia.www.ui.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvivia.www.R;
import com.ralvivia.www.net.HttpRestClient;
import com.ralvivia.www.ui.activity.AuthSignInActivity;
import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.ui.form.base.IformBase;
import com.ralvivia.www.ui.popupwindow.DatePopupWindow;
import com.ralvivia.www.ui.popupwindow.SexPopupWindow;
import com.ralvivia.www.utils.LogUtil;
import com.ralvivia.www.utils.MD5Util;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;

class UserManager_FormRegister extends IformBase implements SexPopupWindow.OnSexPopupWindowClickListener, DatePopupWindow.OnDatePopupWindowClickListener {
    
    private static String TAG = LogUtil.makeLogTag(UserManager_FormRegister.class);
    
    /**
     * May be null; the success callback checks it before handing over the login details.
     */
    private final UserManager_FormMain formMain;

    private EditText edittext_name;
    private EditText edittext_country;
    private EditText edittext_phone;
    private EditText edittext_password;
    private EditText edittext_password_1;
    private TextView textview_sex;
    private TextView textview_birthday;
    private Button button_left;
    private Button button_right;
    
    /**
     * Views are matched by identity. Each branch except back hides the keyboard for all five text
     * fields first, so the picker or toast that follows is not covered by it.
     */
    private final View.OnClickListener mViewListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Casts the host to AuthSignInActivity, so this form only works inside that activity;
            // any other host throws ClassCastException here.
            if(v== button_left) {
                ((AuthSignInActivity) mainActivity).PopView();
            }else if(v==button_right) {
                mainActivity.hideSoftInput(edittext_name);
                mainActivity.hideSoftInput(edittext_country);
                mainActivity.hideSoftInput(edittext_phone);
                mainActivity.hideSoftInput(edittext_password);
                mainActivity.hideSoftInput(edittext_password_1);
                DoRequestRegister();
            }else if(v== textview_sex){
                mainActivity.hideSoftInput(edittext_name);
                mainActivity.hideSoftInput(edittext_country);
                mainActivity.hideSoftInput(edittext_phone);
                mainActivity.hideSoftInput(edittext_password);
                mainActivity.hideSoftInput(edittext_password_1);
                showSexPopupWindow(v);
            }else if(v== textview_birthday){
                mainActivity.hideSoftInput(edittext_name);
                mainActivity.hideSoftInput(edittext_country);
                mainActivity.hideSoftInput(edittext_phone);
                mainActivity.hideSoftInput(edittext_password);
                mainActivity.hideSoftInput(edittext_password_1);
                showDatePopupWindow(v);
            }
        }
    };
    
    /**
     * mainActivity must be assigned before createLayoutView, because inflation uses it as the
     * context.
     */
    UserManager_FormRegister(BaseActivity active, int moduleType,UserManager_FormMain formMain) {
        this.mainActivity = active;
        this.mModuleType = moduleType;
        this.formMain = formMain;
        createLayoutView();
    }
    
    @Override
    public View getLayoutView() {
        return mView;
    }

    @Override
    public void InitForm() {
        
    }

    @Override
    public void UnInitForm() {

    }
    
    @Override
    public void createLayoutMenu(Menu menu) {

    }

    @SuppressLint("InflateParams")
    @Override
    public void createLayoutView() {
        // Inflated with no parent, which is why the lint warning is suppressed; the host attaches
        // mView itself.
        mView = LayoutInflater.from(mainActivity).inflate(R.layout.form_user_manager_register,null);
        button_left = (Button) mView.findViewById(R.id.button_left);
        button_right = (Button) mView.findViewById(R.id.button_right);
        // The name field is bound to the account id in the layout.
        edittext_name = (EditText) mView.findViewById(R.id.edittext_account);
        edittext_password = (EditText) mView.findViewById(R.id.edittext_password);
        edittext_password_1 = (EditText) mView.findViewById(R.id.edittext_password_1);
        textview_sex = (TextView) mView.findViewById(R.id.textview_sex);
        textview_birthday = (TextView) mView.findViewById(R.id.textview_birthday);
        edittext_country = (EditText) mView.findViewById(R.id.edittext_country);
        edittext_phone = (EditText) mView.findViewById(R.id.edittext_phone);
        
        // Only these four views get the listener; the text fields are edited directly.
        button_left.setOnClickListener(mViewListener);
        button_right.setOnClickListener(mViewListener);
        textview_sex.setOnClickListener(mViewListener);
        textview_birthday.setOnClickListener(mViewListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event, including back, to the host.
        return false;
    }
    
    @Override
    public void onMenuItemSelected(int featureId, MenuItem item) {

    }

    @Override
    public void onOrientedChanged(int orientation) {

    }
    
    private void showSexPopupWindow(View view) {
        // A new popup is built on each tap, and this form receives its result through onSexClick.
        final SexPopupWindow menuWindow = new SexPopupWindow(mainActivity);
        menuWindow.setOnSexPopupWindowClickListener(this);
        //显示窗口
        menuWindow.showAtLocation(view, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0,0); //设置布局显示位置   
    }
    
    @Override
    public void onSexClick(int sex) {
        // A value of 1 selects the male label; any other value selects the female label.
        if(sex == 1)
            textview_sex.setText(mainActivity.getBaseContext().getString(R.string.str_male));
        else 
            textview_sex.setText(mainActivity.getBaseContext().getString(R.string.str_female));
    }
    
    private void showDatePopupWindow(View view) {
        // The picker opens preset to the values 1980, 5, 15.
        final DatePopupWindow menuWindow = new DatePopupWindow(mainActivity,1980,5,15);
        menuWindow.setOnDatePopupWindowClickListener(this);
        //显示窗口
        menuWindow.showAtLocation(view, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0,0); //设置布局显示位置   
    }

    @Override
    public void onDateClick(Date date) {
        // A date of 15 May 1980 is shown as "1980-05-15", using the default locale and time zone.
        SimpleDateFormat formatter1 = new SimpleDateFormat ("yyyy-MM-dd");
        
        textview_birthday.setText(formatter1.format(date));
        // The Date object is kept in the tag, but the request sends the label text.
        textview_birthday.setTag(date);
    }
    
    private void DoRequestRegister() {
        
        // Checks run in the order phone, name, password, confirmation, and the first failure shows
        // a toast and stops. Country and birthday are not required, so birth is sent as whatever
        // text the label shows.
        if(TextUtils.isEmpty(edittext_phone.getText().toString())) {
            mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_input_phone_number));
            return;
        }else if(TextUtils.isEmpty(edittext_name.getText().toString())) {
            mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_input_user_name));
            return;
        }else if(TextUtils.isEmpty(edittext_password.getText().toString())) {
            mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_input_login_psw));
            return;
        }else if(edittext_password.getText().toString().compareTo(edittext_password_1.getText().toString())!=0) {
            mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_psw_not_match));
            edittext_password.setText("");
            edittext_password_1.setText("");
            return;
        }
        
        String phone = edittext_phone.getText().toString();
        // The "A" prefix stops trim from touching leading spaces, and substring(1) then removes
        // it, so only trailing whitespace is dropped. Example: country "86", phone " 138 " gives
        // "A 138 ", then "A 138", then " 138", so the result is "86 138".
        String newphone = edittext_country.getText().toString() + ("A"+phone).trim().substring(1);
        RequestParams params = new RequestParams();
        params.add("phone", newphone);
        params.add("pwd", edittext_password.getText().toString());
        params.add("userName", edittext_name.getText().toString());
        // Any label text other than the male string, including the untouched initial text, sends
        // "2".
        if(mainActivity.getBaseContext().getString(R.string.str_male).compareTo(textview_sex.getText().toString())==0)
            params.add("userSex", "1");
        else 
            params.add("userSex", "2");
        params.add("birth", textview_birthday.getText().toString());
        // The token is the MD5 of the raw country, phone and password text joined together. Here
        // the phone is not trimmed, unlike in newphone. Example: "86" + "138" + "x" hashes
        // "86138x".
        String token = edittext_country.getText().toString() + edittext_phone.getText().toString() + edittext_password.getText().toString();
        token = MD5Util.getMD5(token);
        params.add("token", token);
        
        // The request is asynchronous. The callbacks run after this method returns and read the
        // text fields as they are at that moment.
        HttpRestClient.post("http://api.example:7000/user/regist.gz", "", "", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A non-200 status or an empty body counts as a failed registration.
                if(statusCode!=200 || TextUtils.isEmpty(responseString)) {
                    mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_register_fail));
                }else{
                    System.out.println("onSuccess statusCode == 200");
                    mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_register_succ));
                    
                    // Passes the phone without the country code, so the main form can prefill its
                    // login fields.
                    if(formMain!=null) {
                        formMain.setLoginInfo(
                                edittext_phone.getText().toString(), 
                                edittext_password.getText().toString());
                    }
                    ((AuthSignInActivity) mainActivity).PopView();
                }
                
                // An empty body also shows the login-failure text, after the registration-failure
                // toast.
                if(TextUtils.isEmpty(responseString)) {
                    mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_login_fail));
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String message = mainActivity.getBaseContext().getString(R.string.str_register_fail);
                // A null body adds the network hint, a body containing "User EXIST" adds the
                // already-registered text, and any other body also adds the network hint.
                if(responseString == null) {
                    message += mainActivity.getBaseContext().getString(R.string.str_please_check_network);
                }else if(responseString.contains("User EXIST")){
                    message += mainActivity.getBaseContext().getString(R.string.str_ueser_already_exist);
                }else {
                    message += mainActivity.getBaseContext().getString(R.string.str_please_check_network);
                }
                
                mainActivity.showToast(message);
            }
        });
    }
    
    public void onClick() {}

}
