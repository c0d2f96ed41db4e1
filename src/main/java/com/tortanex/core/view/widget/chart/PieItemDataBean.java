/*
 * Slice data that PieChartView reads through the getters; everything except the highlight flag is
 * fixed at construction. The chart divides each percent by the sum of all of them, so the values
 * need not add up to 1. After setHighlight, the slice's width and colour change only when the
 * chart redraws, e.g. after setDataAndRefresh.
 */
package com.tortanex.core.view.widget.chart;

/**
 * One slice of a pie chart: its colour, title, share of the whole (a fraction, 0.25 = 25%), the
 * light and dark colours used when it is highlighted, and whether it is highlighted.
 */
public class PieItemDataBean {
    private final int color;
    private final String title;
    private final float percent;
    private final int lightColor;
    private final int darkColor;
    private boolean highlight;

    public PieItemDataBean(int color, String title, float percent, int lightColor, int darkColor, boolean highlight) {
        this.color = color;
        this.title = title;
        this.percent = percent;
        this.lightColor = lightColor;
        this.darkColor = darkColor;
        this.highlight = highlight;
    }

    public int getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }

    public float getPercent() {
        return percent;
    }

    public int getLightColor() {
        return lightColor;
    }

    public int getDarkColor() {
        return darkColor;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }
}
