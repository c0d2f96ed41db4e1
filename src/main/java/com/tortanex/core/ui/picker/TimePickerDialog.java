/*
 * Two-wheel hour and minute picker dialog. initData fills the first wheel with 0 to 23 and the
 * second with 0 to 59, then selects the current time. Because each wheel's position equals the
 * number it shows, positions pass straight through as hour and minute. Confirm reports them to the
 * listener and closes, and cancel just closes. The every-day and repeat buttons toggle their
 * selection and report it without closing.
 */
package com.tortanex.core.ui.picker;

import android.content.Context;

import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.R;
import com.calsalio.ui.sdk.wheelview.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerDialog extends BaseWheelViewDialog {
    private Listener listener;

    public TimePickerDialog(Context context) {
        super(context);
    }

    /**
     * Returns the strings "0" up to max - 1; for max 24 that is 24 entries, and a max of 0 or less
     * gives an empty list.
     */
    private List<String> buildNumbers(final int max) {
        List<String> res = new ArrayList<String>();
        for (int i = 0; i < max; i++) {
            res.add(String.valueOf(i));
        }
        return res;
    }

    /**
     * The hour is used directly as the wheel position, valid for 0 to 23 once initData has filled
     * the wheel.
     */
    public void setHour(final int hour) {
        wheelView1.setCurrentItem(hour);
    }

    public void setMinute(final int minute) {
        wheelView2.setCurrentItem(minute);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void initData() {
        setWheelViewType(WheelViewType.TWO);
        wheelView1.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), wheelView1, buildNumbers(24)));
        wheelView2.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), wheelView2, buildNumbers(60)));
        wheelViewText1.setText(getContext().getText(R.string.common_time_hour));
        wheelViewText2.setText(getContext().getText(R.string.common_time_min));
        titleView.setText("");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        setHour(calendar.get(Calendar.HOUR_OF_DAY));
        setMinute(calendar.get(Calendar.MINUTE));
    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        if (listener != null) {
            listener.onTimeConfirmed(wheelView1.getCurrentItem(), wheelView2.getCurrentItem());
        }
        dismiss();
    }

    @Override
    protected void onEveryDayClick() {
        // Flip first, then report the new state, so the listener sees the value now shown.
        everyDayView.setSelected(!everyDayView.isSelected());
        if (listener != null) {
            listener.onEveryDayChanged(everyDayView.isSelected());
        }
    }

    @Override
    protected void onRepeatClick() {
        repeatView.setSelected(!repeatView.isSelected());
        if (listener != null) {
            listener.onRepeatChanged(repeatView.isSelected());
        }
    }

    public static interface Listener {
        public void onTimeConfirmed(final int hour, final int minute);

        public void onEveryDayChanged(boolean checked);

        public void onRepeatChanged(boolean checked);
    }
}
