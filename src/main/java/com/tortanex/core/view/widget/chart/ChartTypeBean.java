/*
 * Mutable series description for DayChartView, whose drawing reads the public fields directly. The
 * constructor fills in defaults for a missing shade and point list, so later drawing code can
 * index and iterate without checks.
 */
package com.tortanex.core.view.widget.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * One series of a time chart: its name, whether it is drawn, the y axis it is scaled on (0 is
 * the left one), its line colour, whether the area below the line is shaded, the two colours of
 * that shade (top and bottom of the gradient) and its points.
 */
public class ChartTypeBean {
    public String name;
    public boolean show;
    public int axisIndex;
    public int lineColor;
    public boolean showShadow;
    public int[] shadowColor;
    public List<ChartDataBean> data;

    public ChartTypeBean(String name, boolean show, int axisIndex, int lineColor, boolean showShadow,
                         int[] shadowColor, List<ChartDataBean> data) {
        this.name = name;
        this.show = show;
        this.axisIndex = axisIndex;
        this.lineColor = lineColor;
        this.showShadow = showShadow;
        // With fewer than two shade colours the gradient falls back to running from the line
        // colour to colour int 0, which Android treats as fully transparent. Either way
        // shadowColor[0] and shadowColor[1] always exist.
        this.shadowColor = shadowColor != null && shadowColor.length >= 2 ? shadowColor : new int[]{lineColor, 0};
        // A null point list becomes an empty list, so callers can iterate it without a null check.
        this.data = data != null ? data : new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public boolean getShow() {
        return show;
    }

    public List<ChartDataBean> getData() {
        return data;
    }
}
