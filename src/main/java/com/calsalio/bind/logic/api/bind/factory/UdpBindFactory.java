/*
 * Turns UDP device reports into bind candidates for the product held in data. A listener built
 * with the object receives each report and keeps it only when its type and subtype match data. It
 * then copies data, fills in the device's address, MAC, ids and protocol version, and passes the
 * copy to the subclass through onFindDevice. Subclasses start and stop the UDP service around a
 * scan and should set data first, since reports that arrive while it is null are dropped.
 */
package com.calsalio.bind.logic.api.bind.factory;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.smartlink.OnDisplayChangeListener;
import com.calsalio.udp.core.smartlink.callback.OnDataCallback;
import com.calsalio.udp.core.smartlink.callback.OnDeviceRecvSsidListener;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

/**
 * Description: 设备绑定工厂（父类）
 */
public abstract class UdpBindFactory<T> extends BindFactory<T> {
    private OnDisplayChangeListener dataInteractions = new OnDisplayChangeListener(new OnDataCallback<UdpDeviceDataBean>() {

        @Override
        public void onData(UdpDeviceDataBean result) {
            // With no product to match against yet, the report is ignored.
            if (data == null) {
                return;
            }
            Logc.logByTag(Logc.HetLogRecordTag.INFO_WIFI, "过滤设备条件:大类[" + (data.getDeviceTypeId()) + "] 小类[" + (data.getDeviceSubtypeId()) + "]");
            // Example: data with type 0x10 and subtype 2 accepts a report of 0x10/2 and ignores
            // one of 0x10/3.
            if (data != null && result != null
                    && result.getDeviceType() == data.getDeviceTypeId() && result.getDeviceSubType() == data.getDeviceSubtypeId()) {
                // Works on a clone so that data stays the filter template for later reports. If
                // the clone is null, the report is skipped.
                DeviceProductBean deviceProductBean = data.clone();
                if (deviceProductBean != null) {
                    deviceProductBean.setIp(result.getIp());
                    deviceProductBean.setPort(result.getPort());
                    deviceProductBean.setDeviceMacAddr(result.getDeviceMac());
                    deviceProductBean.setDeviceTypeId(result.getDeviceType());
                    deviceProductBean.setDeviceSubtypeId(result.getDeviceSubType());
                    deviceProductBean.setBrandId(result.getCustomerId());
                    deviceProductBean.setProtocolVersion(result.isOpenProtocol() ? 0xB : 0xA);
                    onFindDevice(deviceProductBean);
                }
            }
        }

    });

    public OnDisplayChangeListener getDataInteractions() {

        return dataInteractions;
    }

    public void setOnDeviceRecvSsidListener(OnDeviceRecvSsidListener onDeviceRecvSsidListener) {
        if (dataInteractions != null) {
            dataInteractions.setOnDeviceRecvSsidListener(onDeviceRecvSsidListener);
        }
    }


    /**
     * Both service calls use the application context, not an Activity.
     */
    protected void startUdpService() throws Exception{
        dataInteractions.startService(AppDelegate.getAppContext());

    }
    protected void stopUdpService() throws Exception{
        dataInteractions.stopService(AppDelegate.getAppContext());

    }

    public abstract void onFindDevice(DeviceProductBean deviceProductBean) ;

}
