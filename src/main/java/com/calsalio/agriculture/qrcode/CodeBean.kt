/*
 * Serializable data holder carrying one mutable code string.
 */
package com.calsalio.agriculture.qrcode

import java.io.Serializable

data class CodeBean(var code: String): Serializable {
}
