/*
 * Activity form for adding or editing a greenhouse automatic task: start and end time, sensor
 * type, condition, threshold, operation, device, duration and status. The start method hands over
 * the task, device id and add flag through static fields as well as intent extras. initData lets
 * the presenter parse the intent and, in edit mode, fills the form from the task. Taps on fields
 * go to the presenter, which calls back showTimeRange or showDeviceList to open a picker, and
 * picked values return through onRangeChanged or onItemChanged. Save in the title bar passes the
 * threshold text and then calls onTimeSelected, and showSaveSuccess closes the screen.
 */
package com.ixdaro.device.greenhouse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdaro.device.R;
import com.ixdaro.device.bean.GreenHouseTaskBean;
import com.ixdaro.device.contract.EditAutomaticTaskContract;
import com.ixdaro.device.presenter.EditAutomaticTaskPresenter;
import com.ixdaro.device.dialog.CropSelectDialog;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.ui.picker.TimePickerDialog;
import com.tortanex.core.ui.picker.WheelPickerDialog;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.Date;
import java.util.List;

public class EditAutomaticTaskActivity extends BaseMvpActivity<EditAutomaticTaskContract.EditAutomaticTaskView,
        EditAutomaticTaskContract.Presenter> implements EditAutomaticTaskContract.EditAutomaticTaskView, View.OnClickListener {
    TextView startTimeView;
    TextView endTimeView;
    TextView sensorsView;
    TextView conditionView;
    EditText thresholdEdit;
    TextView operationView;
    TextView deviceView;
    TextView durationView;
    TextView statusView;

    /**
     * Stores the task, device id and add flag both as extras and in the static fields below;
     * initData and initTitleView read the statics, so start must run before the activity is shown,
     * and in edit mode sTaskBean must be non-null.
     */
    public static void start(Context context, GreenHouseTaskBean sTaskBean, String sDeviceId, boolean sIsAdd) {
        Intent starter = new Intent(context, EditAutomaticTaskActivity.class);
        starter.putExtra("key_greenhouse_task_bean", sTaskBean);
        starter.putExtra("key_greenhouse_deviceid", sDeviceId);
        EditAutomaticTaskActivity.sTaskBean = sTaskBean;
        EditAutomaticTaskActivity.sDeviceId = sDeviceId;
        EditAutomaticTaskActivity.sIsAdd = sIsAdd;
        context.startActivity(starter);
    }

    private static GreenHouseTaskBean sTaskBean;
    private static String sDeviceId;
    private static Boolean sIsAdd;
    // times are kept as hour * 100 + minute
    private int startTimeValue = 0;
    /**
     * 0 means no end time is set, and the start-time check then accepts any start.
     */
    private int endTimeValue = 0;
    Date date = new Date(System.currentTimeMillis());
    /**
     * Created on the first showDeviceList call and reused for later lists.
     */
    private WheelPickerDialog selectDialog = null;
    private TimePickerDialog timePicker;
    private int timeTargetIndex;
    private String selectedTime;

    private String startTime;
    private String endTime;
    private CropSelectDialog cachedPresenter;
    private CommonDialog backTipDialog;


    /**
     * Builds a fresh picker on every call, preset to hour range and minute 0; isStartTime is 0 for
     * the start field and 1 for the end field.
     */
    private void showTimePicker(int isStartTime, int range) {
        timePicker = new TimePickerDialog(this);
        if (isStartTime == 0) {
            timePicker.setHour(range);
            timePicker.setMinute(0);
        } else {
            timePicker.setHour(range);
            timePicker.setMinute(0);
        }


        timePicker.setListener(new TimePickerDialog.Listener() {

            @Override
            public void onTimeConfirmed(int hour, int minute) {
                // The label always shows the hour followed by ':00', for example 7:00 for hour 7.
                selectedTime = hour + ":" + "00";
                if (isStartTime == 0) {
                    // Times are compared as hour*100+minute, so 8:30 becomes 830 and counts as
                    // later than 8:00 (800).
                    startTimeValue = hour * 100 + minute;
                    // With no end time yet, any start time is accepted and forwarded as
                    // onRangeChanged(0, hour).
                    if (endTimeValue == 0) {
                        startTimeView.setText(selectedTime);
                        startTime = selectedTime;
                        getPresenter().onRangeChanged(0, hour);
                    } else if (endTimeValue > startTimeValue) {
                        startTimeView.setText(selectedTime);
                        startTime = selectedTime;
                        getPresenter().onRangeChanged(0, hour);
                    } else {
                        showCenterShortToast(R.string.str_task_time_tip);
                    }
                } else {
                    endTimeValue = hour * 100 + minute;
                    // The end must be strictly later than the start, so equal times such as 8:00
                    // and 8:00 are refused with the same toast.
                    if (endTimeValue > startTimeValue) {
                        endTimeView.setText(selectedTime);
                        endTime = selectedTime;
                        getPresenter().onRangeChanged(1, hour);
                    } else {
                        showCenterShortToast(R.string.str_task_time_tip);
                    }
                }
            }

            // The repeat and every-day options of the picker have no effect on this form.
            @Override
            public void onRepeatChanged(boolean checked) {

            }

            @Override
            public void onEveryDayChanged(boolean isAll) {

            }
        });
    }

    /**
     * Sets both focus flags to the same value, controlling whether the threshold field can take
     * focus.
     */
    private void setThresholdFocusable(Boolean focusable) {
        thresholdEdit.setFocusable(focusable);
        thresholdEdit.setFocusableInTouchMode(focusable);
    }

    /**
     * Builds the picker before showing it, because showTimePicker replaces timePicker on each
     * call.
     */
    private void showTimeDialog(int isStartTime, int range) {
        showTimePicker(isStartTime, range);
        timePicker.show();
    }

    /**
     * Fills the form from the edited task: the hours and minutes of its times ("6:00:00" or
     * "12:00:00"), which must hold a ':'.
     */
    private void refreshData() {
        // showEndTime writes into the start-time field, so this puts the task's start time there.
        showEndTime(sTaskBean.getStartTime().substring(0, sTaskBean.getStartTime().lastIndexOf(':')));
        // showTaskDesc writes into the end-time field, so this puts the task's end time there.
        showTaskDesc(sTaskBean.getEndTime().substring(0, sTaskBean.getEndTime().lastIndexOf(':')));
        // The raw sensor type is shown first and is replaced below for the three known types.
        showDeviceName(sTaskBean.getSensorType());
        // Each known type also sends the presenter its index (lux 0, airTemperature 1, coo 2); an
        // unknown type keeps its raw text and sends no index.
        if (sTaskBean.getSensorType().equals("coo")) {
            showDeviceName("室内CO2浓度");
            getPresenter().onTypeChanged(2);
        } else if (sTaskBean.getSensorType().equals("airTemperature")) {
            showDeviceName("室内温度");
            getPresenter().onTypeChanged(1);
        } else if (sTaskBean.getSensorType().equals("lux")) {
            showDeviceName("室内光照强度");
            getPresenter().onTypeChanged(0);
        } else {
            showDeviceName(sTaskBean.getSensorType());
        }
        // Comparing string forms matches only code 0 (greater than or equal) and code 1 (less
        // than); any other code leaves the condition field as it is.
        if (String.valueOf(sTaskBean.getCriteria()).equals("0")) {
            showRepeatRule("大于或等于");
        } else if (String.valueOf(sTaskBean.getCriteria()).equals("1")) {
            showRepeatRule("小于");
        }
        // The threshold goes into the editable field through showErrorMessage, which skips empty
        // text.
        showErrorMessage(String.valueOf(sTaskBean.getValves()));
        // Operate 0 shows the close label and 1 shows the open label; other codes change nothing.
        if (String.valueOf(sTaskBean.getOperate()).equals("0")) {
            showTaskName("关闭");
        } else if (String.valueOf(sTaskBean.getOperate()).equals("1")) {
            showTaskName("开启");
        }
        // The task name goes into the device field.
        showExecuteTime(sTaskBean.getName());
        // A duration of 0 shows the continuous label; any other value shows as minutes, for
        // example 15 becomes 15min.
        if (sTaskBean.getDuration() == 0) {
            showCropName("一直持续");
        } else {
            showCropName(sTaskBean.getDuration() + "min");
        }
        // Status 0 shows disabled and 1 shows enabled; other values leave the field as laid out.
        if (String.valueOf(sTaskBean.getExtStatus()).equals("0")) {
            showTaskTime("禁用");
        } else if (String.valueOf(sTaskBean.getExtStatus()).equals("1")) {
            showTaskTime("启用");
        }
    }

    /**
     * Each show method checks its view for null, so a call made before initView binds the fields
     * does nothing; this one fills the operation field.
     */
    @Override
    public void showTaskName(String operate) {
        if (operationView != null) {
            operationView.setText(operate);
        }
    }

    /**
     * Fills the status field.
     */
    @Override
    public void showTaskTime(String extstatus) {
        if (statusView != null) {
            statusView.setText(extstatus);
        }
    }

    /**
     * Fills the sensor type field.
     */
    @Override
    public void showDeviceName(String SensorType) {
        if (sensorsView != null) {
            sensorsView.setText(SensorType);
        }
    }

    @Override
    protected EditAutomaticTaskContract.Presenter createPresenter() {
        return new EditAutomaticTaskPresenter();
    }

    /**
     * Fills the end-time field.
     */
    @Override
    public void showTaskDesc(String endtime) {
        if (endTimeView != null) {
            endTimeView.setText(endtime);
        }
    }

    /**
     * Closes the screen without setting a result for the caller.
     */
    @Override
    public void showSaveSuccess() {
        finish();
    }

    /**
     * Fills the start-time field, despite the method name.
     */
    @Override
    public void showEndTime(String starttime) {
        if (startTimeView != null) {
            startTimeView.setText(starttime);
        }
    }

    /**
     * Fills the condition field.
     */
    @Override
    public void showRepeatRule(String criteria) {
        if (conditionView != null) {
            conditionView.setText(criteria);
        }
    }

    /**
     * Fills the device field.
     */
    @Override
    public void showExecuteTime(String name) {
        if (deviceView != null) {
            deviceView.setText(name);
        }
    }

    /**
     * Removes the word 分钟 so 30分钟 shows as 30; text without it shows unchanged.
     */
    @Override
    public void showCropName(String duration) {
        if (durationView != null) {
            durationView.setText(duration.replaceAll("分钟", ""));
        }
    }

    /**
     * The presenter passes the field index (0 start, 1 end) and the hour to preset the picker
     * with.
     */
    @Override
    public void showTimeRange(int index, int hour) {
        Log.i("robin--929", "robin--showTimeDialog--hour=" + hour);
        showTimeDialog(index, hour);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_edit_automatic_task;
    }

    /**
     * The presenter parses the intent first; then, in edit mode only, the form is filled from
     * sTaskBean, which also calls onTypeChanged on that presenter; super.initData runs last.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        getPresenter().parseIntent(getIntent());
        if (!sIsAdd) {
            refreshData();
        }
        super.initData(savedInstanceState);
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setLeftIcon(R.mipmap.ic_arrow_left_white);
        titleView.setBackgroundColor(getResources().getColor(R.color.color_0EC588));
        if (sIsAdd) {
            titleView.setTitleText(R.string.str_add_task);
        } else {
            titleView.setTitleText(R.string.str_edit_task);
        }


        titleView.setTitleTextColor(R.color.white);
        // Save passes the threshold text to onNameChanged before calling onTimeSelected, so the
        // presenter has the latest threshold even while the field still has focus.
        titleView.setRightTextResWithListener(R.string.btn_save, v -> {
            getPresenter().onNameChanged(thresholdEdit.getText().toString());
            getPresenter().onTimeSelected();
        });
        // The back arrow asks for confirmation before leaving.
        titleView.setLeftOnClickListener(v -> {
            showBackTipDialog();
        });
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        // Also passes the threshold whenever the field loses focus (initView runs after this).
        thresholdEdit = findViewById(R.id.tv_activity_edit_automatic_task_threshold);
        thresholdEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                getPresenter().onNameChanged(thresholdEdit.getText().toString());
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        startTimeView = rootView.findViewById(R.id.tv_activity_edit_automatic_task_start_time);
        endTimeView = rootView.findViewById(R.id.tv_activity_edit_automatic_task_end_time);
        sensorsView = rootView.findViewById(R.id.tv_activity_edit_automatic_task_sensors);
        conditionView = rootView.findViewById(R.id.tv_activity_edit_automatic_task_condition);
        // Looks up the same threshold field found in initTitleView, so the click listener set
        // below applies to it too.
        thresholdEdit = rootView.findViewById(R.id.tv_activity_edit_automatic_task_threshold);
        operationView = rootView.findViewById(R.id.tv_activity_edit_automatic_task_operation);
        deviceView = rootView.findViewById(R.id.tv_activity_edit_automatic_task_device);
        durationView = rootView.findViewById(R.id.tv_activity_edit_automatic_task_duration);
        statusView = rootView.findViewById(R.id.tv_activity_edit_automatic_task_status);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        sensorsView.setOnClickListener(this);
        conditionView.setOnClickListener(this);
        thresholdEdit.setOnClickListener(this);
        operationView.setOnClickListener(this);
        deviceView.setOnClickListener(this);
        durationView.setOnClickListener(this);
        statusView.setOnClickListener(this);
    }

    @Override
    public void showDeviceList(List<String> mlist, int type) {
        Log.i("robin--923", "robin--showSelectDialog--mlist=" + mlist.toString() + "--a=" + type);
        // The dialog and its listener are built once; later calls only replace the items.
        if (selectDialog == null) {
            selectDialog = new WheelPickerDialog<String>(this, mlist);

            selectDialog.setListener(new WheelPickerDialog.ItemCallback<String>() {
                @Override
                public String getItemText2(String s) {
                    return String.valueOf(s);
                }

                @Override
                public void onItemSelected(int position, String s) {
                    Log.i("robin--923", "robin--showSelectDialog--onSureClick-position=" + position + "--s=" + s + "-a=" + type);
                    // The chosen position and text go back to the presenter together with the list
                    // type.
                    getPresenter().onItemChanged(position, s, type);
                }
            });
        }
        // Each show resets the selection to the first item.
        selectDialog.setItems(mlist);
        selectDialog.setSelectedIndex(0);
        selectDialog.show();
    }


    @Override
    public void onClick(View v) {
        // Each field forwards to one presenter method; the start and end time fields record
        // timeTargetIndex 0 or 1 and pass the same index on.
        int id = v.getId();
        if (id == R.id.tv_activity_edit_automatic_task_start_time) {//开始时间
            timeTargetIndex = 0;
            getPresenter().onStatusChanged(0);
        } else if (id == R.id.tv_activity_edit_automatic_task_end_time) {//结束时间
            timeTargetIndex = 1;
            getPresenter().onStatusChanged(1);
        } else if (id == R.id.tv_activity_edit_automatic_task_sensors) {//传感器类型
            getPresenter().onRepeatClick();
        } else if (id == R.id.tv_activity_edit_automatic_task_condition) {
            getPresenter().loadTaskData();
        } else if (id != R.id.tv_activity_edit_automatic_task_threshold) {
            // The remaining fields route as follows: operation to onDeviceSelected, device to
            // onSaveClick, duration to onDeleteClick and status to onBackPressed.
            if (id == R.id.tv_activity_edit_automatic_task_operation) {
                getPresenter().onDeviceSelected();
            } else if (id == R.id.tv_activity_edit_automatic_task_device) {
                getPresenter().onSaveClick();
            } else if (id == R.id.tv_activity_edit_automatic_task_duration) {
                getPresenter().onDeleteClick();
            } else if (id == R.id.tv_activity_edit_automatic_task_status) { //状态
                getPresenter().onBackPressed();
            }
        }
    }

    /**
     * Sets the title from a string resource when a title view exists.
     */
    @Override
    public void showTaskType(int title_resid) {
        if (getTitleView() != null) {
            getTitleView().setTitleText(title_resid);
        }
    }

    /**
     * The dialog is built on first use and then reused; cancel only dismisses it, while confirm
     * dismisses it and finishes the activity without calling the presenter.
     */
    public void showBackTipDialog() {
        if (backTipDialog == null)
            backTipDialog = new CommonDialog.Builder(this)
                    .cancelText(getString(R.string.cancel))
                    .confirmText(getString(R.string.sure))
                    .message(getString(R.string.str_greenhouse_task_save))
                    .messageGravity(Gravity.CENTER)
                    .dialogType(CommonDialog.DialogType.OnlyMes)
                    .clickListener(new BaseDialog.ClickListener() {
                        @Override
                        public void onCancelClick() {
                            backTipDialog.dismiss();
                        }

                        @Override
                        public void onConfirmClick(String... content) {
                            backTipDialog.dismiss();
                            finish();
                        }
                    }).create();
        backTipDialog.show();
    }

    /**
     * Null or empty text is ignored and the field keeps its content; otherwise the cursor moves to
     * the end of the new text.
     */
    @Override
    public void showErrorMessage(String errormessage) {
        if (thresholdEdit != null && !TextUtils.isEmpty(errormessage)) {
            thresholdEdit.setText(errormessage);
            thresholdEdit.setSelection(errormessage.length());
        }
    }
}
