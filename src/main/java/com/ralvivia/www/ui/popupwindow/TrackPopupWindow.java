/*
 * Shows a date wheel in a popup and hands the chosen day to OnTrackPopupWindowClickListener as a
 * Date. The constructor sets the wheel to the given year, zero-based month and day, or to today if
 * any of them is negative. OK converts the wheel's text with DateUtil and reports the result. A
 * tap above pop_layout reports null. Cancel and the root view only dismiss.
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
import com.ralvivia.www.model.ScreenInfoEntity;
import com.ralvivia.www.ui.widget.WheelDateWidget;
import com.ralvivia.www.utils.DateUtil;
import com.ralvivia.www.utils.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TrackPopupWindow extends PopupWindow implements OnClickListener {

	@SuppressLint("SimpleDateFormat")
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private final static String TAG = LogUtil.makeLogTag(TrackPopupWindow.class);


	private final Button buttonOK;

	private final WheelDateWidget datepicker;
	final private View mMenuView;

	private OnTrackPopupWindowClickListener mTrackPopupWindowClickListener = null;

	@SuppressLint("InflateParams")
	public TrackPopupWindow(Activity context, int year, int month, int day) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_track, null);

		datepicker = (WheelDateWidget) mMenuView.findViewById(R.id.wheelmain);
		buttonOK = (Button) mMenuView.findViewById(R.id.button_ok);
		Button button_cancel = (Button) mMenuView.findViewById(R.id.button_cancel);
        mMenuView.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence +1. Parts are not zero-padded, so March 5 gives
        // year-3-5.
        String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DATE);

        ScreenInfoEntity screenInfoEntity = new ScreenInfoEntity(context);
		// The screen height is passed to the wheel widget before initDateTimePicker runs.
		datepicker.screenheight =screenInfoEntity.getHeight();

        // c starts at the current time. If the string passes DateUtil.isDate, c is set to the
        // parsed day. A ParseException is printed and leaves c unchanged. Either way, c's year,
        // month and day are today's.
        Calendar c = Calendar.getInstance();
		if (DateUtil.isDate(date, "yyyy-MM-dd")) {
			try {
				c.setTime( dateFormat.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }

        // 未指定日期时默认使用今天
        if(year<0||month<0||day<0) {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        // month is zero-based like Calendar.MONTH, so +1 converts it for the wheel, which also
        // gets hour 0 and minute 0.
        datepicker.initDateTimePicker(year, month+1, day, 0, 0,false);
		buttonOK.setOnClickListener(this);
		button_cancel.setOnClickListener(this);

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

                // A finger lifted above the top of pop_layout counts as a tap outside the panel.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        selectedCallback(null);
                        dismiss();
                    }
                }
				return true;
			}
		});
	}

	public void setMyOnClickListener(OnClickListener itemsOnClick) {
		mMenuView.setOnClickListener(itemsOnClick);

	}


	/**
	 * Does nothing when no listener is set. A null date means the user tapped outside instead of
	 * confirming.
	 */
	private void selectedCallback(Date date) {
		if (mTrackPopupWindowClickListener != null) {
			mTrackPopupWindowClickListener.onTrackClick(date);
		}
	}

	public void setOnTrackPopupWindowClickListener(OnTrackPopupWindowClickListener listener) {
		this.mTrackPopupWindowClickListener = listener;
	}

	@Override
	public void onClick(View v) {
        if (buttonOK == v) {
			// getTime returns the wheel's selection as text, and whatever
			// DateUtil.getDateFromString makes of it is passed on unchanged.
			Date date = DateUtil.getDateFromString(datepicker.getTime());
			selectedCallback(date);
		}
        dismiss();
	}

	public interface OnTrackPopupWindowClickListener {
		void onTrackClick(Date date);
	}
}
