/*
 * Lets the user pick a date with year, month and day wheels limited to a start–end range. initData
 * fills default bounds (1 January 1980 to 31 December 2029) when none are set, hides the left
 * button and title, and registers the dialog as the changing listener of all three wheels.
 * initWheelData rebuilds the three value lists from selectedCalendar and the bounds, then gives
 * each list a fresh adapter and scrolls each wheel to the selected value. onChanged writes every
 * wheel move into selectedCalendar and rebuilds the wheels below it, so selectedCalendar is the
 * single state the lists come from, and confirm hands it to the listener.
 */
package com.tortanex.core.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tortanex.core.R;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.wheelview.AbstractWheelTextAdapter;
import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;
import com.calsalio.ui.sdk.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarDialog extends BaseWheelViewDialog implements OnWheelChangedListener {

    /**
     * Receives the selected date on confirm; while it is null, confirm only dismisses.
     */
    private OnDateSelectedListener callback;
    /**
     * Lower bound of the range, read by getFirstMonth, getFirstDay and the list builders, so it
     * must be non-null by the time initWheelData runs. It is stored as the given object, not
     * copied.
     */
    private Calendar startCalendar;
    /**
     * Upper bound of the range; the list builders compare it by year and month and use its day
     * only for the last allowed month.
     */
    private Calendar endCalendar;
    /**
     * The no-argument constructor keeps today as the selection; the other constructor uses a copy
     * of the given Calendar, or today when it is null.
     */
    private Calendar selectedCalendar = Calendar.getInstance();

    private boolean isInit = true;
    // 首次回调年、月滚轮的变化时忽略
    private boolean skipYearChange = true;
    /**
     * Without these flags, the first year event would reset month and day to the earliest allowed
     * values, and the first month event would reset the day, discarding a preselected date.
     */
    private boolean skipMonthChange = true;

    /**
     * Holds one entry per year from the start year to the end year inclusive, e.g. 1980 to 2029
     * gives 50 entries; wheel positions index into this list.
     */
    private List<Integer> yearList = new ArrayList<>();
    /**
     * Holds month numbers 1 to 12, not Calendar's zero-based values, allowed for the selected
     * year.
     */
    private List<Integer> monthList = new ArrayList<>();
    /**
     * Holds the day numbers allowed for the selected year and month.
     */
    private List<Integer> dayList = new ArrayList<>();

    /**
     * Needs startCalendar and endCalendar to be non-null when initWheelData runs; initData is what
     * supplies them when they are left null.
     */
    public CalendarDialog(Context context) {
        super(context);
        Logc.debug("===>>>CalendarDialog, mYearList: " + yearList);
        Logc.debug("===>>>CalendarDialog, mMonthList: " + monthList);
        Logc.debug("===>>>CalendarDialog, mDayList: " + dayList);
        Logc.debug("===>>>CalendarDialog, mStartCalendar: " + startCalendar);
        Logc.debug("===>>>CalendarDialog, mEndCalendar: " + endCalendar);
        Logc.debug("===>>>CalendarDialog, mSelectedCalendar: " + selectedCalendar);
        // Builds the lists and positions the wheels on today's date, the default value of
        // selectedCalendar.
        initWheelData();
        Logc.debug("===>>>CalendarDialog, mYearList: " + yearList);
        Logc.debug("===>>>CalendarDialog, mMonthList: " + monthList);
        Logc.debug("===>>>CalendarDialog, mDayList: " + dayList);
    }

    /**
     * The bounds are kept by reference, so later changes to those objects also change the range
     * the lists are built from.
     */
    public CalendarDialog(Context context, Calendar startCalendar, Calendar endCalendar, Calendar selectedCalendar) {
        super(context);
        Logc.debug("===>>>CalendarDialog, mYearList: " + yearList);
        Logc.debug("===>>>CalendarDialog, mMonthList: " + monthList);
        Logc.debug("===>>>CalendarDialog, mDayList: " + dayList);
        Logc.debug("===>>>CalendarDialog, mStartCalendar: " + this.startCalendar);
        Logc.debug("===>>>CalendarDialog, mEndCalendar: " + this.endCalendar);
        Logc.debug("===>>>CalendarDialog, mSelectedCalendar: " + this.selectedCalendar);
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
        this.selectedCalendar = selectedCalendar != null ? (Calendar) selectedCalendar.clone() : Calendar.getInstance();
        // The wheels open on the given date; if that date lies outside the range, each wheel falls
        // back to its first entry.
        initWheelData();
        Logc.debug("===>>>CalendarDialog, mYearList: " + yearList);
        Logc.debug("===>>>CalendarDialog, mMonthList: " + monthList);
        Logc.debug("===>>>CalendarDialog, mDayList: " + dayList);
    }

    public void setOnDateSelectedListener(@NonNull OnDateSelectedListener listener) {
        this.callback = listener;
    }

    /**
     * Only stores the bound; call refresh() afterwards so the wheels are rebuilt for it.
     */
    public void setEndCalendar(Calendar endCalendar) {
        this.endCalendar = endCalendar;
    }

    /**
     * Like setEndCalendar, this takes effect on the wheels only after refresh().
     */
    public void setStartCalendar(Calendar startCalendar) {
        this.startCalendar = startCalendar;
    }

    @Override
    protected void onCancelClick() {
    }

    @Override
    protected void onConfirmClick() {
        Logc.debug("===>>>onConfirmClick, mSelectedCalendar: " + selectedCalendar);
        Logc.debug("===>>>onConfirmClick, mYearList: " + yearList);
        // Calendar.MONTH is zero-based, so this logs March as 2.
        Logc.info("===>>>onConfirmClick,,, " + selectedCalendar.get(Calendar.YEAR) + "-" + selectedCalendar.get(Calendar.MONTH) + "-" + selectedCalendar.get(Calendar.DAY_OF_MONTH));
        // The dialog's own copy is passed on; the Calendar given to the constructor never changes.
        if (callback != null && selectedCalendar != null) {
            callback.onDateSelected(selectedCalendar);
        }
        // Dismisses whether or not a listener was set.
        dismiss();
    }

    @Override
    protected void onEveryDayClick() {
    }

    @Override
    protected void onRepeatClick() {
    }

    /**
     * Maps the new wheel position to its value and writes a full date into selectedCalendar. A
     * year change picks the first allowed month and day, a month change picks the first allowed
     * day, and a day change keeps the year and month.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        Logc.debug("===>>>===>>>onChanged, mSelectedCalendar: " + selectedCalendar);
        Logc.debug("===>>>onChanged, mYearList: " + yearList);
        Logc.debug("===>>>onChanged, mMonthList: " + monthList);
        Logc.debug("===>>>onChanged, mDayList: " + dayList);
        Logc.debug("===>>>onChanged, i: " + oldValue + ", i1: " + newValue);//oldValue表示前一个位置，newValue表示后一个位置
        Logc.debug("===>>>onChanged, isInit: " + isInit);

        if (skipYearChange && wheel == wheelView1) {
            skipYearChange = false;
            return;
        }
        if (skipMonthChange && wheel == wheelView2) {
            skipMonthChange = false;
            return;
        }

        // Starts from the current selection, with the month converted to 1 to 12 to match the
        // monthList values; each wheel branch replaces day.
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH) + 1;
        int day = 1;

        if (wheel == wheelView1) {
            Logc.debug("===>>>onChanged, wheelView1 change");

            // Example: with a start of 15 March 1980, picking 1980 gives month 3 and day 15, while
            // picking 1981 gives 1 January.
            year = yearList.get(newValue);
            month = getFirstMonth(year);
            day = getFirstDay(year, month);

            // selectedCalendar must be updated before refreshMonth and refreshDay, because both
            // rebuild their lists from it; Calendar months are zero-based, hence month - 1.
            selectedCalendar.set(year, month - 1, day);

            Logc.debug("===>>>onChanged, wheelView1, year: " + year + ", month: " + month + ", day: " + day);
            refreshMonth();
            refreshDay();
        } else if (wheel == wheelView2) {
            Logc.debug("===>>>onChanged, wheelView2 change");

            // The year stays as selected, and the day moves to the first allowed one: the start
            // day in the start month, otherwise 1.
            month = monthList.get(newValue);
            day = getFirstDay(year, month);

            selectedCalendar.set(year, month - 1, day);

            Logc.debug("===>>>onChanged, wheelView2, month: " + month + ", day: " + day);
            refreshDay();
        } else if (wheel == wheelView3) {
            Logc.debug("===>>>onChanged, wheelView3 change");

            // The day list already holds only valid days for the selected month, so no list is
            // rebuilt.
            day = dayList.get(newValue);

            selectedCalendar.set(year, month - 1, day);

        } else {
            Logc.debug("===>>>onChanged, no wheelView change");
        }

        Logc.debug("===>>>onChanged, result: " + year + "-" + month + "-" + day);
    }

    /**
     * Rebuilds all three wheels, e.g. after setStartCalendar or setEndCalendar. The selection is
     * kept, and each wheel falls back to its first entry if the selected value is no longer
     * listed.
     */
    public void refresh() {
        initWheelData();
    }

    /**
     * Returns the start day when year and month (1 to 12) equal the start bound, otherwise 1; the
     * end bound never limits the first day.
     */
    private int getFirstDay(int year, int month) {
        int ret = 1;

        if (year == startCalendar.get(Calendar.YEAR) && month == startCalendar.get(Calendar.MONTH) + 1) {
            ret = startCalendar.get(Calendar.DAY_OF_MONTH);
        }

        return ret;
    }

    /**
     * Returns the start month (1 to 12) when the year is the start year, otherwise 1.
     */
    private int getFirstMonth(int year) {
        int ret = 1;

        if (year == startCalendar.get(Calendar.YEAR)) {
            ret = startCalendar.get(Calendar.MONTH) + 1;
        }

        return ret;
    }

    /**
     * 获取某年某月的天数
     */
    private static int getDaysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        // Day 1 is set before any field is computed, so a current day such as the 31st cannot
        // carry the month forward.
        cal.set(Calendar.DATE, 1);
        // Rolling the date back from the 1st wraps to the last day of the same month without
        // changing the month, e.g. February 2024 rolls to 29.
        cal.roll(Calendar.DATE, -1);
        int maxDate = cal.get(Calendar.DATE);
        return maxDate;
    }

    @Override
    protected void initData() {

        Logc.debug("===>>>initData, 0, mSelectedCalendar: " + selectedCalendar);
        Logc.debug("===>>>initData, 0, mYearList: " + yearList);

        if (startCalendar == null) {
            // The default range starts on 1 January 1980; set keeps the current time of day.
            startCalendar = Calendar.getInstance();
            // 设置时间为默认的起始时间
            startCalendar.set(1980, 0, 1);
        }

        if (endCalendar == null) {
            // The default range ends on 31 December 2029.
            endCalendar = Calendar.getInstance();
            // 设置时间为默认的结束时间
            endCalendar.set(2029, 11, 31);
        }

        if (selectedCalendar == null) {
            selectedCalendar = Calendar.getInstance();
        }

        if (yearList == null) {
            yearList = new ArrayList<>();
        }
        if (monthList == null) {
            monthList = new ArrayList<>();
        }
        if (dayList == null) {
            dayList = new ArrayList<>();
        }

        // The left button and the title are hidden only when the base dialog has created them.
        if (btnLeft != null) {
            btnLeft.setVisibility(View.GONE);
        }
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }

        // Sets up three wheels with five rows visible each. Registering this dialog as the
        // changing listener is what routes wheel moves into onChanged.
        setWheelViewType(WheelViewType.THREE);
        wheelView1.setVisibleItems(5);
        wheelView2.setVisibleItems(5);
        wheelView3.setVisibleItems(5);
        wheelView1.addChangingListener(this);
        wheelView2.addChangingListener(this);
        wheelView3.addChangingListener(this);

        Logc.debug("===>>>initData, 1, mSelectedCalendar: " + selectedCalendar);
        Logc.debug("===>>>initData, 1, mYearList: " + yearList);
    }

    /**
     * Every list is built before any view, so each adapter copies a complete list; each view step
     * then scrolls its wheel to the selected value.
     */
    private void initWheelData() {
        updateYearData();
        updateMonthData();
        updateDayData();
        updateYearView();
        updateMonthView();
        updateDayView();
    }

    /**
     * Used after a year change: rebuilds the month list for the new year and creates a new
     * adapter, because the adapter copies the list.
     */
    private void refreshMonth() {
        updateMonthData();
        updateMonthView();
    }

    /**
     * Rebuilds the day list for the selected year and month and creates a new adapter for it.
     */
    private void refreshDay() {
        updateDayData();
        updateDayView();
    }

    /**
     * Lists every year from start to end inclusive, e.g. 1980 to 2029 gives 50 entries.
     */
    private void updateYearData() {
        Logc.debug("===>>>handleYearData, mSelectedCalendar: " + selectedCalendar);
        Logc.debug("===>>>handleYearData, mYearList: " + yearList);

        if (yearList == null) {
            yearList = new ArrayList<>();
        } else {
            yearList.clear();
        }

        int start = startCalendar.get(Calendar.YEAR);
        int end = endCalendar.get(Calendar.YEAR);

        int size = end - start + 1;
        for (int i = 0; i < size; i++) {
            yearList.add(start + i);
        }

        Logc.debug("===>>>handleYearData, mYearList: " + yearList);
    }

    /**
     * A new adapter is created each time because CalendarWheelAdapter copies the list at
     * construction; a selected year outside the range falls back to position 0.
     */
    private void updateYearView() {
        CalendarWheelAdapter yearAdapter = new CalendarWheelAdapter(getContext(), wheelView1, yearList);
        wheelView1.setViewAdapter(yearAdapter);

        int year = selectedCalendar.get(Calendar.YEAR);
        int currentPosition = 0;
        if (yearList.contains(year)) {
            currentPosition = yearList.indexOf(year);
        }
        Logc.debug("===>>>handleYearView, 0, currentPosition: " + currentPosition);
        wheelView1.setCurrentItem(currentPosition);
        Logc.debug("===>>>handleYearView, 1, currentPosition: " + currentPosition);
    }

    private void updateMonthData() {
        Logc.debug("===>>>handleMonthData, mSelectedCalendar: " + selectedCalendar);
        Logc.debug("===>>>handleMonthData, mYearList: " + yearList);

        if (monthList == null) {
            monthList = new ArrayList<>();
        } else {
            monthList.clear();
        }

        int size = 12;
        int start = 1;

        // There are four cases: the range lies within one year, the selected year is the start
        // year, it is the end year, or it lies in between (all 12 months). Example: a start in
        // March (MONTH 2) and an end in July (MONTH 6) of the same year give 5 entries, 3 to 7.
        if (isSameYear(endCalendar, selectedCalendar) && isSameYear(startCalendar, selectedCalendar)) {
            size = endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH) + 1;
            start = startCalendar.get(Calendar.MONTH) + 1;
        } else if (isSameYear(startCalendar, selectedCalendar)) {
            // 12 - 1 - index + 1 counts the months from the start month to December, e.g. a March
            // start gives 10 entries, 3 to 12.
            size = 12 - 1 - startCalendar.get(Calendar.MONTH) + 1;
            start = startCalendar.get(Calendar.MONTH) + 1;
        } else if (isSameYear(endCalendar, selectedCalendar)) {
            // Counts end-month index + 1 entries from January, e.g. a July end gives 1 to 7.
            size = endCalendar.get(Calendar.MONTH) + 1;
            start = 1;
        }

        Logc.debug("===>>>handleMonthData, size: " + size + ", start: " + start);

        // A zero count is raised to one so the month wheel is not left empty.
        if (size == 0) {
            size = 1;
        }

        for (int i = 0; i < size; i++) {
            monthList.add(start + i);
        }

        Logc.debug("===>>>handleMonthData, mMonthList: " + monthList);
    }

    private void updateMonthView() {
        CalendarWheelAdapter monthAdapter = new CalendarWheelAdapter(getContext(), wheelView2, monthList);
        wheelView2.setViewAdapter(monthAdapter);

        // The month is converted to 1 to 12 before it is looked up among the list values.
        int month = selectedCalendar.get(Calendar.MONTH) + 1;
        Logc.debug("===>>>handleMonthView, month: " + month);
        Logc.debug("===>>>handleMonthView, mMonthList: " + monthList);
        int currentPosition = 0;
        if (monthList.contains(month)) {
            Logc.debug("===>>>handleMonthView, -->>");
            currentPosition = monthList.indexOf(month);
        }
        Logc.debug("===>>>handleMonthView, 0, -->>currentPosition: " + currentPosition);
        wheelView2.setCurrentItem(currentPosition);
        Logc.debug("===>>>handleMonthView, 1, -->>currentPosition: " + currentPosition);
    }

    private void updateDayData() {
        if (dayList == null) {
            dayList = new ArrayList<>();
        } else {
            dayList.clear();
        }

        int size;
        int start = 1;

        // Day count of the selected month, passed to getDaysInMonth as a month from 1 to 12.
        int maxDays = getDaysInMonth(selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH) + 1);

        Logc.debug("===>>>handleDayData, isSameEndMonth: " + isSameMonth(endCalendar, selectedCalendar) + ", isSameStartMonth: " + isSameMonth(startCalendar, selectedCalendar));
        Logc.debug("===>>>mStartCalendar: " + startCalendar.get(Calendar.YEAR) + "-" + (startCalendar.get(Calendar.MONTH) + 1) + "-" + startCalendar.get(Calendar.DAY_OF_MONTH));
        Logc.debug("===>>>mEndCalendar: " + endCalendar.get(Calendar.YEAR) + "-" + (endCalendar.get(Calendar.MONTH) + 1) + "-" + endCalendar.get(Calendar.DAY_OF_MONTH));
        Logc.debug("===>>>mSelectedCalendar: " + selectedCalendar.get(Calendar.YEAR) + "-" + (selectedCalendar.get(Calendar.MONTH) + 1) + "-" + selectedCalendar.get(Calendar.DAY_OF_MONTH));

        // The same-month checks compare year and month. When start and end fall in the selected
        // month, the list runs from the start day to the end day.
        if (isSameMonth(endCalendar, selectedCalendar) && isSameMonth(startCalendar, selectedCalendar)) {
            size = endCalendar.get(Calendar.DAY_OF_MONTH) - startCalendar.get(Calendar.DAY_OF_MONTH) + 1;
            start = startCalendar.get(Calendar.DAY_OF_MONTH);
        } else if (isSameMonth(startCalendar, selectedCalendar)) {
            // Example: a start of 15 March 1980, with March 1980 selected and the end elsewhere,
            // gives 31 - 15 + 1 = 17 days, 15 to 31.
            size = maxDays - startCalendar.get(Calendar.DAY_OF_MONTH) + 1;
            start = startCalendar.get(Calendar.DAY_OF_MONTH);
        } else if (isSameMonth(endCalendar, selectedCalendar)) {
            // Days run from 1 to the end day, e.g. an end on the 20th gives 1 to 20.
            size = endCalendar.get(Calendar.DAY_OF_MONTH);
        } else {
            size = maxDays;
        }

        Logc.debug("===>>>handleDayData, size: " + size + ", start: " + start);

        for (int i = 0; i < size; i++) {
            dayList.add(start + i);
        }

        Logc.debug("===>>>handleDayData, mDayList: " + dayList);
    }

    /**
     * Falls back to position 0 when the selected day is not listed.
     */
    private void updateDayView() {
        CalendarWheelAdapter dayAdapter = new CalendarWheelAdapter(getContext(), wheelView3, dayList);
        wheelView3.setViewAdapter(dayAdapter);

        Logc.debug("===>>>handleDayView,,, mDayList: " + dayList);
        Logc.debug("===>>>handleDayView,,, day: " + selectedCalendar.get(Calendar.DAY_OF_MONTH));

        int currentPosition = 0;
        if (dayList.contains(selectedCalendar.get(Calendar.DAY_OF_MONTH))) {
            currentPosition = dayList.indexOf(selectedCalendar.get(Calendar.DAY_OF_MONTH));
        }

        Logc.debug("===>>>handleDayView,,, currentYearPosition: " + currentPosition);

        wheelView3.setCurrentItem(currentPosition);
    }

    /**
     * True when both year and zero-based month are equal; the day and the time are ignored.
     */
    private boolean isSameMonth(Calendar calendar1, Calendar calendar2) {
        boolean ret = false;

        if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)) {
            ret = true;
        }

        return ret;
    }

    /**
     * Compares years only.
     */
    private boolean isSameYear(Calendar calendar1, Calendar calendar2) {
        boolean ret = false;

        if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
            ret = true;
        }

        return ret;
    }

    /**
     * 日期选择监听器
     */
    public interface OnDateSelectedListener {
        /**
         * Called from onConfirmClick with the dialog's selectedCalendar.
         */
        void onDateSelected(@NonNull Calendar calendar);
    }

    /**
     * 日期列表封装
     */
    private static class CalendarWheelAdapter extends AbstractWheelTextAdapter {
        /**
         * Holds a private copy of the values, so later changes to the dialog's lists never reach
         * an existing adapter; this is why each update creates a new adapter.
         */
        private List<Integer> items = new ArrayList<>();

        public CalendarWheelAdapter(Context context, WheelView wheelView, List<Integer> list) {
            // Each row inflates item_calendar_dialog and shows its text in the tempValue view.
            super(context, R.layout.item_calendar_dialog, R.id.tempValue);

            int R_id = R.id.tempValue;

            items.clear();
            items.addAll(list);
            setItemTextResource(R_id);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Shows plain decimal text, e.g. 3 appears as "3" without zero padding.
            return String.valueOf(items.get(index));
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }
    }
}
