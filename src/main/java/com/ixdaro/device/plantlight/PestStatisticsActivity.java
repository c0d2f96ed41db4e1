/*
 * Shows pest statistics for one device as an MVP view that the presenter built in createPresenter
 * drives: the presenter pushes data into the show* methods, and click handlers here forward user
 * choices back to it. A popup holds a three-column pest picker, and a two-column grid below the
 * charts lists pests. The pest-name arrow is rotated up while that popup is open and rotated back
 * by the popup's dismiss listener. The change chart is drawn from dated insect counts inside a
 * time window, and a pie chart is drawn from ready-made slices.
 */
package com.ixdaro.device.plantlight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdaro.device.R;
import com.ixdaro.device.greenhouse2.PlantPestStatisticsAdapter;
import com.ixdaro.device.greenhouse2.SelectPestStatisticsAdapter;
import com.ixdaro.device.contract.PestStatisticsContract;
import com.ixdaro.device.presenter.PestStatisticsPresenter;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.utils.DateUtil;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.utils.Utils;
import com.tortanex.core.view.widget.TitleView;
import com.tortanex.core.view.widget.chart.ChartDataBean;
import com.tortanex.core.view.widget.chart.ChartTypeBean;
import com.tortanex.core.view.widget.chart.DayChart3View;
import com.tortanex.core.view.widget.chart.PieChartView;
import com.tortanex.core.view.widget.chart.PieItemDataBean;
import com.tortanex.core.view.widget.multiplestatusview.MultipleStatusConstraintLayout;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.calsalio.soildetector.bean.PlantManagePestStatisticsBean;
import com.calsalio.soildetector.bean.PlantManagePestStatisticsChangeBean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Only the view side is here. initView fills the view fields, initData builds the pest grid, and
 * the popup with its adapter is created lazily on the first showStatistics call.
 */
public class PestStatisticsActivity extends BaseMvpActivity<PestStatisticsContract.PestStatisticsView, PestStatisticsContract.Presenter> implements PestStatisticsContract.PestStatisticsView, View.OnClickListener {
    MultipleStatusConstraintLayout statusLayout;
    View pestNameBackground;
    TextView pestNameText;
    ImageView pestNameArrow;
    TextView threeMonthText;
    TextView oneMonthText;
    TextView oneWeekText;
    DayChart3View changeChart;
    PieChartView pieChart;
    RecyclerView pestListRecycler;

    /**
     * Created inside initPestPopup, so it stays null until showStatistics has run once. The null
     * check there guards that case.
     */
    private SelectPestStatisticsAdapter selectPestAdapter;
    private PlantPestStatisticsAdapter plantPestAdapter;
    /**
     * Built on demand by showStatistics and reused after that. hideLoading dismisses it when it is
     * showing.
     */
    private PopupWindow pestPopup;

    /**
     * The four strings go in under fixed extra keys in argument order: iID under the imei key, str
     * under blockid, deviceUid under baselandid and cropType under cropid.
     */
    public static void start(Context context, String iID, String str, String deviceUid, String cropType) {
        Intent intent = new Intent(context, PestStatisticsActivity.class);
        intent.putExtra("key_device_imei", iID);
        intent.putExtra("key_device_blockid", str);
        intent.putExtra("key_device_baselandid", deviceUid);
        intent.putExtra("key_device_cropid", cropType);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_pest_statistics;
    }

    @Override
    protected void initData() {
        super.initData();
        // initRecycler dereferences pestListRecycler, so initView must already have assigned it or
        // this call throws NullPointerException.
        this.initRecycler();
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setBackgroundColor(this.getResources().getColor(R.color.color_0EC588));
        titleView.setTitleText(R.string.str_plant_light_pest_statistics_title);
        titleView.setTitleTextColor(R.color.white);
        titleView.setLeftIcon(R.mipmap.ic_arrow_left_white);
        StatusBarUtil.setColor(this, this.getResources()
                .getColor(R.color.status_bar_color));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        this.statusLayout = (MultipleStatusConstraintLayout) view.findViewById(R.id.msc_activity_plant_light_pest_statistics);
        this.pestNameBackground = view.findViewById(R.id.v_activity_pest_statistics_pest_name_background);
        this.pestNameText = (TextView) view.findViewById(R.id.tv_activity_pest_statistics_pest_name);
        this.pestNameArrow = (ImageView) view.findViewById(R.id.iv_activity_pest_statistics_pest_name_arrow);
        this.threeMonthText = (TextView) view.findViewById(R.id.tv_activity_pest_statistics_chart_latest_three_month);
        this.oneMonthText = (TextView) view.findViewById(R.id.tv_activity_pest_statistics_chart_latest_one_month);
        this.oneWeekText = (TextView) view.findViewById(R.id.tv_activity_pest_statistics_chart_latest_one_week);
        this.changeChart = (DayChart3View) view.findViewById(R.id.cv_activity_pest_statistics_chart);
        this.pieChart = (PieChartView) view.findViewById(R.id.pcv_activity_pest_statistics_pest_percent);
        this.pestListRecycler = (RecyclerView) view.findViewById(R.id.rcv_activity_pest_statistics_pest_list);
        view.findViewById(R.id.tv_activity_pest_statistics_pest_name_title).setOnClickListener(this);
        this.pestNameText.setOnClickListener(this);
        this.pestNameArrow.setOnClickListener(this);
        this.threeMonthText.setOnClickListener(this);
        this.oneMonthText.setOnClickListener(this);
        this.oneWeekText.setOnClickListener(this);
    }

