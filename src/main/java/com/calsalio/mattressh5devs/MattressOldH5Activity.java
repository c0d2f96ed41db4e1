/*
 * Links a web (H5) page to a sleep-monitoring device over BLE. It turns the device's connection
 * events into numeric state codes for the page and fetches history and real-time readings when the
 * page asks. It also sends the firmware version and the raw readings as requests to v1/device/...
 * paths through relNativeProxyHttp. Every BLE call goes through the helper instance looked up by
 * the deviceBean MAC address. The connection listener is added and removed under one key built
 * from that address and the class name. Real-time replies become JSON for the page's callback, and
 * the header's protocol version is kept in protocolVersion for the upload.
 */
package com.calsalio.mattressh5devs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalrivia.library.ble.zalrivia.BaseStateListener;
import com.zalrivia.library.ble.zalrivia.ZalriViaBleHelper;
import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.ui.DeviceDetailActivity;
import com.calsalio.h5.sdk.base.H5BaseBleControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.log.Logc;
import com.calsalio.mattressh5devs.util.TimeUtil;

import java.util.Arrays;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 老版本床垫 H5 蓝牙控制页
 */
public class MattressOldH5Activity extends H5BaseBleControlActivity {

    /**
     * Overwritten from the header of each real-time reply and sent as a string with the raw-data
     * upload; it stays 0 until a header has arrived.
     */
    protected int protocolVersion = 0;

