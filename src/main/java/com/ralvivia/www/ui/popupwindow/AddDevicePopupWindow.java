/*
 * Popup that asks for a watch ID, typed in or taken from a QR scan. The constructor inflates the
 * layout and wires the QR image, OK and cancel to this one onClick. The caller registers one
 * listener, which receives the view's ID and the typed text.
 */
package com.ralvivia.www.ui.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ralvivia.www.R;

/**
 * Popup that asks for a watch ID: OK reports the typed ID, the QR image asks for the scan.
 */
public class AddDevicePopupWindow extends PopupWindow implements View.OnClickListener {

	private final EditText edittext_id;

	private OnAddDevicePopupWindowClickListener mAddDevicePopupWindowClickListener = null;

	public interface OnAddDevicePopupWindowClickListener {
		void onAddDeviceClick(int viewID, String watchId);
	}

	@SuppressLint("InflateParams")
	public AddDevicePopupWindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.popupwindow_add_device, null);
		edittext_id = (EditText) mMenuView.findViewById(R.id.edittext_id);
		mMenuView.findViewById(R.id.imageview_qr).setOnClickListener(this);
		mMenuView.findViewById(R.id.button_ok).setOnClickListener(this);
		mMenuView.findViewById(R.id.button_cancel).setOnClickListener(this);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the EditText can take keyboard input while the popup is open.
		this.setFocusable(true);
		// with a background, a touch outside closes the popup
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public void setOnAddDevicePopupWindowClickListener(OnAddDevicePopupWindowClickListener listener) {
		mAddDevicePopupWindowClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The popup closes on every click first. Cancel goes no further, so the listener hears
		// only OK or the QR image and tells them apart by viewID. The trimmed ID may be empty, and
		// it is sent even for the QR image.
		if (mAddDevicePopupWindowClickListener != null && v.getId() != R.id.button_cancel) {
			mAddDevicePopupWindowClickListener.onAddDeviceClick(v.getId(), edittext_id.getText().toString().trim());
		}
	}
}
