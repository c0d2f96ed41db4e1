/*
 * Drives plugin version checks and downloads through two services and relays their progress to one
 * IH5PlugCallBack. startPlugCheck stores the callback, starts H5PlugIntentService and registers
 * MsgPlugReceiver with LocalBroadcastManager. startNewPlugDownload starts H5NewPlugIntentService
 * and registers MsgNewPlugReceiver. Each receiver hands its broadcast to a handler that reads an
 * H5GetPlugBean status, calls the matching callback method, and unregisters on failure or finish
 * when a callback is set. The download path reuses the callback stored by startPlugCheck, so that
 * call has to come first for download events to be reported.
 */
package com.calsalio.h5.sdk.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.bean.H5PlugIntentBean;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.callback.IH5PlugCallBack;
import com.calsalio.h5.sdk.service.H5NewPlugIntentService;
import com.calsalio.h5.sdk.service.H5PlugIntentService;
import com.calsalio.log.Logc;

/**
 * @描述: H5插件版本控制
 */
public class H5BasePlugManager {
    public static final String TAG = HetH5SdkBaseManager.logTagPrefix + H5BasePlugManager.class.getSimpleName();
    private static H5BasePlugManager instance = null;

    private MsgPlugReceiver plugReceiver;
    private MsgNewPlugReceiver newPlugReceiver;

    /**
     * The filters are built from these public fields at registration time, so a broadcast must
     * carry the same action string to reach its receiver.
     */
    public String plugAction = "com.calsalio.h5.plug.receiver";
    public String newPlugAction = "com.calsalio.h5.new.plug.receiver";

    private IH5PlugCallBack callback;

    /**
     * Tracks whether plugReceiver is registered, so the 1005 and 1006 branches unregister it only
     * once.
     */
    private boolean receiverRegistered = false;
    /**
     * Status of the last plug-check broadcast handled, used to drop a status that repeats.
     */
    private int lastStatus = 0;

    private H5BasePlugManager() {
    }

    /**
     * The first call creates the shared instance; later calls return it.
     */
    public static H5BasePlugManager getInstance() {
        if (instance == null) {
            synchronized (H5BasePlugManager.class) {
                instance = new H5BasePlugManager();
            }
        }
        return instance;
    }

    /**
     * @描述: 启动H5插件检测
     */
    public void startPlugCheck(Context mContext, DeviceBean deviceBean, IH5PlugCallBack mIH5PlugCallBack) {
        if (mContext == null) {
            throw new IllegalArgumentException("mContext is null...");
        }

        // Cleared on every call, so the check below registers plugReceiver again for each check
        // started.
        receiverRegistered = false;
        this.callback = mIH5PlugCallBack;

        //启动插件检测IntentService
        H5PlugIntentBean plugBean = new H5PlugIntentBean();
        plugBean.setDeviceBean(deviceBean);
        plugBean.setHasNewVersion(false);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("H5_PLUG_INTENT_BEAN", plugBean);
        intent.setClass(mContext, H5PlugIntentService.class);
        intent.putExtras(bundle);
        mContext.startService(intent);

        // 注册动态下发广播
        if (plugReceiver == null) {
            plugReceiver = new MsgPlugReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(plugAction);
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(plugReceiver, filter);
            receiverRegistered = true;
        }

        // Reset to 0, which is none of the status codes, so the first status of this run is not
        // dropped as a repeat of the previous run's last one, for example a 1005 arriving first
        // after a run that ended with 1005.
        lastStatus = 0;

    }

    /**
     * 下载新的插件
     *
     * @param mContext
     * @param genJsBean
     */
    public void startNewPlugDownload(Context mContext, JsDeviceVersionBean genJsBean) {
        // The receiver instance is reused across calls. It is registered again on each call and
        // removed only by the 1005 and 1006 branches of handleNewPlugMessage.
        if (newPlugReceiver == null) {
            newPlugReceiver = new MsgNewPlugReceiver();
        }
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(newPlugAction);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(newPlugReceiver, filter);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("H5_DEVICE_PLUG_BEAN", genJsBean);
        intent.setClass(mContext, H5NewPlugIntentService.class);
        intent.putExtras(bundle);
        // Only genJsBean is passed; events from this download go to the callback set by the last
        // startPlugCheck.
        mContext.startService(intent);
    }

