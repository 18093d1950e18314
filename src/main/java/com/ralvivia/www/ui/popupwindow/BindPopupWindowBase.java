/*
 * Shared base of the bind popups. The caller first calls setNamePhone, which stores the watch's
 * ID, name and phone, shows the ID, and asks the subclass's title() for the prompt. OK with a
 * non-empty password hands all four values to the subclass's onBind, which passes them to its
 * listener. Cancel only closes the popup.
 */
package com.ralvivia.www.ui.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivia.www.R;

/**
 * What the two bind popups share: the watch ID, a prompt, and the watch password, which OK hands on
 * only when it is not empty.
 */
abstract class BindPopupWindowBase extends PopupWindow implements View.OnClickListener {

	private final Activity context;
	private final TextView textview_title;
	private final TextView textview_watch_id;
	private final EditText edittext_password;
	/**
	 * These stay empty until setNamePhone, so an OK before that call passes empty ID, name and
	 * phone.
	 */
	private String watchId = "";
	private String name = "";
	private String phone = "";

	@SuppressLint("InflateParams")
	BindPopupWindowBase(Activity context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.popupwindow_bind_device, null);
		textview_title = (TextView) mMenuView.findViewById(R.id.textview_title);
		textview_watch_id = (TextView) mMenuView.findViewById(R.id.textview_watch_id);
		edittext_password = (EditText) mMenuView.findViewById(R.id.edittext_password);
		mMenuView.findViewById(R.id.button_ok).setOnClickListener(this);
		mMenuView.findViewById(R.id.button_cancel).setOnClickListener(this);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// with a background, a touch outside closes the popup
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/** The prompt above the password, from the watch's phone. */
	abstract String title(Activity context, String phone);

	/**
	 * Called only from OK with a non-empty password, just before the popup closes.
	 */
	abstract void onBind(String watchId, String name, String phone, String password);

	/**
	 * The name is not shown in the popup; it is only stored and passed on to onBind.
	 */
	public void setNamePhone(String watchId, String name, String phone) {
		this.watchId = watchId;
		this.name = name;
		this.phone = phone;
		textview_watch_id.setText(context.getString(R.string.str_equipment_no) + watchId);
		// title() is the subclass hook. For example, the bound-watch popup puts the phone into its
		// prompt.
		textview_title.setText(title(context, phone));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_ok) {
			String password = edittext_password.getText().toString();
			// An empty password shows a toast and returns before dismiss(), so the popup stays
			// open for another try. The password is not trimmed, so spaces alone count as filled
			// in.
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(context, context.getString(R.string.str_input_login_psw), Toast.LENGTH_SHORT).show();
				return;
			}
			onBind(watchId, name, phone, password);
		}
		// Reached by cancel and by a valid OK. Every other click closes the popup without calling
		// onBind.
		dismiss();
	}
}
