/*
 * Holds one emergency-call phone number as a serializable data class, defaulting to empty.
 */
package com.calsalio.agriculture.clientc.user.bean

import java.io.Serializable

data class EmergencyCallBean(var emergencyCallPhone: String = "") : Serializable {

  override fun toString(): String {
    return "EmergencyCallBean(emergencyCallPhone='$emergencyCallPhone')"
  }
}
