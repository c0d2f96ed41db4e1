/*
 * Holds the parameter state for a plant light device's configuration screen and moves it between
 * the view, a config model and PlantLightDeviceManager. initData reads the device uid and imei,
 * subscribes a one-shot config listener and resets the screen to powered off. It then asks the
 * device to report its parameters and fetches the stored config, copying every field into local
 * state and onto the view. Picker callbacks update single fields, and loadConfig or saveConfig
 * choose whether the next hour pick sets the start or the end. readConfig uploads values and hands
 * the result to the manager, whose LoopListener callbacks need init to have run; destroy detaches
 * both listeners.
 */
package com.ixdaro.device.presenter

import android.os.Bundle

import com.ixdaro.device.R
import com.ixdaro.device.bean.PlantLightConfigDataBean
import com.ixdaro.device.contract.DeviceConfigContract
import com.ixdaro.device.manager.PlantLightDeviceManager
import com.ixdaro.device.model.PlantLightDeviceConfigModel
import com.tortanex.core.callback.RequestCallback
import com.tortanex.core.utils.Utils
import com.calsalio.basic.data.http.retrofit2.exception.ApiException
import com.calsalio.common.ext.getContextString
import com.calsalio.log.Logc

class DeviceConfigPresenter : DeviceConfigContract.Presenter(),
    PlantLightDeviceManager.LoopListener {
    /**
     * Model calls use these to address the device, and getConfigData passes only deviceImei.
     */
    private var deviceUid: String = ""
    private var deviceImei: String = ""

    /**
     * 波段
     */
    private var mode = 0

    /**
     * 光照强度
     */
    private var intensity: Int? = null

    /**
     * 工作时长
     */
    private var duration: Int? = null

    /**
     * 循环间隔
     */
    private var interval: Int? = null

    /**
     * 间歇时长
     */
    private var threshold: Int? = null

    /**
     * 开启时间
     */
    private var startTime = 0

    /**
     * 关闭时间
     */
    private var endTime = 0

    /**
     * Set by onWaveChanged and by applyConfig from imgres. readConfig sends it right after
     * deviceImei.
     */
    private var lightLevel = 0

    /**
     * 循环模式
     */
    private var repeatMode = 1

    /**
     * Keeps the default 50 until onTimerChanged sets it or applyConfig copies tph from the device.
     */
    private var lowThreshold = 50

    /**
     * 上升沿电流设置
     */
    private var highThreshold = 75

    /**
     * Created on first use, which is the sendParamConfig call at the end of initData.
     */
    private val deviceConfigModel by lazy {
        PlantLightDeviceConfigModel()
    }
    /**
     * Selects which hour onParamChanged writes, startTime when true and endTime when false.
     * loadConfig and saveConfig set it before showing the hour list.
     */
    private var isStartMode = true

    /**
     * The change callbacks below store the picked value in a field and send nothing; onModeChanged
     * ignores its value.
     */
    override fun onRunModeChanged(selectValue: Int) {
        interval = selectValue
    }

    /**
     * Whether the start hour or the end hour changes depends on isStartMode, not on index.
     */
    override fun onParamChanged(index: Int, value: Int) {
        updateTimeDisplay(index, value)
    }

    /**
     * Goes through applyMode, so the switch, the save button and the wave level all follow the
     * selection.
     */
    override fun onPowerChanged(selectValue: Int) {
        applyMode(selectValue)
    }


    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // With a null bundle, deviceUid and deviceImei stay empty when sendParamConfig below
        // runs.
        bundle?.let {
            deviceUid = it.getString("key_device_uid", "")
            deviceImei = it.getString("key_device_imei", "")
            // 订阅参数配置动作数据变化
            PlantLightDeviceManager.getInstance()
                .addConfigDataListener(configListener)
            // A config change still pending in the manager keeps the loading view up. Within this
            // class only onTimeout, onConfigChanged and readConfig's onError hide it.
            if (PlantLightDeviceManager.getInstance().hasPendingConfig()) {
                view.showLoadingView()
            }
        }
        // Resets the screen to powered off first, so until device data arrives the switch is
        // unchecked and saving is enabled.
        applyMode(POWER_OFF)
        sendParamConfig()
    }

    override fun onLightIntensityChanged(selectValue: Int) {
        duration = selectValue
    }

    override fun onCycleChanged(selectValue: Int) {
        intensity = selectValue
    }

    override fun onModeChanged(selectValue: Int) {
    }

    override fun onTimerChanged(selectValue: Int) {
        lowThreshold = selectValue
    }

    override fun onSensorChanged(selectValue: Int) {
        repeatMode = selectValue
    }

    override fun onWaveChanged(selectValue: Int) {
        lightLevel = selectValue
        view.showErrorCode(selectValue)
    }

    override fun onStartTimeChanged(selectValue: Int) {
        highThreshold = selectValue
    }

    override fun onEndTimeChanged(selectValue: Int) {
        threshold = selectValue
    }

    /**
     * Clears the loop and config listeners so the manager no longer holds this presenter.
     */
    override fun destroy() {
        PlantLightDeviceManager.getInstance().setLoopListener(null)
        PlantLightDeviceManager.getInstance().removeConfigDataListener(configListener)
    }

    override fun init() {
        PlantLightDeviceManager.getInstance()
            .setLoopListener(this)
    }

    /**
     * openState 0 enables save and unchecks the switch, and 1 checks the switch and disables save.
     * Any other value disables save and unchecks the switch, yet is still stored in mode and
     * passed to showWaveLevel.
     */
    private fun applyMode(openState: Int) {
        view.showSaveEnabled(openState == POWER_OFF)
        view.setSwitchChecked(openState == POWER_ON)
        view.showWaveLevel(openState)
        mode = openState
    }

    override fun loadConfig() {
        // The next hour pick sets startTime; saveConfig offers the same list for endTime.
        isStartMode = true
        view.showLightPeriods(buildRange(0, 23))
    }

    override fun saveConfig() {
        isStartMode = false
        view.showLightPeriods(buildRange(0, 23))
    }

    /**
     * Inclusive at both ends: (0, 23) gives the 24 values 0..23, and start > end gives an empty
     * list.
     */
    private fun buildRange(start: Int, end: Int): List<Int> {
        val values: MutableList<Int> = ArrayList()
        var value = start
        while (value <= end) {
            values.add(value++)
        }
        return values
    }

    override fun readConfig() {
        // While a change is pending in the manager, no new upload starts from here and only a
        // toast is shown.
        if (PlantLightDeviceManager.getInstance()
                .hasPendingConfig()
        ) {
            view.showShortToast(R.string.str_plant_light_config_command_loading)
            return
        }
        // Sends lightLevel, mode, startTime and endTime from this presenter, and the remaining
        // values from view getters read at call time.
        deviceConfigModel.uploadConfigData(
            deviceUid,
            deviceImei,
            lightLevel,
            mode,
            view.modeValue,
            view.endTime,
            view.startTime,
            view.powerState,
            view.waveLevel,
            view.lightLevel,
            view.timerValue,
            startTime,
            endTime,
            view.getTransformer(),
            object : RequestCallback<PlantLightConfigDataBean> {
                override fun onStart() {
                    view.showLoadingView()
                }

                // Success keeps the loading view showing and passes the bean to startConfigChange.
                // A null bean starts nothing and leaves loading shown.
                override fun onSuccess(bean: PlantLightConfigDataBean?) {
                    bean?.let {
                        PlantLightDeviceManager.getInstance()
                            .startConfigChange(it)
                    }
                }

                override fun onError(throwable: Throwable?) {
                    view.hideLoadingView()
                    // A null throwable only hides the loading view and shows no toast.
                    throwable?.let {
                        when (it) {
                            is ApiException -> {
                                Logc.error(
                                    "===>>>setDeviceConfigByHet, onError,,, "
                                            + it.code
                                            + " "
                                )
                                // The command-failure string is passed as the fallback message.
                                view.showShortToast(
                                    Utils.getErrorMessage(
                                        it,
                                        getContextString(view, R.string.str_command_send_failure)
                                    )
                                )
                            }
                            else -> {
                                view.showShortToast(R.string.str_command_send_failure)
                            }
                        }
                    }
                }
            }
        )
    }

    private fun sendParamConfig() {
        // Sends the paramconf read command, then fetches the stored config whether the command
        // succeeds or fails, so the screen is filled even if sending fails.
        deviceConfigModel
            .sendReadCommand(deviceUid,
                deviceImei,
                "paramconf",
                view.getTransformer(),
                object : RequestCallback<String> {
                    override fun onStart() {
                    }

                    override fun onSuccess(result: String?) {
                        fetchConfig()
                    }

                    override fun onError(throwable: Throwable?) {
                        fetchConfig()
                    }

                })
    }

    private fun fetchConfig() {
        deviceConfigModel.getConfigData(deviceImei,
            view.getTransformer(),
            object : RequestCallback<PlantLightConfigDataBean> {
                override fun onStart() {

                }

                override fun onSuccess(bean: PlantLightConfigDataBean?) {
                    applyConfig(bean)
                }

                // Fetch errors are ignored, which leaves the powered-off defaults from initData on
                // screen.
                override fun onError(throwable: Throwable?) {
                }
            })
    }

    /**
     * Copies each device field into its presenter field and shows it on the view; a null bean
     * changes nothing. Both fetchConfig and configListener call this, so whichever response
     * arrives later wins.
     */
    private fun applyConfig(bean: PlantLightConfigDataBean?) {
        bean?.let {
            repeatMode = it.tt

            view.showLightLevel(it.tt)

            duration = it.collt
            view.showSensorValue(it.collt)

            threshold = it.htim
            view.showTimerValue(it.htim)

            highThreshold = it.hst

            view.showPowerState(it.hst)

            lowThreshold = it.tph

            view.showLampStatus(it.tph)

            intensity = it.tpl
            view.showCycleValue(it.tpl)

            interval = it.datt
            view.showStartTime(it.datt)

            // The device power state ts goes through applyMode, which updates mode, the switch and
            // the save button.
            applyMode(it.ts)

            startTime = it.st
            // The start and end hours share one format string and go to showReadResult and
            // showDeviceName, the same targets updateTimeDisplay uses.
            view.showReadResult(
                String.format(
                    getContextString(view, R.string.str_format_plant_light_config_time),
                    startTime
                )
            )

            endTime = it.et
            view.showDeviceName(
                String.format(
                    getContextString(view, R.string.str_format_plant_light_config_time),
                    endTime
                )
            )

            lightLevel = it.imgres
            view.showErrorCode(it.imgres)
        }
    }

    fun updateTimeDisplay(type: Int, time: Int) {
        if (isStartMode) {
            startTime = time
            view.showReadResult(
                String.format(
                    getContextString(view, R.string.str_format_plant_light_config_time),
                    time
                )
            )
        } else {
            endTime = time
            view.showDeviceName(
                String.format(
                    getContextString(view, R.string.str_format_plant_light_config_time),
                    time
                )
            )
        }
    }

    /**
     * LoopListener callbacks from the manager, received only after init registers this presenter.
     * Both end the loading state and show a toast.
     */
    override fun onTimeout() {
        view.hideLoadingView()
        System.out.println("===>>>onFailure,,,")
        view.showShortToast(R.string.str_command_send_failure)
    }

    override fun onConfigChanged(bean: PlantLightConfigDataBean) {
        view.hideLoadingView()
        System.out.println("===>>>onSuccess,,, bean->$bean")
        view.showShortToast(R.string.str_command_send_success)
    }

    /**
     * One-shot: on the first non-null bean it unsubscribes before applying, so later pushes do not
     * overwrite on-screen edits, while a null bean keeps the subscription. The self-reference
     * works because the property is read when the lambda runs, after construction.
     */
    private val configListener: PlantLightDeviceManager.DataListener<PlantLightConfigDataBean> =
        PlantLightDeviceManager.DataListener<PlantLightConfigDataBean> { bean ->
            bean?.let {
                // 收到配置数据后取消订阅
                PlantLightDeviceManager.getInstance()
                    .removeConfigDataListener(configListener)
                applyConfig(bean)
            }
        }

    /**
     * POWER_OFF equals mode's initial value of 0.
     */
    companion object {
        /**
         * 关闭
         */
        private const val POWER_OFF = 0

        /**
         * 开启
         */
        private const val POWER_ON = 1
    }
}
