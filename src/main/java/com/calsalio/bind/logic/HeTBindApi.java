/*
 * Keeps one shared holder that lazily builds the binding helpers (BindApi, DataApi, WiFiInputApi,
 * QrBindApi, TestApi) and returns the same object on later calls. init passes the bean classes to
 * AppDelegate and the log classes to ModuleApiService. release shuts down the bind and data
 * helpers and drops their references, so the next getter call builds fresh ones. hostType is a
 * plain int that callers store and read back.
 */
package com.calsalio.bind.logic;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceHotProductBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.logic.sdk.BindApi;
import com.calsalio.bind.logic.sdk.DataApi;
import com.calsalio.bind.logic.sdk.QrBindApi;
import com.calsalio.bind.logic.sdk.TestApi;
import com.calsalio.bind.logic.sdk.WiFiInputApi;
import com.calsalio.bind.logic.v4.HeTLogApi;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.upload.LogUploader;

public class HeTBindApi {
    private static HeTBindApi instance;
    private BindApi bindApi;
    private DataApi dataApi;

    private int hostType;

    private WiFiInputApi wiFiInputApi;
    private QrBindApi qrBindApi;
    private TestApi testApi;

    /**
     * The null check is repeated inside the lock so that two threads which both saw null cannot
     * each construct a holder; once the instance exists, no lock is taken.
     */
    public static HeTBindApi getInstance() {
        if (instance == null) {
            synchronized (HeTBindApi.class) {
                if (instance == null) {
                    instance = new HeTBindApi();
                }
            }
        }
        return instance;
    }

    /**
     * The getters take no lock; each field keeps the first object built until release sets it back
     * to null.
     */
    public BindApi getBindApi() {
        if (bindApi == null) {
            bindApi = new BindApi();
        }
        return bindApi;
    }

    public DataApi getDataApi() {
        if (dataApi == null) {
            dataApi = new DataApi();
        }
        return dataApi;
    }

    public int getHostType() {
        return hostType;
    }

    public QrBindApi getQrBindApi() {
        if (qrBindApi == null){
            qrBindApi = new QrBindApi();
        }
        return qrBindApi;
    }

    public TestApi getTestApi() {
        if (testApi == null){
            testApi = new TestApi();
        }
        return testApi;
    }

    public WiFiInputApi getWiFiInputApi() {
        if (wiFiInputApi == null){
            wiFiInputApi = new WiFiInputApi();
        }
        return wiFiInputApi;
    }

    public void init(){
        AppDelegate.addModelClass( SSidInfoBean.class,DeviceProductBean.class,DeviceBrandBean.class,DeviceTypeIdBean.class, DeviceHotProductBean.class,DeviceAllDataBean.class);
        ModuleApiService.addClass(   LogUploader.class, HeTLogApi.class);
    }

    /**
     * The scan is stopped and the server bean cleared before BindApi.release runs. WiFiInputApi
     * and QrBindApi get no release call; only their references are dropped.
     */
    public void release(){
        if (bindApi != null){
            bindApi.stopScan();
            bindApi.setServerBean(null);
            bindApi.release() ;
            bindApi = null;
        }
        if (dataApi != null){
            dataApi.release();
            dataApi = null;
        }

        if (wiFiInputApi != null ){
            wiFiInputApi = null;
        }

        if (qrBindApi != null){
            qrBindApi = null;
        }
    }
    /**
     * Stored as given; getHostType returns 0 until this is called.
     */
    public void setHostType(int hostType) {
        this.hostType = hostType;
    }

}
