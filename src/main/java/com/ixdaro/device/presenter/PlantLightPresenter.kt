/*
 * Drives a plant-light device screen. initData reads the device identifiers from the launch
 * bundle, registers run, status and config listeners on the shared PlantLightDeviceManager
 * singleton, starts its config loop and loads the run-data history for the selected range. Each
 * resume reloads the threshold values and the status panel through PlantLightModel, and switchTab
 * changes the range and reloads the history. Status text comes from mapping each device flag to
 * one of two string resources, with 0 choosing the first, in both the listener and the
 * fetched-status path. onRefresh fetches SIM data until a result is cached, and destroy releases
 * the manager.
 */
package com.ixdaro.device.presenter

import android.os.Bundle
import com.ixdaro.device.R
import com.ixdaro.device.bean.PlantLightConfigDataBean
import com.ixdaro.device.bean.PlantLightRunDataBean
import com.ixdaro.device.bean.PlantLightSimBean
import com.ixdaro.device.bean.PlantLightStatusDataBean
import com.ixdaro.device.contract.PlantLightContract
import com.ixdaro.device.manager.PlantLightDeviceManager
import com.ixdaro.device.model.PlantLightModel
import com.tortanex.core.callback.RequestCallback
import com.tortanex.core.utils.DateUtil
import com.tortanex.core.utils.Utils
import com.calsalio.basic.model.DeviceBean
import com.calsalio.common.ext.endOfDay
import com.calsalio.common.ext.startOfDay

class PlantLightPresenter : PlantLightContract.Presenter() {
    /**
     * These lateinit fields are set only in initData. Calling resume, loadConfig, queryImages or
     * onStop before initData has run with a non-null bundle throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deviceUid : String
    private lateinit var deviceImei : String
    private lateinit var blockId : String
    private lateinit var baselandId : String
    private lateinit var cropId : String
    /**
     * Holds the cached SIM result from onRefresh. Once it is non-null, later refreshes reuse it
     * without a request, and nothing in this class clears it.
     */
    private var simBean : PlantLightSimBean? = null

    private lateinit var deviceBean: DeviceBean<*, *>

    /** 0: 近 7 天，1: 近 30 天，其他: 近 90 天 */
    private var timeRange = 0

    /**
     * Holds the last status record, from either the manager listener or loadDeviceStatus.
     * onRefresh uses its iccid to choose which SIM lookup to run.
     */
    private var statusData: PlantLightStatusDataBean? = null

    private val plantLightModel by lazy {
        PlantLightModel()
    }

    override fun init() {

    }

    override fun destroy() {
        // This is the counterpart to initData, which registered listeners on this same singleton
        // and started its config loop.
        PlantLightDeviceManager.getInstance().release()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        bundle?.let { b ->
            deviceUid = b.getString("key_device_uid", "")
            deviceImei = b.getString("key_device_imei", "")
            blockId = b.getString("key_device_blockid", "")
            baselandId = b.getString("key_device_baselandid", "")
            cropId = b.getString("key_device_cropid", "")
            // The cast is to a non-null type, so a missing or differently typed extra throws here.
            deviceBean = b.getSerializable("key_intent_device") as DeviceBean<*, *>

            // Pushes device run data into the humidity, temperature and light threshold controls
            // as floats.
            PlantLightDeviceManager.getInstance().addRunDataListener {
                view.run {
                    setHumidityThreshold(it.ah.toFloat())
                    setTemperatureThreshold(it.at.toFloat())
                    setLightThreshold(it.hrt.toFloat())
                }
            }

            // Each status flag picks one of two strings: 0 selects the first resource and any
            // other value selects the second. For example, ts = 0 shows str_light_control and ts =
            // 1 shows str_time_control.
            PlantLightDeviceManager.getInstance().addStatusDataListener {
                view.run {
                    // The callback value is cast to PlantLightStatusDataBean, and any other type
                    // throws ClassCastException.
                    val runBean = (it as PlantLightStatusDataBean)
                    showEndTime(getContext().getString(
                        if (runBean.ts == 0) R.string.str_light_control else R.string.str_time_control)
                    )
                    showPower(getContext().getString(
                        if (runBean.lps == 0) R.string.data_details_normal else R.string.str_light_control)
                    )
                    showSunTime(getContext().getString(
                        if (runBean.tps == 0) R.string.data_details_normal else R.string.str_temperature_control_status)
                    )
                    showLightIntensity(getContext().getString(
                        if (runBean.tps == 0) R.string.data_details_normal else R.string.str_rain_control_status)
                    )
                    showWaveLength(getContext().getString(
                        if (runBean.gs == 0) R.string.str_pipe_status_0 else R.string.str_pipe_status_1)
                    )
                    showStatus(getContext().getString(
                        if (runBean.hs == 0) R.string.data_details_normal else R.string.str_heat_status_working)
                    )
                    showHumidity(getContext().getString(
                        if (runBean.upds == 0) R.string.str_colse else R.string.str_open)
                    )
                    showDuration(getContext().getString(
                        if (runBean.dnds == 0) R.string.str_colse else R.string.str_open)
                    )
                    showStartTime(it.csq.toString())
                    showTitle(it.dver)
                    showCo2(it.lng)
                    showTime(it.lat)
                    // Stored so that onRefresh can look up SIM data by its iccid.
                    statusData = it
                }
            }

            PlantLightDeviceManager.getInstance().addConfigDataListener {
                onConfigUpdated(it)
            }

            // The listeners are registered before the loop starts and before fetchConfigData
            // below, so their callbacks are in place when those results come in.
            PlantLightDeviceManager.getInstance().resumeConfigLoop(deviceImei, deviceUid)

            // The view's tab starts at timeRange 0, the seven-day range, and the history is then
            // loaded for that range.
            view.setMode(timeRange)
            loadRunData(true)

            PlantLightDeviceManager.getInstance().fetchConfigData()
        }
    }

