/*
 * Adapts the common H5 control activity to Bluetooth LE. It registers itself on the bridge manager
 * as the BLE data source. Each BLE request from the page is then forwarded to an abstract *Com
 * hook that a subclass implements. onCreate asks for Bluetooth through startTaskWithBle and calls
 * initBleManagerCom in its callback, and onDestroy calls destroyBleManagerCom. The remaining
 * public methods push BLE status, switch state, signal strength and proxied HTTP requests to the
 * page through h5BridgeManager, and do nothing when it is null.
 */
package com.calsalio.h5.sdk.base;

import android.os.Bundle;

import androidx.activity.result.ActivityResult;

import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.callback.IGetBleDataInterface;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;

import java.util.TreeMap;

/**
 * 与BLE有关系的；所有接口均与BLE有关;
 */
public abstract class H5BaseBleControlActivity extends H5CommonBaseControlActivity implements IGetBleDataInterface  {

    private final String TAG = H5BaseBleControlActivity.class.getSimpleName();


    /**
     * Empty here, so the onWebViewShow step that calls it adds nothing for BLE subclasses unless
     * they override it.
     */
    @Override
    public void initControlData() { }

    @Override
    public void initExtraH5NativeBridge() {
        if (h5BridgeManager != null) {
            h5BridgeManager.setGetBleeDataInterface(this);
        }
    }

    /**
     * Commands the page sends through sendData end here and are dropped unless a subclass
     * overrides this.
     */
    @Override
    protected void send(String sendParaString, IMethodCallBack methodCallBack) { }

    /**
     * Each bridge-facing BLE method below only delegates to its abstract *Com counterpart, so
     * subclasses supply the transport while the interface seen by the bridge stays fixed.
     */
    @Override
    public void getBLERealTimeData(IH5BleCallBack ih5BleCallBack) {
        getBLERealTimeDataCom(ih5BleCallBack);
    }

    protected abstract void getBLERealTimeDataCom(IH5BleCallBack ih5BleCallBack);

    @Override
    public void getBLETimeData(IH5BleCallBack ih5BleCallBack) {
        getBLETimeDataCom(ih5BleCallBack);
    }

    protected abstract void getBLETimeDataCom(IH5BleCallBack ih5BleCallBack);

    @Override
    public void getBLEHistoryData(IH5BleHistroyCallBack ih5BleCallBack) {
        getBLEHistoryDataCom(ih5BleCallBack);
    }

    protected abstract void getBLEHistoryDataCom(IH5BleHistroyCallBack ih5BleCallBack);

    @Override
    public void setBLETimeData(IH5BleCallBack ih5BleCallBack) {
        setBLETimeDataCom(ih5BleCallBack);
    }

    protected abstract void setBLETimeDataCom(IH5BleCallBack ih5BleCallBack);

    @Override
    public void clearBleHistroyDate() {
        clearBleHistroyDateCom();
    }

    protected abstract void clearBleHistroyDateCom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1.初始化ble服务
        startTaskWithBle((ActivityResult o) -> {
            // Both branches end in initBleManagerCom: a refused or missing Bluetooth result is
            // only logged and init is still attempted, with exceptions caught and printed only on
            // this path; on RESULT_OK they propagate.
            if (o == null || o.getResultCode() != RESULT_OK) {
                Logc.log("Something might be wrong! " + getString(R.string.common_h5_no_bluetooth));
                try {
                    initBleManagerCom();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            initBleManagerCom();
        });
    }

    protected abstract void initBleManagerCom();

    @Override
    protected void onDestroy() {
        // super runs first, so the base unregisters its Rx listeners and dismisses the OTA dialog
        // before the subclass tears down BLE.
        super.onDestroy();
        destroyBleManagerCom();
    }

    protected abstract void destroyBleManagerCom();

    public void sendBLEStatusData(String bleStatus){
        // Drops the status when no bridge exists, as happens when bridge construction failed in
        // initData.
        if(h5BridgeManager != null)
            h5BridgeManager.sendBLEStatusData(bleStatus);
    }

    /**
     * 请求原生端代理 http
     * @param path
     * @param param
     * @param paramtype
     * @param isRel
     * @param iMethodCallBack
     */
    public void relNativeProxyHttp(String path,TreeMap<String,String> param,int paramtype,int isRel,IMethodCallBack iMethodCallBack){
        if(h5BridgeManager != null) {
            h5BridgeManager.relNativeProxyHttp(path,param,paramtype,isRel,iMethodCallBack);
        }
    }

    /**
     * 发送ble的开关状态
     * @param openstate
     */
    public void sendBleState(int openstate){
        if(h5BridgeManager != null)
            h5BridgeManager.sendBleState(openstate);
    }

    /**
     * 发送ble的信号强度
     * @param rssi
     */
    public void sendBLEPower(int rssi){
        if(h5BridgeManager != null)
            h5BridgeManager.sendBLEPower(rssi);
    }

}
