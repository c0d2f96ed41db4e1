/*
 * Three-wheel year, month and day picker whose ranges stop at today. initData fills the wheels
 * with today's ranges, selects today and registers onChanged on all three wheels. onChanged then
 * rebuilds the month and day adapters whenever the year or month moves, using the shared calendar
 * both for the current date and for month lengths. Confirm reports the wheel positions to the
 * DateSelectListener with a 1-based month and day, while setDate and the setters move the wheels
 * and record the fields the getters return.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.calsalio.ui.sdk.wheelview.AbstractWheelAdapter;
import com.calsalio.ui.sdk.wheelview.ArrayWheelAdapter;
import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;
import com.calsalio.ui.sdk.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateWheelDialog extends BaseWheelViewDialog implements OnWheelChangedListener {

    public interface DateSelectListener {
        void onDateSelected(int year, int month, int day);

        void onRepeatChanged(boolean check);

        void onEveryDayChanged(boolean check);
    }

    private DateSelectListener listener;
    /**
     * Added to the year wheel index to get a year and subtracted in setYear; at 0 a year wheel
     * index equals the year itself.
     */
    private final int yearOffset = 0;
    private Calendar calendar;
    private ArrayWheelAdapter dayAdapter;
    private AbstractWheelAdapter monthAdapter;
    /**
     * -1 until a setter runs; only setYear, setMonth and setDay change these, so scrolling the
     * wheels leaves them as they were.
     */
    private int selectedYear = -1;
    private int selectedMonth = -1;
    private int selectedDay = -1;

    public DateWheelDialog(Context context) {
        super(context);
    }

    public DateWheelDialog(Context context, boolean cancelable) {
        super(context, cancelable);
    }

    public DateWheelDialog(Context context, boolean cancelable, String textStr) {
        super(context, cancelable, textStr);
    }

    public DateWheelDialog(Context context, boolean cancelable, String textStr, int Gravity) {
        super(context, cancelable, textStr, Gravity);
    }

    public DateWheelDialog(Context context, int year, int month, int date) {
        super(context);
        setDate(year, month, date);
    }

    public DateWheelDialog setDate(int year, int month, int day) {
        setYear(year);
        setMonth(month);
        setDay(day);
        return this;
    }

    /**
     * Labels run from 1 to size, so size 12 gives "1" to "12" and wheel index i stands for value i
     * + 1.
     */
    private List<String> createRange(int size) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            items.add(String.valueOf(i + 1));
        }
        return items;
    }

    /**
     * Gets the selected month's length by moving to day 1 of the following month and stepping back
     * one day. With the month wheel on index 1, MONTH becomes 2, the zero-based value for March,
     * and one day back lands on the last day of February, 28 or 29 by the year wheel. Index 11
     * sets MONTH to 12, which the lenient calendar rolls into January of the next year, giving 31.
     */
    private int getDaysInMonth() {
        calendar.setTime(new Date());
        calendar.set(Calendar.YEAR, yearOffset + wheelView1.getCurrentItem());
        calendar.set(Calendar.MONTH, wheelView2.getCurrentItem() + 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public int getSelectedYear() {
        return selectedYear;
    }

    /**
     * With yearOffset 0 this lists "0" up to the current year, currentYear + 1 entries, so a wheel
     * index is the year itself.
     */
    private List<String> getYearList() {
        calendar.setTime(new Date());
        int currentYear = calendar.get(Calendar.YEAR) - yearOffset;
        List<String> years = new ArrayList<String>();
        for (int i = 0; i <= currentYear; i++) {
            years.add(String.valueOf(i + yearOffset));
        }
        return years;
    }

    @Override
    protected void initData() {
        // The calendar must exist before any adapter is built, because getYearList and the
        // month and day ranges use it.
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        // The month and day wheels start capped at the current month and today's day, because the
        // year wheel is set to the current year below.
        wheelView1.setViewAdapter(new ArrayWheelAdapter<String>(
                getContext(), wheelView1, getYearList(),mItemColor));
        monthAdapter = new ArrayWheelAdapter<String>(
                getContext(), wheelView2, createRange(calendar.get(Calendar.MONTH) + 1),mItemColor);
        dayAdapter = new ArrayWheelAdapter<String>(
                getContext(), wheelView3, createRange(calendar.get(Calendar.DAY_OF_MONTH)),mItemColor);

        wheelView2.setViewAdapter(monthAdapter);
        wheelView3.setViewAdapter(dayAdapter);

        wheelViewText1.setText(R.string.common_time_year);
        wheelViewText2.setText(R.string.common_time_month);
        wheelViewText3.setText(R.string.common_time_day);

        // mItemColor comes from the base class and, when non-empty, is parsed by Color.parseColor
        // for the unit labels as it is for the wheel items.
        if(!TextUtils.isEmpty(mItemColor)) {
            wheelViewText1.setTextColor(Color.parseColor(mItemColor));
            wheelViewText2.setTextColor(Color.parseColor(mItemColor));
            wheelViewText3.setTextColor(Color.parseColor(mItemColor));
        }

        titleView.setText("");

        // Today is selected before the listeners are added, so these moves do not go through
        // onChanged.
        setYear(calendar.get(Calendar.YEAR));
        setMonth(calendar.get(Calendar.MONTH) + 1);
        setDay(calendar.get(Calendar.DAY_OF_MONTH));

        wheelView1.addChangingListener(this);
        wheelView2.addChangingListener(this);
        wheelView3.addChangingListener(this);
    }

    /**
     * When the year changes to the current year, months are capped at the current one, the month
     * wheel jumps to it, days are capped at today, and the method returns. Any other year gets all
     * twelve months and falls through to the last block to rebuild the days. A month change in the
     * current year and month caps the days at today; any other month gets its full length with the
     * day clamped.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int tempYear = wheelView1.getCurrentItem() + yearOffset;
        if (wheel == wheelView1) {
            calendar.setTime(new Date());
            if (tempYear == calendar.get(Calendar.YEAR)) {
                monthAdapter = new ArrayWheelAdapter<String>(getContext(), wheelView2,
                        createRange(calendar.get(Calendar.MONTH) + 1),mItemColor);
                wheelView2.setViewAdapter(monthAdapter);
                wheelView2.setCurrentItem(calendar.get(Calendar.MONTH));
                if (wheelView2.getCurrentItem() == calendar.get(Calendar.MONTH)) {
                    dayAdapter = new ArrayWheelAdapter<String>(getContext(), wheelView3,
                            createRange(calendar.get(Calendar.DAY_OF_MONTH)),mItemColor);
                    wheelView3.setViewAdapter(dayAdapter);
                    wheelView3.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
                }
                return;
            } else {
                monthAdapter = new ArrayWheelAdapter<String>(getContext(), wheelView2, createRange(12),mItemColor);
                wheelView2.setViewAdapter(monthAdapter);
            }
        }
        if (wheel == wheelView2) {
            calendar.setTime(new Date());
            // newValue is the zero-based wheel index, which lines up with Calendar.MONTH.
            if (newValue == calendar.get(Calendar.MONTH) && tempYear == calendar.get(Calendar.YEAR)) {
                dayAdapter = new ArrayWheelAdapter<String>(getContext(), wheelView3,
                        createRange(calendar.get(Calendar.DAY_OF_MONTH)),mItemColor);
                wheelView3.setViewAdapter(dayAdapter);
                wheelView3.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
                return;
            } else {
                dayAdapter = new ArrayWheelAdapter<String>(getContext(), wheelView3,
                        createRange(getDaysInMonth()),mItemColor);
                wheelView3.setViewAdapter(dayAdapter);
                // Keeps the old day when the new month still has it; otherwise the last day is
                // chosen. For example, index 30 (the 31st) moved into a 30-day month becomes index
                // 29.
                int days = wheelView3.getCurrentItem()  > getDaysInMonth() - 1 ? getDaysInMonth() - 1
                        : wheelView3.getCurrentItem();
                wheelView3.setCurrentItem(days);
                return;
            }
        }
        // Reached only after a year change to a year other than the current one, since every
        // month-wheel path has already returned.
        if (wheel == wheelView1 || wheel == wheelView2) {
            int index = wheelView3.getCurrentItem();
            dayAdapter = new ArrayWheelAdapter<String>(getContext(), wheelView3, createRange(getDaysInMonth()),mItemColor);
            wheelView3.setViewAdapter(dayAdapter);

            if (index < dayAdapter.getItemsCount()) {
                wheelView3.setCurrentItem(index);
            } else {
                wheelView3.setCurrentItem(dayAdapter.getItemsCount() - 1);
            }
        }

    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        // Month and day wheel indexes are zero-based, so the + 1 turns them into calendar numbers
        // such as 1 for January.
        if (listener != null) {
            listener.onDateSelected(yearOffset + wheelView1.getCurrentItem(),
                    wheelView2.getCurrentItem() + 1, wheelView3.getCurrentItem() + 1);
        }
        dismiss();
    }

    @Override
    protected void onEveryDayClick() {
        // The toggle only flips when a listener is attached, so without one a tap changes nothing.
        if (listener != null) {
            everyDayView.setSelected(!everyDayView.isSelected());
            listener.onEveryDayChanged(everyDayView.isSelected());
        }
    }

    @Override
    protected void onRepeatClick() {
        if (listener != null) {
            repeatView.setSelected(!repeatView.isSelected());
            listener.onRepeatChanged(repeatView.isSelected());
        }
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Rejects only values below 1; no upper bound is checked here before the index goes to the
     * wheel.
     */
    public void setDay(int day) {
        int index = day - 1;
        if (index < 0) {
            throw new IllegalArgumentException("illeagal day");
        } else {
            wheelView3.setCurrentItem(index);
            selectedDay = day;
        }
    }

    public void setMonth(int month) {
        int index = month - 1;
        if (index < 0) {
            throw new IllegalArgumentException("illeagal mouth");
        } else {
            wheelView2.setCurrentItem(index);
            selectedMonth = month;
        }
    }

    /**
     * Rejects years below yearOffset; selectedYear stores the wheel index, which equals the year
     * while yearOffset is 0.
     */
    public void setYear(int year) {
        int index = year - yearOffset;
        if (index < 0) {
            throw new IllegalArgumentException("illeagal year");
        } else {
            wheelView1.setCurrentItem(index);
            selectedYear = index;
        }
    }

}
