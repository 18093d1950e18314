/*
 * Shows a password-recovery form inflated from a layout and takes the user through it. The right
 * button checks that an account number was typed, then opens a verification-code popup with this
 * form registered as its listener. When the popup reports its OK button, onVerificationCodeClick
 * shows a toast and DoRequestGetUserPassword posts the country code joined with the account
 * number. The HTTP outcome is reported only by toast. The left button pops this form off the host,
 * so the hosting activity must be an AuthSignInActivity.
 */
package com.ralvivia.www.ui.form;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvivia.www.R;
import com.ralvivia.www.net.HttpRestClient;
import com.ralvivia.www.ui.activity.AuthSignInActivity;
import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.ui.form.base.IformBase;
import com.ralvivia.www.ui.popupwindow.VerificationCodePopupWindow;
import com.ralvivia.www.utils.LogUtil;

import cz.msebera.android.httpclient.Header;

class UserManager_FormFindpass1 extends IformBase implements VerificationCodePopupWindow.OnVerificationCodePopupWindowClickListener{
	private static String TAG = LogUtil.makeLogTag(UserManager_FormFindpass1.class);

	private Button button_left;
	private Button button_right;	
	private ImageView imageview_phonedel;
	private EditText edittext_country;
	private EditText edittext_account;
	
	private final UserManager_FormMain formMain;

	UserManager_FormFindpass1(BaseActivity active, int moduleType,UserManager_FormMain formMain)
	{
		mainActivity = active;
		mModuleType = moduleType;
		this.formMain = formMain;
		
		// This call must come after mainActivity is assigned, because createLayoutView inflates
		// the layout with it as the context.
		createLayoutView();
	}
	
	@Override
	public View getLayoutView(){
		return mView;
	}
	
	private void DoRequestGetUserPassword()
	{
        RequestParams params = new RequestParams();
        // The phone value is the country-code text followed directly by the account text, with no
        // separator. For example, "86" and "13800000000" give "8613800000000".
        params.add("phone", edittext_country.getText().toString()+edittext_account.getText().toString());
        params.add("token", "");
        
        HttpRestClient.post("http://watchapi.example:7000/user/getLoginPassword.gz","","",params, new TextHttpResponseHandler() {
           @Override
           public void onStart() {
           }
           @Override
           public void onSuccess(int statusCode, Header[] headers, String responseString) {
               // A response that reaches onSuccess with any status other than 200 is reported as a
               // send failure. Only an exact 200 shows the success message.
               if(statusCode != 200)
               {
            	   mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_psw_send_failure)); 
               }else
               {
            	    mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_psw_send_success));
               }          	   
           }
           @Override
           public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        	    // Every failure, whether it is a network error or an error status, gets the same
        	    // message asking the user to check the number. The status code and body are not
        	    // inspected.
        	    mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_please_check_number));
           }
           @Override
           public void onFinish() {
           }
        });        	
	}
	
	private void showVerificationCodePopupWindow(View view){
		VerificationCodePopupWindow menuWindow = new VerificationCodePopupWindow(mainActivity);	
		menuWindow.setOnVerificationCodePopupWindowClickListener(this);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);		
	}
	
	private final View.OnClickListener mViewListener = new View.OnClickListener(){			
		public void onClick(View v) {
			// Views are matched by reference against the fields set in createLayoutView, so this
			// listener only recognises them after that method has run. Any other view falls
			// through and does nothing.
			if(v == button_left){
				((AuthSignInActivity)mainActivity).PopView();				
			}
			else if(v ==button_right){	
				// The keyboard is hidden before validation, so it closes whether or not the field
				// is empty.
				mainActivity.hideSoftInput(edittext_account);
				if(TextUtils.isEmpty(edittext_account.getText().toString())){
					mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_input_phone_number)); 
				}else{
					// The popup is shown at the bottom centre, anchored to the clicked button. No
					// request is sent here; the request waits for the popup's callback.
					showVerificationCodePopupWindow(v);
					
        	    }            	   
			}
			else if(v == imageview_phonedel){
				edittext_account.setText("");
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
		// The layout is inflated with a null parent, so the root layout parameters are not applied
		// until the host attaches mView.
		mView = LayoutInflater.from(mainActivity).inflate(R.layout.form_user_manager_find_password1, null);
		
		button_left = (Button) mView.findViewById(R.id.button_left);
		button_right = (Button) mView.findViewById(R.id.button_right);		
		edittext_country = (EditText) mView.findViewById(R.id.edittext_country);
		edittext_account = (EditText) mView.findViewById(R.id.edittext_account);	
		imageview_phonedel = (ImageView) mView.findViewById(R.id.imageview_phonedel);
		
		button_left.setOnClickListener(mViewListener);
		button_right.setOnClickListener(mViewListener);		
		imageview_phonedel.setOnClickListener(mViewListener);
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

	@Override
	public void onVerificationCodeClick(int viewID,String code) {
        // Only the popup's OK button triggers the request. The entered code is not used here, and
        // any other view ID is ignored.
        if (viewID == R.id.button_ok) {
        	mainActivity.showToast(mainActivity.getBaseContext().getString(R.string.str_request_sended));
    	    DoRequestGetUserPassword();
        }
	}	
}