    @Override
    public void showMessage(@NotNull String str) {
        // Presenter messages are written into the pest-name label, not shown as a toast or dialog.
        if (pestNameText != null) {
            pestNameText.setText(str);
        }
    }

    @Override
    public void showStatistics(@NotNull List<PlantManagePestStatisticsBean> list, int selectedPosition) {
        // The first call builds the popup, and that also creates selectPestAdapter, so the adapter
        // check below passes from then on.
        if (this.pestPopup == null) {
            this.initPestPopup();
        }

        if (selectPestAdapter != null) {
            this.selectPestAdapter.setListAll(list);
            this.selectPestAdapter.setSelectedPosition(selectedPosition);
        }

        if (pestNameArrow != null) {
            // A 180-degree turn flips the arrow while the picker is open. The dismiss listener set
            // in initPestPopup turns it back to 0.
            this.pestNameArrow.animate().rotation(180.0F);
        }

        // The popup is anchored to the pest-name background view.
        Utils.showPopupWindow(this, this.pestNameBackground, this.pestPopup);
    }

    @Override
    public void setSelectedType(int type) {
        // Codes match onClick: 0 is one week, 1 is one month, 2 is three months. Any other value
        // leaves all three tabs unselected.
        if (this.oneWeekText != null) {
            this.oneWeekText.setSelected(type == 0);
        }

        if (this.oneMonthText != null) {
            this.oneMonthText.setSelected(type == 1);
        }

        if (this.threeMonthText != null) {
            this.threeMonthText.setSelected(type == 2);
        }
    }

    private void resetArrow() {
        if (this.pestNameArrow != null) {
            this.pestNameArrow.animate().rotation(0.0F);
        }
    }

    @Override
    public void showPestList(@NotNull List<PlantManagePestStatisticsBean> list) {
        if (this.plantPestAdapter != null) {
            this.plantPestAdapter.setListAll(list);
        }
    }

    @Override
    public void resetChangeChart() {
        // An empty series with the same style: drawLines skips it and the old curve disappears.
        this.changeChart.setDataAndInvalidate(new ChartTypeBean(this.getString(R.string.str_pests_statistics), true, 0, Color.parseColor("#FFAF34"), true, new int[]{Color.parseColor("#A0FFAF34"), Color.parseColor("#20FFAF34")}, new ArrayList()));
    }

    @Override
    public void showChangeChart(@NotNull List<PlantManagePestStatisticsChangeBean> list, int maxY, long startTime, long endTime) {
        // Same style as resetChangeChart: an orange line with a fill that fades from about 63% to
        // 13% alpha.
        ChartTypeBean newDayTypeBean = new ChartTypeBean(this.getString(R.string.str_pests_statistics), true, 0, Color.parseColor("#FFAF34"), true, new int[]{Color.parseColor("#A0FFAF34"), Color.parseColor("#20FFAF34")}, new ArrayList());
        if (!Utils.isEmptyList(list)) {
            for (PlantManagePestStatisticsChangeBean bean : list) {
                List<ChartDataBean> newDayTypeList = newDayTypeBean.getData();
                // The x value is the statDate string parsed as "yyyy-MM-dd" into millis, and the y
                // value is that day's insect count. An empty list leaves the series empty, so no
                // curve is drawn.
                newDayTypeList.add(new ChartDataBean(DateUtil.stringToMillis(bean.getStatDate(), "yyyy-MM-dd"), bean.getInsectNumber()));
            }
        }

        // Window and Y ceiling are set before setDataAndInvalidate, so the redraw already uses the
        // new scale.
        this.changeChart.setStartTime(startTime);
        this.changeChart.setEndTime(endTime);
        this.changeChart.setMaxYValue(maxY);
        this.changeChart.setDataAndInvalidate(newDayTypeBean);
    }

    @Override
    public void showPieChart(@NotNull List<PieItemDataBean> list) {
        if (this.pieChart != null) {
            this.pieChart.setDataAndRefresh(list);
        }
    }

    @Override
    public void showLoading() {
        if (this.statusLayout != null) {
            // Calling this shows the content view, not the loading view. showLoadingView is the
            // call that shows the loading state.
            this.statusLayout.showContentView();
        }
    }

