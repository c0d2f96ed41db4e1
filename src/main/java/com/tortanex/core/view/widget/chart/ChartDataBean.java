/*
 * Plain mutable point holder read by DayChartView. The chart places date on the x axis between its
 * start and end time, and value on the y axis.
 */
package com.tortanex.core.view.widget.chart;

/**
 * One point of a time chart: the time in epoch milliseconds and its value.
 */
public class ChartDataBean {
    public long date;
    public float value;

    public ChartDataBean(long date, float value) {
        this.date = date;
        this.value = value;
    }

    public long getDate() {
        return date;
    }

    public float getValue() {
        return value;
    }
}
