/*
 * Serializable record of one image: creation time, image id, review and type codes, order id.
 */
package com.calsalio.identify.bean

import java.io.Serializable

data class UploadPhotoRecord(
        var createTime: Long,
        var imageId: Int,
        var imageReview: Int,
        var imageType: Int,
        var recordOrderId: String
) : Serializable
