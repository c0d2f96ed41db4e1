/*
 * Shows a time picker with hour, minute and second wheels and reports the chosen time, plus two
 * toggles, to an OnTimeSelectedListener. initData fills the wheels with 0–23, 0–59 and 0–59 and
 * scrolls them to the current time. Because each entry equals its position, wheel positions serve
 * directly as hour, minute and second, both in the setters and in onConfirm.
 */
package com.tortanex.core.dialog;

import android.content.Context;

import com.calsalio.ui.sdk.R;
import com.calsalio.ui.sdk.wheelview.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeDialog extends com.calsalio.ui.sdk.BaseWheelViewDialog {

    private OnTimeSelectedListener listener;

    public TimeDialog(Context context) {
        super(context);
    }

    /**
     * Returns "0" to size-1 as strings, so position i shows the number i.
     */
    private List<String> createNumberList(int size) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    @Override
    protected void initData() {

        setWheelViewType(com.calsalio.ui.sdk.BaseWheelViewDialog.WheelViewType.THREE);
        wheelView1.setViewAdapter(new ArrayWheelAdapter(getContext(), wheelView1, createNumberList(24)));
        wheelView2.setViewAdapter(new ArrayWheelAdapter(getContext(), wheelView2, createNumberList(60)));
        wheelView3.setViewAdapter(new ArrayWheelAdapter(getContext(), wheelView2, createNumberList(60)));
        wheelViewText1.setText(getContext().getText(R.string.common_time_hour));
        wheelViewText2.setText(getContext().getText(R.string.common_time_min));
        wheelViewText3.setText("秒");
        titleView.setText("");
        // Example: at 14:05:09 the wheels open on positions 14, 5 and 9.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        setHour(calendar.get(Calendar.HOUR_OF_DAY));
        setMinute(calendar.get(Calendar.MINUTE));
        setSecond(calendar.get(Calendar.SECOND));
    }

    @Override
    protected void onConfirmClick() {
        if (listener != null) {
            // The positions are reported as the values, relying on each list starting at 0.
            listener.onConfirm(wheelView1.getCurrentItem(), wheelView2.getCurrentItem(), wheelView3.getCurrentItem());
        }
        dismiss();
    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onEveryDayClick() {
        // Flips the selected state and reports the new one; the view's state is the only record of
        // this choice.
        everyDayView.setSelected(!everyDayView.isSelected());
        if (listener != null) {
            listener.onEveryDayChanged(everyDayView.isSelected());
        }
    }

    @Override
    protected void onRepeatClick() {
        // Works like onEveryDayClick, but for the repeat toggle.
        repeatView.setSelected(!repeatView.isSelected());
        if (listener != null) {
            listener.onRepeatChanged(repeatView.isSelected());
        }
    }

    /**
     * Expects 0 to 23, because the position is the hour.
     */
    public void setHour(int hour) {
        wheelView1.setCurrentItem(hour);
    }

    public void setMinute(int minute) {
        wheelView2.setCurrentItem(minute);
    }

    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }


    public void setSecond(int second) {
        wheelView3.setCurrentItem(second);
    }

    public interface OnTimeSelectedListener {
        void onRepeatChanged(boolean checked);

        void onEveryDayChanged(boolean checked);

        void onConfirm(int hour, int minute, int second);
    }
}
