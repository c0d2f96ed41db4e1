package com.calsalio.soildetector.bean

import java.io.Serializable

/**
 * 识别虫种类统计&&实时显返回Bean
 */
data class PlantManagePestDiscernInsectTypeAndNumCurveListBean(
        /** 饼状图虫种类总数数据Bean */
        var pestStatisticsAndAnalyzeBean: PlantManagePestStatisticsAndAnalyzeBean,
        /** 虫数量变化曲线数据Bean */
        var insectNumCurveBean: PlantManagePestStatisticsChangeAndAnalyzeBean
) : Serializable
