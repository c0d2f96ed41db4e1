/*
 * Plain mutable data holder for a display text, a calorie total, a count and a start and end time;
 * each setter stores its value unchecked, and unset fields read as zero or null.
 */
package com.tortanex.core.bean;

public class Last30DaysBean {

    private String dateText;
    private int calories;
    /**
     * No unit, and no start-before-end order, is enforced for the two times.
     */
    private long endTime;
    private int count;
    private long startTime;

    public String getDateText() {
        return dateText;
    }

    public int getCalories() {
        return calories;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getCount() {
        return count;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
