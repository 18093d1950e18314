/*
 * Alarm popup that combines a date-and-time wheel picker with an editable alarm text. The
 * constructor fills the picker from the given fields, with the month counted from 1. On OK,
 * onClick reads the picker's text and the event name and hands both to the listener. Every click
 * closes the popup.
 */
package com.ralvivia.www.ui.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ralvivia.www.R;
import com.ralvivia.www.model.ScreenInfoEntity;
import com.ralvivia.www.ui.widget.WheelDateWidget;

/**
 * Alarm clock popup: date and time wheels (month counted from 1) and the alarm's text. OK passes
 * "yyyy-MM-dd HH:mm" and the text to the listener; cancel closes it.
 */
public class ClockPopupWindow extends PopupWindow implements View.OnClickListener {

    private final View buttonOK;
    private final WheelDateWidget datepicker;
    private final EditText editEventName;
    private OnClockPopupWindowClickListener listener;

    @SuppressLint("InflateParams")
    public ClockPopupWindow(Activity context, int year, int month, int day, int hour, int min) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_clock, null);
        datepicker = (WheelDateWidget) view.findViewById(R.id.wheelmain);
        editEventName = (EditText) view.findViewById(R.id.edittext_event_name);
        buttonOK = view.findViewById(R.id.button_ok);
        buttonOK.setOnClickListener(this);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
        // The picker sizes its text from screenheight inside initDateTimePicker, so this must be
        // set before that call.
        datepicker.screenheight = new ScreenInfoEntity(context).getHeight();
        // The month goes in unchanged, because the picker already counts from 1. withTime true
        // shows the hour and minute wheels, so getTime returns, for example, "2024-03-07 08:05".
        datepicker.initDateTimePicker(year, month, day, hour, min, true);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the event-name EditText can receive typing.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }

    public void setEventName(String eventName) {
        editEventName.setText(eventName);
    }

    public void setOnClockPopupWindowClickListener(OnClockPopupWindowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The button is matched by reference. Cancel, or OK with no listener, skips the callback.
        // The event name is passed as typed and may be empty.
        if (v == buttonOK && listener != null) {
            listener.onClockClick(datepicker.getTime(), editEventName.getText().toString());
        }
        dismiss();
    }

    public interface OnClockPopupWindowClickListener {
        void onClockClick(String time, String eventName);
    }
}
