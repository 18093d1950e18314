package com.ralvivia.www.ui.popupwindow;

import android.app.Activity;

import com.ralvivia.www.R;

/**
 * Popup for following a watch someone else has bound: shows whose it is and asks for its password.
 */
public class BindDevicePopupWindow extends BindPopupWindowBase {

	private OnBindDevicePopupWindowClickListener mListener = null;

	public interface OnBindDevicePopupWindowClickListener {
		void onBindDeviceClick(String watchId, String name, String phone, String password);
	}

	public BindDevicePopupWindow(Activity context) {
		super(context);
	}

	public void setOnBindDevicePopupWindowClickListener(OnBindDevicePopupWindowClickListener listener) {
		mListener = listener;
	}

	@Override
	String title(Activity context, String phone) {
		return context.getString(R.string.str_bind_bound, phone);
	}

	@Override
	void onBind(String watchId, String name, String phone, String password) {
		if (mListener != null) {
			mListener.onBindDeviceClick(watchId, name, phone, password);
		}
	}
}
