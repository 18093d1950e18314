/*
 * The bind popup for a watch with no owner yet. Its prompt is fixed text, and OK sends the four
 * values to the listener.
 */
package com.ralvivia.www.ui.popupwindow;

import android.app.Activity;

import com.ralvivia.www.R;

/**
 * Popup for binding a watch nobody has bound yet: asks for its password.
 */
public class BindUnboundDevicePopupWindow extends BindPopupWindowBase {

	private OnBindUnboundDevicePopupWindowClickListener mListener = null;

	public interface OnBindUnboundDevicePopupWindowClickListener {
		void onBindUnboundDeviceClick(String watchId, String name, String phone, String password);
	}

	public BindUnboundDevicePopupWindow(Activity context) {
		super(context);
	}

	public void setOnBindUnboundDevicePopupWindowClickListener(OnBindUnboundDevicePopupWindowClickListener listener) {
		mListener = listener;
	}

	@Override
	String title(Activity context, String phone) {
		// The phone is ignored because the prompt names no owner.
		return context.getString(R.string.str_bind_unbound);
	}

	@Override
	void onBind(String watchId, String name, String phone, String password) {
		// With no listener set, a valid OK only closes the popup.
		if (mListener != null) {
			mListener.onBindUnboundDeviceClick(watchId, name, phone, password);
		}
	}
}
