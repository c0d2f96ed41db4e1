/*
 * Serves as the shared record for one device through configuration and registration. The factories
 * store the bean passed to onModuleConfig or onModuleConnect, read routerWiFi to join the network,
 * and compare devType and devSubType against beans decoded from UDP. From a matching bean they
 * copy ip, port, devMacAddr, protocolHead and protocolVersion back into the stored one. T types
 * the payload in data and TM the module object; every other member is a plain field with a getter
 * and setter, and clone gives a shallow copy.
 */
package com.calsalio.module.bean;

import android.net.wifi.ScanResult;

import com.calsalio.module.api.NetWorkApi;

import java.io.Serializable;

public class ModuleBean<T,TM> implements Serializable,Cloneable{
   /**
    * SmartLinkModuleFactory treats a decoded bean as the expected device only when both devType
    * and devSubType equal the stored bean's; productId and moduleId take no part in that test.
    */
   private int productId,moduleId,devType,devSubType;
   /**
    * devMacAddr, ip and port are overwritten from the matched UDP bean, so before a match they
    * hold whatever the caller set.
    */
   private String devMacAddr;
   private String ip;
   private int port;
   /**
    * routerWiFi must be set before SmartLinkModuleFactory.startConfig runs: its ssid and password
    * go to connectWifi, and a null value ends in an exception that is reported as a warning with
    * code -1.
    */
   private WiFiBean routerWiFi;
   private WiFiBean ApWiFi;
   private String apPassword;
   /**
    * protocolHead and protocolVersion are single bytes copied from the matched device along with
    * its address.
    */
   private byte protocolHead;
   private byte protocolVersion;
   private int bindType;
   private int brandId;
   private int hostType;
   private String appId;
   private String appSecret;
   private String radioCastName;
   private String identify;
   private String qrCode;
   private String bindCode,imei;
   /**
    * Java serialization of the bean also serializes the object held here, so it has to be
    * Serializable too.
    */
   private T data;
   /**
    * command is passed to the factory's encode; a result of 0 rejects the bean before any device
    * comparison.
    */
   private short command;
   private TM module;
   private NetWorkApi netWorkApi;
   private Object args;

    public ModuleBean() {
    }
    /**
     * Sets only data; the numeric fields stay 0 and the other references stay null until their
     * setters run.
     */
    public ModuleBean(T data){
        this.data =data;
    }

    public String getApPassword() {
        return apPassword;
    }

    public WiFiBean getApWiFi() {
        return ApWiFi;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public Object getArgs() {
        return args;
    }

    public String getBindCode() {
        return bindCode;
    }

    public int getBindType() {
        return bindType;
    }

    public int getBrandId() {
        return brandId;
    }

    public short getCommand() {
        return command;
    }

    public T getData() {
        return data;
    }

    public String getDevMacAddr() {
        return devMacAddr;
    }

    public int getDevSubType() {
        return devSubType;
    }

    public int getDevType() {
        return devType;
    }

    public int getHostType() {
        return hostType;
    }

    public String getIdentify() {
        return identify;
    }

    public String getImei() {
        return imei;
    }

    public String getIp() {
        return ip;
    }

    public TM getModule() {
        return module;
    }

    public int getModuleId() {
        return moduleId;
    }

    public NetWorkApi getNetWorkApi() {
        return netWorkApi;
    }

    public int getPort() {
        return port;
    }

    public int getProductId() {
        return productId;
    }

    public byte getProtocolHead() {
        return protocolHead;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getRadioCastName() {
        return radioCastName;
    }

    public WiFiBean getRouterWiFi() {
        return routerWiFi;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public void setApWiFi(WiFiBean apWiFi) {
        ApWiFi = apWiFi;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDevMacAddr(String devMacAddr) {
        this.devMacAddr = devMacAddr;
    }

    public void setDevSubType(int devSubType) {
        this.devSubType = devSubType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setHostType(int hostType) {
        this.hostType = hostType;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setModule(TM module) {
        this.module = module;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setNetWorkApi(NetWorkApi netWorkApi) {
        this.netWorkApi = netWorkApi;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProtocolHead(byte protocolHead) {
        this.protocolHead = protocolHead;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRadioCastName(String radioCastName) {
        this.radioCastName = radioCastName;
    }

    public void setRouterWiFi(WiFiBean routerWiFi) {
        this.routerWiFi = routerWiFi;
    }

    /**
     * Lists most fields but not identify, qrCode, imei, command or args; data, module and
     * netWorkApi appear through their own toString.
     */
    @Override
    public String toString() {
        return "ModuleBean{" +
                "productId=" + productId +
                ", moduleId=" + moduleId +
                ", devMacAddr='" + devMacAddr + '\'' +
                ", devType=" + devType +
                ", devSubType=" + devSubType +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", protocolHead=" + protocolHead +
                ", bindType=" + bindType +
                ", brandId=" + brandId +
                ", protocolVersion=" + protocolVersion +
                ", apPassword='" + apPassword + '\'' +
                ", routerWiFi=" + routerWiFi +
                ", ApWiFi=" + ApWiFi +
                ", hostType=" + hostType +
                ", appId='" + appId + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", bindCode='" + bindCode + '\'' +
                ", radioCastName='" + radioCastName + '\'' +
                ", data=" + data +
                ", module=" + module +
                ", netWorkApi=" + netWorkApi +
                '}';
    }

    /**
     * Relies on Object.clone, so the copy shares the same WiFiBean, data, module, netWorkApi and
     * args objects, and a change made to one of them through the copy also shows in the original.
     * Because the class implements Cloneable, super.clone does not throw here and the null
     * fallback is not reached.
     */
    @Override
    public ModuleBean clone()  {
        ModuleBean bean = null;
        try {
            bean = (ModuleBean)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }


    public void setScanResult(ScanResult scanResult) {
    }
}
