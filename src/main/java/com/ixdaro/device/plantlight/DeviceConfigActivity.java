/*
 * Hosts a device settings screen: a caller launches it through start() with the device IMEI and
 * uid, and a presenter built in createPresenter does the work. initView binds the views and
 * registers this activity as the click listener for the check boxes and time labels, and initEvent
 * attaches one shared callback to all seven seek bars. Clicks and seek moves call presenter
 * methods with fixed indices or the new progress. The presenter writes state back through the show
 * methods and reads current values through the getters, each of which reads one seek bar. The show
 * methods that write to a single view check it for null first, but the getters do not, so the
 * getters must only run after initView has bound the views.
 */
package com.ixdaro.device.plantlight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.ixdaro.device.R;
import com.ixdaro.device.contract.DeviceConfigContract;
import com.ixdaro.device.presenter.DeviceConfigPresenter;
import com.ixdaro.device.dialog.CarLoadingDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.ui.picker.WheelPickerDialog;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.SeekBar;
import com.tortanex.core.view.widget.TitleView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public class DeviceConfigActivity extends BaseMvpActivity<DeviceConfigContract.DeviceConfigView,
        DeviceConfigContract.Presenter> implements DeviceConfigContract.DeviceConfigView,
        View.OnClickListener {

    /**
     * Bound in initView, so it stays null until then, which is why the show methods check it
     * before use.
     */
    CheckBox lightOperatedCheck;

    /**
     * Paired with lightOperatedCheck: showWaveLevel checks at most one of the two.
     */
    CheckBox timeControlCheck;

    TextView startTimeText;

    TextView endTimeText;

    /**
     * Shown or removed from layout by setSwitchChecked.
     */
    Group timeOperatedGroup;

    SeekBar timingLengthSeekBar;

    /**
     * Shown or removed from layout by showSaveEnabled.
     */
    Group lightOperatedGroup;

    SeekBar insectInfestationSeekBar;

    SeekBar heatingTimeSeekBar;

    SeekBar heatingTemperatureSeekBar;

    SeekBar highTempThresholdSeekBar;

    SeekBar lowTempThresholdSeekBar;

    SeekBar uploadIntervalSeekBar;

    /**
     * One of three boxes that showErrorCode treats as a mutually exclusive set by index 0, 1 and
     * 2.
     */
    CheckBox highResolutionCheck;

    CheckBox normalResolutionCheck;

    CheckBox lowResolutionCheck;

    /**
     * Shown together with loadingView's animation in showLoadingView and hidden together in
     * hideLoadingView.
     */
    Group loadingGroup;

    LottieAnimationView loadingView;

    private CarLoadingDialog viewHelper;
    /**
     * Created on the first showLightPeriods call and reused afterwards, so its item callback is
     * registered once only.
     */
    private WheelPickerDialog picker = null;

    /**
     * A single listener instance shared by all seven seek bars, built with this activity as its
     * argument; dispatchSeekBarChange tells the bars apart by view id.
     */
    private Function2<SeekBar, Integer, Unit> seekBarChangeListener = new SeekBarChangeAdapter(this);

    // Forwards the new value to the presenter according to which seek bar moved.
    private Unit dispatchSeekBarChange(SeekBar seekBar, Integer progress) {
        // Branches on the seek bar's view id, so an id matching none of the seven branches is
        // ignored. For example, moving the timing length bar to 30 calls onSensorChanged(30). The
        // method returns null as the Unit value of the Function2 signature.
        int id = seekBar.getId();
        if (id == R.id.sb_activity_plant_light_device_config_timing_length) {
            getPresenter().onSensorChanged(progress);
        } else if (id == R.id.sb_activity_plant_light_device_config_duration_insect_infestation) {
            getPresenter().onLightIntensityChanged(progress);
        } else if (id == R.id.sb_activity_plant_light_device_config_heating_time) {
            getPresenter().onEndTimeChanged(progress);
        } else if (id == R.id.sb_activity_plant_light_device_config_heating_temperature) {
            getPresenter().onStartTimeChanged(progress);
        } else if (id == R.id.sb_activity_plant_light_device_config_high_temperature_protection_threshold) {
            getPresenter().onTimerChanged(progress);
        } else if (id == R.id.sb_activity_plant_light_device_config_low_temperature_protection_threshold) {
            getPresenter().onCycleChanged(progress);
        } else if (id == R.id.sb_activity_plant_light_device_config_data_upload_time_interval) {
            getPresenter().onRunModeChanged(progress);
        }
        return null;
    }

    public static void start(Context context, String imei, String uid) {
        // Packs the IMEI and uid as string extras under fixed keys, which any code reading them
        // must use verbatim.
        Intent intent = new Intent(context, DeviceConfigActivity.class);
        intent.putExtra("key_device_imei", imei);
        intent.putExtra("key_device_uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected DeviceConfigContract.Presenter createPresenter() {
        // A new presenter is made each time the base class asks for one, and it is typed by the
        // contract interface only.
        return new DeviceConfigPresenter();
    }

    @Override
    public void showDeviceName(final @NotNull String deviceName) {
        if (endTimeText != null) {
            endTimeText.setText(deviceName);
        }
    }

    @Override
    public void showLampStatus(int progress) {
        if (highTempThresholdSeekBar != null) {
            highTempThresholdSeekBar.setValue(progress);
        }
    }

    @Override
    public void hideLoadingView() {
        // Pauses the animation before removing the group from layout, mirroring showLoadingView,
        // which starts the animation and then shows the group.
        if (loadingView != null) {
            loadingView.pauseAnimation();
        }
        if (loadingGroup != null) {
            loadingGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTimerValue(int progress) {
        if (heatingTimeSeekBar != null) {
            heatingTimeSeekBar.setValue(progress);
        }
    }

    @Override
    public int getStartTime() {
        // No null check, so calling this before initView throws a NullPointerException.
        return heatingTemperatureSeekBar.getValue();
    }

    @Override
    public void showSaveEnabled(boolean check) {
        if (lightOperatedGroup != null) {
            // True gives VISIBLE and false gives GONE, so the hidden group also gives up its
            // layout space instead of leaving a gap.
            lightOperatedGroup.setVisibility(check ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getPowerState() {
        return highTempThresholdSeekBar.getValue();
    }

    @Override
    public int getModeValue() {
        return insectInfestationSeekBar.getValue();
    }

    @Override
    public void showLoadingView() {
        if (loadingView != null) {
            loadingView.playAnimation();
        }
        if (loadingGroup != null) {
            loadingGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getTimerValue() {
        return timingLengthSeekBar.getValue();
    }

    @Override
    public int getEndTime() {
        return heatingTimeSeekBar.getValue();
    }

    @Override
    public void showCycleValue(int progress) {
        if (lowTempThresholdSeekBar != null) {
            lowTempThresholdSeekBar.setValue(progress);
        }
    }

    @Override
    public void showReadResult(@NotNull String content) {
        if (startTimeText != null) {
            startTimeText.setText(content);
        }
    }

    @Override
    public void showWaveLevel(int index) {
        if (lightOperatedCheck != null) {
            // Index 0 checks the first box and 1 the second; any other value, such as 2, unchecks
            // both.
            lightOperatedCheck.setChecked(index == 0);
        }
        if (timeControlCheck != null) {
            timeControlCheck.setChecked(index == 1);
        }
    }

    @Override
    public void showErrorCode(int index) {
        // Exactly one box is checked for 0, 1 or 2; any index outside that range, such as -1,
        // clears all three.
        if (highResolutionCheck != null) {
            highResolutionCheck.setChecked(index == 0);
        }
        if (normalResolutionCheck != null) {
            normalResolutionCheck.setChecked(index == 1);
        }
        if (lowResolutionCheck != null) {
            lowResolutionCheck.setChecked(index == 2);
        }
    }

    @Override
    public void showStartTime(int progress) {
        if (uploadIntervalSeekBar != null) {
            uploadIntervalSeekBar.setValue(progress);
        }
    }

    @Override
    @NotNull
    public void setSwitchChecked(boolean isVisible) {
        if (timeOperatedGroup != null) {
            timeOperatedGroup.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        // Styles the title bar and status bar with fixed colour resources.
        titleView.setBackgroundColor(getResources().getColor(R.color.color_0EC588));
        titleView.setTitleText(R.string.str_plant_light_title);
        titleView.setTitleTextColor(R.color.white);
        titleView.setLeftIcon(R.mipmap.ic_arrow_left_white);
        titleView.setRightTextColor(Color.WHITE);
        // The right-hand submit text triggers readConfig on the presenter through a lambda.
        titleView.setRightTextResWithListener(R.string.str_submit, v -> getPresenter().readConfig());
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected void initView(View parent) {
        super.initView(parent);
        // findViewById returns null when an id is missing from the layout, and the listener
        // registrations below would then throw.
        lightOperatedCheck = parent.findViewById(R.id.cb_activity_plant_light_device_config_timer_mode_light_operated);
        timeControlCheck = parent.findViewById(R.id.cb_activity_plant_light_device_config_timer_mode_time_control);
        startTimeText = parent.findViewById(R.id.tv_activity_plant_light_device_config_timer_mode_time_control_start_time);
        endTimeText = parent.findViewById(R.id.tv_activity_plant_light_device_config_timer_mode_time_control_end_time);
        timeOperatedGroup = parent.findViewById(R.id.group_activity_plant_light_device_config_time_operated);
        timingLengthSeekBar = parent.findViewById(R.id.sb_activity_plant_light_device_config_timing_length);
        lightOperatedGroup = parent.findViewById(R.id.group_activity_plant_light_device_config_light_operated);
        insectInfestationSeekBar = parent.findViewById(R.id.sb_activity_plant_light_device_config_duration_insect_infestation);
        heatingTimeSeekBar = parent.findViewById(R.id.sb_activity_plant_light_device_config_heating_time);
        heatingTemperatureSeekBar = parent.findViewById(R.id.sb_activity_plant_light_device_config_heating_temperature);
        highTempThresholdSeekBar = parent.findViewById(R.id.sb_activity_plant_light_device_config_high_temperature_protection_threshold);
        lowTempThresholdSeekBar = parent.findViewById(R.id.sb_activity_plant_light_device_config_low_temperature_protection_threshold);
        uploadIntervalSeekBar = parent.findViewById(R.id.sb_activity_plant_light_device_config_data_upload_time_interval);
        highResolutionCheck = parent.findViewById(R.id.cb_activity_plant_light_device_config_image_resolution_high);
        normalResolutionCheck = parent.findViewById(R.id.cb_activity_plant_light_device_config_image_resolution_normal);
        lowResolutionCheck = parent.findViewById(R.id.cb_activity_plant_light_device_config_image_resolution_low);
        loadingGroup = parent.findViewById(R.id.group_activity_plant_light_device_config_loading);
        loadingView = parent.findViewById(R.id.la_activity_plant_light_device_config_loading);

        // The three work-mode boxes are only wired for clicks and kept in no field, so no show
        // method here changes their checked state.
        parent.findViewById(R.id.cb_activity_plant_light_device_config_work_mode_energy_efficiency).setOnClickListener(this);
        parent.findViewById(R.id.cb_activity_plant_light_device_config_work_mode_normal_procedure).setOnClickListener(this);
        parent.findViewById(R.id.cb_activity_plant_light_device_config_work_mode_reinforce).setOnClickListener(this);
        // These look up views that are already stored in fields above, so each listener lands on
        // the same view object as the field.
        parent.findViewById(R.id.cb_activity_plant_light_device_config_timer_mode_light_operated).setOnClickListener(this);
        parent.findViewById(R.id.cb_activity_plant_light_device_config_timer_mode_time_control).setOnClickListener(this);
        parent.findViewById(R.id.tv_activity_plant_light_device_config_timer_mode_time_control_start_time).setOnClickListener(this);
        parent.findViewById(R.id.tv_activity_plant_light_device_config_timer_mode_time_control_end_time).setOnClickListener(this);
        parent.findViewById(R.id.cb_activity_plant_light_device_config_image_resolution_high).setOnClickListener(this);
        parent.findViewById(R.id.cb_activity_plant_light_device_config_image_resolution_normal).setOnClickListener(this);
        parent.findViewById(R.id.cb_activity_plant_light_device_config_image_resolution_low).setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The seek bars are dereferenced without null checks, so initView must have bound them
        // before this runs.
        timingLengthSeekBar.setOnSeekBarChange(seekBarChangeListener);
        insectInfestationSeekBar.setOnSeekBarChange(seekBarChangeListener);
        heatingTimeSeekBar.setOnSeekBarChange(seekBarChangeListener);
        heatingTemperatureSeekBar.setOnSeekBarChange(seekBarChangeListener);
        highTempThresholdSeekBar.setOnSeekBarChange(seekBarChangeListener);
        lowTempThresholdSeekBar.setOnSeekBarChange(seekBarChangeListener);
        uploadIntervalSeekBar.setOnSeekBarChange(seekBarChangeListener);
    }

    @Override
    public int getLightLevel() {
        return uploadIntervalSeekBar.getValue();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_plant_light_device_config;
    }

    @Override
    public void showPowerState(int value) {
        if (heatingTemperatureSeekBar != null) {
            heatingTemperatureSeekBar.setValue(value);
        }
    }

    @Override
    public void showLightLevel(int value) {
        if (timingLengthSeekBar != null) {
            timingLengthSeekBar.setValue(value);
        }
    }

    @Override
    public void showSensorValue(int value) {
        if (insectInfestationSeekBar != null) {
            insectInfestationSeekBar.setValue(value);
        }
    }

    @Override
    public void showLightPeriods(final List<Integer> list) {
        if (picker == null) {
            // The list passed on the first call goes to the constructor; every call, including the
            // first, then replaces the items with setItems.
            picker = new WheelPickerDialog<>(this, list);
            // Items are rendered with String.valueOf. Choosing the second entry of [5, 10, 15]
            // reports onParamChanged(1, 10) to the presenter.
            picker.setListener(new WheelPickerDialog.ItemCallback<Integer>() {
                @Override
                public String getItemText2(Integer item) {
                    return String.valueOf(item);
                }

                @Override
                public void onItemSelected(int position, Integer item) {
                    getPresenter().onParamChanged(position, item);
                }
            });
        }
        picker.setItems(list);
        // The selection resets to the first item on every show, whatever was picked last time.
        picker.setSelectedIndex(0);
        picker.show();
    }

    @Override
    public void onClick(View view) {
        // Work-mode boxes send 0 to 2 to onModeChanged, timer-mode boxes send 0 or 1 to
        // onPowerChanged, and resolution boxes send 0 to 2 to onWaveChanged; the two time labels
        // call loadConfig and saveConfig. The index comes from which view was clicked, not from
        // its checked state.
        int id = view.getId();
        if (id == R.id.cb_activity_plant_light_device_config_work_mode_energy_efficiency) {
            getPresenter().onModeChanged(0);
        } else if (id == R.id.cb_activity_plant_light_device_config_work_mode_normal_procedure) {
            getPresenter().onModeChanged(1);
        } else if (id == R.id.cb_activity_plant_light_device_config_work_mode_reinforce) {
            getPresenter().onModeChanged(2);
        } else if (id == R.id.cb_activity_plant_light_device_config_timer_mode_light_operated) {
            getPresenter().onPowerChanged(0);
        } else if (id == R.id.cb_activity_plant_light_device_config_timer_mode_time_control) {
            getPresenter().onPowerChanged(1);
        } else if (id == R.id.tv_activity_plant_light_device_config_timer_mode_time_control_start_time) {
            getPresenter().loadConfig();
        } else if (id == R.id.tv_activity_plant_light_device_config_timer_mode_time_control_end_time) {
            getPresenter().saveConfig();
        } else if (id == R.id.cb_activity_plant_light_device_config_image_resolution_high) {
            getPresenter().onWaveChanged(0);
        } else if (id == R.id.cb_activity_plant_light_device_config_image_resolution_normal) {
            getPresenter().onWaveChanged(1);
        } else if (id == R.id.cb_activity_plant_light_device_config_image_resolution_low) {
            getPresenter().onWaveChanged(2);
        }
    }

    @Override
    public int getWaveLevel() {
        return lowTempThresholdSeekBar.getValue();
    }

    /**
     * Public entry that forwards to dispatchSeekBarChange and returns null as the Unit value.
     */
    public Unit onSeekBarChange(SeekBar seekBar, Integer integer) {
        dispatchSeekBarChange(seekBar, integer);
        return null;
    }

}
