/*
 * Date-only popup. The constructor takes a Calendar-style month counted from 0 and converts it for
 * the wheel picker, with the hour and minute wheels hidden. On OK, the picker's "yyyy-MM-dd" text
 * is parsed back into a Date for the listener. Every click closes the popup.
 */
package com.ralvivia.www.ui.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralvivia.www.R;
import com.ralvivia.www.model.ScreenInfoEntity;
import com.ralvivia.www.ui.widget.WheelDateWidget;
import com.ralvivia.www.utils.DateUtil;

import java.util.Date;

/**
 * Date picker popup (month counted from 0, as Calendar does). OK passes the picked Date to the
 * listener; cancel closes it.
 */
public class DatePopupWindow extends PopupWindow implements View.OnClickListener {

    private final View buttonOK;
    private final WheelDateWidget datepicker;
    private OnDatePopupWindowClickListener listener;

    @SuppressLint("InflateParams")
    public DatePopupWindow(Activity context, int year, int month, int day) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_date, null);
        datepicker = (WheelDateWidget) view.findViewById(R.id.wheelmain);
        buttonOK = view.findViewById(R.id.button_ok);
        buttonOK.setOnClickListener(this);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
        datepicker.screenheight = new ScreenInfoEntity(context).getHeight();
        // The picker counts months from 1, so Calendar's 0-based month is shifted; for example, 2
        // (March) becomes 3. withTime false hides the hour and minute wheels, so the zeros passed
        // for them never show.
        datepicker.initDateTimePicker(year, month + 1, day, 0, 0, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }

    public void setOnDatePopupWindowClickListener(OnDatePopupWindowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == buttonOK && listener != null) {
            // Without the time, getTime returns "yyyy-MM-dd", which DateUtil parses to midnight of
            // that day in the default time zone. On text it cannot parse, DateUtil returns null,
            // and the listener gets that.
            Date date = DateUtil.getDateFromString(datepicker.getTime());
            listener.onDateClick(date);
        }
        // Runs after the callback, and also on cancel.
        dismiss();
    }

    public interface OnDatePopupWindowClickListener {
        void onDateClick(Date date);
    }
}
