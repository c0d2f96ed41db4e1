/*
 * One serializable reading: value, evaluation code, record time and plan text.
 */
package com.calsalio.soildetector.bean

import java.io.Serializable

data class PlantManageDeviceValueBean(var dataValue:Float, var dataEval:Int, var recordTime:Long, var dealwithPlan:String):Serializable {
}
