package com.ralvivia.www.ui.popupwindow;

import android.app.Activity;

import com.ralvivia.www.R;

/**
 * Popup for binding a watch nobody has bound yet: asks for its password.
 */
public class BindDevicePopupWindow_1 extends BindPopupWindowBase {

	private OnBindDevicePopupWindowClickListener_1 mListener = null;

	public interface OnBindDevicePopupWindowClickListener_1 {
		void onBindDeviceClick_1(String watchId, String name, String phone, String password);
	}

	public BindDevicePopupWindow_1(Activity context) {
		super(context);
	}

	public void setOnBindDevicePopupWindowClickListener(OnBindDevicePopupWindowClickListener_1 listener) {
		mListener = listener;
	}

	@Override
	String title(Activity context, String phone) {
		return context.getString(R.string.str_bind_unbound);
	}

	@Override
	void onBind(String watchId, String name, String phone, String password) {
		if (mListener != null) {
			mListener.onBindDeviceClick_1(watchId, name, phone, password);
		}
	}
}
