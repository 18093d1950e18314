/*
 * Lets the user change a watch's password and, when the device language is Chinese, ask for the
 * watch password to be sent again. The right button checks the three fields and posts user id,
 * watch id, old and new password to the editpwd endpoint. The "forget" link opens a
 * VerificationCodePopupWindow whose OK button comes back through onVerificationCodeClick and posts
 * to the getDevicePassword endpoint. Both requests read the watch id from the launching intent at
 * click time and the user id from SPLoginResult, and both finish the activity only on status 200.
 */
package com.ralvivia.www.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvivia.www.R;
import com.ralvivia.www.SPLoginResult;
import com.ralvivia.www.net.HttpRestClient;
import com.ralvivia.www.ui.popupwindow.VerificationCodePopupWindow;
import com.ralvivia.www.utils.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;

public class ModifyDevicePassActivity extends Activity implements View.OnClickListener,VerificationCodePopupWindow.OnVerificationCodePopupWindowClickListener
{
	/**
	 * Extra holding the watch id; it is read from getIntent() on each request rather than cached,
	 * so the launching intent must carry it.
	 */
	public static final String INTENT_EXTRA_WATCH_ID_KEY = "INTENT_EXTRA_WATCH_ID_KEY";
	
	private static String TAG = LogUtil.makeLogTag(ModifyDevicePassActivity.class);
	
