/*
 * Serializable menu entry in which every field has a default, so it can be built with no
 * arguments; the emergency-call flag is a String.
 */
package com.calsalio.agriculture.bean

import java.io.Serializable

data class MenuBean(
        var name: String = "",
        var icon: String = "",
        var actionUrl: String = "",
        var isEmergencyCall: String = "",//是否是紧急呼叫控制
        var emergencyCallPhone: String = "", //紧急呼叫电话
        var sort: Int = 0,
        var functionMenus: String = ""
) : Serializable
