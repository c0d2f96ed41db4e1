/*
 * Loads and shows pest statistics for one device: a list of insect types, a pie chart, and a count
 * curve over a chosen date range. initData reads the device IMEI and the block, land and crop ids
 * from the bundle, then calls loadInsectCurve. renderStatistics uses that result to fill the
 * shared pieItems and insectTypes lists, pick a selected insect and draw every chart. Later,
 * switchDateType and loadPestChange reload only the curve through loadChangeCurve, which needs
 * both imei and selectedInsect to be set, while loadPestAnalysis asks the model to build pie data
 * from pieItems. rangeIndex 0, 1 and any other value give 7-, 30- and 90-day windows ending today.
 */
package com.ixdaro.device.presenter

import android.os.Bundle
import com.ixdaro.device.contract.PestStatisticsContract
import com.ixdaro.device.model.PestStatisticsModel
import com.tortanex.core.callback.RequestCallback
import com.tortanex.core.utils.Utils
import com.tortanex.core.view.widget.chart.PieItemDataBean
import com.calsalio.common.utils.DateUtils
import com.calsalio.soildetector.bean.PlantManagePestDiscernInsectTypeAndNumCurveListBean
import com.calsalio.soildetector.bean.PlantManagePestStatisticsBean
import com.calsalio.soildetector.bean.PlantManagePestStatisticsChangeAndAnalyzeBean

/**
 * 虫情统计Presenter
 */
class PestStatisticsPresenter : PestStatisticsContract.Presenter() {

    private val pestStatisticsModel by lazy { PestStatisticsModel() }
    /**
     * Filled by renderStatistics and passed to loadPieData. It is cleared on each render, so old
     * and new pie data never mix.
     */
    private val pieItems = mutableListOf<PieItemDataBean>()
    /**
     * loadPestChange indexes into this list, so an index at or past its size throws.
     */
    private val insectTypes = mutableListOf<PlantManagePestStatisticsBean>()
    /**
     * loadPestAnalysis returns without loading when asked for this index.
     */
    private var lastPieIndex = -1
    private var imei: String? = ""
    private var blockId: String? = ""
    private var landId: String? = ""
    private var cropId: String? = ""
    /**
     * Starts at 0, so the first load uses the 7-day window.
     */
    private var rangeIndex = 0
    private var selectedInsectIndex = 0
    /**
     * Null until the first non-empty render picks typeList[0]. loadChangeCurve does nothing while
     * it is null.
     */
    private var selectedInsect: PlantManagePestStatisticsBean? = null

    override fun init() {

    }

    override fun switchDateType(typeIndex: Int) {
        // Choosing the range that is already shown makes no request.
        if (rangeIndex == typeIndex) {
            return
        }
        rangeIndex = typeIndex
        loadChangeCurve()
    }

    override fun loadPestChange(insect: PlantManagePestStatisticsBean?, typeIndex: Int) {
        selectedInsectIndex = typeIndex
        // The selection comes from insectTypes by index, while the message text comes from the
        // insect argument.
        selectedInsect = insectTypes[typeIndex]
        // The chart is reset before the request, so the previous insect's curve is not left on
        // screen while the new one loads.
        view.resetChangeChart()
        insect?.run {
            view.showMessage(this.insectName)
        }
        loadChangeCurve()
    }

    override fun loadPestAnalysis(typeIndex: Int, insect: PlantManagePestStatisticsBean?) {
        if (lastPieIndex == typeIndex) {
            return
        }
        // The model receives the shared pieItems and the index. onError and onStart are empty, so
        // a failure leaves the current pie chart as it is.
        pestStatisticsModel.loadPieData(
            pieItems,
            typeIndex,
            view.getTransformer(),
            object : RequestCallback<List<PieItemDataBean>> {
                override fun onSuccess(result: List<PieItemDataBean>?) {
                    // setPestCount receives the index passed in, not a count.
                    view.setPestCount(typeIndex)
                    result?.run {
                        view.showPieChart(result)
                    }
                }

                override fun onError(e: Throwable?) {
                }

                override fun onStart() {
                }
            })
    }

