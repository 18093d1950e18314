/*
 * Shows a sex chooser with man, woman and cancel buttons and reports the choice as an int through
 * OnSexPopupWindowClickListener. Man is 1, woman is 0, and a tap above pop_layout is 5. Cancel and
 * the root view dismiss without reporting. Each closing path reports first, if it reports at all,
 * then dismisses.
 */
package com.ralvivia.www.ui.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralvivia.www.R;
import com.ralvivia.www.utils.LogUtil;

public class SexPopupWindow extends PopupWindow implements OnClickListener {

	private final static String TAG = LogUtil.makeLogTag(SexPopupWindow.class);

	private final Button buttonMan;
	private final Button buttonWoman;

	private final View mMenuView;


	private OnSexPopupWindowClickListener mSexClickListener = null;

	@SuppressLint("InflateParams")
	public SexPopupWindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_sex, null);

		buttonMan = (Button) mMenuView.findViewById(R.id.sex_popupmenu_button_man);
		buttonWoman = (Button) mMenuView.findViewById(R.id.sex_popupmenu_button_woman);
		Button button_cancel = (Button) mMenuView.findViewById(R.id.sex_popupmenu_button_cancel);

		buttonMan.setOnClickListener(this);
		buttonWoman.setOnClickListener(this);
		button_cancel.setOnClickListener(this);
		mMenuView.setOnClickListener(this);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);

		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A y above the top of pop_layout means the finger lifted outside the panel, so
				// code 5 is sent before dismissing.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						selectedCallback(5);
						dismiss();
					}
				}
				return true;
			}
		});

	}

	/**
	 * Replaces the root view's click listener, which is this popup's onClick by default.
	 */
	public void setMyOnClickListener(OnClickListener itemsOnClick) {
		mMenuView.setOnClickListener(itemsOnClick);
	}


	/**
	 * When no listener is set, the choice is dropped.
	 */
	private void selectedCallback(int sex) {
		if (mSexClickListener != null) {
			mSexClickListener.onSexClick(sex);
		}
	}

	public void setOnSexPopupWindowClickListener(OnSexPopupWindowClickListener listener) {
		this.mSexClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity. Any other view, such as cancel, skips the callback.
		if (buttonMan == v) {
			selectedCallback(1);
		}
		else if	(buttonWoman == v) {
			selectedCallback(0);
		}
		dismiss();
	}

	public interface OnSexPopupWindowClickListener {
		void onSexClick(int sex);
	}
}
