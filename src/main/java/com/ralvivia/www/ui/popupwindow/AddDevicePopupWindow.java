package com.ralvivia.www.ui.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ralvivia.www.R;

/**
 * Popup that asks for a watch ID: OK reports the typed ID, the QR image asks for the scan.
 */
public class AddDevicePopupWindow extends PopupWindow implements View.OnClickListener {

	private final View mMenuView;
	private final EditText edittext_id;

	private OnAddDevicePopupWindowClickListener mAddDevicePopupWindowClickListener = null;

	public interface OnAddDevicePopupWindowClickListener {
		void onAddDeviceClick(int viewID, String qr);
	}

	@SuppressLint("InflateParams")
	public AddDevicePopupWindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_add_device, null);
		edittext_id = (EditText) mMenuView.findViewById(R.id.edittext_id);
		ImageView imageview_qr = (ImageView) mMenuView.findViewById(R.id.imageview_qr);
		Button button_ok = (Button) mMenuView.findViewById(R.id.button_ok);
		Button button_cancel = (Button) mMenuView.findViewById(R.id.button_cancel);
		imageview_qr.setOnClickListener(this);
		button_ok.setOnClickListener(this);
		button_cancel.setOnClickListener(this);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// a touch above pop_layout closes the popup
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					dismiss();
				}
				return true;
			}
		});
	}

	public void setOnAddDevicePopupWindowClickListener(OnAddDevicePopupWindowClickListener listener) {
		mAddDevicePopupWindowClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mAddDevicePopupWindowClickListener != null && v.getId() != R.id.button_cancel) {
			mAddDevicePopupWindowClickListener.onAddDeviceClick(v.getId(), edittext_id.getText().toString().trim());
		}
	}
}
