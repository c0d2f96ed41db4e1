/*
 * Holds one device record as a plain serializable bean, with each field private and reached only
 * through its own getter and setter, and with no validation or derived values. The two type
 * parameters let the declaring code choose the types of deviceVersion (E) and extra (T), while
 * extendParam stays an untyped Object. funcList reuses FunctionCard, so Java serialization of a
 * device also carries its function list. That only succeeds if the runtime values of T, E and
 * extendParam are serializable too. toString prints a subset of the fields for logging.
 */
package com.calsalio.basic.model;

import java.io.Serializable;
import java.util.List;

/**
 * 设备信息
 * deviceId 设备ID
 * 控制权限类型
 * 绑定时间
 * userKey
 * 在线状态
 * 使用权限类型
 * 绑定类型
 * 设备名称
 * 房间id
 * 房间名称
 */
public class DeviceBean<T,E> implements Serializable {
    /**
     * Numeric fields such as this one default to 0 when never set, so 0 cannot be told apart from
     * a value that was never supplied.
     */
    private int authType;
    /**
     * Kept apart from devId below; no code here copies one into the other, so callers must read
     * whichever field their data source filled.
     */
    private String deviceId;
    private String macAddress;
    /**
     * Brand, type and subtype each come as an id and a name that this class never cross-checks, so
     * a stale name can sit beside a new id.
     */
    private int deviceBrandId;
    private String deviceBrandName;
    private int deviceTypeId;
    private String deviceTypeName;
    private int deviceSubtypeId;
    private String deviceSubtypeName;
    private String deviceName;
    private int roomId;
    private String roomName;
    /**
     * Bind time is kept as raw text; nothing here parses it or checks its format.
     */
    private String bindTime;
    private int onlineStatus;
    private int share;
    private int controlType;
    private int bindType;
    private String userKey;
    private String authUserId;
    /**
     * productId is an int while productCode is a String; the two are set separately and neither is
     * derived from the other.
     */
    private int productId;
    private String productIcon;
    private String productName;
    private String productCode;
    private int moduleId;
    private String moduleName;
    private int moduleType;
    private String radiocastName;
    private String deviceCode;
    private String prodBrandFullName;
    private String prodBrandShortName;
    private String prodBrandLogo;
    /**
     * positionIds and positionNameStr are single strings, not lists; any splitting into parts is
     * left to callers.
     */
    private String positionIds;
    private String positionNameStr;
    private String qrCodeStr;
    /**
     * Its type is the class parameter E, fixed by whoever declares the DeviceBean; with a raw
     * DeviceBean it is just Object.
     */
    private E deviceVersion;
    private String applyUserId;
    /**
     * Independent of bindType; setting one leaves the other unchanged.
     */
    private int bindTypeVersion;
    /**
     * Separate from macAddress; no code here links the two.
     */
    private String physicalAddr;
    private String devId;

    /**
     * 是否为数智中心设备
     * 0      0不是   1是
     */
    private int productFlag;
    /** 设备产品扩展信息 */
    private Object extendParam;

    /** 扩展额外信息 */
    private T extra;

    /** 设备功能信息 */
    private List<FunctionCard> funcList;

    public int getProductFlag() {
        return productFlag;
    }

    /**
     * Accepts any int; nothing limits it to the 0 and 1 values described on the field.
     */
    public void setProductFlag(int productFlag) {
        this.productFlag = productFlag;
    }

    public String getApplyUserId() {
        return applyUserId;
    }
    public void setApplyUserId(String applyUserId) {
        this.applyUserId = applyUserId;
    }


    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getAuthType(){
        return authType;
    }

    public void setAuthType(int authType){
        this.authType = authType;
    }

    public String getDeviceId(){
        return deviceId;
    }
    public void setDeviceId(String deviceId){
        this.deviceId = deviceId;
    }

    public String getMacAddress(){
        return macAddress;
    }
    public void setMacAddress(String macAddress){
        this.macAddress = macAddress;
    }

