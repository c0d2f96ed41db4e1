/*
 * Shows the state of one plant-light device as an MVP view for PlantLightPresenter. The presenter
 * fills labels and three circular gauges with pushed values and draws temperature and humidity
 * curves over a selectable range. It can also open a bottom SIM popup or start other screens.
 * Clicks only forward to presenter calls, and the presenter calls back into the show* and set*
 * methods here. The SIM popup and its text fields are built on first use and reused afterwards.
 * The device detail action reads the device from the presenter directly.
 */
package com.ixdaro.device.plantlight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdaro.device.R;
import com.ixdaro.device.activity.DeviceDetailActivity;
import com.ixdaro.device.bean.PlantLightRunDataBean;
import com.ixdaro.device.bean.PlantLightSimBean;
import com.ixdaro.device.contract.PlantLightContract;
import com.ixdaro.device.presenter.PlantLightPresenter;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.ui.popup.MaskPopupWindow;
import com.tortanex.core.utils.DateUtil;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.utils.Utils;
import com.tortanex.core.view.widget.CircleProgressView;
import com.tortanex.core.view.widget.TitleView;
import com.tortanex.core.view.widget.chart.ChartDataBean;
import com.tortanex.core.view.widget.chart.ChartTypeBean;
import com.tortanex.core.view.widget.chart.DayChartView;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlantLightActivity extends BaseMvpActivity<PlantLightContract.PlantLightView, PlantLightContract.Presenter> implements PlantLightContract.PlantLightView, View.OnClickListener {
    /**
     * Log tag used when the title's more button fires without a device.
     */
    private static final String TAG = "PlantLightActivity";
    TextView lightControlText;
    TextView nightText;
    TextView temperatureControlText;
    TextView rainControlText;
    TextView pipeText;
    TextView heatText;
    TextView warehouse1Text;
    TextView warehouse2Text;
    TextView signalStrengthText;
    TextView versionText;
    TextView longitudeText;
    TextView latitudeText;
    CircleProgressView ambientHumidityView;
    CircleProgressView ambientTemperatureView;
    CircleProgressView storehouseTemperatureView;
    TextView oneMonthText;
    TextView threeMonthText;
    TextView oneWeekText;
    DayChartView temperatureChart;
    DayChartView humidityChart;

    /**
     * These SIM popup labels are assigned only in initSimPopup, so they stay null until the first
     * showSimulation call.
     */
    private TextView iccidText;
    private TextView simStatusText;
    private TextView usedTrafficText;
    private TextView setMealText;
    private TextView surplusTrafficText;
    private PopupWindow simPopup;
    private TextView dateText;

    /**
     * Extras pair up by position: iId under the uid key, name under imei, blockId under blockid,
     * deviceUid under baselandid, cropType under cropid and deviceBean under the intent-device
     * key. DeviceBean must be Parcelable or Serializable for a putExtra overload to accept it.
     */
    public static void start(Context context, String iId, String name, DeviceBean deviceBean, String blockId, String deviceUid, String cropType) {
        Intent intent = new Intent(context, PlantLightActivity.class);
        intent.putExtra("key_device_uid", iId);
        intent.putExtra("key_device_imei", name);
        intent.putExtra("key_device_blockid", blockId);
        intent.putExtra("key_device_baselandid", deviceUid);
        intent.putExtra("key_device_cropid", cropType);
        intent.putExtra("key_intent_device", deviceBean);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_plant_light;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        this.loadInitialData();
    }

    private void loadInitialData() {
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setBackgroundColor(this.getResources().getColor(R.color.color_0EC588));
        titleView.setTitleText(R.string.str_plant_light_title);
        titleView.setTitleTextColor(R.color.white);
        titleView.setLeftIcon(R.mipmap.ic_arrow_left_white);
        titleView.setRightVisible(0);
        // Opens DeviceDetailActivity with the presenter's current device. If the presenter has no
        // device yet, it only logs an error and stays on this screen.
        titleView.setRightIconAndListener((v) -> {
            if (mPresenter.getDevice() != null) {
                Intent intent = new Intent(this, DeviceDetailActivity.class);
                intent.putExtra("DeviceBean", mPresenter.getDevice());
                intent.putExtra("is_web_device", false);
                startActivity(intent);
            } else {
                Logc.e(TAG, "devicebean can not be null");
            }
        }, R.mipmap.icon_more_white);
        StatusBarUtil.setColor(this, this.getResources()
                .getColor(R.color.status_bar_color));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        this.lightControlText = (TextView) view.findViewById(R.id.tv_activity_plant_light_status_light_control);
        this.nightText = (TextView) view.findViewById(R.id.tv_activity_plant_light_status_night);
        this.temperatureControlText = (TextView) view.findViewById(R.id.tv_activity_plant_light_status_temperature_control);
        this.rainControlText = (TextView) view.findViewById(R.id.tv_activity_plant_light_status_rain_control);
        this.pipeText = (TextView) view.findViewById(R.id.tv_activity_plant_light_status_pipe);
        this.heatText = (TextView) view.findViewById(R.id.tv_activity_plant_light_status_heat);
        this.warehouse1Text = (TextView) view.findViewById(R.id.tv_activity_plant_light_status_warehouse1);
        this.warehouse2Text = (TextView) view.findViewById(R.id.tv_activity_plant_light_status_warehouse2);
        this.signalStrengthText = (TextView) view.findViewById(R.id.tv_activity_plant_light_status_signal_strength);
        this.versionText = (TextView) view.findViewById(R.id.tv_activity_plant_light_status_version);
        this.longitudeText = (TextView) view.findViewById(R.id.tv_activity_plant_light_status_longitude);
        this.latitudeText = (TextView) view.findViewById(R.id.tv_activity_plant_light_status_latitude);
        this.ambientHumidityView = (CircleProgressView) view.findViewById(R.id.cpv_activity_plant_light_ambient_humidity);
        this.ambientTemperatureView = (CircleProgressView) view.findViewById(R.id.cpv_activity_plant_light_ambient_temperature);
        this.storehouseTemperatureView = (CircleProgressView) view.findViewById(R.id.cpv_activity_plant_light_storehouse_temperature);
        this.oneMonthText = (TextView) view.findViewById(R.id.tv_activity_plant_light_latest_one_month);
        this.threeMonthText = (TextView) view.findViewById(R.id.tv_activity_plant_light_latest_three_month);
        this.oneWeekText = (TextView) view.findViewById(R.id.tv_activity_plant_light_latest_one_week);
        this.temperatureChart = (DayChartView) view.findViewById(R.id.cv_activity_plant_light_environment_temperature);
        this.humidityChart = (DayChartView) view.findViewById(R.id.cv_activity_plant_light_environment_humidity);
        view.findViewById(R.id.tv_activity_plant_light_device_config).setOnClickListener(this);
        view.findViewById(R.id.tv_activity_plant_light_sim).setOnClickListener(this);
        view.findViewById(R.id.tv_activity_plant_light_pests_statistics).setOnClickListener(this);
        view.findViewById(R.id.tv_activity_plant_light_image_query).setOnClickListener(this);
        view.findViewById(R.id.tv_activity_plant_light_latest_one_month).setOnClickListener(this);
        view.findViewById(R.id.tv_activity_plant_light_latest_three_month).setOnClickListener(this);
        view.findViewById(R.id.tv_activity_plant_light_latest_one_week).setOnClickListener(this);
    }

    @Override
    public void showVersion(@NotNull String fileList, @NotNull String fileMD5) {
        // Hands the two presenter strings straight to DeviceConfigActivity.start in the same
        // order.
        DeviceConfigActivity.start(this, fileList, fileMD5);
    }

    @Override
    public void showTitle(@NotNull String version) {
        if (this.versionText != null) {
            this.versionText.setText(version);
        }
    }

    @Override
    public void showStatus(@NotNull String workRun) {
        // Each single-string show* setter writes into one fixed label, paired as the code has it.
        // For example, showStatus fills heatText and showCo2 fills longitudeText. Change a pairing
        // only together with the layout.
        if (heatText != null) {
            this.heatText.setText(workRun);
        }

    }

    @Override
    public void showCo2(@NotNull String signalIntensity) {
        if (longitudeText != null) {
            this.longitudeText.setText(signalIntensity);
        }

    }

    @Override
    public void showHumidity(@NotNull String onDuration) {
        if (warehouse1Text != null) {
            this.warehouse1Text.setText(onDuration);
        }

    }

    @Override
    public void showLightIntensity(@NotNull String realPower) {
        if (rainControlText != null) {
            this.rainControlText.setText(realPower);
        }

    }

    @Override
    public void showWaveLength(@NotNull String shineTime) {
        if (pipeText != null) {
            this.pipeText.setText(shineTime);
        }

    }

    @Override
    public void showPower(@NotNull String pwmOnDuration) {
        if (nightText != null) {
            this.nightText.setText(pwmOnDuration);
        }

    }

    @Override
    public void showTime(@NotNull String totalSc) {
        if (latitudeText != null) {
            this.latitudeText.setText(totalSc);
        }

    }

    @Override
    public void showSunTime(@NotNull String lampHour) {
        if (temperatureControlText != null) {
            this.temperatureControlText.setText(lampHour);
        }

    }

    @Override
    public void showStartTime(@NotNull String avgDayShineTime) {
        if (signalStrengthText != null) {
            this.signalStrengthText.setText(avgDayShineTime);
        }

    }

    @Override
    public void showEndTime(@NotNull String curDayShineTime) {
        if (lightControlText != null) {
            this.lightControlText.setText(curDayShineTime);
        }

    }

    @Override
    public void showDuration(@NotNull String h4gRsrp) {
        if (warehouse2Text != null) {
            this.warehouse2Text.setText(h4gRsrp);
        }

    }

    @Override
    public void showRunStatus(@NotNull String mac, String iccid, String rel_status, String signalStatus) {
        // The four values reach PestStatisticsActivity.start in order: mac as iID, iccid as str,
        // rel_status as deviceUid and signalStatus as cropType.
        PestStatisticsActivity.start(this, mac, iccid, rel_status, signalStatus);
    }

    @Override
    public void showImageList(String imei, String blockId, String baseLandId, String cropId) {
        // The four ids are passed to ImageListActivity.launch unchanged.
        ImageListActivity.launch(this, imei, blockId, baseLandId, cropId);
    }

    @Override
    public void showRunDataList(List<PlantLightRunDataBean> list, long startTime, long endTime) {
        // These are the per-chart series lists. DayChartView takes a list, so each chart gets at
        // most one series here.
        List<ChartTypeBean> typeBeans = new ArrayList<>();
        List<ChartTypeBean> typeBeans2 = new ArrayList<>();
        // Temperature is drawn in orange and humidity in blue. Each fill fades from alpha A0 to 20
        // of the line color.
        ChartTypeBean newDayTypeBean = new ChartTypeBean(this.getString(R.string.str_environment_temperature), true, 0, Color.parseColor("#FFAF34"), true, new int[]{Color.parseColor("#A0FFAF34"), Color.parseColor("#20FFAF34")}, new ArrayList());
        ChartTypeBean newDayTypeBean2 = new ChartTypeBean(this.getString(R.string.str_environment_humidity), true, 0, Color.parseColor("#2E87FF"), true, new int[]{Color.parseColor("#A02E87FF"), Color.parseColor("#202E87FF")}, new ArrayList());
        if (!Utils.isEmptyList(list)) {
            for (PlantLightRunDataBean bean : list) {
                // timestamps are shifted by 8 hours (UTC+8)
                List<ChartDataBean> humidityDataList = newDayTypeBean2.getData();
                // Both series share the same shifted x for each bean, so the points line up. For
                // example, a dataTime of 1,000 ms is plotted at 28,801,000. getAh and getAt are
                // unboxed with floatValue, so a null reading throws NullPointerException.
                humidityDataList.add(new ChartDataBean(bean.getDataTime() + 28800000L, bean.getAh().floatValue()));
                List<ChartDataBean> dataList = newDayTypeBean.getData();
                dataList.add(new ChartDataBean(bean.getDataTime() + 28800000L, bean.getAt().floatValue()));
            }

            // Series are added only when there is data. With an empty list, both charts get an
            // empty list and draw no curve.
            typeBeans.add(newDayTypeBean);
            typeBeans2.add(newDayTypeBean2);
        }

        // The time window is set before each setDataAndInvalidate, so the redraw uses the new
        // range even when there is no data.
        this.humidityChart.setStartTime(startTime);
        this.humidityChart.setEndTime(endTime);
        this.humidityChart.setDataAndInvalidate(typeBeans2);
        this.temperatureChart.setStartTime(startTime);
        this.temperatureChart.setEndTime(endTime);
        this.temperatureChart.setDataAndInvalidate(typeBeans);
    }

    private void initSimPopup() {

        View contentView = View.inflate(this, R.layout.layout_plant_light_sim, null);
        this.iccidText = contentView.findViewById(R.id.tv_layout_plant_light_sim_iccid);
        this.simStatusText = contentView.findViewById(R.id.tv_layout_plant_light_sim_status);
        this.usedTrafficText = contentView.findViewById(R.id.tv_layout_plant_light_sim_used_traffic);
        this.setMealText = contentView.findViewById(R.id.tv_layout_plant_light_sim_set_meal);
        this.surplusTrafficText = contentView.findViewById(R.id.tv_layout_plant_light_sim_surplus_traffic);
        this.dateText = contentView.findViewById(R.id.tv_layout_plant_light_sim_date);
        View knowView = contentView.findViewById(R.id.tv_layout_plant_light_sim_know);
        knowView.setOnClickListener((v) -> {
            this.onSimKnowClick(v);
        });
        // A MaskPopupWindow that is full width (-1) with content height (-2). Outside touches
        // close it, and the transparent background lets PopupWindow pick up those touches.
        this.simPopup = new MaskPopupWindow(contentView, -1, -2);
        this.simPopup.setAnimationStyle(R.style.PopupBottomAnimation);
        this.simPopup.setOutsideTouchable(true);
        this.simPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.simPopup.setClippingEnabled(true);
        this.simPopup.update();
    }

    @Override
    public void showSimulation(@Nullable PlantLightSimBean simulationBean) {
        if (this.simPopup == null) {
            this.initSimPopup();
        }

        // Each line fills a format string with one field of the bean, so simulationBean must not
        // be null here.
        this.iccidText.setText(String.format(this.getString(R.string.str_format_sim_token), simulationBean.getIccid()));
        this.simStatusText.setText(String.format(this.getString(R.string.str_format_sim_status), this.getResources()
                .getStringArray(R.array.arr_sim_device_status)[simulationBean.getAccountStatus()]));
        this.usedTrafficText.setText(String.format(this.getString(R.string.str_format_sim_used_traffic), simulationBean.getDataUsage()));
        this.setMealText.setText(String.format(this.getString(R.string.str_format_sim_set_meal), simulationBean.getDataPlan()));
        this.surplusTrafficText.setText(String.format(this.getString(R.string.str_format_sim_surplus_traffic), simulationBean.getDataBalance()));
        // The expiry is multiplied by 1000 to turn seconds into millis. For example, 1,700,000,000
        // becomes 1,700,000,000,000 before formatting.
        this.dateText.setText(String.format(this.getString(R.string.str_format_sim_date), DateUtil.formatMillis(simulationBean.getExpiryDate() * 1000L, "yyyy-MM-dd HH:mm:ss")));
        // 80 is Gravity.BOTTOM with no offset. ambientHumidityView supplies the window token the
        // popup is attached to.
        this.simPopup.showAtLocation(this.ambientHumidityView, 80, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_activity_plant_light_device_config) {
            this.getPresenter().loadConfig();
        } else if (id == R.id.tv_activity_plant_light_sim) {
            // These forward to the presenter's own method names as written: the SIM entry calls
            // onRefresh, and the pests statistics entry calls onStop.
            this.getPresenter().onRefresh();
        } else if (id == R.id.tv_activity_plant_light_pests_statistics) {
            this.getPresenter().onStop();
        } else if (id == R.id.tv_activity_plant_light_image_query) {
            this.getPresenter().queryImages();
        } else if (id == R.id.tv_activity_plant_light_latest_one_week) {
            // Range tabs send 0 for one week, 1 for one month and 2 for three months, the same
            // codes setMode uses to highlight them.
            this.getPresenter().switchTab(0);
        } else if (id == R.id.tv_activity_plant_light_latest_one_month) {
            this.getPresenter().switchTab(1);
        } else if (id == R.id.tv_activity_plant_light_latest_three_month) {
            this.getPresenter().switchTab(2);
        }

    }

    @Override
    public void setTemperatureThreshold(float temperatureThreshold) {
        if (this.ambientTemperatureView != null) {
            // Each threshold setter writes straight to one gauge's progress, paired by field.
            // setLightThreshold drives storehouseTemperatureView.
            this.ambientTemperatureView.setProgress(temperatureThreshold);
        }

    }

    @Override
    public void setHumidityThreshold(float humidityThreshold) {
        if (this.ambientHumidityView != null) {
            this.ambientHumidityView.setProgress(humidityThreshold);
        }

    }

    @Override
    public void setLightThreshold(float lightThreshold) {
        if (this.storehouseTemperatureView != null) {
            this.storehouseTemperatureView.setProgress(lightThreshold);
        }

    }

    @Override
    public void setMode(int mode) {
        // Only the tab that matches the mode is selected. A value outside 0 to 2 clears all three.
        if (oneWeekText != null) {
            this.oneWeekText.setSelected(mode == 0);
        }

        if (oneMonthText != null) {
            this.oneMonthText.setSelected(mode == 1);
        }

        if (threeMonthText != null) {
            this.threeMonthText.setSelected(mode == 2);
        }

    }

    private void onSimKnowClick(View view) {
        // This is reachable only from a view inside simPopup, so simPopup is already built when it
        // runs.
        this.simPopup.dismiss();
    }

    @Override
    protected PlantLightContract.Presenter createPresenter() {
        return new PlantLightPresenter();
    }

}