    /**
     * 带DeviceBean的start
     *
     * @param context    上下文
     * @param deviceBean 当前设备
     */
    public static void startWithDeviceBean(Context context, DeviceBean deviceBean) {
        Intent intent = new Intent(context, MattressOldH5Activity.class);
        intent.putExtra("DEVICE_BEAN ", deviceBean);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 带H5PackParamBean的start
     * 将跳转信息放入intent
     *
     * @param context     上下文
     * @param PackBundles H5 页面跳转携带参数
     */
    public static void startWithH5PackParam(Context context, H5PackParamBean PackBundles) {
        Intent intent = new Intent(context, MattressOldH5Activity.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", PackBundles);
        // Same launch as startWithDeviceBean, but it carries the page parameters instead of a
        // DeviceBean.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 功能描述 初始化蓝牙
     */
    @Override
    protected void initBleManagerCom() {
        Log.e("MattressOldH5Activity", "initBleManagerCom " + deviceBean.toString());
        // The key is the MAC plus the simple class name; destroyBleManagerCom removes the listener
        // with the same expression, so both must stay in step.
        ZalriViaBleHelper.getInstance(deviceBean.getMacAddress()).addListener(deviceBean.getMacAddress() + getClass().getSimpleName(), new BaseStateListener() {
            @Override
            public void onReady() {
                super.onReady();
                Log.e("MattressOldH5Activity", "onConnectSuc");
                // Each callback calls super first and then forwards a fixed code: ready 6, error
                // 3, connected 1, disconnected 0. onReady2 and onStateChanged forward nothing.
                sendBleState(6);
            }

            @Override
            public void onReady2() {
                super.onReady2();
            }

            @Override
            public void onError(int code, String errorMessage) {
                super.onError(code, errorMessage);
                Log.e("MattressOldH5Activity", "onConnectFail");
                sendBleState(3);
            }

            //1.2 设备连接中
            @Override
            public void onConnected() {
                super.onConnected();
                Log.e("MattressOldH5Activity", "onConnecting");
                sendBleState(1);
            }

            //1.3 设备未连接
            @Override
            public void onDisconnected() {
                super.onDisconnected();
                Log.e("MattressOldH5Activity", "onDisConnect");
                sendBleState(0);
            }

            //1.4 设备连接状态改变
            @Override
            public void onStateChanged(boolean opened, int state) {
                super.onStateChanged(opened, state);
            }
        });
    }

    /**
     * 功能描述 BLE清除历史记录
     */
    @Override
    protected void clearBleHistroyDateCom() {
        Log.e("MattressOldH5Activity", "clearBleHistroyDateCom " + deviceBean.toString());
        // The listener is empty, so the result and any error of the clear request are dropped and
        // the page gets no reply.
        ZalriViaBleHelper.getInstance(deviceBean.getMacAddress()).clearHistory(new ICmdStateListener() {

            @Override
            public void onData(byte[] bytes) {

            }

            @Override
            public void onError(int i, String s) {

            }
        }, 0);


    }

    /**
     * 功能描述 销毁BLE管理
     */
    @Override
    protected void destroyBleManagerCom() {
        Log.e("MattressOldH5Activity", "destroyBleManagerCom " + deviceBean.toString());
        // The listener is removed before release, so no state code is sent to a page that is being
        // torn down.
        ZalriViaBleHelper.getInstance(deviceBean.getMacAddress()).removeListener(deviceBean.getMacAddress() + getClass().getSimpleName());
        ZalriViaBleHelper.getInstance(deviceBean.getMacAddress()).release();
    }

    /**
     * 功能描述 获取BLE历史数据
     *
     * @param callback 获取历史记录的回调
     */
    @Override
    protected void getBLEHistoryDataCom(final IH5BleHistroyCallBack callback) {
        Log.e("MattressOldH5Activity", "getBLEHistoryDataCom " + deviceBean.toString());
        if (deviceBean != null) {
            ZalriViaBleHelper.getInstance(deviceBean.getMacAddress()).getHistoryData(new ICmdStateListener() {
                @Override
                public void onData(byte[] bytes) {
                    Log.e("sendSyncDataCmd", Arrays.toString(bytes));
                    // The raw history bytes go to the page unchanged; any parsing happens on the
                    // page side.
                    callback.onSucess(bytes);
                }

                @Override
                public void onProgress(int progress) {
                    super.onProgress(progress);
                    Log.e("sendSyncDataCmd", "onDataProgress " + progress);
                    callback.onProgess(progress);

                }

                @Override
                public void onError(int i, String s) {
                    Log.e("sendSyncDataCmd", "onError");
                    callback.onFailed(s);
                }

                @Override
                public void onHeadReceived(ProtocolHead head) {
                    super.onHeadReceived(head);
                    Log.e("onGetCmdHead", (int) head.getProtocolVersion() + " " + (int) head.getTerminalVersion());
                    // The terminal version holds three 5-bit fields, read from bit 10, bit 5 and
                    // bit 0. For example, 1091 = (1<<10)|(2<<5)|3 gives "1.2.3", and mainVersion
                    // is the whole value as "1091".
                    String extMainVer = ((head.getTerminalVersion() >> 10)& 0x1f)+ "." + ((head.getTerminalVersion() >> 5)& 0x1f) + "." + (head.getTerminalVersion()&0x1F);
                    String mainVer = (int) head.getTerminalVersion() + "";
                    TreeMap<String, String> treeMap = new TreeMap<>();
                    treeMap.put("deviceId", deviceBean.getDeviceId());
                    treeMap.put("extVersion", extMainVer);
                    treeMap.put("mainVersion", mainVer);
                    treeMap.put("deviceBrandId", "1");
                    // Each history header reported by the helper triggers this version request.
                    relNativeProxyHttp("v1/device/setBleVersion", treeMap, 0, 1, null);
                }
            }, 3);
        }

    }

    /**
     * 功能描述 BLE获取时间数据
     */
    @Override
    protected void getBLETimeDataCom(IH5BleCallBack callback) {
        Log.e("MattressOldH5Activity", "getBLETimeDataCom " + deviceBean.toString());
    }

    /**
     * 功能描述 BLE设置时间数据
     */
    @Override
    protected void setBLETimeDataCom(IH5BleCallBack callback) {

    }

    /**
     * 功能描述 BLE获取实时数据
     */
    @Override
    protected void getBLERealTimeDataCom(IH5BleCallBack callback) {
        Log.e("MattressOldH5Activity", "getBLERealTimeDataCom " + deviceBean.toString());
        if (deviceBean != null) {
            ZalriViaBleHelper.getInstance(deviceBean.getMacAddress()).getRealtimeData(new ICmdStateListener() {
                //命令执行成功，返回响应包
                @Override
                public void onData(byte[] data) {
                    // Null replies or replies shorter than 5 bytes are ignored, and the callback
                    // is not called.
                    if (data != null && 5 <= data.length) {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("timeZone",TimeUtil.timeZoneOffsetMinutes());
                            // Each byte is stored as its signed int value. Byte 0 is the heart
                            // rate, byte 1 the breath rate and byte 3 the turn-over count.
                            jsonObject.put("heartRate", data[0]);
                            jsonObject.put("breathRate", data[1]);
                            jsonObject.put("turnOverTimes", data[3]);
                            // Byte 2 holds flags: bit 0 is snore, bit 1 is someone present, and
                            // the high nibble is the sleep status. For example, 0x23 gives snore
                            // 1, hasAnybody 1 and sleepStatus 2.
                            jsonObject.put("snoreTimes", data[2] & 0x01);
                            jsonObject.put("hasAnybody", (data[2] & 0x02) >> 1);
                            jsonObject.put("sleepStatus", (data[2] & 0xFF) >> 4);


                            //电量做异常处理
                            if (data[4] > 100 || data[4] < 0) {
                                jsonObject.put("batteryPower", 0xFF);
                                sendBLEPower(0xFF);

                            } else {
                                jsonObject.put("batteryPower", data[4]);
                                sendBLEPower(data[4]);
                            }
                            jsonObject.put("dataTime", TimeUtil.currentDateTime());
                            // With no callback, the reading is neither returned nor uploaded; only
                            // sendBLEPower has run.
                            if (callback != null) {
                                callback.onSucess(jsonObject.toString());

                                TreeMap<String, String> treeMap = new TreeMap<>();
                                treeMap.put("deviceId", deviceBean.getDeviceId());
                                treeMap.put("protocolVersion", protocolVersion + "");
                                treeMap.put("data", jsonObject.toString());
                                relNativeProxyHttp("v1/device/data/raw/upload", treeMap, 0, 1, null);
                                Log.e("MattressOldH5Activity", "getBLERealTimeDataCom " + jsonObject.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                //命令执行产生错误
                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (callback != null) {
                        // The page always gets an empty message here; the helper's code and
                        // message are not passed on.
                        callback.onFailed("");
                    }

                }

                @Override
                public void onHeadReceived(ProtocolHead head) {
                    super.onHeadReceived(head);
                    // Kept for the upload in onData, which reads whatever value has been stored by
                    // the time the data arrives.
                    protocolVersion = head.getProtocolVersion();
                }
            }, 0);

        }


    }


    /**
     * 功能描述 跳转右上角点击
     */
    @Override
    public void onRightClick() {
        // Opens clazzRightClick when it is set, otherwise DeviceDetailActivity, passing the device
        // under "DeviceBean". A missing activity is logged instead of crashing the page.
        if (clazzRightClick != null) {
            Intent intent = new Intent(MattressOldH5Activity.this, clazzRightClick);
            intent.putExtra("DeviceBean", deviceBean);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logc.logException("MattressOldH5Activity", e);
            }
        } else {
            try {
                Intent intent = new Intent(MattressOldH5Activity.this, DeviceDetailActivity.class);
                intent.putExtra("DeviceBean", deviceBean);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logc.logException("MattressOldH5Activity", e);
            }
        }

    }
}
