/*
 * Runs H5 plugin download and version-check requests on the IntentService worker thread, one
 * intent at a time. Static start methods pack an action, an optional Serializable payload and an
 * event id into an intent. onHandleIntent reads the logged-in user, and handleAction routes the
 * action to the H5PlugUpdater created in onCreate. Device-plugin actions first check the user's
 * plugin files and, if they are missing, run the common update before the device step. Every
 * status from the updater is stamped with the request's event id and passed to
 * H5DownManager.dispatchEvent.
 */
package com.calsalio.h5.sdk.down.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.DevPluginBean;
import com.calsalio.h5.sdk.bean.H5UserBean;
import com.calsalio.h5.sdk.down.H5DownManager;
import com.calsalio.h5.sdk.down.bean.H5StatusBean;
import com.calsalio.h5.sdk.down.util.H5DownUtil;
import com.calsalio.h5.sdk.manager.LoginStateManager;
import com.calsalio.log.Logc;

import java.io.Serializable;

import rx.functions.Action1;

/**
 * h5 插件下载助手
 */

public class H5PlugDownloadIntentService extends IntentService {
    private static final String ACTION_DOWN_COMMON_PLUG = "down_comm_plug";//下载汇通插件service
    private static final String ACTION_DOWN_DEV_PLUG = "down_dev_plug";//下载设备插件service
    private static final String ACTION_CHECK_DEV_PLUG = "check_dev_version";//检测设备插件
    private static final String ACTION_DEV_NEW_PLUG = "down_dev_new_plug";//下载新插件

    private static final String DATA_TYPE = "data_type";
    private static final String EVENT_ID = "event_id";

    /**
     * Created in onCreate, which runs before any onHandleIntent, so handleAction uses it without a
     * null check.
     */
    private H5PlugUpdater downloadHelper;
    /**
     * Refreshed from LoginStateManager for every handled intent; its user id is what
     * H5DownUtil.checkPlugFiles receives.
     */
    private H5UserBean userBean;

    public H5PlugDownloadIntentService() {
        super("H5PlugDownloadIntentService");
        Logc.log("H5PlugDownloadIntentService...");
    }


    public static void startDownDevNewPlug(Context context, Serializable data, int eventId) {
        startServiceWithAction(context, ACTION_DEV_NEW_PLUG, data, eventId);
    }

    /*开启下载插件服务*/
    public static void startDownCommPlug(Context context, int eventId) {
        startServiceWithAction(context, ACTION_DOWN_COMMON_PLUG, null, eventId);
    }

    public static void startDownDevPlug(Context context, Serializable data, int eventId) {
        startServiceWithAction(context, ACTION_DOWN_DEV_PLUG, data, eventId);
    }

    public static void startCheckDevVersion(Context context, Serializable data, int eventId) {
        startServiceWithAction(context, ACTION_CHECK_DEV_PLUG, data, eventId);
    }

    /**
     * Shared by all four start methods; data may be null, as the common-plugin action passes none.
     * Queued intents run in order on the single worker thread.
     */
    private static void startServiceWithAction(Context context, String action, Serializable data, int eventId) {
        // Resets the shared start time on every request, so a request queued before an earlier one
        // finishes also moves the baseline for the earlier one's log.
        startTime = System.currentTimeMillis();
        Intent intent = new Intent(context, H5PlugDownloadIntentService.class);
        intent.setAction(action);
        intent.putExtra(DATA_TYPE, data);
        intent.putExtra(EVENT_ID, eventId);
        context.startService(intent);
    }

