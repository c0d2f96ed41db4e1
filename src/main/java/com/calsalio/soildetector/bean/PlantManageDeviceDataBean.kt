/*
 * Serializable record of one measured factor: its name, key, id and unit, a suitable minimum and
 * maximum, two indexes and its readings.
 */
package com.calsalio.soildetector.bean

import java.io.Serializable

data class PlantManageDeviceDataBean(var factorName:String, var factorKey:String, var factorId:Long, var maxIndex:Int, var factorUnit:String, var suitableMin:Float, var suitableMax:Float, var currentIndex:Int, var indicatorValues: List<PlantManageDeviceValueBean>?) :
    Serializable {
}