    public int getDeviceBrandId(){
        return deviceBrandId;
    }
    public void setDeviceBrandId(int deviceBrandId){
        this.deviceBrandId = deviceBrandId;
    }

    public String getDeviceBrandName(){
        return deviceBrandName;
    }
    public void setDeviceBrandName(String deviceBrandName){
        this.deviceBrandName = deviceBrandName;
    }

    public int getDeviceTypeId(){
        return deviceTypeId;
    }
    public void setDeviceTypeId(int deviceTypeId){
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceTypeName(){
        return deviceTypeName;
    }
    public void setDeviceTypeName(String deviceTypeName){
        this.deviceTypeName = deviceTypeName;
    }

    public int getDeviceSubtypeId(){
        return deviceSubtypeId;
    }
    public void setDeviceSubtypeId(int deviceSubtypeId){
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public String getDeviceSubtypeName(){
        return deviceSubtypeName;
    }
    public void setDeviceSubtypeName(String deviceSubtypeName){
        this.deviceSubtypeName = deviceSubtypeName;
    }

    public String getDeviceName(){
        return deviceName;
    }
    public void setDeviceName(String deviceName){
        this.deviceName = deviceName;
    }

    public int getRoomId(){
        return roomId;
    }
    public void setRoomId(int roomId){
        this.roomId = roomId;
    }

    public String getRoomName(){
        return roomName;
    }
    public void setRoomName(String roomName){
        this.roomName = roomName;
    }

    public String getBindTime(){
        return bindTime;
    }
    public void setBindTime(String bindTime){
        this.bindTime = bindTime;
    }

    public int getOnlineStatus(){
        return onlineStatus;
    }
    public void setOnlineStatus(int onlineStatus){
        this.onlineStatus = onlineStatus;
    }

    public int getShare(){
        return share;
    }
    public void setShare(int share){
        this.share = share;
    }

    public int getControlType(){
        return controlType;
    }
    public void setControlType(int controlType){
        this.controlType = controlType;
    }

    public int getBindType(){
        return bindType;
    }
    public void setBindType(int bindType){
        this.bindType = bindType;
    }

    public String getUserKey(){
        return userKey;
    }
    public void setUserKey(String userKey){
        this.userKey = userKey;
    }

    public String getAuthUserId(){
        return authUserId;
    }
    public void setAuthUserId(String authUserId){
        this.authUserId = authUserId;
    }

    public int getProductId(){
        return productId;
    }
    public void setProductId(int productId){
        this.productId = productId;
    }

    public String getProductIcon(){
        return productIcon;
    }
    public void setProductIcon(String productIcon){
        this.productIcon = productIcon;
    }

    public String getProductName(){
        return productName;
    }
    public void setProductName(String productName){
        this.productName = productName;
    }

    public String getProductCode(){
        return productCode;
    }
    public void setProductCode(String productCode){
        this.productCode = productCode;
    }

    public int getModuleId(){
        return moduleId;
    }
    public void setModuleId(int moduleId){
        this.moduleId = moduleId;
    }

    public String getModuleName(){
        return moduleName;
    }
    public void setModuleName(String moduleName){
        this.moduleName = moduleName;
    }

    public int getModuleType(){
        return moduleType;
    }
    public void setModuleType(int moduleType){
        this.moduleType = moduleType;
    }

    public String getRadiocastName(){
        return radiocastName;
    }
    public void setRadiocastName(String radiocastName){
        this.radiocastName = radiocastName;
    }

    public String getProdBrandFullName(){
        return prodBrandFullName;
    }
    public void setProdBrandFullName(String prodBrandFullName){
        this.prodBrandFullName = prodBrandFullName;
    }

    public String getProdBrandShortName(){
        return prodBrandShortName;
    }
    public void setProdBrandShortName(String prodBrandShortName){
        this.prodBrandShortName = prodBrandShortName;
    }

    public String getProdBrandLogo(){
        return prodBrandLogo;
    }
    public void setProdBrandLogo(String prodBrandLogo){
        this.prodBrandLogo = prodBrandLogo;
    }

    public String getPositionIds(){
        return positionIds;
    }
    public void setPositionIds(String positionIds){
        this.positionIds = positionIds;
    }

    public String getPositionNameStr(){
        return positionNameStr;
    }
    public void setPositionNameStr(String positionNameStr){
        this.positionNameStr = positionNameStr;
    }

    public String getQrCodeStr(){
        return qrCodeStr;
    }
    public void setQrCodeStr(String qrCodeStr){
        this.qrCodeStr = qrCodeStr;
    }

    /**
     * Returns the stored E value as is; it is null until setDeviceVersion runs.
     */
    public E getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(E deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public int getBindTypeVersion() {
        return bindTypeVersion;
    }

    public void setBindTypeVersion(int bindTypeVersion) {
        this.bindTypeVersion = bindTypeVersion;
    }

    public String getPhysicalAddr() {
        return physicalAddr;
    }

    public void setPhysicalAddr(String physicalAddr) {
        this.physicalAddr = physicalAddr;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * Returned as a plain Object, so callers must cast it to whatever type their data source
     * stored.
     */
    public Object getExtendParam() {
        return extendParam;
    }

    public void setExtendParam(Object extendParam) {
        this.extendParam = extendParam;
    }

    /**
     * Type T is chosen by the declaring code; like extendParam, its runtime value must be
     * serializable for the whole bean to serialize.
     */
    public T getExtra() {
        return extra;
    }

    public void setExtra(T extra) {
        this.extra = extra;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made by the caller show up in this
     * bean; it is null until setFuncList is called.
     */
    public List<FunctionCard> getFuncList() {
        return funcList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are visible through
     * getFuncList.
     */
    public void setFuncList(List<FunctionCard> funcList) {
        this.funcList = funcList;
    }

    @Override
    public String toString() {
        // Prints the fields from deviceId through qrCodeStr only; authType, applyUserId,
        // bindTypeVersion, physicalAddr, devId, productFlag, deviceVersion, extendParam, extra and
        // funcList are left out. String values are wrapped in single quotes and a null one prints
        // as 'null'. For example, deviceId "a1" with roomId 3 gives DeviceBean{deviceId='a1', ...,
        // roomId=3, ...}.
        return "DeviceBean{" +
                "deviceId='" + deviceId + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", deviceBrandId=" + deviceBrandId +
                ", deviceBrandName='" + deviceBrandName + '\'' +
                ", deviceTypeId=" + deviceTypeId +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                ", deviceSubtypeId=" + deviceSubtypeId +
                ", deviceSubtypeName='" + deviceSubtypeName + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", roomId=" + roomId +
                ", roomName='" + roomName + '\'' +
                ", bindTime='" + bindTime + '\'' +
                ", onlineStatus=" + onlineStatus +
                ", share=" + share +
                ", controlType=" + controlType +
                ", bindType=" + bindType +
                ", userKey='" + userKey + '\'' +
                ", authUserId='" + authUserId + '\'' +
                ", productId=" + productId +
                ", productIcon='" + productIcon + '\'' +
                ", productName='" + productName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", moduleId=" + moduleId +
                ", moduleName='" + moduleName + '\'' +
                ", moduleType=" + moduleType +
                ", radiocastName='" + radiocastName + '\'' +
                ", deviceCode='" + deviceCode + '\'' +
                ", prodBrandFullName='" + prodBrandFullName + '\'' +
                ", prodBrandShortName='" + prodBrandShortName + '\'' +
                ", prodBrandLogo='" + prodBrandLogo + '\'' +
                ", positionIds='" + positionIds + '\'' +
                ", positionNameStr='" + positionNameStr + '\'' +
                ", qrCodeStr='" + qrCodeStr + '\'' +
                '}';
    }
}
