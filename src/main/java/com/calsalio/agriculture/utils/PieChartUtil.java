/*
 * Configures MPAndroidChart pie charts in two styles through one shared instance. setupPieChart
 * and setupPieChartWithTitle each set up chart appearance and the legend, then call a private
 * builder. The builder pairs values with keys, applies one of the two palettes, sets the data and
 * redraws before the Y animation starts.
 */
package com.calsalio.agriculture.utils;

import android.graphics.Color;
import android.text.SpannableString;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :饼图的玩意儿
 */
public class PieChartUtil {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PieChartUtil instance;

    /**
     * Primary palette of four colours. For charts with more slices than colours, the data set
     * cycles through them.
     */
    public final int[] colors = new int[]{Color.rgb(80, 211, 161), Color.rgb(255, 125, 110), Color.rgb(251, 190, 11), Color.rgb(146, 165, 201)};
    /**
     * Accent palette of two colours. The first also colours the title text in
     * setupPieChartWithTitle.
     */
    public final int[] accentColors = new int[]{Color.rgb(247, 160, 88), Color.rgb(209, 146, 236)};

    private PieChartUtil() {

    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static PieChartUtil getInstance() {
        if (null == instance) {
            instance = new PieChartUtil();
        }
        return instance;
    }

    /**
     * 为饼图构造数据
     * @param pieChart
     * @param values
     * @param keys
     */
    private void buildPrimaryPieData(PieChart pieChart, List<Float> values, List<String> keys) {
        List<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            // Pairs values and keys by index. keys must be at least as long as values, or get
            // throws IndexOutOfBoundsException. A null value throws NullPointerException on
            // floatValue.
            entries.add(new PieEntry(values.get(i).floatValue(), keys.get(i)));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setSliceSpace(6f);
        // Slices take colours in entry order from the primary palette.
        dataSet.setColors(colors);
        // Slice values are not drawn. The formatter and text settings below take effect only if
        // value drawing is enabled.
        dataSet.setDrawValues(false);
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.DKGRAY);
        pieChart.setData(data);
        // Clears any previous tap selection so it does not carry over to the new data.
        pieChart.highlightValues(null);
        // Forces a redraw with the new data.
        pieChart.invalidate();
    }

    /**
     * Same construction as buildPrimaryPieData but coloured from accentColors. For example, three
     * entries take the first, second, then first colour again.
     */
    private void buildAccentPieData(PieChart pieChart, List<Float> values, List<String> keys) {
        List<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            entries.add(new PieEntry(values.get(i).floatValue(), keys.get(i)));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setSliceSpace(6f);
        dataSet.setColors(accentColors);
        dataSet.setDrawValues(false);
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.DKGRAY);
        pieChart.setData(data);
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * 设置饼图
     *
     * @param pieChart
     * @param values
     * @param keys
     */
    public void setupPieChart(PieChart pieChart, List<Float> values, List<String> keys,
                              SpannableString centerText, boolean isShowLegend) {
        // With percent values on, each slice's share of the total is what the percent formatter
        // shows.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setDrawCenterText(true);
        pieChart.setDrawEntryLabels(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setExtraOffsets(0f, 0f, 0f, 0f);
        pieChart.setDragDecelerationFrictionCoef(0.35f);
        // The SpannableString keeps any styling the caller applied.
        pieChart.setCenterText(centerText);
        // The hole covers 68 percent of the radius, so slices form a ring.
        pieChart.setHoleRadius(68f);
        // This text is shown when the chart has no data.
        pieChart.setNoDataText("暂无数据");
        Legend legend = pieChart.getLegend();
        // When the legend is shown it sits outside the chart, right-aligned and vertically
        // centred, with circular markers. Otherwise it is disabled.
        if (isShowLegend) {
            // 是否显示图例
            legend.setEnabled(true);
            // 设置图例的位置
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
            legend.setOrientation(Legend.LegendOrientation.VERTICAL);
            legend.setDrawInside(false);
            legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
            legend.setForm(Legend.LegendForm.CIRCLE);
            legend.setXEntrySpace(10f);
            legend.setTextSize(12f);
        } else legend.setEnabled(false);
        // Data is set before animateY, so the animation has entries to animate.
        buildPrimaryPieData(pieChart, values, keys);
        // The Y animation runs for 1500 ms with an ease-in-out curve.
        pieChart.animateY(1500, Easing.EaseInOutQuad);
    }


    /**
     * 设置饼图
     *
     * @param pieChart
     * @param values
     * @param keys
     */
    public void setupPieChartWithTitle(PieChart pieChart, List<Float> values, List<String> keys,
                                       String centerText, boolean isShowLegend) {
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setDrawCenterText(true);
        pieChart.setDrawEntryLabels(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setExtraOffsets(0f, 0f, 0f, 0f);
        pieChart.setDragDecelerationFrictionCoef(0.35f);
        // Takes a plain String, styled here with size 15 and the first accent colour instead of
        // caller spans.
        pieChart.setCenterText(centerText);
        pieChart.setCenterTextSize(15f);
        pieChart.setCenterTextColor(accentColors[0]);
        pieChart.setHoleRadius(68f);
        pieChart.setNoDataText("暂无数据");
        Legend legend = pieChart.getLegend();
        if (isShowLegend) {
            // 是否显示图例
            legend.setEnabled(true);
            // 设置图例的位置
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
            legend.setOrientation(Legend.LegendOrientation.VERTICAL);
            legend.setDrawInside(false);
            legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
            legend.setForm(Legend.LegendForm.CIRCLE);
            legend.setXEntrySpace(10f);
            legend.setTextSize(12f);
        } else legend.setEnabled(false);
        // Uses the accent palette rather than the primary one.
        buildAccentPieData(pieChart, values, keys);
        pieChart.animateY(1500, Easing.EaseInOutQuad);
    }
}
