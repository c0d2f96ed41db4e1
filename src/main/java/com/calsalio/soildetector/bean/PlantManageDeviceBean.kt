/*
 * Holds one device record, joining its identity, status readings and the block, baseland and crop
 * it belongs to, as a single Serializable value.
 */
package com.calsalio.soildetector.bean

import com.calsalio.basic.model.DeviceBean
import java.io.Serializable

/**
 * Equality, hashCode and copy cover every field, and since all are var, they change if a field is
 * mutated later. Serializing fails at runtime if a non-null deviceBean is not itself serializable.
 */
data class PlantManageDeviceBean(
    var deviceModel: String,
    var deviceName: String,
    var deviceId: String,
    var deviceImei: String,
    var deviceIcon: String,
    var productId: Int,
    var deviceMac: String,
    var previewPic: String?,
    var viewUrl: String?,
    var volt: Int?,
    var deviceSerialNumber: String?,
    var signalIntensity: Int?,
    var deviceBean: DeviceBean<Any, String>?,
    var blockId:String?,
    var blockName: String?,
    var baselandName: String?,
    var baselandId: String?,
    var cropId: Int?,
    var cropName: String?,
    var runCode: Int?,
    var agricultureProductName:String?,
    var agricultureProductTypeId: Int?,
    var icon:String?,
    var appIcon: String?,
    var cropTypeIcon: String?,
    var owner: Int,
    var moduleType:Int,
    var moduleId:Int,
    var deviceSubtypeId:Int,
    var deviceTypeId:Int,
    var thirdDeviceId:String?,
    var ysAccount:String?,
    var onlineStatus: Int?
) : Serializable
