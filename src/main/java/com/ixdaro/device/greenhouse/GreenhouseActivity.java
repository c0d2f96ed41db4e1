/*
 * Shows the latest sensor readings of one greenhouse device (indoor air, outdoor wind and
 * pressure, and soil) and links to manual control, the automatic task list and the device detail
 * screen. The presenter receives the launch intent in initData, and again whenever the date is
 * tapped. It pushes readings back through showRunData, which fills each text view or puts a "--"
 * placeholder. start() copies the device data into static fields as well as the intent, and
 * initTitleView reads the static device bean for the title. Scrolling fades in a top background
 * view over the first 198 dp.
 */
package com.ixdaro.device.greenhouse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.ixdaro.device.R;
import com.ixdaro.device.activity.DeviceDetailActivity;
import com.ixdaro.device.bean.GreenHouseRunDataBean;
import com.ixdaro.device.contract.GreenhouseContract;
import com.ixdaro.device.presenter.GreenhousePresenter;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.utils.DateUtil;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.utils.Utils;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;

public class GreenhouseActivity extends BaseMvpActivity<GreenhouseContract.GreenhouseView, GreenhouseContract.Presenter>
        implements GreenhouseContract.GreenhouseView, View.OnClickListener {
    NestedScrollView scrollView;
    TextView dateView;
    TextView indoorTemperatureView;
    TextView indoorHumidityView;
    TextView indoorCo2View;
    TextView indoorLuxView;
    TextView outsideWindView;
    TextView outsideWindSpeedView;
    TextView airPressureView;
    TextView soilTemperatureView;
    TextView soilHumidityView;
    TextView soilPhView;
    TextView soilEcView;
    View topBackgroundView;
    TextView titleView;

    /**
     * Only start() writes these fields. They keep the values of the most recent launch and are
     * shared by every instance.
     */
    private static String deviceImei = "", deviceId = "";
    private static DeviceBean deviceBean;
    private static boolean isWebDevice;

    public static void start(Context context, String imei, String deviceId, DeviceBean deviceBean, boolean isWebDevice) {
        Intent intent = new Intent(context, GreenhouseActivity.class);
        intent.putExtra("key_greenhouse_imei", imei);
        intent.putExtra("DeviceBean", deviceBean);
        intent.putExtra("key_greenhouse_device_id", deviceId);
        intent.putExtra("is_web_device", isWebDevice);
        GreenhouseActivity.deviceImei = imei;
        GreenhouseActivity.deviceId = deviceId;
        GreenhouseActivity.deviceBean = deviceBean;
        GreenhouseActivity.isWebDevice = isWebDevice;
        context.startActivity(intent);
    }

    // Maps a wind bearing in degrees to a 16-point compass label; calm when the speed is at most 0.2.
    private String getWindDirectionText(int directionDegree, int windSpeed) {
        String result = "--";
        // The speed is an int, so this test holds only for zero or less. Example from showRunData:
        // a reading of 0.2 becomes ceil(0.0) = 0 and gives the calm label, while 0.25 becomes
        // ceil(0.05) = 1 and goes on to the direction checks.
        if(windSpeed <= 0.2){
            return "静风";
        }else if ((directionDegree >= 348.76 && directionDegree <= 360) || (directionDegree >= 0 && directionDegree <= 11.25)) {
            return "北风";
        } else if (directionDegree <= 33.75 && directionDegree >= 11.26) {
            return "北东北风";
        } else if (directionDegree <= 56.25 && directionDegree >= 33.76) {
            return "东北风";
        } else if (directionDegree <= 78.75 && directionDegree >= 56.26) {
            return "东东北风";
        } else if (directionDegree <= 101.25 && directionDegree >= 78.76) {
            return "东风";
        } else if (directionDegree <= 123.75 && directionDegree >= 101.26) {
            return "东东南风";
        } else if (directionDegree <= 146.25 && directionDegree >= 123.76) {
            return "东南风";
        } else if (directionDegree <= 168.75 && directionDegree >= 146.26) {
            return "南东南风";
        } else if (directionDegree <= 191.25 && directionDegree >= 168.76) {
            return "南风";
        } else if (directionDegree <= 213.75 && directionDegree >= 191.26) {
            return "南西南风";
        } else if (directionDegree <= 236.25 && directionDegree >= 213.76) {
            return "西南风";
        } else if (directionDegree <= 258.75 && directionDegree >= 236.26) {
            return "西西南风";
        } else if (directionDegree <= 281.25 && directionDegree >= 258.76) {
            return "西风";
        } else if (directionDegree <= 303.75 && directionDegree >= 281.26) {
            return "西西北风";
        } else if (directionDegree <= 326.25 && directionDegree >= 303.76) {
            return "西北风";
        } else if (directionDegree <= 348.75 && directionDegree >= 326.26) {
            return "北西北风";
        }
        // Reached for degrees outside 0 to 360, such as a negative bearing or 361, and leaves "--"
        // on screen.
        return result;
    }


    @Override
    public void showRunData(GreenHouseRunDataBean bean) {
        if (dateView != null) {
            // A timestamp of 0 counts as missing, the same as a null bean.
            if (bean != null && bean.getDataTime() != 0) {
                dateView.setText(DateUtil.formatDate(bean.getDataTime(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                dateView.setText("--");
            }
        }

        // Each reading below follows the same rule: the raw string is shown unchanged, and a null
        // bean or an empty string gives "--".
        if (indoorTemperatureView != null) {
            if (bean != null && !TextUtils.isEmpty(bean.getAirTemperature())) {
                indoorTemperatureView.setText(bean.getAirTemperature());
            } else {
                indoorTemperatureView.setText("--");
            }
        }
        if (indoorHumidityView != null) {
            if (bean != null && !TextUtils.isEmpty(bean.getAirHumidity())) {
                indoorHumidityView.setText(bean.getAirHumidity());
            } else {
                indoorHumidityView.setText("--");
            }
        }
        if (indoorCo2View != null) {
            if (bean != null && !TextUtils.isEmpty(bean.getCoo())) {
                indoorCo2View.setText(bean.getCoo());
            } else {
                indoorCo2View.setText("--");
            }
        }
        if (indoorLuxView != null) {
            if (bean != null && !TextUtils.isEmpty(bean.getLux())) {
                indoorLuxView.setText(bean.getLux());
            } else {
                indoorLuxView.setText("--");
            }
        }
        if (outsideWindView != null) {
            // Both values are parsed as decimals. The speed is shifted by the calm limit and rounded
            // up, so the integer check keeps the 0.2 threshold.
            if (bean != null && !TextUtils.isEmpty(bean.getWindDirection()) && !TextUtils.isEmpty(bean.getWindSpeed())) {
                // Rounds the bearing to the nearest degree, so 11.4 shows north and 11.6 shows the
                // next band clockwise.
                String text = getWindDirectionText(Math.round(Float.parseFloat(bean.getWindDirection())),
                        (int) Math.ceil(Float.parseFloat(bean.getWindSpeed()) - 0.2f));
                outsideWindView.setText(text);
            } else {
                outsideWindView.setText("--");
            }
        }
        if (outsideWindSpeedView != null) {
            if (bean != null && !TextUtils.isEmpty(bean.getWindSpeed())) {
                outsideWindSpeedView.setText(bean.getWindSpeed());
            } else {
                outsideWindSpeedView.setText("--");
            }
        }
        if (airPressureView != null) {
            if (bean != null && !TextUtils.isEmpty(bean.getAirPressure())) {
                airPressureView.setText(bean.getAirPressure());
            } else {
                airPressureView.setText("--");
            }
        }
        if (soilTemperatureView != null) {
            if (bean != null && !TextUtils.isEmpty(bean.getSoilTemperature())) {
                soilTemperatureView.setText(bean.getSoilTemperature());
            } else {
                soilTemperatureView.setText("--");
            }
        }
        if (soilHumidityView != null) {
            if (bean != null && !TextUtils.isEmpty(bean.getSoilHumidity())) {
                soilHumidityView.setText(bean.getSoilHumidity());
            } else {
                soilHumidityView.setText("--");
            }
        }
        if (soilPhView != null) {
            if (bean != null && !TextUtils.isEmpty(bean.getPh())) {
                soilPhView.setText(bean.getPh());
            } else {
                soilPhView.setText("--");
            }
        }
        if (soilEcView != null) {
            if (bean != null && !TextUtils.isEmpty(bean.getSoilFertility())) {
                soilEcView.setText(bean.getSoilFertility());
            } else {
                soilEcView.setText("--");
            }
        }
    }

    @Override
    public void hideLoading() {
        finish();
    }

    @Override
    public void error() {
        // Clears the loading view that loading() shows, then shows the network error toast.
        hideLoadingView();
        ToastUtil.showShortToast(this, getString(R.string.str_net_error_tip));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_greenhouse;
    }

    @Override
    protected void initTitleView(TitleView titleBar) {
        // Makes the status bar translucent and hides the stock title bar; the layout's own title
        // view is used instead.
        StatusBarUtil.setTranslucent(this, 120, null);
        titleBar.setVisibility(View.GONE);
        // initView runs after this, so the title text view is looked up here
        titleView = findViewById(R.id.tv_activity_greenhouse_title);

        // With no bean, the title keeps the layout's text. An empty device name falls back to the
        // type name.
        if (deviceBean != null) {
            if (!TextUtils.isEmpty(deviceBean.getDeviceName())) {
                titleView.setText(deviceBean.getDeviceName());
            } else {
                titleView.setText(deviceBean.getDeviceTypeName());
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The presenter reads the device from the intent before the base class finishes its own
        // setup; onClick repeats this call when the date is tapped.
        getPresenter().parseIntent(getIntent());

        super.initData(savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        scrollView = rootView.findViewById(R.id.nsv_activity_greenhouse);
        dateView = rootView.findViewById(R.id.tv_activity_greenhouse_date);
        indoorTemperatureView = rootView.findViewById(R.id.tv_activity_greenhouse_indoor_temperature_value);
        indoorHumidityView = rootView.findViewById(R.id.tv_activity_greenhouse_indoor_humidity_value);
        indoorCo2View = rootView.findViewById(R.id.tv_activity_greenhouse_indoor_co2_concentration_value);
        indoorLuxView = rootView.findViewById(R.id.tv_activity_greenhouse_indoor_illumination_value);
        outsideWindView = rootView.findViewById(R.id.tv_activity_greenhouse_outside_wind_value);
        outsideWindSpeedView = rootView.findViewById(R.id.tv_activity_greenhouse_outside_wind_speed_value);
        airPressureView = rootView.findViewById(R.id.tv_activity_greenhouse_airpa_value);
        soilTemperatureView = rootView.findViewById(R.id.tv_activity_greenhouse_soil_temperature_value);
        soilHumidityView = rootView.findViewById(R.id.tv_activity_greenhouse_soil_humidity_value);
        soilPhView = rootView.findViewById(R.id.tv_activity_greenhouse_soil_ph_value);
        soilEcView = rootView.findViewById(R.id.tv_activity_greenhouse_soil_ec_value);
        topBackgroundView = rootView.findViewById(R.id.v_top_background);
        // Binds again the same title view that initTitleView already found.
        titleView = rootView.findViewById(R.id.tv_activity_greenhouse_title);

        View manualControlView = rootView.findViewById(R.id.v_activity_greenhouse_manual_control);
        manualControlView.setOnClickListener(this);
        View taskListView = rootView.findViewById(R.id.v_activity_greenhouse_automatic_task);
        taskListView.setOnClickListener(this);
        View backView = rootView.findViewById(R.id.iv_activity_greenhouse_back);
        backView.setOnClickListener(this);
        View moreView = rootView.findViewById(R.id.iv_activity_greenhouse_more);
        moreView.setOnClickListener(this);
        // The date is clickable as well as a display; onClick uses a tap on it to reload.
        View dateView = rootView.findViewById(R.id.tv_activity_greenhouse_date);
        dateView.setOnClickListener(this);
    }

    @Override
    public void loading() {
        showLoadingView();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int dx, int dy, int oldx, int oldy) {
                // The listener's third argument is the current vertical scroll offset, so alpha
                // grows from 0 at the top to 1 at 198 dp. Example: where 198 dp is 594 px, an
                // offset of 297 px gives 0.5.
                float aph = Math.abs(dy) * 1.0F / Utils.dp2px(198.0F);
                Logc.print("===>>>alpha: " + aph + ", dy: " + dy);
                // Past 198 dp the ratio would exceed 1, so it is held at fully opaque.
                if (aph > 1) {
                    aph = 1;
                }
                topBackgroundView.setAlpha(aph);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_activity_greenhouse_manual_control) {
            // Manual control and the task list both take the device id extra from this screen's
            // intent, not from the static field.
            ManualControlActivity.start(this, getIntent().getStringExtra("key_greenhouse_device_id"));
        } else if (id == R.id.v_activity_greenhouse_automatic_task) {
            GreenHouseTaskActivity.start(this, getIntent().getStringExtra("key_greenhouse_device_id"));
        } else if (id == R.id.iv_activity_greenhouse_back) {
            finish();
        } else if (id == R.id.iv_activity_greenhouse_more) {
            Intent intent = new Intent(this, DeviceDetailActivity.class);
            // The device bean and web flag are passed on from this screen's own intent.
            intent.putExtras(getIntent());
            Log.i("jordan--928", "jordan--928--mDeviceBean="+deviceBean);
            startActivity(intent);
        } else if (id == R.id.tv_activity_greenhouse_date) {
            // Handing the same intent to the presenter again reloads the readings.
            getPresenter().parseIntent(getIntent());
        }
    }

    @Override
    protected GreenhouseContract.Presenter createPresenter() {
        return new GreenhousePresenter();
    }

}
