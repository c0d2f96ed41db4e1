/*
 * Mutable serializable entry holding a type, name, resource id, selection flag and tips.
 */
package com.calsalio.identify.bean

import java.io.Serializable

data class TypeData(
        var type: String,
        var name: String,
        var resId: Int,
        var select: Boolean,
        var tips: String
) : Serializable