    override fun resume() {
        super.resume()
        // Both reloads run on every resume, so thresholds and status are fetched again each time.
        loadRealtimeValues()
        loadDeviceStatus()
    }

    override fun loadConfig() {
        view?.run {
            showVersion(deviceImei, deviceUid)
        }
    }

    override fun getDevice(): DeviceBean<*, *> {
        return deviceBean
    }

    private fun onConfigUpdated(bean: PlantLightConfigDataBean) {
    }

    override fun queryImages() {
        view?.run {
            showImageList(deviceImei, blockId, baselandId, cropId)
        }
    }

    override fun onStop() {
        view.run {
            showRunStatus(deviceImei, blockId, baselandId, cropId)
        }
    }

    override fun onRefresh() {
        // A cached result is shown without a request. Otherwise the lookup uses the iccid from the
        // last status once a status has arrived, and the IMEI when none has.
        if (null != simBean) {
            view.run {
                showSimulation(simBean!!)
            }
        } else {
            if (null != statusData) {
                plantLightModel.fetchSimulationData(statusData?.iccid, view.getTransformer(), object : RequestCallback<PlantLightSimBean?>{
                    override fun onStart() {
                        view.run {
                            showLoadingView()
                        }
                    }

                    // Only a non-null result is cached, so a null response leaves the next refresh
                    // to fetch again.
                    override fun onSuccess(t: PlantLightSimBean?) {
                        view.run {
                            hideLoadingView()
                            t?.let {
                                showSimulation(it)
                                simBean = it
                            }
                        }
                    }

                    override fun onError(err: Throwable?) {
                        view.run {
                            hideLoadingView()
                            showShortToast(Utils.getErrorMessage(err, getContext().getString(R.string.str_net_error)))
                        }
                    }

                })
            } else {
                plantLightModel.fetchSimulation(deviceImei, view.getTransformer(), object : RequestCallback<PlantLightSimBean?> {
                    override fun onStart() {
                        view.run {
                            showLoadingView()
                        }
                    }

                    // This mirrors the iccid path: the loading view is hidden first, and only a
                    // non-null result is shown and cached.
                    override fun onSuccess(t: PlantLightSimBean?) {
                        view.run {
                            hideLoadingView()
                            t?.let {
                                showSimulation(it)
                                simBean = it
                            }
                        }
                    }

                    override fun onError(err: Throwable?) {
                        view.run {
                            hideLoadingView()
                            showShortToast(Utils.getErrorMessage(err, getContext().getString(R.string.str_net_error)))
                        }
                    }

                })
            }
        }
    }

    /** 加载实时数据（阈值） */
    private fun loadRealtimeValues() {
        plantLightModel.fetchRunData(deviceImei, blockId, baselandId, cropId, view.getTransformer(), object : RequestCallback<PlantLightRunDataBean?> {
            override fun onStart() {}

            override fun onSuccess(data: PlantLightRunDataBean?) {
                view.run {
                    data?.let {
                        // 无数据时使用占位值
                        setHumidityThreshold((it.ah ?: -2.1474836E9f).toFloat())
                        setTemperatureThreshold((it.at ?: -2.1474836E9f).toFloat())
                        setLightThreshold((it.hrt ?: -2.1474836E9f).toFloat())
                    }
                }
            }

            // An error is ignored, which leaves the thresholds as they were.
            override fun onError(error: Throwable?) {
            }
        })
    }