    @Override
    public void hideLoading() {
        // Dismissing here also fires the dismiss listener, which rotates the arrow back.
        if (this.pestPopup != null && this.pestPopup.isShowing()) {
            this.pestPopup.dismiss();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (this.pestNameArrow != null) {
            // 0 is View.VISIBLE. INVISIBLE hides the arrow but keeps its layout space, so the name
            // text does not shift.
            this.pestNameArrow.setVisibility(refreshing ? 0 : View.INVISIBLE);
        }
    }

    @Override
    public void showError() {
        if (this.statusLayout != null) {
            this.statusLayout.showErrorView();
            // The retry button with id tv_net_error_refresh ends up in presenter.refresh() through
            // onRefreshClick.
            this.statusLayout.setOnRetryListener(this::onRefreshClick, R.id.tv_net_error_refresh);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The three pest-name views (title, name and arrow) all share one action,
        // presenter.loadData(). Every other id is checked against the range tabs, and an unmatched
        // id does nothing.
        if (id != R.id.tv_activity_pest_statistics_pest_name_title &&
                id != R.id.tv_activity_pest_statistics_pest_name &&
                id != R.id.iv_activity_pest_statistics_pest_name_arrow) {
            if (id == R.id.tv_activity_pest_statistics_chart_latest_three_month) {
                // Range codes are 2 for three months, 1 for one month and 0 for one week, the same
                // codes setSelectedType uses.
                this.getPresenter().switchDateType(2);
            } else if (id == R.id.tv_activity_pest_statistics_chart_latest_one_month) {
                this.getPresenter().switchDateType(1);
            } else if (id == R.id.tv_activity_pest_statistics_chart_latest_one_week) {
                this.getPresenter().switchDateType(0);
            }
        } else {
            this.getPresenter().loadData();
        }

    }

    @Override
    public void showEmptyView() {
        if (this.statusLayout != null) {
            this.statusLayout.showEmptyView();
        }
    }

    @Override
    public void showLoadingView() {
        if (this.statusLayout != null) {
            this.statusLayout.showLoadingView();
        }
    }

    @Override
    public void setPestCount(int selectedPosition) {
        if (this.plantPestAdapter != null) {
            // The list adapter only records the position, so notifyDataSetChanged redraws every
            // row to show the new selection.
            this.plantPestAdapter.setSelectedPosition(selectedPosition);
            this.plantPestAdapter.notifyDataSetChanged();
        }
    }

    private void initRecycler() {
        // The pest list is a two-column grid.
        this.pestListRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        this.plantPestAdapter = new PlantPestStatisticsAdapter(this);
        this.pestListRecycler.setAdapter(this.plantPestAdapter);
        this.plantPestAdapter.setOnItemClickListener(new RecyclerItemListeners.OnItemClickListener<PlantManagePestStatisticsBean>() {
            @Override
            public void onItemClick(View view, PlantManagePestStatisticsBean bean, int position) {
                PestStatisticsContract.Presenter presenter = PestStatisticsActivity.this.getPresenter();
                // A tap in the list goes to loadPestAnalysis with the position first, unlike the
                // popup, which passes the bean first.
                presenter.loadPestAnalysis(position, bean);
            }
        });
    }

    private void initPestPopup() {
        View contentView = View.inflate(this, R.layout.layout_plant_manage_select_pest_type, null);
        // Tapping the popup's bottom background dismisses it through onPopupBackgroundClick.
        contentView.findViewById(R.id.v_bottom_background).setOnClickListener((view) -> {
            PestStatisticsActivity.this.onPopupBackgroundClick(view);
        });
        RecyclerView recyclerView = contentView.findViewById(R.id.rcv_layout_plant_manage_select_pest_type);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        this.selectPestAdapter = new SelectPestStatisticsAdapter(this);
        recyclerView.setAdapter(this.selectPestAdapter);
        this.selectPestAdapter.setOnItemClickListener(new RecyclerItemListeners.OnItemClickListener<PlantManagePestStatisticsBean>() {
            @Override
            public void onItemClick(View view, PlantManagePestStatisticsBean bean, int position) {
                PestStatisticsContract.Presenter presenter = PestStatisticsActivity.this.getPresenter();
                // A tap in the picker goes to loadPestChange with the bean first, then the
                // position.
                presenter.loadPestChange(bean, position);
            }
        });
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width and height sized to the content.
        this.pestPopup = new PopupWindow(contentView, -1, -2);
        this.pestPopup.setAnimationStyle(R.style.style_mian_pop_animation);
        // Touches outside are not treated as dismiss taps. Focusable true lets back dismiss the
        // popup, and the empty BitmapDrawable background is what lets PopupWindow handle that.
        this.pestPopup.setOutsideTouchable(false);
        this.pestPopup.setTouchable(true);
        this.pestPopup.setFocusable(true);
        this.pestPopup.setBackgroundDrawable(new BitmapDrawable());
        this.pestPopup.setClippingEnabled(true);
        this.pestPopup.update();
        this.pestPopup.setOnDismissListener(() -> {
            // The arrow goes back to 0 degrees on every dismiss, whatever closed the popup.
            this.resetArrow();
        });
    }

    private void onRefreshClick(View view) {
        PestStatisticsContract.Presenter presenter = this.getPresenter();
        presenter.refresh();
    }

    private void onPopupBackgroundClick(View v) {
        // Routed through hideLoading, which only dismisses the popup when it is showing.
        this.hideLoading();
    }

    @Override
    protected PestStatisticsContract.Presenter createPresenter() {
        return new PestStatisticsPresenter();
    }
}
