/*
 * A serializable set of options for opening an H5 page. It carries the device, gateway IP, page
 * URL, user id, startup parameter, the activity class for the title's right-hand click, a
 * small-loop flag and the JS bridge object. Every field starts null except isSupportSmallLoop,
 * which starts true.
 */
package com.calsalio.h5.sdk.bean;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

public class H5PackParamBean implements Serializable {
    /**
     * 设备对象
     */
    private DeviceBean deviceBean;
    /**
     * gatewayIp
     */
    private String gatewayIp;

    /**
     * h5页面的url
     */
    private String h5OpenUrl;

    /**
     * userId
     */
    private String userId;

    /**
     * 启动的参数
     */
    private String startupParam;

    /**
     * 右上角点击事件的跳转的act
     */
    private Class<?> titleRightClickAct;

    /**
     * This is the only field with a non-default starting value. It stays true unless
     * setSupportSmallLoop(false) is called.
     */
    private boolean isSupportSmallLoop = true;

    /**
     * js与java交互的接口
     */
    private Object jsBrdigeInterface;

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public String getGatewayIp() {
        return gatewayIp;
    }

    public String getH5OpenUrl() {
        return h5OpenUrl;
    }

    /**
     * The bridge is returned as a plain Object, so the receiver has to cast it to the type it
     * expects.
     */
    public Object getJsBrdigeInterface() {
        return jsBrdigeInterface;
    }

    public String getStartupParam() {
        return startupParam;
    }

    public Class<?> getTitleRightClickAct() {
        return titleRightClickAct;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The getter is named isSupportSmallLoop and the setter setSupportSmallLoop, so bean tools see
     * a property called supportSmallLoop.
     */
    public boolean isSupportSmallLoop() {
        return isSupportSmallLoop;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public void setH5OpenUrl(String h5OpenUrl) {
        this.h5OpenUrl = h5OpenUrl;
    }

    public void setJsBrdigeInterface(Object jsBrdigeInterface) {
        this.jsBrdigeInterface = jsBrdigeInterface;
    }

    public void setStartupParam(String startupParam) {
        this.startupParam = startupParam;
    }

    public void setSupportSmallLoop(boolean supportSmallLoop) {
        isSupportSmallLoop = supportSmallLoop;
    }

    public void setTitleRightClickAct(Class<?> titleRightClickAct) {
        this.titleRightClickAct = titleRightClickAct;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * toString prints only the device, URL, click activity and gateway IP. It leaves out userId,
     * startupParam, the small-loop flag and the JS bridge.
     */
    @Override
    public String toString() {
        return "H5PackParamBean{" +
                "deviceBean=" + deviceBean +
                ", h5OpenUrl='" + h5OpenUrl + '\'' +
                ", titleRightClickAct=" + titleRightClickAct +
                ", gatewayIp='" + gatewayIp + '\'' +
                '}';
    }
}
