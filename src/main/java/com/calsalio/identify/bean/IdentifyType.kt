/*
 * Serializable category holding an id, a display name and a mutable list of TypeData entries.
 */
package com.calsalio.identify.bean

import java.io.Serializable

data class IdentifyType(
    var id: Int,
    var typeName: String,
    var typeList: MutableList<TypeData>
) : Serializable
