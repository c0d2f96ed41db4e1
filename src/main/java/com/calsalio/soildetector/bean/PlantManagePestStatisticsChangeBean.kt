package com.calsalio.soildetector.bean

import java.io.Serializable

/**
 * 虫种类变化出现数据Bean
 */
data class PlantManagePestStatisticsChangeBean(
        /**统计日期*/
        var statDate: String,
        /**所有虫的总数*/
        var insectNumber: Int
) : Serializable
