/*
 * Joins the device's router network and then watches UDP traffic for that device. startConfig
 * registers this factory as the UDP codec and calls the subclass's connectWifi with the router
 * SSID and password. matchDevice keeps beans whose command encode accepts and whose type and
 * subtype match, copies their address into the stored bean and reports onDone. startRegister hands
 * the bean to a new DeviceBinder, and release closes UDP, stops configuration and stops that
 * binder.
 */
package com.calsalio.module.impl;

import android.app.Activity;

import com.calsalio.module.api.DeviceBinder;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;

public abstract class SmartLinkModuleFactory extends WiFiModuleFactory{

    private DeviceBinder smartLinkApi;

    @Override
    public void release() {
        if(socketUdpApi!=null){
            socketUdpApi.onClose();
        }
        stopConfig();
        if(smartLinkApi!=null){
            smartLinkApi.stop();
        }
    }

    @Override
    public int startConfig(Activity activity, Object data) {
        // Returns 1 for null, 2 for a non-ModuleBean, and 0 otherwise, including when connectWifi
        // threw and only a warning with code -1 was sent.
        if(data==null)return 1;
        if(socketUdpApi!=null){
            socketUdpApi.setCodec(this);
        }else{
            Logc.error("socketUdpApi is null");
        }
        if (data instanceof ModuleBean) {
            ModuleBean moduleBean = (ModuleBean) data;
            WiFiBean wiFiBean = moduleBean.getRouterWiFi();
            try {
                connectWifi(activity,wiFiBean.getSsid(),wiFiBean.getPassword());
            } catch (Exception e) {
                e.printStackTrace();
                if(onModuleConfigListener!=null)
                onModuleConfigListener.onWarning(-1,e.getMessage());
            }
        }else {
            return 2;
        }
        return 0;
    }

    public abstract void connectWifi(Activity activity,String ssid, String pws) throws Exception;

    @Override
    public int getInterval() {
        return 0;
    }

    @Override
    public int encode(short command) {
        // Only commands 1 and 1024 map to 1; every other value gives 0, which matchDevice treats
        // as not decodable.
        switch (command){
            case 1:
            case 1024:
                return 1;
        }
        return 0;
    }
    private boolean isSameDevice(ModuleBean moduleBean){
        if( this.moduleBean == null)return false;
        if( moduleBean == null)return false;
        boolean flag = moduleBean.getDevType() == this.moduleBean.getDevType() &&
                moduleBean.getDevSubType() == this.moduleBean.getDevSubType();
        moduleBean.getCommand();
        return flag;
    }

    @Override
    protected boolean matchDevice(Object object) {
        if (object == null)return false;
        if (object instanceof ModuleBean) {
            ModuleBean moduleBean = (ModuleBean) object;
            //匹配是否可解析
            int cmd = encode(moduleBean.getCommand());
            if(cmd == 0)return false;
            //匹配是否是同类设备
            if(isSameDevice(moduleBean)){
                // Each matching packet overwrites these fields and calls onDone again.
                this.moduleBean.setIp(moduleBean.getIp());
                this.moduleBean.setPort(moduleBean.getPort());
                this.moduleBean.setDevMacAddr(moduleBean.getDevMacAddr());
                this.moduleBean.setProtocolHead(moduleBean.getProtocolHead());
                this.moduleBean.setProtocolVersion(moduleBean.getProtocolVersion());
                if(onModuleConfigListener!=null)
                onModuleConfigListener.onDone(this.moduleBean);
                return true;
            }
        }
        return false;
    }

    @Override
    protected int startRegister(Object object) {
        if(object==null)return 1;
        if(object instanceof ModuleBean) {
            ModuleBean moduleBean = (ModuleBean) object;
            // A new binder replaces any earlier one on each call, so release stops only the latest
            // one.
            smartLinkApi = new DeviceBinder(onModuleRegisterListener, httpApi, socketUdpApi);
            return smartLinkApi.register(moduleBean);
        }
        return 2;
    }
}