    /** 加载设备状态并显示在状态面板 */
    private fun loadDeviceStatus() {
        // Uses the same flag-to-string mapping as the status listener in initData, except that lat
        // passes through trimLeadingZeros before display.
        plantLightModel.fetchStatusData(deviceImei, view.getTransformer(), object : RequestCallback<PlantLightStatusDataBean?> {
            override fun onStart() {}

            override fun onSuccess(data: PlantLightStatusDataBean?) {
                view.run {
                    data?.let { d ->
                        showEndTime(getContext().getString(
                            if (d.ts == 0) R.string.str_light_control else R.string.str_time_control))
                        showPower(getContext().getString(
                            if (d.lps == 0) R.string.data_details_normal else R.string.str_light_control))
                        showSunTime(getContext().getString(
                            if (d.tps == 0) R.string.data_details_normal else R.string.str_temperature_control_status))
                        showLightIntensity(getContext().getString(
                            if (d.tps == 0) R.string.data_details_normal else R.string.str_rain_control_status))
                        showWaveLength(getContext().getString(
                            if (d.gs == 0) R.string.str_pipe_status_0 else R.string.str_pipe_status_1))
                        showStatus(getContext().getString(
                            if (d.hs == 0) R.string.data_details_normal else R.string.str_heat_status_working))
                        showHumidity(getContext().getString(
                            if (d.upds == 0) R.string.str_colse else R.string.str_open))
                        showDuration(getContext().getString(
                            if (d.dnds == 0) R.string.str_colse else R.string.str_open))
                        showStartTime(d.csq.toString())
                        showTitle(d.dver)
                        showCo2(d.lng)
                        showTime(trimLeadingZeros(d.lat))
                        // Overwrites whatever the listener stored, so statusData holds whichever
                        // status arrived last.
                        statusData = d
                    }
                }
            }

            override fun onError(error: Throwable?) {}
        })
    }

    override fun switchTab(mode: Int) {
        // The range is stored before reloading because loadRunData and getStartDate both read
        // timeRange.
        this.timeRange = mode
        view.setMode(mode)
        loadRunData(freshData = false)
    }

    // ===== Data list logic =====

    private fun loadRunData(freshData: Boolean) {
        // Example: with timeRange 1, the begin date is the day 29 × 86,400,000 ms before now, so
        // the request covers 30 calendar days including today.
        val beginDate = getStartDate()
        val endDate = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd")

        plantLightModel.fetchRunDataList(deviceImei, beginDate, endDate, blockId, baselandId, cropId, view.getTransformer(), object : RequestCallback<List<PlantLightRunDataBean>?> {
            override fun onSuccess(t: List<PlantLightRunDataBean>?) {
                // The chart bounds reuse the day counts from getStartDate and run from the start
                // of the first day to the end of today, with timeRange read again when the
                // response arrives.
                view.showRunDataList(t, startOfDay(System.currentTimeMillis() - 86400_000L * when(timeRange) { 0 -> 6; 1 -> 29; else -> 89 }), endOfDay(System.currentTimeMillis()))
                println("===>>>refreshRunDataList, t: $t")
            }
            override fun onStart() {}
            // On failure the previous list stays in place and only a toast is shown, with
            // str_net_error passed as the default message.
            override fun onError(err: Throwable?) {
                view.run {
                    showShortToast(Utils.getErrorMessage(err, getContext().getString(R.string.str_net_error)))
                }
            }
        })
    }

    private fun getStartDate(): String {
        // Any value other than 0 or 1 falls to the 90-day range.
        val days = when (timeRange) {
            0 -> 6      // 近 7 天（含今天）
            1 -> 29     // 近 30 天
            else -> 89  // 近 90 天
        }
        // days is multiplied by a Long literal, so 89 days (7,689,600,000 ms) is computed without
        // Int overflow.
        return DateUtil.format(System.currentTimeMillis() - days * 86400000L, "yyyy-MM-dd")
    }

    /** 去掉字符串开头的 "0" */
    private fun trimLeadingZeros(value: String): String {
        // removePrefix drops at most one leading "0": "007" becomes "07", and "12" is returned
        // unchanged.
        return value.removePrefix("0")
    }

}
