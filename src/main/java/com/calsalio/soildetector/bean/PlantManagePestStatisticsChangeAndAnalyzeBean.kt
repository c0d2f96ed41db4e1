package com.calsalio.soildetector.bean

import java.io.Serializable

/**
 * 虫变化捕捉数据分析Bean
 */
data class PlantManagePestStatisticsChangeAndAnalyzeBean(
        var dataList: List<PlantManagePestStatisticsChangeBean>,
        //最大值
        var maxValue: Int
) : Serializable
