/*
 * Keeps one shared manager for a single plant light device: it polls run, status and config data
 * every 6 s, caches the latest of each and pushes them to registered listeners. startMonitoring or
 * resumeConfigLoop must set the device and product ids first, since every fetch, command and
 * loop-state entry reads those fields. startConfigChange records a target config. A second 6 s
 * loop then fetches the device config and resends the paramconf command while it differs. It
 * reports through LoopListener once isConfigEqual matches or its timeout expires. Saved loop state
 * lets resumeConfigLoop restart an unfinished loop with only the time left.
 */
package com.ixdaro.device.manager;

import com.ixdaro.device.bean.PlantLightConfigDataBean;
import com.ixdaro.device.bean.PlantLightRunDataBean;
import com.ixdaro.device.bean.PlantLightStatusDataBean;
import com.ixdaro.device.model.PlantLightModel;
import com.tortanex.core.callback.RequestCallback;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 植物灯设备核心管理类
 *
 */
public class PlantLightDeviceManager {

    /**
     * Limit for one config loop, 60000 ms (60 s); startConfigChange uses it whole and
     * resumeConfigLoop subtracts the time already spent. With device checks at 0, 6, ..., 54 s,
     * about ten ticks fit before it expires.
     */
    private static final long LOOP_TIMEOUT_MS = 60000;

