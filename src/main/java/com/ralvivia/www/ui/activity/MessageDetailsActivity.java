/*
 * Shows a push message passed in the launching intent and closes when the return button is
 * pressed. If the message text does not end in '#', the entity is written back through the app's
 * SQLite helper and MessageFragment.listUpdate is set to 1. Otherwise the text is shown without
 * its final '#' and nothing is stored.
 */
package com.ralvivia.www.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvivia.www.R;
import com.ralvivia.www.WatchPhoneApp;
import com.ralvivia.www.model.XGPushContentPushMsgEntity;
import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.ui.fragment.MessageFragment;
import com.ralvivia.www.utils.LogUtil;

public class MessageDetailsActivity extends BaseActivity{
	
	private static String TAG = LogUtil.makeLogTag(MessageDetailsActivity.class);
	
	/**
	 * Key under which the caller puts a Serializable XGPushContentPushMsgEntity; if the extra is
	 * absent, the content view keeps its layout text and no update happens.
	 */
	public static final String INTENT_EXTRA_MSG_ENTITY = "INTENT_EXTRA_MSG_ENTITY";

    private Button button_return;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_details);
		
		button_return = (Button)this.findViewById(R.id.button_left);		
		TextView textview_content = (TextView)this.findViewById(R.id.textview_content);
		
		button_return.setOnClickListener(mViewListener);
		
		XGPushContentPushMsgEntity entity = (XGPushContentPushMsgEntity)this.getIntent().
				getSerializableExtra(INTENT_EXTRA_MSG_ENTITY);
		if(entity!=null){
			textview_content.setText(entity.getFormatContent());
			
			String content = entity.getFormatContent();
			
			// The content is first set unchanged, and only the '#' branch overwrites it. For
			// example, "Hello#" shows "Hello" and skips the database; "Hello" is shown as is, the
			// entity is updated and the flag is raised.
			if(!content.endsWith("#")){
				//update tip-flag
				WatchPhoneApp.getInstance().getSqliteTools().updateMessageEntity(entity);
				
				// Static field on MessageFragment; this activity only ever sets it to 1 and never
				// resets it.
				MessageFragment.listUpdate = 1;
			}else{
				// a trailing '#' is stripped from the displayed text
				textview_content.setText(content.substring(0, content.length()-1));
			}
		}
		
	}
	
    private final View.OnClickListener mViewListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Only the return button is registered with this listener, so closing the activity is
            // its only action.
            if (button_return == v) {
                MessageDetailsActivity.this.finish();
            }
        }
    };
	
}
