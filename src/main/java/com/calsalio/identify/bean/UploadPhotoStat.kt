/*
 * Serializable review counts; every field is nullable and defaults to zero when not passed.
 */
package com.calsalio.identify.bean

import java.io.Serializable

data class UploadPhotoStat(
        var reviewAll: Int? = 0,
        var reviewEffective: Int? = 0,
        var reviewInvalid: Int? = 0,
        var reviewUnderReview: Int? = 0
):Serializable
