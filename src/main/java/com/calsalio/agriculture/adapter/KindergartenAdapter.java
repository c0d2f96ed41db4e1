/*
 * Renders one kindergarten per list row: header text, noon inspection counts and abnormal rate,
 * water-intake figures, and an attendance pie chart drawn through PieChartUtil. Two adapter-level
 * lists collect the chart values and labels. They are cleared and refilled on every bind, then
 * passed to setupPieChart together with a styled centre caption.
 */
package com.calsalio.agriculture.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.github.mikephil.charting.charts.PieChart;
import com.calsalio.agriculture.bean.edu.AmInspectionBean;
import com.calsalio.agriculture.bean.edu.KindergartenBean;
import com.calsalio.agriculture.bean.edu.WaterBean;
import com.calsalio.agriculture.utils.PieChartUtil;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.cyralio.base.R;

import java.util.ArrayList;
import java.util.List;

public class KindergartenAdapter extends BaseRecyclerAdapter<KindergartenBean> {

    /**
     * Shared by all rows, so these lists hold only the four slices and labels of the row bound
     * most recently.
     */
    private List<Float> pieValues = new ArrayList<>();
    private List<String> pieLabels = new ArrayList<>();

    public KindergartenAdapter(Context context) {
        super(context, R.layout.item_kindergarten);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, int i, KindergartenBean kindergartenBean) {
        if (kindergartenBean == null) {
            return;
        }
        AmInspectionBean noon = kindergartenBean.getAmInspection();
        WaterBean drink = kindergartenBean.getWater();
        // A blank org name or position shows "--". Device type 1 reports water in ml and any other
        // type in cups (杯). A reach rate of 0 or below shows "0%"; otherwise it shows two
        // decimals, so 85.456 becomes "85.46%".
        holder.setText(R.id.kindergarten_name, TextUtils.isEmpty(kindergartenBean.getOrgName()) ? "--" : kindergartenBean.getOrgName())
                .setText(R.id.position_name, TextUtils.isEmpty(kindergartenBean.getPosition()) ? "--" : kindergartenBean.getPosition())
                .setText(R.id.normal, noon.getNormal() + "人")
                .setText(R.id.abnormal, noon.getAbnormal() + "人")
                .setText(R.id.reach_drink, String.format("目标饮水：%s", drink.getDeviceType() == 1 ? drink.getReach() + "ml"
                        : drink.getReach() + "杯"))
                .setText(R.id.drink, String.format("%s", drink.getDeviceType() == 1 ? drink.getWaterAmount() + "ml"
                        : drink.getWaterAmount() + "杯"))
                .setText(R.id.drink_rate, drink.getReachRate() <= 0 ? "0%" : String.format("%.2f%%", drink.getReachRate()));
        // The zero check avoids dividing by zero when nobody was inspected; for example, 38 normal
        // and 2 abnormal give 2/40 = 0.05, shown as "5.00%".
        if (noon.getNormal() + noon.getAbnormal() == 0) {
            holder.setText(R.id.abnormal_rate, "0%");
        } else {
            double rate = (double) noon.getAbnormal() * 1.0 / (double) (noon.getNormal() + noon.getAbnormal());
            holder.setText(R.id.abnormal_rate, String.format("%.2f%%", rate * 100));
        }

        PieChart pieChart = (PieChart) holder.getView(R.id.kindergarten_pie_chart);
        pieChart.setNoDataText("暂无数据");
        int alredyCome = kindergartenBean.getAdmissionNum();
        int willCome = kindergartenBean.getNoAdmissionNum();
        int illNum = kindergartenBean.getSickLeaveNum();
        int backNum = kindergartenBean.getPersonalLeaveNum();
        int allStudents = kindergartenBean.getAllStudentNum();


        pieValues.clear();
        pieLabels.clear();
        // Slice order is admitted, not yet admitted, sick leave, personal leave, and it matches
        // the label order below.
        pieValues.add(alredyCome * 1.0f);
        pieValues.add(willCome * 1.0f);
        pieValues.add(illNum * 1.0f);
        pieValues.add(backNum * 1.0f);
        // The count is right-aligned in 6 characters and the share of allStudents in 8, so 18 of
        // 24 gives "已入园   18人   75.0%". The two-character labels below align their count in 10.
        pieLabels.add(String.format("%s%6s%8s", "已入园", alredyCome + "人", String.format("%.1f%s", (alredyCome * 1.0 / (double)allStudents) * 100, "%")));
        pieLabels.add(String.format("%s%6s%8s", "未入园", willCome + "人"
                , String.format("%.1f%s", (willCome * 1.0 / (double)allStudents) * 100, "%")));
        pieLabels.add(String.format("%s%10s%8s", "病假", illNum + "人", String.format("%.1f%s", (illNum * 1.0 / (double)allStudents) * 100, "%")));
        pieLabels.add(String.format("%s%10s%8s", "事假", backNum + "人", String.format("%.1f%s", (backNum * 1.0 / (double)allStudents) * 100, "%")));

        // For example, 24 students give "24人\n儿童总数". Indices 0–2 ("24人") get the dark colour and
        // 42dp, and the tail at indices 3–7 gets grey. The 24dp span starts at index 2, so it also
        // covers 人.
        SpannableString sp = new SpannableString(allStudents + "人\n儿童总数");
        sp.setSpan(new ForegroundColorSpan(0xFF272727), 0, String.valueOf(allStudents).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(0xFF9A9A9A), String.valueOf(allStudents).length() + 1, String.valueOf(allStudents).length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(42, true), 0, String.valueOf(allStudents).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(24, true), String.valueOf(allStudents).length(), String.valueOf(allStudents).length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        PieChartUtil.getInstance().setupPieChart(pieChart, pieValues, pieLabels, sp, true);
    }
}
