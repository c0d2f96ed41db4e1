package com.calsalio.soildetector.bean

import com.tortanex.core.view.widget.chart.PieItemDataBean

import java.io.Serializable

/**
 * 虫种类总数占比数据分析Bean
 */
data class PlantManagePestStatisticsAndAnalyzeBean(
        var typeList: List<PlantManagePestStatisticsBean>,
        //饼图的数据
        var pieData: MutableList<PieItemDataBean>  = mutableListOf(),
        //最大值
        var maxValue: Int  = 0
) : Serializable