    // 状态码: 1000 开始, 1002 进度, 1003 插件路径, 1004 有新插件, 1005 失败, 1006 完成
    private void handlePlugMessage(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        H5GetPlugBean data = (H5GetPlugBean) intent.getSerializableExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA");
        //与之前的状态相同的话跳过
        int status = data.getStatus();
        // Only consecutive repeats are dropped. For 1000, 1002 at 10, 1002 at 20, the second
        // progress update never reaches the callback, while 1002, 1003, 1002 delivers both
        // progress updates.
        if (status == lastStatus) {
            return;
        }
        if (status == 1000) {
            if (callback != null) {
                callback.onStart();
            }
        } else if (status == 1002) {
            if (callback != null) {
                int progess = data.getProgess();
                callback.onProgess(progess);
            }
        } else if (status == 1005) {
            if (callback != null) {
                int errCode = data.getErrId();
                String errMsg = data.getErrMsg();
                callback.onH5PlugGetFailed(errCode, errMsg);
                //取消广播注册
                if (receiverRegistered) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(plugReceiver);
                    newPlugReceiver = null;
                    receiverRegistered = false;
                }
            }
        } else if (status == 1003) {
            if (callback != null) {
                String filePath = data.getH5PlugPath();
                Logc.print(TAG, filePath);
                // An empty or null path is logged but not passed to the callback.
                if (!TextUtils.isEmpty(filePath)) {
                    callback.onH5PlugPath(filePath);
                }
            }
        } else if (status == 1004) {
            if (callback != null) {
                // Hands the newer device entry to the callback; downloading it is a separate
                // startNewPlugDownload call.
                callback.hasNewH5Plug(data.getJsDeviceVersionBean());
            }
        } else if (status == 1006) {
            if (callback != null) {
                callback.onFinish();
                //取消广播注册
                if (receiverRegistered) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(plugReceiver);
                    receiverRegistered = false;
                    newPlugReceiver = null;
                }
            }
        }
        //替换之前的状态
        lastStatus = status;
    }

    /**
     * 处理新插件消息
     *
     * @param intent
     */
    private void handleNewPlugMessage(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        H5GetPlugBean data = (H5GetPlugBean) intent.getSerializableExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA");
        // Unlike handlePlugMessage, statuses here are not compared with lastStatus, so every
        // progress broadcast reaches the callback.
        int status = data.getStatus();
        Logc.write("dealNewMsgIntent", status + "");
        if (status == 1000) {
            if (callback != null) {
                callback.onStart();
            }
        } else if (status == 1002) {
            if (callback != null) {
                int progess = data.getProgess();
                callback.onProgess(progess);
            }
        } else if (status == 1005) {
            if (callback != null) {
                int errCode = data.getErrId();
                String errMsg = data.getErrMsg();
                callback.onH5PlugGetFailed(errCode, errMsg);
                //取消广播注册
                LocalBroadcastManager.getInstance(context).unregisterReceiver(newPlugReceiver);

            }
        } else if (status == 1003) {
            if (callback != null) {
                String filePath = data.getH5PlugPath();
                callback.onH5PlugPath(filePath);
            }
        } else if (status == 1004) {
            if (callback != null) {
                // Status 1004 is handled like 1003 here: the plugin path is passed on without the
                // empty check that the plug-check path applies.
                String filePath = data.getH5PlugPath();
                callback.onH5PlugPath(filePath);
            }
        } else if (status == 1006) {
            if (callback != null) {
                callback.onFinish();
                //取消广播注册
                LocalBroadcastManager.getInstance(context).unregisterReceiver(newPlugReceiver);
            }
        }
    }


    /**
     * description：内部类-接收服务推送广播
     */
    public class MsgPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Being an inner class lets onReceive reach the manager's handler and callback. The
            // filter already limits delivery to plugAction, and this check compares against the
            // field's current value.
            if (intent.getAction().equals(plugAction)) {
                handlePlugMessage(context, intent);
            }
        }
    }

    /**
     * description：内部类-接收新文件服务推送广播
     */
    public class MsgNewPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes every delivered broadcast on without checking its action, relying on the
            // filter set in startNewPlugDownload.
            handleNewPlugMessage(context, intent);
        }
    }

}
