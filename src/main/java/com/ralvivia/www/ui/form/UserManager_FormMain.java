/*
 * Builds the sign-in form: phone and password fields, remember-password and auto-login check
 * boxes, and links that push the register and find-password forms. Each check box keeps its state
 * in its ImageView's tag as "0" or "1". mClickListener toggles the tag, and DoRequestLogin reads
 * it back after a successful login. createLayoutView either clears the fields or, when the host's
 * login flag is false, fills them from the saved setup info, ticks both boxes and logs in at once.
 * DoRequestLogin validates the fields and posts phone, password and an MD5 token. On a decoded
 * reply it stores the login result, saves the setup preferences and switches to
 * SlideMenuMainActivity.
 */
package com.ralvivia.www.ui.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvivia.www.R;
import com.ralvivia.www.SPGlobal;
import com.ralvivia.www.SPLoginResult;
import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.model.LoginEntity;
import com.ralvivia.www.net.HttpRestClient;
import com.ralvivia.www.ui.activity.AuthSignInActivity;
import com.ralvivia.www.ui.activity.SlideMenuMainActivity;
import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.ui.form.base.IformBase;
import com.ralvivia.www.utils.LogUtil;
import com.ralvivia.www.utils.MD5Util;

import cz.msebera.android.httpclient.Header;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class UserManager_FormMain extends IformBase {
	private static String TAG = LogUtil.makeLogTag(UserManager_FormMain.class);

	private Button button_left;
	private Button button_right;	
	private ImageView imageview_rememberpassword;
	private TextView textview_rememberpassword;
	private ImageView imageview_autologin;
	private TextView textview_autologin;
	private TextView textview_register;
	private TextView textview_forgetpassword;
	private ImageView imageview_phonedel;
	private ImageView imageview_passworddel;
	private EditText edittext_country;
	private EditText edittext_account;
	private EditText edittext_password;
	/**
	 * These fields are assigned in DoRequestLogin just before the request is sent, so they keep
	 * the last attempted values even when that login fails. Because they are static, every
	 * instance of the form shares them.
	 */
	public static String password = null;
	public static String phonenumber = null;
	
	public UserManager_FormMain(BaseActivity active, int moduleType)
	{
		mainActivity = active;
		mModuleType = moduleType;
		createLayoutView();
	}
	
	@Override
	public View getLayoutView(){
		return mView;
	}
	
	@SuppressLint("SetTextI18n")
	void setLoginInfo(String userName,String pass)
	{
		// Concatenating with "" turns a null argument into the text "null" instead of throwing.
		edittext_account.setText("" + userName);
		edittext_password.setText("" + pass);		
	}
	
	private final View.OnClickListener mViewListener = new View.OnClickListener(){			
		public void onClick(View v) {
			if(v == button_left){
				// The left button ends the whole hosting activity rather than popping a form.
				mainActivity.finish();
			}
			else if(v ==button_right){
				DoRequestLogin();
			}
		}
	};
	
	private final View.OnClickListener mClickListener = new View.OnClickListener(){			
		
		public void onClick(View v) {
			switch (v.getId()) {
		        case R.id.imageview_phonedel:
		        	edittext_account.setText("");
		            break;
		        case R.id.imageview_passworddel:
		        	edittext_password.setText("");
		            break;
		        case R.id.imageview_rememberpassword:
		        // The image and its label share one case, so tapping either one toggles the same
		        // tag.
		        case R.id.textview_rememberpassword:
		            // The cast requires the tag to be a String, which createLayoutView ensures by
		            // setting "0" first. Only "0" counts as unchecked; any other value toggles
		            // back to "0".
		            if("0".compareTo((String )imageview_rememberpassword.getTag()) == 0)
		            {
		            	imageview_rememberpassword.setTag("1");
		            	imageview_rememberpassword.setBackgroundResource(R.drawable.btn_check_on);
		            }
		            else
		            {
		            	imageview_rememberpassword.setTag("0");
		            	imageview_rememberpassword.setBackgroundResource(R.drawable.btn_check_off);
		            }
		            break;         
		        case R.id.imageview_autologin:
		        case R.id.textview_autologin:
		            if("0".compareTo((String )imageview_autologin.getTag()) == 0)
		            {
		            	imageview_autologin.setTag("1");
		            	imageview_autologin.setBackgroundResource(R.drawable.btn_check_on);
		            }
		            else
		            {
		            	imageview_autologin.setTag("0");
		            	imageview_autologin.setBackgroundResource(R.drawable.btn_check_off);
		            }
		            break;     
		        case R.id.textview_register:
		            ((AuthSignInActivity)mainActivity).showFormLayer(new UserManager_FormRegister(mainActivity, MO_REGISTER,UserManager_FormMain.this));
		            // Each tap builds a new form and pushes it with showFormLayer, so the host
		            // must be an AuthSignInActivity.
		            break;
		        case R.id.textview_forgetpassword:
		            ((AuthSignInActivity)mainActivity).showFormLayer(new UserManager_FormFindpass1(mainActivity, 2,UserManager_FormMain.this));
		            break;	                	      
		        default:	                
		            break;
			}
		}
	};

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
		mView = LayoutInflater.from(mainActivity).inflate(R.layout.form_user_manager_main, null);
		
		button_left = (Button) mView.findViewById(R.id.button_left);
		button_right = (Button) mView.findViewById(R.id.button_right);
		
		edittext_country = (EditText) mView.findViewById(R.id.edittext_country);
		edittext_account = (EditText) mView.findViewById(R.id.edittext_account);
		edittext_password = (EditText) mView.findViewById(R.id.edittext_password);
		imageview_rememberpassword = (ImageView) mView.findViewById(R.id.imageview_rememberpassword);
		textview_rememberpassword = (TextView) mView.findViewById(R.id.textview_rememberpassword);
		imageview_autologin = (ImageView) mView.findViewById(R.id.imageview_autologin);
		textview_autologin = (TextView) mView.findViewById(R.id.textview_autologin);
		textview_register = (TextView) mView.findViewById(R.id.textview_register);
		textview_forgetpassword = (TextView) mView.findViewById(R.id.textview_forgetpassword);

		imageview_phonedel = (ImageView) mView.findViewById(R.id.imageview_phonedel);
		imageview_passworddel = (ImageView) mView.findViewById(R.id.imageview_passworddel);
		
		button_left.setOnClickListener(mViewListener);
		button_right.setOnClickListener(mViewListener);
		imageview_autologin.setOnClickListener(mClickListener);
		textview_autologin.setOnClickListener(mClickListener);
		imageview_rememberpassword.setOnClickListener(mClickListener);
		textview_rememberpassword.setOnClickListener(mClickListener);
		textview_register.setOnClickListener(mClickListener);
		textview_forgetpassword.setOnClickListener(mClickListener);
		imageview_phonedel.setOnClickListener(mClickListener);
		imageview_passworddel.setOnClickListener(mClickListener);
		// Both tags start at "0" (unchecked) here. They must be set before the login-flag branch
		// below, because its simulated clicks toggle from this state.
		imageview_autologin.setTag("0");
		imageview_rememberpassword.setTag("0");
		
		// The country code shown here is restored from SPGlobal, and DoRequestLogin writes it back
		// on every attempt.
		String cCode = SPGlobal.getCountryCode();
		edittext_country.setText(cCode);
		
		// A true login flag shows an empty form with both options off. A false flag restores the
		// saved credentials and logs in immediately.
		if(((AuthSignInActivity)mainActivity).getLoginFlag())
		{
			edittext_account.setText("");
			edittext_password.setText("");
			imageview_autologin.setTag("0");
			imageview_rememberpassword.setTag("0");
        	imageview_autologin.setBackgroundResource(R.drawable.btn_check_off);
        	imageview_rememberpassword.setBackgroundResource(R.drawable.btn_check_off);
		}else
		{
			edittext_account.setText((SPSystemSetup.getSetupInfoEntity()).getUserName());
			edittext_password.setText((SPSystemSetup.getSetupInfoEntity()).getPassword());
			// Calling the listener directly flips each tag from "0" to "1" and shows the checked
			// image. As a result, an automatic login saves both options as on again.
			mClickListener.onClick(imageview_rememberpassword);
			mClickListener.onClick(imageview_autologin);
			// If either saved value is empty, this call only shows a validation toast and sends no
			// request.
			DoRequestLogin();
		}
		
	}

	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onOrientedChanged(int norient) {
	}
	
	public void onClick() {
		
	}
	
	private void DoRequestLogin()
	{
		// The country code is saved before validation, so it is stored even when the attempt stops
		// at an empty field.
		SPGlobal.setCountryCode(edittext_country.getText().toString());
		// The account is checked before the password, and only the first empty field gets a toast.
		if(TextUtils.isEmpty(edittext_account.getText().toString())){
			mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_input_phone_number)); 
		}else if(TextUtils.isEmpty(edittext_password.getText().toString())){
			mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_input_login_psw)); 
	    }else{
	    	// Country code and account are joined without a separator, e.g. "1" and "5551234" give
	    	// "15551234". The same joined value is both sent as the phone and used in the token.
	    	String phone = edittext_country.getText().toString() + edittext_account.getText().toString();
        	String pass = edittext_password.getText().toString();
        	// request token: MD5 of phone, password and the shared salt
        	String token = MD5Util.getMD5(phone + pass + "YOUR_LOGIN_TOKEN_SALT");
        	
        	phonenumber = phone;
        	password = pass;
        	
            RequestParams params = new RequestParams();
            params.add("phone", phone);
            params.add("pwd", pass);
            params.add("token", token);
            
            HttpRestClient.post("http://watchapi.example:7000/user/login.gz","","",params, new TextHttpResponseHandler() {
               @Override
               public void onStart() {
                  // The progress dialog opened here is closed in onFinish, which runs after
                  // success and failure alike.
                  mainActivity.startProgressDialog();
               }
               @Override
               public void onSuccess(int statusCode, Header[] headers, String responseString) {
            	   // An empty body is treated the same as a non-200 status and shows the
            	   // login-failed toast.
            	   if (statusCode == 200 && !(TextUtils.isEmpty(responseString))) {
            	        LoginEntity result = null;
						try {
							// A decoding error is only printed. result stays null, so the user
							// sees the login-failed toast.
							result = JSON.decode(responseString,LoginEntity.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}
            	        if (result == null) {
                	        mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_login_fail));
            	        }
            	        else
            	        {               	        	
            	        	SPLoginResult.setLoginResult(result);
                	    	// When remember-password is ticked, both options are copied from their
                	    	// tags and the typed user name and password are saved. Otherwise both
                	    	// options are cleared, and only the user name is kept, with an empty
                	    	// password. Auto-login can therefore be saved as on only together with
                	    	// remember-password.
                	    	if("1".compareTo((String )imageview_rememberpassword.getTag()) == 0)
                	        {
                	    		if("1".compareTo((String )imageview_rememberpassword.getTag()) == 0)
                	    		{
                	    			SPSystemSetup.getSetupInfoEntity().setRemberPassword(true);
                	    		}
                	    		else
                	    			SPSystemSetup.getSetupInfoEntity().setRemberPassword(false);
                	    		
                	    		if("1".compareTo((String )imageview_autologin.getTag()) == 0)
                	    		{
                	    			SPSystemSetup.getSetupInfoEntity().setAutoLogin(true);
                	    		}
                	    		else
                	    			SPSystemSetup.getSetupInfoEntity().setAutoLogin(false);
                	    		
                	    		SPSystemSetup.getSetupInfoEntity().setUserName(edittext_account.getText().toString());
                	    		SPSystemSetup.getSetupInfoEntity().setPassword(edittext_password.getText().toString());
                	    		SPSystemSetup.setSetupParam();
                	        }
                	    	else
                	    	{
                	    		SPSystemSetup.getSetupInfoEntity().setRemberPassword(false);
                	    		SPSystemSetup.getSetupInfoEntity().setAutoLogin(false);
                	    		SPSystemSetup.getSetupInfoEntity().setUserName(edittext_account.getText().toString());
                	    		SPSystemSetup.getSetupInfoEntity().setPassword("");
                	    		SPSystemSetup.setSetupParam();
                	    	}
                        	// The login result is stored before the activity switch, so it is in
                        	// place when the main screen opens.
                        	SPLoginResult.setLoginResult(result);
                        	
                        	mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_login_succ));                        	
                    		
                    		// The bundle is empty. The new activity is started before this one
                    		// finishes, so Back does not return to the sign-in screen.
                    		Intent myIntent = new Intent(mainActivity,SlideMenuMainActivity.class);
                            Bundle bundle = new Bundle();
                            myIntent.putExtras(bundle); 
                            mainActivity.startActivity(myIntent);
                            mainActivity.finish();     
            	        }
            	    } else {
            	    	mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_login_fail));
            	    }
               }
               @Override
               public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            	   // The error body decides the message, checked in order with case-sensitive
            	   // matching. A null body gives a network hint, "User Not EXIST" gives a
            	   // user-not-found message, "Unauthorized" gives a wrong-password message, and
            	   // anything else falls back to the network hint.
            	   Context mcontext = mainActivity.getBaseContext();
            	   if(responseString == null)
           	    	   mainActivity.showToast(mcontext.getString(R.string.str_login_fail) + "," +
           	    			   mcontext.getString(R.string.str_please_check_network));
            	   else if(responseString.contains("User Not EXIST"))
            	    	mainActivity.showToast(mcontext.getString(R.string.str_login_fail) + "," + 
            	    			mcontext.getString(R.string.str_ueser_not_exist));
            	    else if(responseString.contains("Unauthorized"))
            	    	mainActivity.showToast(mcontext.getString(R.string.str_login_fail) + "," +
            	    			mcontext.getString(R.string.str_password_error));
            	    else
            	    	mainActivity.showToast(mcontext.getString(R.string.str_login_fail) + "," +
            	    			mcontext.getString(R.string.str_please_check_network));
               }
               @Override
               public void onFinish() {
            	   mainActivity.stopProgressDialog();
               }
            }); 
	    }
	}

}