    /**
     * Static and shared by all requests; set at class load too, so a baseline exists before any
     * start method runs.
     */
    private static long startTime = System.currentTimeMillis();

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        final Serializable data = intent.getSerializableExtra(DATA_TYPE);
        final String action = intent.getAction();
        // Defaults to -1 when the intent carries no event id; this id is copied onto every status
        // the request dispatches.
        final int eventId = intent.getIntExtra(EVENT_ID, -1);//事件ID
        //获取用户信息
        userBean = LoginStateManager.getInstance().getUserBean();
        handleAction(action, data, eventId);
    }

    /**
     * Returns the user loaded by the most recent onHandleIntent, or null before any intent has
     * been handled.
     */
    public H5UserBean getUserBean2() {
        return userBean;
    }

    /**
     * Matches the action case-insensitively; an empty or null action, or a payload of the wrong
     * type, ends the request without dispatching anything.
     */
    private void handleAction(final String action, final Serializable data, final int eventId) {
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equalsIgnoreCase(ACTION_DOWN_DEV_PLUG)) {
            if (data == null) return;
            if (data instanceof DeviceBean) {
                final DeviceBean deviceBean = (DeviceBean) data;

                // An initial status with main 100002 and sub 200000 is dispatched before any
                // update work, so listeners see the request even if the updater never calls back.
                H5StatusBean h5StatusBean = new H5StatusBean();
                h5StatusBean.setEventId(eventId);
                h5StatusBean.setMainEvent(100002);
                h5StatusBean.setSubEvent(200000);
                H5DownManager.getInstance().dispatchEvent(h5StatusBean);

                //是否存在h5总文件夹
                if (!H5DownUtil.checkPlugFiles(this, userBean.getUserId())) {//如果不存在检测汇通插件
                    //检测汇通插件更新
                    downloadHelper.checkCommonUpdate(new Action1<H5StatusBean>() {
                        @Override
                        public void call(H5StatusBean h5StatusBean) {
                            if (h5StatusBean == null) {
                                return;
                            }
                            h5StatusBean.setEventId(eventId);

                            if (h5StatusBean.getSubEvent() == 200001) {//汇通插件更新成功
                                //检测下载设备插件
                                downloadHelper.updateDevicePlug(deviceBean, new Action1<H5StatusBean>() {
                                    @Override
                                    public void call(H5StatusBean h5StatusBean) {
                                        logDownloadTime(h5StatusBean);
                                        h5StatusBean.setEventId(eventId);
                                        H5DownManager.getInstance().dispatchEvent(h5StatusBean);

                                    }
                                });
                            } else if (h5StatusBean.getSubEvent() == 200002) {
                                // A 200002 common result is re-tagged with main event 100002, the
                                // main event of this action's initial status; any other sub event
                                // from the common check is not dispatched.
                                h5StatusBean.setMainEvent(100002);
                                H5DownManager.getInstance().dispatchEvent(h5StatusBean);

                            }
                        }
                    });
                } else {
                    //检测下载设备插件
                    downloadHelper.updateDevicePlug(deviceBean, new Action1<H5StatusBean>() {
                        @Override
                        public void call(H5StatusBean h5StatusBean) {
                            logDownloadTime(h5StatusBean);
                            h5StatusBean.setEventId(eventId);
                            H5DownManager.getInstance().dispatchEvent(h5StatusBean);
                        }
                    });
                }


            }
        } else if (action.equalsIgnoreCase(ACTION_DOWN_COMMON_PLUG)) {

            // Needs no payload; the initial status uses main event 100001, and each status from
            // checkCommonUpdate is forwarded with only its event id changed.
            H5StatusBean h5StatusBean = new H5StatusBean();
            h5StatusBean.setEventId(eventId);
            h5StatusBean.setMainEvent(100001);
            h5StatusBean.setSubEvent(200000);
            H5DownManager.getInstance().dispatchEvent(h5StatusBean);

            downloadHelper.checkCommonUpdate(new Action1<H5StatusBean>() {
                @Override
                public void call(H5StatusBean h5StatusBean) {
                    h5StatusBean.setEventId(eventId);
                    H5DownManager.getInstance().dispatchEvent(h5StatusBean);
                }
            });

        } else if (action.equalsIgnoreCase(ACTION_DEV_NEW_PLUG)) {
            //下载新插件
            if (data instanceof DevPluginBean) {
                // A null or non-DevPluginBean payload fails the instanceof check, so nothing is
                // dispatched; otherwise the version bean and device bean inside the payload drive
                // downloadDevicePlug.
                H5StatusBean h5StatusBean = new H5StatusBean();
                h5StatusBean.setEventId(eventId);
                h5StatusBean.setMainEvent(100002);
                h5StatusBean.setSubEvent(200000);
                H5DownManager.getInstance().dispatchEvent(h5StatusBean);

                DevPluginBean devPluginBean = (DevPluginBean) data;
                downloadHelper.downloadDevicePlug(devPluginBean.getJsDeviceVersionBean(), devPluginBean.getDeviceBean(), new Action1<H5StatusBean>() {
                    @Override
                    public void call(H5StatusBean h5StatusBean) {
                        logDownloadTime(h5StatusBean);
                        h5StatusBean.setEventId(eventId);
                        H5DownManager.getInstance().dispatchEvent(h5StatusBean);
                    }
                });
            }
        } else if (action.equalsIgnoreCase(ACTION_CHECK_DEV_PLUG)) {
            if (data == null) return;
            if (data instanceof DeviceBean) {
                // Unlike the download action, no initial 200000 status is dispatched for a version
                // check; only the updater's results are.
                final DeviceBean deviceBean = (DeviceBean) data;
                //是否存在h5总文件夹
                if (!H5DownUtil.checkPlugFiles(this, userBean.getUserId())) {//如果不存在检测汇通插件
                    //检测汇通插件更新
                    downloadHelper.checkCommonUpdate(new Action1<H5StatusBean>() {
                        @Override
                        public void call(H5StatusBean h5StatusBean) {
                            if (h5StatusBean == null) return;
                            h5StatusBean.setEventId(eventId);
                            // Only a 200001 common result leads on to queryDevicePlugStatus; every
                            // other common result, including 200002, goes undispatched here.
                            if (h5StatusBean.getSubEvent() == 200001) {//汇通插件更新成功
                                //查询设备插件状态
                                downloadHelper.queryDevicePlugStatus(deviceBean, new Action1<H5StatusBean>() {
                                    @Override
                                    public void call(H5StatusBean h5StatusBean) {
                                        logDownloadTime(h5StatusBean);
                                        h5StatusBean.setEventId(eventId);
                                        H5DownManager.getInstance().dispatchEvent(h5StatusBean);

                                    }
                                });
                            }
                        }
                    });
                } else {
                    //查询设备插件状态
                    downloadHelper.queryDevicePlugStatus(deviceBean, new Action1<H5StatusBean>() {
                        @Override
                        public void call(H5StatusBean h5StatusBean) {
                            logDownloadTime(h5StatusBean);
                            h5StatusBean.setEventId(eventId);
                            H5DownManager.getInstance().dispatchEvent(h5StatusBean);
                        }
                    });
                }
            }
        }
    }

    /**
     * Logs elapsed milliseconds since the latest start request, only for sub event 200001; for
     * example, startTime 10000 and a current time of 13500 logs 3500.
     */
    private void logDownloadTime(H5StatusBean statusBean) {
        if (statusBean.getSubEvent() == 200001) {
            Logc.print("===下载解压H5耗时:" + (System.currentTimeMillis() - startTime) + "毫秒");
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logc.log("onCreate...");
        // The service passes itself as the updater's Context; its base context is attached by the
        // time onCreate runs, which is not yet true in the constructor.
        downloadHelper = new H5PlugUpdater(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logc.log("onDestroy -> Thread: " + Thread.currentThread().getName());
    }
}
