/*
 * Serializable list item pairing a display name with a mutable selected flag.
 */
package com.calsalio.identify.bean

import java.io.Serializable

data class SelectTypeItemData(
    var name: String,
    var select: Boolean
) : Serializable
