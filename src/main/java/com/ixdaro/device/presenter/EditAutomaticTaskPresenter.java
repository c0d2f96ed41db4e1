/*
 * Presenter for a form that builds one automatic greenhouse task: the user picks a sensor,
 * comparison, threshold, switch action, target relay, duration, enabled state and start/end hours,
 * and each choice is written into taskBean. parseIntent has to run first, since it creates the
 * model, resets or loads the bean and starts the asynchronous relay request that fills the
 * per-sensor device lists. Every list dialog here is opened through showDeviceList, and dialogMode
 * records which list is open so onItemChanged knows which field the picked position sets.
 * onTimeSelected validates the bean and sends it to saveTaskControl only when every field is set
 * and in range.
 */
package com.ixdaro.device.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixdaro.device.R;
import com.ixdaro.device.bean.GreenHouseRelayBean;
import com.ixdaro.device.bean.GreenHouseTaskBean;
import com.ixdaro.device.contract.EditAutomaticTaskContract;
import com.ixdaro.device.model.GreenHouseControlModel;
import com.tortanex.core.callback.RequestCallback;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

public class EditAutomaticTaskPresenter extends EditAutomaticTaskContract.Presenter {

    private String deviceId = "";
    private GreenHouseTaskBean taskBean;
    private GreenHouseTaskBean savedTaskBean;

    private String extraText;
    private int pendingIndex = 0;
    private int startHour = 0;
    private int endHour = 0;
    private GreenHouseControlModel model;

    /**
     * Shows the server's message when the error is an ApiException with non-empty text; any other
     * error, or an empty message, falls back to the generic network error string.
     */
    private void showErrorToast(Throwable throwable){
        boolean handled = false;

        if (throwable instanceof ApiException){
            String msg = ((ApiException) throwable).msg;
            if (!TextUtils.isEmpty(msg)){
                getView().showCenterShortToast(msg);
                handled = true;
            }
        }

        if (!handled){
            getView().showCenterShortToast(R.string.str_http_net_error_tip);
        }
    }

    /**
     * Empty strings and the -2 sentinel are exactly what validateTask rejects, so a freshly reset
     * bean fails on its first check, the start time.
     */
    private void initTaskBean() {
        // -2 marks a field the user has not set yet
        taskBean = new GreenHouseTaskBean();
        taskBean.setStartTime("");
        taskBean.setEndTime("");
        taskBean.setSensorType("");

        taskBean.setCriteria(-2);
        taskBean.setValves(-2);
        taskBean.setOperate(-2);
        taskBean.setRepayId(-2);
        taskBean.setDuration(-2);
        taskBean.setExtStatus(-2);
        taskBean.setStatus(-2);
        Log.i("dev--999", "dev--initGreenHouseTaskBean=" + taskBean.toString());

    }

    /**
     * Checks the fields in form order, toasts only the first one that is missing and returns
     * false; the range checks run only after every field is present. A null bean is replaced by a
     * new one before checking.
     */
    private boolean validateTask() {

        if (taskBean == null) {
            taskBean = new GreenHouseTaskBean();

        }

        if (TextUtils.isEmpty(taskBean.getStartTime())) {

            getView().showCenterShortToast(R.string.str_task_no_startime);
            return false;
        }

        if (TextUtils.isEmpty(taskBean.getEndTime())) {
            getView().showCenterShortToast(R.string.str_task_no_endtime);
            return false;
        }


        if (TextUtils.isEmpty(taskBean.getSensorType())) {
            getView().showCenterShortToast(R.string.str_task_no_sen);

            return false;
        }


        if (-2 == taskBean.getCriteria()) {

            getView().showCenterShortToast(R.string.str_task_no_con);
            return false;
        }


        if (-2 == taskBean.getValves()) {
            getView().showCenterShortToast(R.string.str_task_no_value);
            return false;
        }

        if (-2 == taskBean.getOperate()) {
            getView().showCenterShortToast(R.string.str_task_no_oper);
            return false;
        }


        if (-2 == taskBean.getRepayId()) {
            getView().showCenterShortToast(R.string.str_task_not_device);
            return false;
        }


        if (-2 == taskBean.getDuration()) {
            getView().showCenterShortToast(R.string.str_task_no_dur);
            return false;
        }


        if (-2 == taskBean.getExtStatus()) {
            getView().showCenterShortToast(R.string.str_task_no_sta);
            return false;
        }


        // Threshold ranges per sensor type, both ends inclusive: lux 0 to 200000, coo 0 to 2000,
        // airTemperature -50 to 100. For example a lux value of 200000 passes and 200001 fails; a
        // sensor string other than these three gets no range check.
        if (taskBean.getSensorType().equals("lux") && (taskBean.getValves() > 200000 ||
                taskBean.getValves() < 0))

        {
            getView().showCenterShortToast(R.string.str_task_value_right);
            return false;
        }


        if (taskBean.getSensorType().equals("coo") && (taskBean.getValves() > 2000


                || taskBean.getValves() < 0))

        {
            getView().showCenterShortToast(R.string.str_task_value_right);

            return false;
        }


        if (taskBean.getSensorType().equals("airTemperature")

                && (taskBean.getValves() > 100 || taskBean.getValves() < -50)) {
            getView().showCenterShortToast(R.string.str_task_value_right);
            return false;
        }


        return true;
    }