	/**
	 * The three password fields are bound in initView and read only by DoRequestDeviceEditPwd.
	 */
	private EditText edittext_oldpassword;
	private EditText edittext_password;
	private EditText edittext_password_1;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_device_pass);

        initView();
    }
	
	 private void initView() {
	        Button button_left = (Button)findViewById(R.id.button_left);
	        Button button_right = (Button)findViewById(R.id.button_right);
	        edittext_oldpassword = (EditText)this.findViewById(R.id.edittext_oldpassword);
	        edittext_password = (EditText)this.findViewById(R.id.edittext_password);
	        edittext_password_1 = (EditText)this.findViewById(R.id.edittext_password_1);
	        
	        TextView textview_forget_device_password = (TextView)this.findViewById(R.id.textview_forget_device_password);	        
			// Only the language part of the default locale is checked: zh_CN and zh_TW keep the
			// link, while en_US hides it. The listener is still attached, but a GONE view receives
			// no clicks.
			Locale sysLocale = Locale.getDefault();
			String lgCode = sysLocale.getLanguage();
			if(!lgCode.equals("zh")){
				textview_forget_device_password.setVisibility(View.GONE);
			}	     
			
	        button_left.setOnClickListener(this);
	        button_right.setOnClickListener(this);
	        textview_forget_device_password.setOnClickListener(this);	
	}
	 
	 
	 @Override
	 public void onClick(View v) {
		 // Dispatches by view id; all three cases match views registered in initView.
		 switch (v.getId()) {
			 
			 case R.id.button_right:
				 DoRequestDeviceEditPwd(getIntent().getStringExtra(INTENT_EXTRA_WATCH_ID_KEY));
			 	break;
		 	case R.id.button_left:
		 		finish();
			 	break;
		 	case R.id.textview_forget_device_password:
		 		showVerificationCodePopupWindow(v);
			 	break;			 	
			 default:
			 	break;
		 }
	 }
	 
	 /**
	  * A new popup is built on each click, and this activity is its listener, so its buttons route
	  * to onVerificationCodeClick.
	  */
	 protected void showVerificationCodePopupWindow(View view) {
			//#1. Instantiating pop-up menu.
			final VerificationCodePopupWindow menuWindow = new VerificationCodePopupWindow(this);
			
			//#2. set pop-up menu client call-back HDL
			menuWindow.setOnVerificationCodePopupWindowClickListener(this);			
					
			//#3. actively showing pop-up menu
			menuWindow.showAtLocation(view, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);	
			
		}
	 
	
	 /**
	  * Checks run in order and stop at the first failure with a toast: old password empty, new
	  * password empty, confirmation empty, then mismatch. Only after all four pass is a request
	  * sent.
	  */
	 public void DoRequestDeviceEditPwd(String watchId)
	 {
		//#1. parameter verification
		if(TextUtils.isEmpty(edittext_oldpassword.getText().toString())){
			Toast.makeText(ModifyDevicePassActivity.this,getString(R.string.str_input_old_psw), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(TextUtils.isEmpty(edittext_password.getText().toString())){
			Toast.makeText(ModifyDevicePassActivity.this,getString(R.string.str_input_new_psw), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(TextUtils.isEmpty(edittext_password_1.getText().toString())){
			Toast.makeText(ModifyDevicePassActivity.this,getString(R.string.str_input_new_psw_again), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// A non-zero compareTo means the two strings differ. Both new-password fields are cleared
		// so the user retypes them, while the old password is kept.
		if(0 != edittext_password.getText().toString().compareTo(edittext_password_1.getText().toString())){
			edittext_password.setText("");
			edittext_password_1.setText("");
			Toast.makeText(ModifyDevicePassActivity.this,getString(R.string.str_not_the_same), Toast.LENGTH_SHORT).show();
			return;			
		}
		
		RequestParams params = new RequestParams();	
		params.add("userid", SPLoginResult.getLoginResult().getUserid() );
		// String concatenation turns a null watch id, as with a missing extra, into the text
		// "null" rather than throwing.
		params.add("watchId", ""+watchId );
		params.add("pwdold", ""+edittext_oldpassword.getText().toString() );
		params.add("pwdnew", ""+edittext_password.getText().toString() );		
		params.add("token", "");
		
		HttpRestClient.post("http://api.example:7000/device/editpwd.gz", 
				"",
				"",
				params,
				new TextHttpResponseHandler(){
		
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
		            // Only exactly 200 counts as success; any other status that reaches onSuccess,
		            // such as 204, shows the failure toast and the activity stays open.
		            if(statusCode != 200){
		            	Toast.makeText(ModifyDevicePassActivity.this,getString(R.string.str_modify_psw_fail), Toast.LENGTH_SHORT).show();				
					}else{
						
						Toast.makeText(ModifyDevicePassActivity.this,getString(R.string.str_modify_psw_succ), Toast.LENGTH_SHORT).show();
						finish();
					}				
            }			
			
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            	// Every failure, whatever its status code or exception, is reported with the same
            	// toast text (str_orign_psw_error).
            	Toast.makeText(ModifyDevicePassActivity.this,getString(R.string.str_orign_psw_error), Toast.LENGTH_SHORT).show();
            }		
            @Override
            public void onFinish() {
            }		
        });		
		 
	 }
	 
	 
		/**
		 * Sends only the user id, the watch id and an empty token. The code typed into the popup
		 * is not part of the request.
		 */
		public void DoRequestGetDeviceEditPwd(String watchId)
		 {			
			RequestParams params = new RequestParams();	
			params.add("userid", SPLoginResult.getLoginResult().getUserid() );
			params.add("watchId", ""+watchId );
			params.add("token", "");
			
			HttpRestClient.post("http://api.example:7000/device/getDevicePassword.gz", 
					"",
					"",
					params,
					new TextHttpResponseHandler(){
			
	            @Override
	            public void onStart() {
	            }
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, String responseString) {
			            // As with the edit request, only status 200 shows success and closes the
			            // activity.
			            if(statusCode != 200){
			            	Toast.makeText(ModifyDevicePassActivity.this,getString(R.string.str_psw_send_failure), Toast.LENGTH_SHORT).show();				
						}else{
							
							Toast.makeText(ModifyDevicePassActivity.this,getString(R.string.str_psw_send_success), Toast.LENGTH_SHORT).show();
							finish();
						}				
	            }			
				
	            @Override
	            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	            	// Any transport or HTTP error gives the same "send failure" toast.
	            	Toast.makeText(ModifyDevicePassActivity.this,getString(R.string.str_psw_send_failure), Toast.LENGTH_SHORT).show();
	            }		
	            @Override
	            public void onFinish() {
	            }		
	        });		
			 
		 }	 
	
	 @Override
	 public void onVerificationCodeClick(int viewID,String code) {
		// Only the popup's OK button starts the request. The "request sent" toast appears as soon
		// as the request call returns, so a success or failure toast can follow it.
		if(viewID == R.id.button_ok){
			DoRequestGetDeviceEditPwd(getIntent().getStringExtra(INTENT_EXTRA_WATCH_ID_KEY));
			Toast.makeText(ModifyDevicePassActivity.this,getString(R.string.str_request_sended), Toast.LENGTH_SHORT).show();
		}
	 }
	 
}
