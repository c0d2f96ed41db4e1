/*
 * Abstract receiver for plugin download status that turns H5StatusBean events into callbacks.
 * H5DownManager.dispatchEvent calls onDownloadEvent on the listener registered under the event id.
 * Only mainEvent 100002 is handled, and its sub-event chooses between start, progress, success,
 * failure, completion, a new-version prompt and stop. Subclasses supply onFailed and onSucess,
 * while the other callbacks and currentActivity are inherited from H5DownloadHandler.
 */
package com.calsalio.h5.sdk.down.callback;

import android.content.Context;

import com.calsalio.h5.sdk.bean.DevPluginBean;
import com.calsalio.h5.sdk.biz.H5DownloadHandler;
import com.calsalio.h5.sdk.down.H5DownManager;
import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.h5.sdk.down.bean.H5StatusBean;
import com.calsalio.library.hfive.callback.OnH5UpdateHandle;
import com.calsalio.library.hfive.callback.H5ActionCallback;

import java.io.Serializable;

public abstract class OnPlugDownloadListener extends H5DownloadHandler implements Serializable {


    public OnPlugDownloadListener(Context context) {
        super(context);
    }

    public OnPlugDownloadListener(H5ActionCallback listener) {
        super(listener);
    }

    public void onDownloadEvent(H5StatusBean statusBean) {
        if (null == statusBean) {
            return;
        }
        int mainEvent = statusBean.getMainEvent(); //大事件
        int event = statusBean.getSubEvent(); //子事件
        String message = statusBean.getMessage(); //消息
        int id = statusBean.getEventId(); //临时标记id
        Object data = statusBean.getData();
        //集中分发事件
        switch (mainEvent) {

            case 100002:
                switch (event) {
                    case 200000://开始
                        onStart();
                        break;
                    case 200002://失败
                        // data must be an Integer error code here. onComplete follows, so a
                        // failure also ends the flow for the caller.
                        onFailed((Integer) data, message);
                        onComplete(); //都需要完成
                        break;
                    case 200003://完成
                        onComplete();
                        break;
                    case 200001://解压成功
                        //解析结果
                        if (null != currentActivity) {
                            currentActivity.finish();
                        }
                        if (null != data && data instanceof H5DownBean) {
                            onSucess((H5DownBean) data);
                        } else {
                            // Any payload that is not an H5DownBean, including null, is reported
                            // as failure code 300004.
                            onFailed(300004, "local url parse failed..");
                        }
                        break;
                    case 200004://进度
                        float progress = 0;
                        // Accepts a Float or an Integer; an Integer 50, for example, becomes
                        // 50.0f.
                        if (data instanceof Float) {
                            progress = (Float) data;
                        } else if (data instanceof Integer) {
                            progress = Float.valueOf((Integer) data);
                        } else {
                            progress = (Float) data;
                        }

                        onProgress(progress);
                        break;
                    case 200005://设备插件有新版本
                        DevPluginBean pluginBean = (DevPluginBean) data;
                        // The update starts only when the subclass calls doUpdate on the handle,
                        // which registers this listener again through updateDevPlugin.
                        onNewVersion(pluginBean.getJsDeviceVersionBean(), new OnH5UpdateHandle() {
                            @Override
                            public void doUpdate() {
                                H5DownManager.getInstance().updateDevPlugin(pluginBean, OnPlugDownloadListener.this);
                            }
                        });
                        break;
                    case 200006://停止
                        // Removing the listener by event id means later events with this id reach
                        // no listener.
                        H5DownManager.getInstance().removeListener(id);
                        onComplete();
                        break;
                    default:
                        break;

                }
                break;
            default:
                break;
        }

    }

    /**
     * Receives the error code and message from failure events, and code 300004 when the success
     * payload cannot be parsed.
     */
    protected abstract void onFailed(int errCode, String errMessage);

    protected abstract void onSucess(H5DownBean h5DownBean);
}
