/*
 * Fills each care-centre row with the centre name, job title, and worker and device counts. It
 * then draws a two-slice pie of residential versus home-based elderly care through PieChartUtil,
 * captioned with the total. As in KindergartenAdapter, two adapter-level lists are cleared and
 * refilled on each bind.
 */
package com.calsalio.agriculture.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.github.mikephil.charting.charts.PieChart;
import com.calsalio.agriculture.bean.oldage.NurseHomeBean;
import com.calsalio.agriculture.utils.PieChartUtil;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.cyralio.base.R;

import java.util.ArrayList;
import java.util.List;

public class NurseHomeAdapter extends BaseRecyclerAdapter<NurseHomeBean> {

    private List<Float> pieValues = new ArrayList<>();
    private List<String> pieLabels = new ArrayList<>();

    public NurseHomeAdapter(Context context) {
        super(context, R.layout.item_nurse_home);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, int i, NurseHomeBean nurseHomeBean) {
        if (nurseHomeBean == null) {
            return;
        }
        nurseHomeBean.getServiceCenterName();


        // A blank name or title shows "--"; the counts are shown as plain numbers.
        holder.setText(R.id.nurse_home_name, TextUtils.isEmpty(nurseHomeBean.getServiceCenterName()) ? "--" : nurseHomeBean.getServiceCenterName())
                .setText(R.id.nurse_home_position, TextUtils.isEmpty(nurseHomeBean.getJobTitle()) ? "--" : nurseHomeBean.getJobTitle())
                .setText(R.id.tv_employee_count, nurseHomeBean.getWorkerNum() + "")
                .setText(R.id.tv_device_count, nurseHomeBean.getDeviceNum() + "");


        PieChart pieChart = (PieChart) holder.getView(R.id.nurse_home_pie_chart);

        int alradyEld = nurseHomeBean.getOldManTotalNumber();
        int stayEld = nurseHomeBean.getNursingHomeNum();
        int homeEld = nurseHomeBean.getLivingHomeNum();
        pieValues.clear();
        pieLabels.clear();
        pieValues.add(stayEld * 1.0f);
        pieValues.add(homeEld * 1.0f);
        // Shares divide by the reported total, not by the sum of the two slices, and a zero total
        // shows 0.0%. For example, 30 resident and 10 at home out of 40 give 75.0% and 25.0%.
        pieLabels.add(String.format("%s%6s%6s", "驻院养老", stayEld + "人", String.format("%.1f%%", alradyEld == 0 ? 0.0 : (stayEld * 1.0 / (double) alradyEld) * 100)));
        pieLabels.add(String.format("%s%6s%6s", "居家养老", homeEld + "人", String.format("%.1f%%", alradyEld == 0 ? 0.0 : (homeEld * 1.0 / (double) alradyEld) * 100)));
        // The centre title, such as "40人\n老人总数", is passed as plain text rather than a styled
        // span.
        PieChartUtil.getInstance().setupPieChartWithTitle(pieChart, pieValues, pieLabels, alradyEld + "人\n老人总数", true);
    }
}