    /**
     * Labels for the pick dialogs. The picked row's position is what gets stored, so list order is
     * part of the stored value, for example sensor position 0 maps to lux, 1 to airTemperature and
     * 2 to coo.
     */
    List<String> sensorOptions = new ArrayList<>();
    List<String> comparisonOptions = new ArrayList<>();
    List<String> switchOptions = new ArrayList<>();
    List<String> durationOptions = new ArrayList<>();
    List<String> enableOptions = new ArrayList<>();
    List<String> lightDeviceNames = new ArrayList<>();
    List<String> temperatureDeviceNames = new ArrayList<>();
    List<String> co2DeviceNames = new ArrayList<>();
    /**
     * Relay ids kept in step with the matching name lists, so index i of a name list and index i
     * of its id list describe the same relay.
     */
    List<Integer> lightDeviceIds = new ArrayList<>();
    List<Integer> temperatureDeviceIds = new ArrayList<>();
    List<Integer> co2DeviceIds = new ArrayList<>();
    /**
     * Which list dialog is open: 1 sensor, 2 comparison, 3 switch action, 4 device, 5 duration, 6
     * enabled state; onItemChanged dispatches on it.
     */
    private int dialogMode = 0;
    /**
     * Index of the chosen sensor, 0 to 2, or -1 before any choice; it selects which device name
     * and id lists apply.
     */
    private int selectedSensorType = -1;

    /**
     * Fills the option lists synchronously, then requests the relays. The device lists stay empty
     * until onSuccess runs, and stay empty if the request fails, in which case the device picker
     * shows only its no-device toast.
     */
    private void loadOptionsAndRelays() {

        sensorOptions.add("室内光照强度");
        sensorOptions.add("室内温度");
        sensorOptions.add("室内CO2浓度");
        comparisonOptions.add("大于或等于");
        comparisonOptions.add("小于");
        switchOptions.add("关闭");
        switchOptions.add("开启");
        durationOptions.add("一直持续");
        durationOptions.add("10min");
        durationOptions.add("20min");
        durationOptions.add("30min");
        durationOptions.add("40min");
        durationOptions.add("50min");
        durationOptions.add("60min");
        enableOptions.add("禁用");
        enableOptions.add("启用");


        model.getRelayList(deviceId, getView().getTransformer(), new RequestCallback<List<GreenHouseRelayBean>>()

        {
            @Override

            public void onSuccess(List<GreenHouseRelayBean> relays) {

                if (relays != null && relays.size() > 0) {

                    for (int i = 0; i < relays.size(); i++) {

                        // A relay can land in several lists: type 7 goes to light and temperature,
                        // types 1 and 6 to CO2 and temperature, types 2 and 4 to temperature only,
                        // and other types are skipped. Name and id are always added together to
                        // keep the lists aligned.
                        if (relays.get(i).getRelayType() == 7)

                        {
                            lightDeviceNames.add(relays.get(i).getName());

                            lightDeviceIds.add(relays.get(i).getRepayId());
                        }


                        if (relays.get(i).getRelayType() == 1 || relays.get(i).getRelayType()

                                == 6) {

                            co2DeviceNames.add(relays.get(i).getName());

                            co2DeviceIds.add(relays.get(i).getRepayId());
                        }


                        if (relays.get(i).getRelayType() == 1

                                || relays.get(i).getRelayType() == 2


                                || relays.get(i).getRelayType() == 4 || relays.get(i).getRelayType

                                () == 6 || relays.get(i).getRelayType() == 7) {

                            temperatureDeviceNames.add(relays.get(i).getName());

                            temperatureDeviceIds.add(relays.get(i).getRepayId());
                        }
                    }
                }

                Log.i("dev--921", "dev--queryRelayList--mLightDeviceList=" +

                        lightDeviceNames.toString() + "--mCoDeviceList=" + co2DeviceNames.toString() +

                        "--mTemDeviceList=" + temperatureDeviceNames.toString());
            }


            @Override

            public void onError(Throwable e) {
            }

            @Override

            public void onStart() {
            }
        });


    }