    // ========== 单例 ==========
    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when InstanceHolder is first initialized; the JVM
         * runs class initialization once, so every caller gets this same instance without locking.
         */
        private static final PlantLightDeviceManager INSTANCE = new PlantLightDeviceManager();
    }

    public static PlantLightDeviceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private, so other classes reach the manager only through getInstance and share all of the
     * state below.
     */
    private PlantLightDeviceManager() {
    }

    // ========== 设备状态 ==========
    private String deviceId = "";
    /**
     * Both ids hold empty strings until startMonitoring or resumeConfigLoop overwrites them; each
     * request, command and loopStates key reads their current values at the moment of use.
     */
    private String productId = "";
    /**
     * Source of every device request and command in this class; the field is never reassigned.
     */
    private PlantLightModel model = new PlantLightModel();

    // ========== 缓存数据 ==========
    private PlantLightRunDataBean lastRunData = null;
    /**
     * Latest successful reading of each kind, null until the first success; a failed fetch leaves
     * the previous value here, and each add listener method replays what is held.
     */
    private PlantLightStatusDataBean lastStatusData = null;
    private PlantLightConfigDataBean lastConfigData = null;

    // ========== 监听器列表 ==========
    private List<DataListener<PlantLightRunDataBean>> runDataListeners = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists are iterated from poll callbacks while add and remove can run on other
     * threads; each iteration works on a snapshot.
     */
    private List<DataListener<PlantLightStatusDataBean>> statusDataListeners = new CopyOnWriteArrayList<>();
    private List<DataListener<PlantLightConfigDataBean>> configDataListeners = new CopyOnWriteArrayList<>();

    // ========== 配置循环控制 ==========
    private Subscription pollSubscription;
    /**
     * Only one timeout and one config subscription are kept; starting a new loop unsubscribes the
     * previous ones before overwriting these fields.
     */
    private Subscription timeoutSubscription;
    /**
     * Drives the device-config check loop; startConfigLoop, the match branch, stopConfigLoop and
     * release all unsubscribe it.
     */
    private Subscription configSubscription;
    /**
     * Target the running loop waits for; each tick copies it into a local first, and a tick that
     * sees null does nothing.
     */
    private PlantLightConfigDataBean pendingConfig = null;
    /**
     * Single listener; both of its callbacks are skipped while it is null.
     */
    private LoopListener loopListener;

    // ========== 循环状态记录 ==========
    private Map<String, ConfigLoopState> loopStates = new HashMap<>();

    /**
     * 设置循环监听器
     */
    public void setLoopListener(LoopListener listener) {
        // Only one listener is kept, so a second call replaces the first.
        this.loopListener = listener;
    }

    /**
     * 启动配置变化循环
     */
    public void startConfigChange(@NotNull PlantLightConfigDataBean bean) {
        Logc.debug( "===>>>startLoopConfigDataForChange, " + deviceId + ", " + productId);

        // The start time is recorded before the loop begins, so resumeConfigLoop can later work
        // out how much of the full LOOP_TIMEOUT_MS is left.
        saveLoopState(bean);

        startConfigLoop(bean, LOOP_TIMEOUT_MS);
    }

    /**
     * 启动配置循环
     *
     * @param config  目标配置
     * @param timeout 超时时间
     */
    public void startConfigLoop(@NotNull PlantLightConfigDataBean config, long timeout) {
        // Without cancelling, an older timer could still fire onTimeout and then call
        // stopConfigLoop on the new loop.
        if (configSubscription != null && !configSubscription.isUnsubscribed()) {
            configSubscription.unsubscribe();
        }
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
        // Set before the interval subscribes, because its first tick has zero delay and reads this
        // field at once.
        pendingConfig = config;

        Logc.debug( "===>>>startLoopConfigDataForChange, start, " + config);

        // 轮询监听
        configSubscription = Observable.interval(0, 6000, TimeUnit.MILLISECONDS, Schedulers.io())
                .flatMap(new Func1<Long, Observable<PlantLightConfigDataBean>>() {
                    @Override
                    public Observable<PlantLightConfigDataBean> call(Long count) {
                        // Each tick, at 0 s and then every 6 s on the io scheduler, fetches the
                        // current config; flatMap does not wait for an earlier fetch, so slow
                        // responses can overlap and arrive out of order.
                        return model.fetchConfigObservable(deviceId);
                    }
                })
                .subscribe(
                        new Action1<PlantLightConfigDataBean>() {
                            @Override
                            public void call(PlantLightConfigDataBean runBean) {
                                // A local copy keeps one target for the whole tick even if
                                // stopConfigLoop or a new loop changes the field meanwhile.
                                PlantLightConfigDataBean target = pendingConfig;
                                if (target == null) {
                                    return;
                                }
                                // ts 为 0 时视为控制灯
                                boolean isLightControl = target.getTs() == 0;
                                // A target with ts 0 and tt 30 matches a reading with ts 0 and tt
                                // 30 whatever their st and et; a target with ts 5 instead needs st
                                // and et to match and ignores tt.
                                if (isConfigEqual(target, runBean, isLightControl)) {
                                    Logc.debug( "===>>>startLoopConfigDataForChange, 值相同, " + runBean);
                                    // 取消超时订阅
                                    if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
                                        // Cancelling the timer before reporting keeps onTimeout
                                        // from firing after a match has been delivered.
                                        timeoutSubscription.unsubscribe();
                                    }
                                    if (configSubscription != null && !configSubscription.isUnsubscribed()) {
                                        configSubscription.unsubscribe();
                                    }
                                    if (loopListener != null) {
                                        // The listener is told only once a match is seen; the
                                        // interval is then unsubscribed so no later tick runs.
                                        loopListener.onConfigChanged(runBean);
                                    }
                                    // Cleared only after the listener runs, so hasPendingConfig
                                    // still returns true inside onConfigChanged; clearLoopState
                                    // then drops the saved entry so resumeConfigLoop cannot
                                    // restart a finished loop.
                                    pendingConfig = null;
                                    clearLoopState();
                                } else {
                                    // No match yet: every such tick sends paramconf again, one
                                    // command per 6 s until a match, stop or timeout. The
                                    // callbacks are empty, so a failed send is ignored and the
                                    // next tick simply tries again.
                                    Logc.debug( "===>>>startLoopConfigDataForChange, 值不同, " + runBean);
                                    // 循环发送控制指令
                                    model.sendCommand(productId, deviceId, "paramconf", new RequestCallback<String>() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(String bean) {}

                                        @Override
                                        public void onError(Throwable t) {}
                                    });
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // An error ends this Rx stream, so no further ticks run for this
                                // loop; the separate timer is unaffected and still reports
                                // onTimeout when it expires.
                                throwable.printStackTrace();
                                Logc.debug( "===>>>startLoopConfigDataForChange, error, " + throwable);
                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                                pendingConfig = null;
                            }
                        });

        // 超时订阅
        timeoutSubscription = Observable.timer(timeout, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                // Runs once on the Android main thread after timeout ms; for
                                // example resumeConfigLoop with 15000 ms left lands here 15 s
                                // later.
                                Logc.debug( "===>>>startLoopConfigDataForChange, 超时");
                                // The listener hears of the timeout before stopConfigLoop runs, so
                                // hasPendingConfig still returns true inside onTimeout.
                                if (loopListener != null) {
                                    loopListener.onTimeout();
                                }
                                stopConfigLoop();
                                clearLoopState();
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
    }

    /**
     * 停止配置循环
     */
    public void stopConfigLoop() {
        // Stops a loop without calling either LoopListener method, and also drops the saved loop
        // state so resumeConfigLoop has nothing to restart; a tick already running keeps its local
        // target and may still finish.
        if (configSubscription != null && !configSubscription.isUnsubscribed()) {
            configSubscription.unsubscribe();
        }
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
        pendingConfig = null;
        clearLoopState();
    }

    // ==================== 监听器添加方法 ====================

    public void addConfigDataListener(DataListener<PlantLightConfigDataBean> listener) {
        // Registers first, then replays the cached config on the caller's thread, so a new
        // listener gets a value at once instead of waiting up to 6 s; the same listener added
        // twice is stored and notified twice.
        configDataListeners.add(listener);
        // 立即回调最新数据
        if (lastConfigData != null) {
            listener.onData(lastConfigData);
        }
        Logc.debug( "===>>>ConfigDataListener,,, add, listener: " + listener);
        Logc.debug( "===>>>ConfigDataListener,,, add, mConfigDataListeners: " + configDataListeners);
    }

    public void addRunDataListener(DataListener<PlantLightRunDataBean> listener) {
        // Same register-then-replay order; nothing is replayed until the first run poll succeeds.
        runDataListeners.add(listener);
        // 立即回调最新数据
        if (lastRunData != null) {
            listener.onData(lastRunData);
        }
    }

    public void addStatusDataListener(DataListener<PlantLightStatusDataBean> listener) {
        statusDataListeners.add(listener);
        // 立即回调最新数据
        if (lastStatusData != null) {
            listener.onData(lastStatusData);
        }
    }

    public void removeConfigDataListener(DataListener<PlantLightConfigDataBean> listener) {
        // CopyOnWriteArrayList.remove drops only the first equal entry, so a listener added twice
        // needs two removals; run and status lists are emptied only by release.
        configDataListeners.remove(listener);
        Logc.debug( "===>>>ConfigDataListener,,, remove, listener: " + listener);
        Logc.debug( "===>>>ConfigDataListener,,, remove, mConfigDataListeners: " + configDataListeners);
    }

    // ==================== 生命周期方法 ====================

    /**
     * 启动监控
     */
    public void startMonitoring(String deviceId, String productId) {
        // The ids are stored before polling starts because the first tick fires immediately and
        // reads them.
        this.deviceId = deviceId;
        this.productId = productId;
        startPolling();
    }

    /**
     * 启动定时轮询
     */
    private void startPolling() {
        // Ticks at 0 s and every 6 s on the default computation scheduler, then hops to io, where
        // each tick fires three independent requests without waiting for earlier ones; the empty
        // onNext below exists because doOnNext runs only once something subscribes.
        pollSubscription = Observable.interval(0, 6000, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // 轮询运行数据
                        model.fetchLatestRunData(deviceId, new RequestCallback<PlantLightRunDataBean>() {
                            @Override
                            public void onStart() {}

                            @Override
                            public void onSuccess(PlantLightRunDataBean bean) {
                                // Each success overwrites the cache and notifies a snapshot of
                                // listeners on the thread the callback arrives on; errors are
                                // dropped, so listeners just see no update for that tick.
                                lastRunData = bean;
                                for (DataListener<PlantLightRunDataBean> listener : runDataListeners) {
                                    listener.onData(bean);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {}
                        });

                        // 轮询状态数据
                        model.requestStatus(deviceId, new RequestCallback<PlantLightStatusDataBean>() {
                            @Override
                            public void onStart() {}

                            @Override
                            public void onSuccess(PlantLightStatusDataBean bean) {
                                lastStatusData = bean;
                                for (DataListener<PlantLightStatusDataBean> listener : statusDataListeners) {
                                    listener.onData(bean);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {}
                        });

                        // 轮询配置数据
                        model.requestConfig(deviceId, new RequestCallback<PlantLightConfigDataBean>() {
                            @Override
                            public void onStart() {}

                            @Override
                            public void onSuccess(PlantLightConfigDataBean bean) {
                                // Same handling as fetchConfigData, so a poll and a manual fetch
                                // both refresh lastConfigData and reach the same listeners.
                                lastConfigData = bean;
                                for (DataListener<PlantLightConfigDataBean> listener : configDataListeners) {
                                    listener.onData(bean);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {}
                        });
                    }
                })
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only an error thrown by the interval or doOnNext itself lands here, and
                        // it ends polling; request failures go to the empty onError callbacks
                        // above instead.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 释放资源
     */
    public void release() {
        // Empties the three listener lists and cancels polling and any config loop, while the
        // cached readings, ids and loop states stay, so a listener added afterwards still gets an
        // immediate replay.
        runDataListeners.clear();
        statusDataListeners.clear();
        configDataListeners.clear();

        if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
            pollSubscription.unsubscribe();
        }
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
        if (configSubscription != null && !configSubscription.isUnsubscribed()) {
            configSubscription.unsubscribe();
        }
    }

    // ==================== 循环状态管理 ====================

    /**
     * 保存循环状态
     *
     * @param config 配置数据
     */
    private void saveLoopState(PlantLightConfigDataBean config) {
        // Keyed by the current deviceId field, so each device keeps one entry; a new
        // startConfigChange for the same device replaces its entry and timestamp. The productId is
        // stored as type, and the config is kept by reference.
        ConfigLoopState state = new ConfigLoopState();
        state.setDeviceId(this.deviceId);
        state.setConfig(config);
        state.setTimestamp(System.currentTimeMillis());
        state.setType(this.productId);

        loopStates.put(deviceId, state);
    }

    /**
     * 清除循环状态
     */
    private void clearLoopState() {
        // Removes the entry for whatever deviceId is current at call time, which is the loop's
        // device only if the ids have not changed since it started.
        loopStates.remove(deviceId);
    }

    /**
     * 恢复循环 - 供外部调用
     *
     * @param deviceId  设备ID
     * @param productId 设备类型
     */
    public void resumeConfigLoop(String deviceId, String productId) {
        // The ids are set first so the restarted loop, its commands and clearLoopState act on this
        // device; they change even when nothing is resumed.
        this.deviceId = deviceId;
        this.productId = productId;

        ConfigLoopState state = loopStates.get(deviceId);
        if (state == null) {
            return;
        }

        // A loop saved at time T and resumed at T+45000 ms gives elapsed 45000, below 60000, so it
        // restarts with 15000 ms left; at T+60000 or later the entry is dropped and nothing
        // starts.
        long elapsed = System.currentTimeMillis() - state.getTimestamp();
        if (elapsed >= LOOP_TIMEOUT_MS) {
            // 超时了，清除状态
            loopStates.remove(deviceId);
            return;
        }

        // 恢复循环
        long remaining = LOOP_TIMEOUT_MS - elapsed;
        // The entry and its first timestamp stay in loopStates, so resuming again later still
        // measures from the original start instead of granting a fresh 60 s.
        startConfigLoop(state.getConfig(), remaining);
    }

    /**
     * 是否有待处理的配置
     */
    public boolean hasPendingConfig() {
        // True from startConfigLoop until a match, stopConfigLoop or the timeout clears the
        // target.
        return pendingConfig != null;
    }

    /**
     * 主动获取配置数据
     */
    public void fetchConfigData() {
        // One-off config fetch outside the 6 s cycle, handled like a poll result: cache, then
        // notify config listeners; failures are ignored.
        model.requestConfig(deviceId, new RequestCallback<PlantLightConfigDataBean>() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(PlantLightConfigDataBean bean) {
                lastConfigData = bean;
                for (DataListener<PlantLightConfigDataBean> listener : configDataListeners) {
                    listener.onData(bean);
                }
            }

            @Override
            public void onError(Throwable t) {}
        });
    }

    // ==================== 接口定义 ====================

    /**
     * 循环监听器
     */
    public interface LoopListener {
        /**
         * Called from the loop's subscriber with no thread switch, on whatever thread
         * fetchConfigObservable emits on, with the reading that matched.
         */
        void onConfigChanged(@NotNull PlantLightConfigDataBean config);

        /**
         * Delivered on the Android main thread, because the timer observes there.
         */
        void onTimeout();
    }

    /**
     * 数据监听器
     *
     * @param <T> 数据类型
     */
    public interface DataListener<T> {
        /**
         * Replays run on the thread that adds the listener and fresh readings on the request
         * callback's thread, so an implementation cannot assume the main thread.
         */
        void onData(T data);
    }

    // ==================== 内部类 ====================

    /**
     * 循环状态
     */
    private class ConfigLoopState {
        /**
         * Filled by saveLoopState; resumeConfigLoop reads config to restart the loop and timestamp
         * to compute the time left.
         */
        private String deviceId;
        private PlantLightConfigDataBean config;
        private long timestamp;
        private String type;

        public String getDeviceId() {
            return deviceId;
        }

        public PlantLightConfigDataBean getConfig() {
            return config;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getType() {
            return type;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setConfig(PlantLightConfigDataBean config) {
            this.config = config;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * bean2 matches when it is the same object, or has the same class and equal ts, collt, htim,
     * hst, tph, tpl, datt, imgres and imei, plus tt when isLightControl or st and et otherwise; a
     * null bean2 never matches, and Objects.equals lets two null imeis count as equal.
     */
    private boolean isConfigEqual(@NotNull PlantLightConfigDataBean bean1, PlantLightConfigDataBean bean2, boolean isLightControl) {
        Logc.debug( "===>>>comparePlantLightConfigDataBean, start, isLightControl: " + isLightControl);
        Logc.debug( "===>>>comparePlantLightConfigDataBean, start, bean1: " + bean1);
        Logc.debug( "===>>>comparePlantLightConfigDataBean, start, bean2: " + bean2);
        if (bean1 == bean2) return true;
        if (bean2 == null || bean1.getClass() != bean2.getClass()) return false;

        // 数值字段逐一比较
        if (bean1.getTs() != bean2.getTs()) return false;
        if (bean1.getCollt() != bean2.getCollt()) return false;
        if (bean1.getHtim() != bean2.getHtim()) return false;
        if (bean1.getHst() != bean2.getHst()) return false;
        if (bean1.getTph() != bean2.getTph()) return false;
        if (bean1.getTpl() != bean2.getTpl()) return false;
        if (bean1.getDatt() != bean2.getDatt()) return false;
        if (bean1.getImgres() != bean2.getImgres()) return false;

        // 字符串类型比较
        if (!Objects.equals(bean1.getImei(), bean2.getImei())) return false;

        // 判断是否是点灯或照射时间
        if (isLightControl) {
            if (bean1.getTt() != bean2.getTt()) return false;
        } else {
            if (bean1.getSt() != bean2.getSt()) return false;
            if (bean1.getEt() != bean2.getEt()) return false;
        }

        return true;
    }
}
