/*
 * Serializable wrapper around a single mutable integer identification id.
 */
package com.calsalio.identify.bean

import java.io.Serializable

data class IdentificationData(
    var id: Int
) : Serializable
