/*
 * Two-wheel picker for hour and minute. initData switches the base dialog to two wheels, fills
 * hours 0 to 23 and minutes 0 to 59, and selects the current time. Confirm passes the wheel
 * indexes to the TimeSelectListener. The repeat and every-day toggles flip on each tap and report
 * their new state when a listener is set.
 */
package com.calsalio.ui.sdk;

import android.content.Context;

import com.calsalio.ui.sdk.wheelview.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerDialog extends BaseWheelViewDialog {

	public interface TimeSelectListener {
		void onTimeSelected(int hour, int minute);

		void onRepeatChanged(boolean check);

		void onEveryDayChanged(boolean check);
	}

	private TimeSelectListener listener;

	public TimePickerDialog(Context context) {
		super(context);
	}

	/**
	 * Labels start at 0, so the wheel index is the value itself: index 7 shows "7".
	 */
	private List<String> createRange(int size) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			items.add(String.valueOf(i));
		}
		return items;
	}

	/**
	 * The hour is used directly as the wheel index with no range check; setMinute does the same
	 * for minutes.
	 */
	public void setHour(int hour) {
		wheelView1.setCurrentItem(hour);
	}

	public void setMinute(int min) {
		wheelView2.setCurrentItem(min);
	}

	public void setListener(TimeSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void initData() {
		setWheelViewType(WheelViewType.TWO);
		wheelView1.setViewAdapter(new ArrayWheelAdapter<String>(getContext(),
				wheelView1, createRange(24)));
		wheelView2.setViewAdapter(new ArrayWheelAdapter<String>(getContext(),
				wheelView2, createRange(60)));
		wheelViewText1.setText(getContext().getText(R.string.common_time_hour));
		wheelViewText2.setText(getContext().getText(R.string.common_time_min));
		titleView.setText("");

		// Calendar.HOUR_OF_DAY runs 0 to 23, matching the hour wheel's indexes, so 14:05 selects
		// hour index 14 and minute index 5.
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
			listener.onTimeSelected(wheelView1.getCurrentItem(),
					wheelView2.getCurrentItem());
		}
		dismiss();
	}

	@Override
	protected void onEveryDayClick() {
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

}
