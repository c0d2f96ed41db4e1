// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.PieDataSet).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private int[] colors = new int[]{0xFF8CEAFF};
    private float sliceSpaceDp;
    private boolean drawValues = true;
    private float selectionShiftDp = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors.clone();
        }
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    /** In dp. */
    public void setSliceSpace(float space) {
        // Kept in dp, whereas MPAndroidChart converts this clamped value to pixels, as it does the
        // selection shift, so these getters return dp.
        this.sliceSpaceDp = Math.max(0f, Math.min(space, 20f));
    }

    public float getSliceSpace() {
        return sliceSpaceDp;
    }

    public void setDrawValues(boolean draw) {
        this.drawValues = draw;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** In dp. */
    public void setSelectionShift(float shift) {
        this.selectionShiftDp = shift;
    }

    public float getSelectionShift() {
        return selectionShiftDp;
    }

    public float getYValueSum() {
        float sum = 0f;
        for (PieEntry e : entries) {
            sum += Math.abs(e.getValue());
        }
        return sum;
    }
}
