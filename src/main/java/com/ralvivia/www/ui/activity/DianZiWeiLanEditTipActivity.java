/*
 * Offers two reminder options, enter and exit, highlights the one matching the tip text passed in
 * INTENT_EXTRA_TIP_INFO, and returns the chosen text under EXTRA_RESULT_NEW_WEI_LAN_TIP. Tapping
 * either option, by its label or its icon, selects it, returns it with RESULT_OK and closes the
 * screen. The right button returns whichever option is currently held in tip, and the left button
 * closes without setting a result.
 */
package com.ralvivia.www.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivia.www.R;
import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.utils.LogUtil;

public class DianZiWeiLanEditTipActivity extends BaseActivity {
	public final static String INTENT_EXTRA_TIP_INFO = "INTENT_EXTRA_TIP_INFO";

	Button button_left;
	Button button_right;
	TextView textview_tixingleixing1;
	ImageView imageview_tixingleixing1;
	TextView textview_tixingleixing2;
	ImageView imageview_tixingleixing2;
	/**
	 * Holds the currently selected reminder text; onCreate sets it and the right button returns
	 * it.
	 */
	String tip = null;

	private static String TAG = LogUtil
			.makeLogTag(DianZiWeiLanEditTipActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dianziweilan_edit_tip);

		button_left = (Button) findViewById(R.id.button_left);
		button_right = (Button) findViewById(R.id.button_right);
		textview_tixingleixing1 = (TextView) findViewById(R.id.textview_tixingleixing1);
		imageview_tixingleixing1 = (ImageView) findViewById(R.id.imageview_tixingleixing1);
		textview_tixingleixing2 = (TextView) findViewById(R.id.textview_tixingleixing2);
		imageview_tixingleixing2 = (ImageView) findViewById(R.id.imageview_tixingleixing2);

		// 设置单击监听器
		button_left.setOnClickListener(mViewListener);
		button_right.setOnClickListener(mViewListener);
		textview_tixingleixing1.setOnClickListener(mViewListener);
		imageview_tixingleixing1.setOnClickListener(mViewListener);
		textview_tixingleixing2.setOnClickListener(mViewListener);
		imageview_tixingleixing2.setOnClickListener(mViewListener);

		final String tipInfo = getIntent().getStringExtra(
				INTENT_EXTRA_TIP_INFO);

		// Only an exact match with the enter-remind text selects the first option; any other text,
		// such as an empty string, selects the exit option.
		if (this.getString(R.string.str_enter_remind).compareTo(tipInfo) == 0) {
			// The two icons swap between the two rows, so exactly one row shows the highlighted
			// drawable.
			imageview_tixingleixing1
					.setImageResource(R.drawable.main_xza);
			imageview_tixingleixing2
					.setImageResource(R.drawable.main_xz);
			tip = this.getString(R.string.str_enter_remind);
		} else {
			imageview_tixingleixing1
					.setImageResource(R.drawable.main_xz);
			imageview_tixingleixing2
					.setImageResource(R.drawable.main_xza);
			tip = this.getString(R.string.str_exit_remind);
		}
	}

	private final View.OnClickListener mViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Views are compared by identity against the fields bound in onCreate instead of by
			// id.
			if (button_left == v) {
				finish();
			} else if (v == button_right) {

				Intent intent = new Intent();
				intent.putExtra(EXTRA_RESULT_NEW_WEI_LAN_TIP, tip);
				setResult(RESULT_OK, intent);
				finish();

			} else if (v == textview_tixingleixing1
					|| v == imageview_tixingleixing1) {
				imageview_tixingleixing1
						.setImageResource(R.drawable.main_xza);
				imageview_tixingleixing2
						.setImageResource(R.drawable.main_xz);

				tip = getString(R.string.str_enter_remind);

				Intent intent = new Intent();
				intent.putExtra(EXTRA_RESULT_NEW_WEI_LAN_TIP, tip);
				setResult(RESULT_OK, intent);
				finish();
			} else if (v == textview_tixingleixing2
					|| v == imageview_tixingleixing2) {

				imageview_tixingleixing1
						.setImageResource(R.drawable.main_xz);
				imageview_tixingleixing2
						.setImageResource(R.drawable.main_xza);

				tip = getString(R.string.str_exit_remind);

				Intent intent = new Intent();
				intent.putExtra(EXTRA_RESULT_NEW_WEI_LAN_TIP, tip);
				setResult(RESULT_OK, intent);

				finish();
			}
		}

	};

	public final static String EXTRA_RESULT_NEW_WEI_LAN_TIP = "EXTRA_RESULT_NEW_WEI_LAN_TIP";

}
