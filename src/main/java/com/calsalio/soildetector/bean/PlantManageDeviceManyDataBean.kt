/*
 * Serializable wrapper that bundles several factor records with a current index.
 */
package com.calsalio.soildetector.bean

import java.io.Serializable

data class PlantManageDeviceManyDataBean(var currentIndex:Int,var list:List<PlantManageDeviceDataBean>):Serializable {
}
