/*
 * Builds a photo menu with take, pick, delete and cancel buttons over a transparent background.
 * The constructor hides delete when type is 0, and callers can show or hide each action button
 * afterwards. setMyOnClickListener gives one shared listener to the three action buttons. Cancel
 * and a tap above pop_layout only dismiss. The popup does not dismiss itself after an action
 * button, so that is left to the supplied listener.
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
import com.ralvivia.www.model.WatchListEntity;
import com.ralvivia.www.utils.LogUtil;

/**
 * Popup offering take, pick and delete photo for one WatchListEntity. The click handler can read
 * that entity back through getWatch.
 */
public class SelectPicturePopupWindow extends PopupWindow {

	private final static String TAG = LogUtil.makeLogTag(SelectPicturePopupWindow.class);

	private final View mMenuView;

	private final WatchListEntity watch;

	private final Button btn_take_photo;
	private final Button btn_pick_photo;
	private final Button btn_delete_photo;

	@SuppressLint("InflateParams")
	public SelectPicturePopupWindow(Activity context, int type, WatchListEntity watch) {
		super(context);
		this.watch = watch;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_select_pisture, null);

        btn_delete_photo = (Button) mMenuView.findViewById(R.id.selectpic_popupmenu_button_delete_photo);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.selectpic_popupmenu_button_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.selectpic_popupmenu_button_pick_photo);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.selectpic_popupmenu_button_cancel);
		// 取消按钮
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置SelectPicturePopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicturePopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicturePopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicturePopupWindow弹出窗体可获得焦点
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A finger lifted above the top of pop_layout closes the popup with no callback.
				// Every touch on the root is consumed.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
        // Type 0 starts with delete hidden, but setDeletePhotoButton can still show it later.
        if(type == 0) {
            btn_delete_photo.setVisibility(View.GONE);
        }
	}



	public void setTakePhotoButton(boolean bshow) {
        // GONE rather than INVISIBLE, so a hidden button takes no room in the menu.
        btn_take_photo.setVisibility(bshow?View.VISIBLE:View.GONE);
    }

	public void setDeletePhotoButton(boolean bshow) {
		btn_delete_photo.setVisibility(bshow?View.VISIBLE:View.GONE);
	}

    public void setPickPhotoButton(boolean bshow) {
        btn_pick_photo.setVisibility(bshow?View.VISIBLE:View.GONE);
    }

    // 设置按钮监听器
	public void setMyOnClickListener(OnClickListener itemsOnClick) {
		// One listener serves all three buttons, so it has to tell them apart by the clicked view.
		btn_delete_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
	}

	public WatchListEntity getWatch() {
		return watch;
	}
}
