/*
 * Serializable holder that groups one DeviceBean, its DevProductBean and a list of further
 * DeviceBean entries held as the zigbee sub-devices. It has no logic of its own and is filled by
 * either constructor or by the setters.
 */
package com.dev.bind.ui.module.zigbee.bean;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.device.DevProductBean;

import java.io.Serializable;
import java.util.List;

public class ZigbeeSubBean implements Serializable {

    private DeviceBean device;
    private DevProductBean devProductBean;
    /**
     * The setter stores the caller's list reference as given, so later changes to that list show
     * through getZigbeeSubDevs.
     */
    private List<DeviceBean> zigbeeSubDevs;

    public ZigbeeSubBean() {
    }

    public DevProductBean getDevProductBean() {
        return devProductBean;
    }

    public DeviceBean getDevice() {
        return device;
    }

    public List<DeviceBean> getZigbeeSubDevs() {
        return zigbeeSubDevs;
    }

    public void setDevProductBean(DevProductBean devProductBean) {
        this.devProductBean = devProductBean;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public void setZigbeeSubDevs(List<DeviceBean> zigbeeSubDevs) {
        this.zigbeeSubDevs = zigbeeSubDevs;
    }

    public ZigbeeSubBean(DeviceBean device, List<DeviceBean> zigbeeSubDevs, DevProductBean devProductBean) {
        this.device = device;
        this.zigbeeSubDevs = zigbeeSubDevs;
        this.devProductBean = devProductBean;
    }
}