    override fun refresh() {
        loadInsectCurve()
    }

    override fun loadData() {
        // With nothing loaded yet, the data is fetched. With exactly one type, the method returns
        // without showing anything. With two or more, the cached list is shown with the current
        // selection and no network call is made.
        if (Utils.isEmptyList(insectTypes)) {
            loadInsectCurve()
        } else {
            if (insectTypes.size == 1) {
                return
            }
            view.showStatistics(insectTypes, selectedInsectIndex)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A null bundle leaves the ids at their initial values and starts no load. A missing key
        // makes getString return null, and the later imei?.run blocks then skip every request.
        savedInstanceState?.run {
            imei = getString("key_device_imei")
            blockId = getString("key_device_blockid")
            landId = getString("key_device_baselandid")
            cropId = getString("key_device_cropid")
            loadInsectCurve()
        }
    }

    private fun loadChangeCurve() {
        // The ?.run guards against a null imei. The imei!! below is still needed because Kotlin
        // does not smart-cast a var property.
        imei?.run {
            selectedInsect?.run {
                pestStatisticsModel.loadChangeAndAnalyze(
                    imei!!,
                    when (rangeIndex) {
                        0 -> DateUtils.formatDate(
                            DateUtils.getStartOfDay(System.currentTimeMillis() - 86400000L * 6),
                            "yyyy-MM-dd HH:mm:ss"
                        )
                        1 -> DateUtils.formatDate(
                            DateUtils.getStartOfDay(System.currentTimeMillis() - 86400000L * 29),
                            "yyyy-MM-dd HH:mm:ss"
                        )
                        else -> DateUtils.formatDate(
                            DateUtils.getStartOfDay(System.currentTimeMillis() - 86400000L * 89),
                            "yyyy-MM-dd HH:mm:ss"
                        )
                    },
                    DateUtils.formatDate(
                        DateUtils.getEndOfDay(System.currentTimeMillis()),
                        "yyyy-MM-dd HH:mm:ss"
                    ), insectCode, blockId, landId, cropId, view.getTransformer(),
                    object : RequestCallback<PlantManagePestStatisticsChangeAndAnalyzeBean> {
                        override fun onSuccess(bean: PlantManagePestStatisticsChangeAndAnalyzeBean?) {
                            view.hideLoading()
                            view.showLoading() // the content view back (onStart showed the loading view)
                            bean?.run {
                                view.setSelectedType(rangeIndex)
                                // The chart's time bounds are computed again at callback time,
                                // using the same rules as the request window.
                                view.showChangeChart(dataList, maxValue, when (rangeIndex) {
                                    0 -> DateUtils.getStartOfDay(System.currentTimeMillis() - 86400000L * 6)
                                    1 -> DateUtils.getStartOfDay(System.currentTimeMillis() - 86400000L * 29)
                                    else -> DateUtils.getStartOfDay(System.currentTimeMillis() - 86400000L * 89)
                                }, DateUtils.getEndOfDay(System.currentTimeMillis()))
                            }
                        }

                        override fun onError(e: Throwable?) {
                            view.showError()
                        }

                        override fun onStart() {
                            view.showLoadingView()
                        }
                    })
            }

        }
    }

    private fun loadInsectCurve() {
        imei?.run {
            pestStatisticsModel.loadInsectTypeAndCurve(
                imei!!,
                DateUtils.formatDate(
                    DateUtils.getStartOfDay(System.currentTimeMillis() - 31536000000L),
                    "yyyy-MM-dd HH:mm:ss"
                ),
                when (rangeIndex) {
                    0 -> DateUtils.formatDate(
                        DateUtils.getStartOfDay(System.currentTimeMillis() - 86400000L * 6),
                        "yyyy-MM-dd HH:mm:ss"
                    )
                    1 -> DateUtils.formatDate(
                        DateUtils.getStartOfDay(System.currentTimeMillis() - 86400000L * 29),
                        "yyyy-MM-dd HH:mm:ss"
                    )
                    else -> DateUtils.formatDate(
                        DateUtils.getStartOfDay(System.currentTimeMillis() - 86400000L * 89),
                        "yyyy-MM-dd HH:mm:ss"
                    )
                },
                DateUtils.formatDate(
                    DateUtils.getEndOfDay(System.currentTimeMillis()),
                    "yyyy-MM-dd HH:mm:ss"
                ), blockId, landId, cropId, view.getTransformer(),
                object : RequestCallback<PlantManagePestDiscernInsectTypeAndNumCurveListBean> {
                    override fun onSuccess(result: PlantManagePestDiscernInsectTypeAndNumCurveListBean?) {
                        view.hideLoading()
                        view.showLoading() // the content view back (onStart showed the loading view)
                        // A null result shows the empty view and leaves the cached lists as they
                        // were.
                        if (result == null) {
                            view.showEmptyView()
                        } else {
                            renderStatistics(result)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        view.showError()
                    }

                    override fun onStart() {
                        view.showLoadingView()
                    }
                })
        }
    }

    private fun renderStatistics(statisticsBean: PlantManagePestDiscernInsectTypeAndNumCurveListBean) {
        // 渲染饼状图
        view.run {
            // Both lists are cleared before the empty check. An empty response therefore also
            // drops the cached types and pie data, and the next loadData fetches again.
            pieItems.clear()
            insectTypes.clear()
            if (Utils.isEmptyList(statisticsBean.pestStatisticsAndAnalyzeBean.typeList)) {
                showEmptyView()
            } else {
                // 第一次进入，读取第一个虫
                if (null == selectedInsect) {
                    selectedInsect = statisticsBean.pestStatisticsAndAnalyzeBean.typeList[0]
                    selectedInsectIndex = 0
                }
                insectTypes.addAll(statisticsBean.pestStatisticsAndAnalyzeBean.typeList)
                pieItems.addAll(statisticsBean.pestStatisticsAndAnalyzeBean.pieData)
                // The message always names the first type in the list, not the kept selection.
                view.showMessage(statisticsBean.pestStatisticsAndAnalyzeBean.typeList[0].insectName)
                showPestList(statisticsBean.pestStatisticsAndAnalyzeBean.typeList)
                showPieChart(statisticsBean.pestStatisticsAndAnalyzeBean.pieData)
                // 渲染折线图及联动
                view.setSelectedType(rangeIndex)
                // The curve comes from the same response, so a full load needs no separate
                // loadChangeCurve request.
                view.showChangeChart(statisticsBean.insectNumCurveBean.dataList, statisticsBean.insectNumCurveBean.maxValue, when (rangeIndex) {
                    0 -> DateUtils.getStartOfDay(System.currentTimeMillis() - 86400000L * 6)
                    1 -> DateUtils.getStartOfDay(System.currentTimeMillis() - 86400000L * 29)
                    else -> DateUtils.getStartOfDay(System.currentTimeMillis() - 86400000L * 89)
                }, DateUtils.getEndOfDay(System.currentTimeMillis()))

                // Refreshing is enabled only when the list holds two or more types.
                view.setRefreshing(
                    !Utils.isEmptyList(statisticsBean.pestStatisticsAndAnalyzeBean.typeList)
                            && statisticsBean.pestStatisticsAndAnalyzeBean.typeList.size > 1
                )
                // Pie analysis always starts from index 0, whichever insect is selected.
                loadPestAnalysis(0, statisticsBean.pestStatisticsAndAnalyzeBean.typeList[0])
            }
        }
    }

    override fun destroy() {

    }
}
