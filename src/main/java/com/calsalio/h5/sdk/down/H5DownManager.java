/*
 * Starts plugin download and version-check work in H5PlugDownloadIntentService and routes its
 * status events back to the listener that started it. Each start call uses the listener's hashCode
 * as an event id, stores the listener under that id in a shared concurrent map, and passes the
 * same id to the service. dispatchEvent later matches each H5StatusBean's event id against those
 * keys. For device checks the id travels in the DeviceBean's extra, so loadCommAndDevFirst must
 * run first for checkCommAndDevVersion to reach the same listener.
 */
package com.calsalio.h5.sdk.down;

import android.app.Activity;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.DevPluginBean;
import com.calsalio.h5.sdk.down.bean.H5StatusBean;
import com.calsalio.h5.sdk.down.callback.OnPlugDownloadListener;
import com.calsalio.h5.sdk.down.service.H5PlugDownloadIntentService;
import com.calsalio.log.Logc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5DownManager {

    private static H5DownManager instance;

    public static H5DownManager getInstance() {
        if (instance == null) {
            synchronized (H5DownManager.class) {
                if (instance == null) {
                    instance = new H5DownManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps each event id to its listener; a later registration with an equal hashCode replaces the
     * earlier entry.
     */
    private ConcurrentHashMap<Integer, OnPlugDownloadListener> listeners = new ConcurrentHashMap<>();


    /**
     * 检测版本
     */
    public void checkCommAndDevVersion(DeviceBean deviceBean, Activity activity) {
        if (null != activity) {

            Object extra = deviceBean.getExtra();
            int id = -1;
            // The extra holds an Integer only after loadCommAndDevFirst has stored a listener id
            // there; otherwise id stays -1 and no listener receives the activity.
            if (extra != null && extra instanceof Integer) {
                id = (int) extra;
                OnPlugDownloadListener initiatorListener = listeners.get(id);
                if (null != initiatorListener) {
                    // The listener finishes this activity when it later receives the unzip-success
                    // event.
                    initiatorListener.setCurrentActivity(activity);
                }
            }
            Logc.debug("====>checkCommAndDevVersion:" + id);
            H5PlugDownloadIntentService.startCheckDevVersion(activity, deviceBean, id);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * 加载插件[通用插件和设备插件]
     */
    public void loadCommAndDevFirst(DeviceBean deviceBean, OnPlugDownloadListener listener) {
        Logc.debug("====>loadCommAndDevFirst:" + listener.hashCode());
        // The hashCode becomes the event id, and it is copied into the device extra so
        // checkCommAndDevVersion can find this listener again.
        int id = listener.hashCode();
        deviceBean.setExtra(id);
        putListener(id, listener);
        H5PlugDownloadIntentService.startDownDevPlug(listener.getContext()
                , deviceBean, listener.hashCode());

    }

    /**
     * 分发事件
     */
    public void dispatchEvent(H5StatusBean bean) {
        if (null == bean) {
            return;
        }
        // Every listener whose key equals the event id receives the event. Nothing is removed
        // here, so a listener stays registered until removeListener or clearListeners runs.
        for (Map.Entry<Integer, OnPlugDownloadListener> entry : listeners.entrySet()) {
            Integer key = entry.getKey();

            if (bean.getEventId().intValue() == key.intValue()) {
                OnPlugDownloadListener value = entry.getValue();
                if (value != null) {
                    value.onDownloadEvent(bean);
                }
            }
        }
    }

    /**
     * 放入listener
     */
    public synchronized void putListener(Integer id, OnPlugDownloadListener listener) {

        if (null != listener && null != id) {
            listeners.put(id, listener);
        }
    }

    public void restartDownload(OnPlugDownloadListener listener) {
        if (null != listener) {
            // Registers again under the same hashCode id, so events for the restarted
            // common-plugin download reach this listener.
            int id = listener.hashCode();
            putListener(id, listener);
            H5PlugDownloadIntentService.startDownCommPlug(listener.getContext(), id);
        }
    }

    /**
     * 移除listener
     */
    public synchronized void removeListener(Integer id) {

        if (null != id) {
            listeners.remove(id);
        }
    }

    /**
     * 更新插件[设备插件]
     */
    public void updateDevPlugin(DevPluginBean plugBean, OnPlugDownloadListener listener) {
        Logc.debug("====>updateDevPlugin:" + listener.hashCode());
        // Registering before starting the service means events for this id already have a matching
        // key when dispatchEvent runs.
        putListener(listener.hashCode(), listener);
        H5PlugDownloadIntentService.startDownDevNewPlug(listener.getContext(), plugBean, listener.hashCode());
    }


}
