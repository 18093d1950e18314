/*
 * Changes the logged-in user's password after local checks. The old password must match either the
 * password saved in SPSystemSetup or UserManager_FormMain.password, and the two new entries must
 * be equal. The request posts the phone, a fixed verify code and the new password to the findpwd
 * endpoint. On status 200 the new password is saved into the SPSystemSetup entity and persisted,
 * and a progress dialog covers the request from onStart to onFinish.
 */
package com.ralvivia.www.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvivia.www.R;
import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.net.HttpRestClient;
import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.ui.form.UserManager_FormMain;
import com.ralvivia.www.utils.LogUtil;

import cz.msebera.android.httpclient.Header;

public class ModifyUserPassActivity extends BaseActivity implements View.OnClickListener{

	private static String TAG = LogUtil.makeLogTag(ModifyUserPassActivity.class);
	
	private EditText edittext_oldpassword;
	private EditText edittext_password;
	private EditText edittext_password_1;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_pass);

        initView();
    }
	
	 private void initView() {
	        Button button_left = (Button)findViewById(R.id.button_left);
	        Button button_right = (Button)findViewById(R.id.button_right);
	        edittext_oldpassword = (EditText)this.findViewById(R.id.edittext_oldpassword);
	        edittext_password = (EditText)this.findViewById(R.id.edittext_password);
	        edittext_password_1 = (EditText)this.findViewById(R.id.edittext_password_1);
	        

	        // Only the two title buttons are registered; the switch in onClick ignores any other
	        // id.
	        button_left.setOnClickListener(this);
	        button_right.setOnClickListener(this);

	}
	 
	 
	 @Override
	 public void onClick(View v) {
		 switch (v.getId()) {
			 
			 case R.id.button_right:
				 	DoRequestUserEditPwd();
			 	break;
		 	case R.id.button_left:
		 		finish();
			 	break;
		 	
			 default:
			 	break;
		 }
	 }
	 
	
	
	 /**
	  * Checks run in order and return at the first failure: old password empty, old password
	  * wrong, new password empty, confirmation empty, mismatch.
	  */
	 public void DoRequestUserEditPwd(){	
			//#1. parameter verification
			if(TextUtils.isEmpty(edittext_oldpassword.getText().toString())){
				Toast.makeText(ModifyUserPassActivity.this,getString(R.string.str_input_old_psw), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The old password is rejected only if it differs from both stored values. With a
			// saved password "abc" and form password "xyz", typing "xyz" passes, while "abd"
			// clears the field and shows an error.
			if((0 != edittext_oldpassword.getText().toString().compareTo(SPSystemSetup.getSetupInfoEntity().getPassword())) &&
					(0 != edittext_oldpassword.getText().toString().compareTo(UserManager_FormMain.password)) ){
				edittext_oldpassword.setText("");
				Toast.makeText(ModifyUserPassActivity.this,getString(R.string.str_orign_psw_error), Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(TextUtils.isEmpty(edittext_password.getText().toString())){
				Toast.makeText(ModifyUserPassActivity.this,getString(R.string.str_input_new_psw), Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(TextUtils.isEmpty(edittext_password_1.getText().toString())){
				Toast.makeText(ModifyUserPassActivity.this,getString(R.string.str_input_new_psw_again), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Differing new passwords clear both new fields but keep the accepted old password.
			if(0 != edittext_password.getText().toString().compareTo(edittext_password_1.getText().toString())){
				edittext_password.setText("");
				edittext_password_1.setText("");
				Toast.makeText(ModifyUserPassActivity.this,getString(R.string.str_not_the_same), Toast.LENGTH_SHORT).show();
				return;			
			}

					
			RequestParams params = new RequestParams();	
			// The phone is taken from the saved user name when it is non-empty, otherwise from
			// UserManager_FormMain.phonenumber.
			if(!TextUtils.isEmpty(SPSystemSetup.getSetupInfoEntity().getUserName())){
				params.add("phone", SPSystemSetup.getSetupInfoEntity().getUserName());
			}else{
				params.add("phone", UserManager_FormMain.phonenumber);
			}
			
			params.add("verifycode", "111111");
			// The confirmation field is sent; after the equality check it holds the same text as
			// the first new-password field.
			params.add("newpwd", ""+edittext_password_1.getText().toString() );		
			params.add("token", "");
			
					
			HttpRestClient.post("http://api.example:7000/user/findpwd.gz", 
					"",
					"",
					params,
					new TextHttpResponseHandler(){
			
	            @Override
	            public void onStart() {
	            	// Paired with stopProgressDialog in onFinish, which runs after both success
	            	// and failure.
	            	startProgressDialog();
	            }
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, String responseString) {
			            // Only status 200 saves the password and closes the screen; any other
			            // status just shows the failure toast.
			            if(statusCode != 200){
			            	Toast.makeText(ModifyUserPassActivity.this,getString(R.string.str_modify_psw_fail), Toast.LENGTH_SHORT).show();				
						}else{
							//psw-save
							SPSystemSetup.getSetupInfoEntity().setPassword(edittext_password_1.getText().toString());
							// Persists the updated setup entity, so the old-password check on a
							// later visit accepts the new password.
							SPSystemSetup.setSetupParam();
							
							Toast.makeText(ModifyUserPassActivity.this,getString(R.string.str_modify_psw_succ), Toast.LENGTH_SHORT).show();
							finish();
						}				
	            }			
				
	            @Override
	            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	            	// Network or HTTP errors leave the saved password unchanged and keep the
	            	// screen open for another try.
	            	Toast.makeText(ModifyUserPassActivity.this,getString(R.string.str_modify_psw_fail), Toast.LENGTH_SHORT).show();
	            }		
	            @Override
	            public void onFinish() {
	            	stopProgressDialog();	            	
	            }		
	        });		
			 
		 }
	 
}
