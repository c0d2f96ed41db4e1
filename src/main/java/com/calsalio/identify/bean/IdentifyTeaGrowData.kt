/*
 * Tea-plant recognition result: the recognized image URL plus a list of candidate results, each
 * carrying an accuracy score, a label, a sample image and timestamps.
 */
package com.calsalio.identify.bean

import java.io.Serializable

/**
 * 茶树识别结果数据
 */
data class IdentifyTeaGrowData(
    var discernImgUrl: String, var dataList: List<ResultData>
) : Serializable {
    data class ResultData(
        var id: Long,
        var discernId: Long,
        var accuracy: Double,
        var discernResult: String,
        var imgUrl: String,
        var createTime: Long,
        var updateTime: Long,
        var classType: Int,
        var sampleUrl: String
    ) : Serializable
}