    @Override

    public void loadTaskData() {

        Log.i("dev--923", "dev--showSelectDialog--sensorsList=" + sensorOptions.toString() +

                "--2--");

        // Opens the comparison list; the picked position becomes criteria.
        dialogMode = 2;

        getView().showDeviceList(comparisonOptions, 2);
    }

    @Override

    public void onSaveClick() {

        // Opens the relay list for the chosen sensor. dialogMode is set to 4 before the checks, so
        // it changes even when no sensor is chosen or the list is empty and only a toast appears.
        dialogMode = 4;
        if (selectedSensorType == 0) {
            if (lightDeviceNames != null && lightDeviceNames.size() > 0)

            {
                getView().showDeviceList(lightDeviceNames, 4);

            } else {
                getView().showShortToast(R.string.str_task_no_device);

            }

        } else if (1 == selectedSensorType) {
            if (temperatureDeviceNames != null && temperatureDeviceNames.size() > 0)

            {
                getView().showDeviceList(temperatureDeviceNames, 4);

            } else {
                getView().showShortToast(R.string.str_task_no_device);

            }

        } else if (2 == selectedSensorType) {
            if (co2DeviceNames != null && co2DeviceNames.size() > 0)

            {
                getView().showDeviceList(co2DeviceNames, 4);

            } else {
                getView().showShortToast(R.string.str_task_no_device);

            }


        } else {
            getView().showShortToast(R.string.str_task_choose_ser);
        }
    }

    @Override

    public void onDeleteClick() {

        // Opens the duration list, handled by mode 5 in onItemChanged.
        dialogMode = 5;

        getView().showDeviceList(durationOptions, 5);

    }

    @Override

    public void onDeviceSelected() {

        // Opens the switch-action list; the picked position becomes operate.
        dialogMode = 3;

        getView().showDeviceList(switchOptions, 3);

    }

    @Override

    public void onTimeSelected() {

        // Saves only after validateTask passes; a failed check has already toasted the missing or
        // out-of-range field. The callback shows loading on start and hides it on both success and
        // error.
        if (validateTask())


        {


            RequestCallback<String> callback = new RequestCallback<String>() {

                @Override

                public void onSuccess(String result) {

                    getView().hideLoadingView();

                    getView().showCenterShortToast(R.string.str_add_supplement_data_success);

                    getView().showSaveSuccess();
                }


                @Override

                public void onError(Throwable e) {

                    getView().hideLoadingView();
                    showErrorToast(e);



                }


                @Override

                public void onStart() {

                    getView().showLoadingView();
                }
            };

            model.saveTaskControl(deviceId, taskBean, getView().getTransformer(), callback);
        }

    }

    @Override

    public void parseIntent(Intent intent) {

        // Creating the model and a reset bean here lets the form work without extras; a task bean
        // extra then replaces the reset bean as a whole.
        model = new GreenHouseControlModel();

        initTaskBean();

        if (intent != null) {

            if (intent.hasExtra("key_greenhouse_deviceid")) {

                deviceId = intent.getStringExtra("key_greenhouse_deviceid");

            }


            if (intent.hasExtra("key_greenhouse_task_bean")) {

                // If this extra is null, taskBean becomes null; onItemChanged and onNameChanged
                // rebuild a reset bean in that case, while validateTask substitutes a new
                // GreenHouseTaskBean.
                taskBean = intent.getParcelableExtra("key_greenhouse_task_bean");

                if (taskBean != null) {

                    // Recovers the saved hours so the time pickers open at them; Integer.valueOf
                    // throws NumberFormatException if the text before the first ':' is not an
                    // integer.
                    if (!TextUtils.isEmpty(taskBean.getStartTime())) {

                        // The hour before the first ':' ("6:00:00" as written here, or "08:00:00").
                        startHour = Integer.valueOf(taskBean.getStartTime().split(":")[0]);

                    }


                    if (!TextUtils.isEmpty(taskBean.getEndTime())) {

                        endHour = Integer.valueOf(taskBean.getEndTime().split(":")[0]);

                    }

                }

            }

        }

        // Runs last, so the relay request uses the deviceId read from the intent.
        loadOptionsAndRelays();

    }

    @Override

    public void init() {

        // Unlike initTaskBean, this creates the bean without setting the -2 sentinels.
        model = new GreenHouseControlModel();

        taskBean = new GreenHouseTaskBean();
    }

    @Override

    public void initData(Bundle savedInstanceState) {

        // Fills only what is still null, so a bean already loaded by parseIntent or created by
        // init is kept.
        if (model == null)

            model = new GreenHouseControlModel();

        if (taskBean == null)

            initTaskBean();
        super.initData(savedInstanceState);
    }

