// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.PieData).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieData {
    private final PieDataSet dataSet;
    private ValueFormatter valueFormatter;
    private float valueTextSizeDp = 13f;
    private int valueTextColor = 0xFF000000;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueTextSize(float size) {
        // Only stored here, whereas MPAndroidChart passes the size on to each data set, which
        // converts it to pixels.
        this.valueTextSizeDp = size;
    }

    public float getValueTextSize() {
        return valueTextSizeDp;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public int getEntryCount() {
        return dataSet == null ? 0 : dataSet.getEntries().size();
    }
}
