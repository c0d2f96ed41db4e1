/*
 * Serializable growth record row; unlike ResultData, its createTime is a String rather than a
 * Long.
 */
package com.calsalio.identify.bean

import java.io.Serializable

data class TeaGrowRecordData(
    var accuracy: Double,
    var discernResult: String,
    var createTime: String,
    var imgUrl: String
) : Serializable