    @Override
    public void onRepeatClick() {
        Log.i("dev--923", "dev--showSelectDialog--sensorsList=" + sensorOptions.toString() +
                "--1--");
        dialogMode = 1;
        // Opens the sensor list, handled by mode 1 in onItemChanged.
        getView().showDeviceList(sensorOptions, 1);
    }

    @Override
    public void onItemChanged(int position, String value, int type) {
        // position is the picked row and value its label, which is shown back in the form.
        if (taskBean == null) {
            initTaskBean();
        }

        if (1 == dialogMode) {
            if (position == 0) {
                taskBean.setSensorType("lux");
            } else if (1 == position) {
                taskBean.setSensorType("airTemperature");
            } else if (2 == position) {
                taskBean.setSensorType("coo");
            }
            selectedSensorType = position;
            getView().showDeviceName(value);
            // Changing the sensor voids the chosen relay, because relays are listed per sensor:
            // the id goes back to -2 and its label is cleared, so validation asks for a device
            // again.
            taskBean.setRepayId(-2);
            getView().showExecuteTime("");
        } else if (2 == dialogMode) {
            taskBean.setCriteria(position);
            getView().showRepeatRule(value);
        } else if (3 == dialogMode) {
            taskBean.setOperate(position);
            getView().showTaskName(value);
        } else if (4 == dialogMode) {
            if (selectedSensorType == 0) {
                // position indexes the id list of the current sensor, and the name list has the
                // same order, so both describe the same relay. A selectedSensorType outside 0 to 2
                // leaves the bean unchanged.
                taskBean.setRepayId(lightDeviceIds.get(position));
                getView().showExecuteTime(lightDeviceNames.get(position));
            } else if (1 == selectedSensorType) {
                taskBean.setRepayId(temperatureDeviceIds.get(position));
                getView().showExecuteTime(temperatureDeviceNames.get(position));
            } else if (2 == selectedSensorType) {
                taskBean.setRepayId(co2DeviceIds.get(position));
                getView().showExecuteTime(co2DeviceNames.get(position));
            }

        } else if (5 == dialogMode) {
            // Position 0 is the keep-running row and stores 0; other positions step by ten
            // minutes, so position 3 stores 30, matching the 30min row.
            if (position == 0) {
                taskBean.setDuration(0);
                getView().showCropName("一直持续");
            } else {
                taskBean.setDuration(position * 10);
                getView().showCropName(value);
            }

        } else if (6 == dialogMode) {
            // Mode 6 is the enabled-state list opened by onBackPressed; the position becomes
            // extStatus.
            taskBean.setExtStatus(position);
            getView().showTaskTime(value);
        }
    }

    @Override
    public void onNameChanged(String value) {
        if (taskBean == null) {
            initTaskBean();
        }

        if (!TextUtils.isEmpty(value)) {
            // An empty input stores -2 again so that validation reports the value as missing.
            // The field takes only digits, a leading minus and a decimal point (numberSigned|numberDecimal).
            try {
                // For example "25.5" stores 25.5, while "-" fails to parse and stores -2. A typed
                // -2 is also stored as -2 and is then reported as missing.
                taskBean.setValves(Double.parseDouble(value));
            } catch (NumberFormatException e) {
                taskBean.setValves(-2);
            }
        } else {
            taskBean.setValves(-2);
        }


    }

    @Override
    public void onTypeChanged(int initialPosition) {
        // Sets only the index used to pick device lists; sensorType in the bean keeps its value.
        selectedSensorType = initialPosition;
    }

    @Override
    public void onStatusChanged(int type) {
        // Type 0 opens the hour picker at the start hour; any other type opens it at the end hour.
        if (type == 0) {
            getView().showTimeRange(type, startHour);
        } else {
            getView().showTimeRange(type, endHour);
        }

    }

    @Override
    public void onRangeChanged(int panelIndex, int selectedHour) {
        if (taskBean == null) {
            taskBean = new GreenHouseTaskBean();
        }
        // panelIndex 0 sets the start time, 1 the end time, and any other value changes nothing;
        // the hour is also kept so a reopened picker starts from it.
        if (panelIndex == 0) {
            startHour = selectedHour;
            // The hour is not zero-padded, so 8 gives "8:00:00"; parseIntent reads the hour before the ':'.
            taskBean.setStartTime(String.valueOf(selectedHour) + ":00:00");
        } else if (1 == panelIndex) {
            endHour = selectedHour;
            taskBean.setEndTime(String.valueOf(selectedHour) + ":00:00");
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the enabled-state list, handled by mode 6 in onItemChanged.
        dialogMode = 6;
        getView().showDeviceList(enableOptions, 6);
    }

    @Override
    public void destroy() {

    }
}
