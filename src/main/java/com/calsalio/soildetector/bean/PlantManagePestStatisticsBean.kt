package com.calsalio.soildetector.bean

import java.io.Serializable

/**
 * 虫种类总数Bean
 */
data class PlantManagePestStatisticsBean(
        /**虫编码*/
        var insectCode: Int,
        /**虫名称*/
        var insectName: String,
        /**虫的总数*/
        var insectNumber: Int,
        /**百分比*/
        var percentage: String,
        /**百分比*/
        var percent: Float?,
        /**颜色*/
        var color: Int
) : Serializable
