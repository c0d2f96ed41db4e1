/*
 * Holds one record of device, product, module and room properties as plain mutable state: each
 * private field has a getter that returns it as stored and a setter that replaces it, with no
 * checks, defaults or conversions. Nothing ties the fields together, so calls may come in any
 * order and a partly filled object is valid. The class is Serializable and declares no transient
 * fields, so Java serialization writes every field.
 */
package com.calsalio.xml.protocol.model;

import java.io.Serializable;

public class DeviceProBean implements Serializable{
	/**
	 * String fields start as null and stay null until set, and the setters accept null and empty
	 * strings alike.
	 */
	private String authUserId;
	private String bindTime;
	private String controlType;
	/**
	 * Int fields start at 0 when never set, so an unset id and an explicit 0 read back the same.
	 */
	private int deviceBrandId;
	private String deviceBrandName;
	private String deviceCode;
	private String deviceId;
	private String deviceName;
	private int deviceSubtypeId;
	private String deviceSubtypeName;
	private int deviceTypeId;
	private String deviceTypeName;
	/**
	 * Fields typed Object accept any value, so callers must check and cast what the getter
	 * returns. For Java serialization, the held value must itself be serializable, or writing the
	 * object throws NotSerializableException.
	 */
	private Object deviceVersion;
	private Object isDelete;
	private String macAddress;
	private int moduleId;
	private String moduleName;
	private int moduleType;
	private int onlineStatus;
	/**
	 * If these Object fields are filled from JSON through Gson, they get Gson's generic types: a
	 * JSON number arrives as a Double (an id of 7 reads back as 7.0) and a JSON object arrives as
	 * a Map.
	 */
	private Object prodBrandFullName;
	private Object prodBrandId;
	private Object prodBrandLogo;
	private Object prodBrandShortName;
	private String productCode;
	private String productIcon;
	private int productId;
	private String productName;
	private String radiocastName;
	private int roomId;
	private Object roomName;
	private int share;
	private Object updateTime;
	private String userKey;


	/**
	 * Getters return the stored reference itself with no copy, so a caller can change a mutable
	 * value held in an Object field.
	 */
	public String getAuthUserId() {
		return authUserId;
	}


	public String getBindTime() {
		return bindTime;
	}


	public String getControlType() {
		return controlType;
	}


	public int getDeviceBrandId() {
		return deviceBrandId;
	}


	public String getDeviceBrandName() {
		return deviceBrandName;
	}


	public String getDeviceCode() {
		return deviceCode;
	}


	public String getDeviceId() {
		return deviceId;
	}


	public String getDeviceName() {
		return deviceName;
	}


	public int getDeviceSubtypeId() {
		return deviceSubtypeId;
	}


	public String getDeviceSubtypeName() {
		return deviceSubtypeName;
	}


	public int getDeviceTypeId() {
		return deviceTypeId;
	}


	public String getDeviceTypeName() {
		return deviceTypeName;
	}


	public Object getDeviceVersion() {
		return deviceVersion;
	}


	/**
	 * The return type is Object, not boolean, so a value that was never set comes back as null
	 * rather than false.
	 */
	public Object getIsDelete() {
		return isDelete;
	}


	public String getMacAddress() {
		return macAddress;
	}


	public int getModuleId() {
		return moduleId;
	}


	public String getModuleName() {
		return moduleName;
	}


	public int getModuleType() {
		return moduleType;
	}


	public int getOnlineStatus() {
		return onlineStatus;
	}


	public Object getProdBrandFullName() {
		return prodBrandFullName;
	}


	public Object getProdBrandId() {
		return prodBrandId;
	}


	public Object getProdBrandLogo() {
		return prodBrandLogo;
	}


	public Object getProdBrandShortName() {
		return prodBrandShortName;
	}


	public String getProductCode() {
		return productCode;
	}


	public String getProductIcon() {
		return productIcon;
	}


	public int getProductId() {
		return productId;
	}


	public String getProductName() {
		return productName;
	}


	public String getRadiocastName() {
		return radiocastName;
	}


	public int getRoomId() {
		return roomId;
	}


	public Object getRoomName() {
		return roomName;
	}


	public int getShare() {
		return share;
	}


	public Object getUpdateTime() {
		return updateTime;
	}


	public String getUserKey() {
		return userKey;
	}


	/**
	 * Setters store the argument directly with no validation, trimming or copying, and a later
	 * call simply overwrites the earlier value.
	 */
	public void setAuthUserId(String authUserId) {
		this.authUserId = authUserId;
	}


	public void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}


	public void setControlType(String controlType) {
		this.controlType = controlType;
	}


	public void setDeviceBrandId(int deviceBrandId) {
		this.deviceBrandId = deviceBrandId;
	}


	public void setDeviceBrandName(String deviceBrandName) {
		this.deviceBrandName = deviceBrandName;
	}


	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}


	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}


	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}


	public void setDeviceSubtypeId(int deviceSubtypeId) {
		this.deviceSubtypeId = deviceSubtypeId;
	}


	public void setDeviceSubtypeName(String deviceSubtypeName) {
		this.deviceSubtypeName = deviceSubtypeName;
	}


	public void setDeviceTypeId(int deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}


	public void setDeviceTypeName(String deviceTypeName) {
		this.deviceTypeName = deviceTypeName;
	}


	public void setDeviceVersion(Object deviceVersion) {
		this.deviceVersion = deviceVersion;
	}


	/**
	 * Because the field is Object, this setter accepts a Boolean, a number, a string or null
	 * alike.
	 */
	public void setIsDelete(Object isDelete) {
		this.isDelete = isDelete;
	}


	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}


	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}


	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}


	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}


	/**
	 * There is no range check, so any int, including a negative one, is stored as given.
	 */
	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}


	public void setProdBrandFullName(Object prodBrandFullName) {
		this.prodBrandFullName = prodBrandFullName;
	}


	public void setProdBrandId(Object prodBrandId) {
		this.prodBrandId = prodBrandId;
	}


	public void setProdBrandLogo(Object prodBrandLogo) {
		this.prodBrandLogo = prodBrandLogo;
	}


	public void setProdBrandShortName(Object prodBrandShortName) {
		this.prodBrandShortName = prodBrandShortName;
	}


	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}


	public void setProductIcon(String productIcon) {
		this.productIcon = productIcon;
	}


	public void setProductId(int productId) {
		this.productId = productId;
	}


	public void setProductName(String productName) {
		this.productName = productName;
	}


	public void setRadiocastName(String radiocastName) {
		this.radiocastName = radiocastName;
	}


	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}


	public void setRoomName(Object roomName) {
		this.roomName = roomName;
	}


	public void setShare(int share) {
		this.share = share;
	}


	public void setUpdateTime(Object updateTime) {
		this.updateTime = updateTime;
	}


	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}




}
