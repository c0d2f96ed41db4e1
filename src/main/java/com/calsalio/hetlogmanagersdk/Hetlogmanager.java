/*
 * Gives the app one shared entry point into the Hetlog logging and statistics stack. Callers get
 * the instance from getInstance and must call init with a non-null context first. After that they
 * report page resumes and pauses, events and timers, and most of these calls go straight to
 * StatisticManager. init also sets up HetLogRecord, records the first launch in shared preferences
 * and refreshes the network IP on a background thread. Frame monitoring needs the context that
 * init keeps; its callback passes on dropped-frame counts and writes an FPS log entry when the
 * drop exceeds frameInterval.
 */
package com.calsalio.hetlogmanagersdk;

import android.content.Context;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.hetlogmanagersdk.logConfig.HetLogApi;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.log.HetLogBean;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.block.AppPrinter;
import com.calsalio.log.block.LogMonitor;
import com.calsalio.log.frame.DroppedFrameCallback;
import com.calsalio.log.frame.FrameDataCallback;
import com.calsalio.log.frame.TinyDancer;
import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;
import com.calsalio.log.statistic.StatisticManager;
import com.calsalio.log.utils.Base64Util;

import java.util.HashMap;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Hetlog日志框架管理类。
 */
public class Hetlogmanager {

    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static Hetlogmanager mDelegate;
    /**
     * These are floors for the tunable values below: each setter keeps the default unless the new
     * value is strictly larger, so with FRAME_INTERVAL at 30, setFrameInterval(20) and
     * setFrameInterval(30) both leave 30, while setFrameInterval(45) stores 45.
     */
    private final int BLOCK_DURATION = LogMonitor.defaultBlockDuration;
    private final int ANR_DURATION = 5000;
    private final int FRAME_INTERVAL = 30;
    /**
     * The current values: blockDuration and anrDuration are what the shorter init overloads pass
     * on, and frameInterval is the threshold that frameDataCallback reads.
     */
    private int blockDuration = BLOCK_DURATION;
    private int anrDuration = ANR_DURATION;
    private int frameInterval = FRAME_INTERVAL;
    /**
     * An optional listener told of every frame report; setFrameEnable replaces it on each call,
     * and null clears it.
     */
    private DroppedFrameCallback droppedFrameCallback;
    /**
     * Controls whether FPS entries are written; while it is null, frameDataCallback writes no
     * frame log and setFrameEnable leaves it alone.
     */
    private AppPrinter appPrinter;
    /**
     * The context saved by init; it stays null until init succeeds, and setFrameEnable refuses to
     * run while it is null.
     */
    private Context mContext;

    /**
     * Private, so instances come only from getInstance.
     */
    private Hetlogmanager() {
    }

    public static Hetlogmanager getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (mDelegate == null) {
            synchronized (Hetlogmanager.class) {
                if (mDelegate == null) {
                    mDelegate = new Hetlogmanager();
                }
            }
        }
        return mDelegate;
    }


    /**
     * Asks the remote config service for this package's log switches and applies them to
     * HetLogRecord's static flags.
     */
    private void getLogConfig(Context context){
        String packName = SystemInfoUtils.getPackageName(context);
        HetLogApi api = new HetLogApi();
        // A successful response goes to the first Action1; a transport error goes to the second,
        // which only logs the message.
        api.queryParamValue(packName).subscribe(new Action1<ApiResult<ParamValueBean>>() {
            @Override
            public void call(ApiResult<ParamValueBean> paramValueBeanApiResult) {
                // The switches are applied only for code 0 with a non-blank value; any other
                // response leaves the current flags unchanged.
                if(paramValueBeanApiResult.getCode() == 0){
                    ParamValueBean paramValueBean = paramValueBeanApiResult.getData();
                    if(paramValueBean != null && !StringUtils.isBlank(paramValueBean.getValue())){
                        try{
                            JSONObject jsonObject = new JSONObject(paramValueBean.getValue());
                            // optInt gives 0 for a missing or non-numeric key, so an absent switch
                            // turns its flag off, and only exactly 1 turns it on (a value of 2
                            // also means off).
                            int isDebugLogAvailable = jsonObject.optInt("isDebugLogAvailable");
                            int isInfoLogAotevailable = jsonObject.optInt("isInfoLogAvailable");
                            int isLogcExceptionAvailable = jsonObject.optInt("isLogcExceptionAvailable");
                            int isErrorLogAvailable = jsonObject.optInt("isErrorLogAvailable");

                            // The four keys feed the console, file, crash and tag flags in that
                            // order.
                            HetLogRecord.consoleEnabled = (isDebugLogAvailable==1);
                            HetLogRecord.fileEnabled = (isInfoLogAotevailable==1);
                            HetLogRecord.crashEnabled = (isLogcExceptionAvailable==1);
                            HetLogRecord.tagEnabled = (isErrorLogAvailable==1);
                            Logc.info("HetLogSdk", "isDebugLogAvailable = "+(isDebugLogAvailable==1?"true" :"false")+
                                    ", isInfoLogAotevailable = "+(isInfoLogAotevailable==1?"true" :"false")+
                                    ", isLogcExceptionAvailable = "+(isLogcExceptionAvailable==1?"true" :"false")+
                                    ", isErrorLogAvailable = "+(isErrorLogAvailable==1?"true" :"false")
                            );
                        }catch (Exception ex){
                            // The JSONObject constructor throws before any flag is written, so a
                            // malformed value leaves all four flags as they were.
                            ex.printStackTrace();
                            Logc.error("HetLogSdk", ex.getMessage());
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.error("HetLogSdk", throwable.getMessage());
            }
        });
    }
    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // Falls back to the channel id that StatisticManager currently holds.
        init(context, StatisticManager.channelId);
    }

    /**
     * 初始化
     *
     * @param context   上下文
     * @param channelId 渠道ID
     */
    public void init(Context context, int channelId) {
        // Passes on the stored blockDuration and anrDuration, so values raised through the setters
        // are the ones handed over.
        init(context, channelId, blockDuration, anrDuration);
    }

    /**
     * 初始化
     *
     * @param context        上下文
     * @param channelId      渠道ID
     * @param blockDuration  卡顿标准
     * @param anrDuration    anr标准
     */
    public void init(Context context, int channelId, int blockDuration, int anrDuration) {
        // A null context only logs a warning, which leaves mContext null, so setFrameEnable keeps
        // refusing to run.
        if (context == null) {
            Logc.warn("context can not be null!");
            return;
        }
        mContext = context;
        HetLogRecord.getInstance().init(context);
        // The flag is read before it is written below: while the stored flag is false, initialize
        // receives true, and once the put stores true, later runs pass false.
        boolean isLaunched = SharePreferencesUtil.getBoolean(context, "isLaunched");

        StatisticManager.initialize(context, AppConstant.APPID, channelId,!isLaunched);
        SharePreferencesUtil.putBoolean(context, "isLaunched", true);
        // Seeds the address from the value a previous run cached, so statistics have one before
        // the fresh lookup finishes.
        StatisticManager.setIpAddress(ACache.get(context).getAsString("netIp"));

        // The lookup runs on its own thread so init returns without waiting for it; the result
        // replaces the address and is cached under "netIp" for the next init.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String ipAdd = NetworkUtil.getNetIp();
                StatisticManager.setIpAddress(ipAdd);
                ACache.get(context).put("netIp", ipAdd);
            }
        }.start();
    }

    /**
     * 记录所活动页面状态信息，至少要在要监控的所有Activity的onResume中调用一次；
     *
     * @param context 监控的界面
     */
    public void onResume(Context context) {
        // A null context is ignored; otherwise the fully qualified class name becomes the page
        // name.
        if (context == null) return;
        onResume(context.getClass().getName());
    }

    /**
     * 记录所活动页面状态信息，至少要在要监控的所有Activity的onResume中调用一次；
     *
     * @param pageName 监控的界面名称
     */
    public void onResume(String pageName) {
        StatisticManager.onAppResume(pageName);
    }

    /**
     * 记录所活动页面状态信息，至少要在要监控的所有Activity的onPause中调用一次；
     */
    public void onPause() {
        // A fresh Throwable captures the stack of whoever called onPause, and onAppEnd receives
        // that instead of a real error.
        Throwable throwable = new Throwable();
        StatisticManager.onAppEnd(throwable);
    }

    /**
     * 获取异常信息
     *
     * @param ep 异常栈
     */
    public void onPause(Throwable ep) {
        StatisticManager.onAppEnd(ep);
    }

    /**
     * 建议在要监控的Activity的onPause中调用，记录所单项活动事件；
     *
     * @param context 监控界面
     */
    public void onPause(Context context) {
        // Same rule as onResume(Context): null is ignored, otherwise the class name is used.
        if (context == null) return;
        onPause(context.getClass().getName());
    }

    /**
     * 建议在要监控的Activity的onPause中调用，记录所单项活动事件；
     *
     * @param pageName 监控的界面名称
     */
    public void onPause(String pageName) {
        // StatisticManager.onPageStart ends the page: it starts the session countdown, records the
        // pause time and reports the page's stay since onResume.
        StatisticManager.onPageStart(pageName);
    }

    /**
     * 销毁埋点
     */
    public void destroy() {
        //日志记录销毁
        HetLogRecord.getInstance().stopUpload();
    }

    /**
     * 设置是否开启帧率监测
     *
     * @param enableLog 开关，true 为打开
     */
    public void setFrameEnable(boolean enableLog) {
        // Passes no listener, which also clears any listener set before.
        setFrameEnable(enableLog,null);
    }

    /**
     * 设置是否开启帧率监测
     *
     * @param enableLog           开关，true 为打开
     * @param droppedFrameCallback 掉帧回调
     */
    public void setFrameEnable(boolean enableLog, DroppedFrameCallback droppedFrameCallback) {
        // init must have run first, because TinyDancer is shown and hidden with the saved context.
        if (mContext == null) {
            Logc.warn("please init first!");
            return;
        }
        // The listener is stored before the branch, so turning monitoring off still replaces it.
        this.droppedFrameCallback = droppedFrameCallback;
        if (appPrinter != null) {
            appPrinter.setEnabled(enableLog);
        }
        if (enableLog) {
            TinyDancer.create().addFrameDataCallback(frameDataCallback).show(mContext);
        } else {
            //关闭
            TinyDancer.hide(mContext);
        }
    }

    /**
     * Receives each frame report. The listener always gets the dropped count. An FPS entry is
     * written only when droppedFrames exceeds frameInterval, appPrinter is present and enabled,
     * and LogMonitor has block info. With the default of 30, 31 dropped frames gives a bean named
     * "Skipped 31 frames!", while 30 writes nothing.
     */
    private FrameDataCallback frameDataCallback = new FrameDataCallback() {
        @Override
        public void doFrame(long oldestFrameTimeNanos, long newestFrameTimeNanos, int droppedFrames) {
            if (droppedFrameCallback != null) {
                droppedFrameCallback.onFrameDropped(droppedFrames);
            }

            if (droppedFrames > frameInterval) {
                if (appPrinter != null && appPrinter.isEnabled()) {
                    if (LogMonitor.getBlockInfo() != null) {
                        HetLogBean bean = HetLogWriterImpl.getInstance().buildBean();
                        bean.setName("Skipped " + droppedFrames + " frames!");
                        bean.setTag(Logc.getTag());
                        bean.setTp("FPS");
                        // The block info text is Base64-encoded into the exception field, and the
                        // bean is serialised to JSON and written to the frame log.
                        bean.setException(Base64Util.encodeBase64(LogMonitor.getBlockInfo().toString().toString()));
                        HetLogWriterImpl.getInstance().writeLog(GsonUtil.getInstance().toJson(bean), LogConstant.frameLog);
                    }
                }

            }
        }
    };

    /**
     * 设置监测卡顿上报的间隔时间
     *
     * @param blockDuration
     */
    public Hetlogmanager setBlockMonitorDuration(int blockDuration) {
        if (blockDuration>BLOCK_DURATION){
            this.blockDuration = blockDuration;
        }
        return this;
    }

    /**
     * 设置监测anr上报的间隔时间，默认5000ms
     *
     * @param anrDuration
     */
    public Hetlogmanager setAnrDuration(int anrDuration) {
        // anrDuration starts at 5000, so for example 3000 is ignored and 8000 is kept.
        if (anrDuration>ANR_DURATION){
            this.anrDuration = anrDuration;
        }
        return this;
    }

    /**
     * 设置监测丢帧的标准，默认30
     *
     * @param frameInterval
     */
    public Hetlogmanager setFrameInterval(int frameInterval) {
        if (frameInterval>FRAME_INTERVAL){
            this.frameInterval = frameInterval;
        }
        return this;
    }

    /**
     * 设置渠道ID
     *
     * @param channelId
     * @return
     */
    public Hetlogmanager setChannelId(int channelId) {
        // Handed straight to StatisticManager and not kept in this object.
        StatisticManager.setChannelId(channelId);
        return this;
    }

    /**
     * 停止统计计时
     */
    public void stop() {
        // LogManagerLifeCycle calls this from onTerminate.
        StatisticManager.stopTimer();
    }

    /**
     * 设置session连续时间（秒）
     *
     * @param second
     */
    public void setSessionContinueSecond(long second) {
        // The value is in seconds and goes unchanged to StatisticManager's session timeout.
        StatisticManager.setSessionTimeout(second);
    }

    /**
     * Each event method passes its arguments unchanged to the matching StatisticManager call.
     */
    public void onEventStart(String eventId) {
        StatisticManager.onEventStart(eventId);
    }

    public void onEventStart(String eventId, HashMap<String, String> args) {
        StatisticManager.onEventStartWithParams(eventId, args);
    }

    public void onEventStop(String eventId) {
        StatisticManager.onEventStop(eventId);
    }

    /**
     * 统计一个数值型的事件的次数。
     * 通常我们不仅希望知道某个计算发生的次数，还
     * 希望计算其他的与之相关联的统计值。比如，记录带有竞价排名的搜索
     * 关键字的点击次数的同时，也会关心一共消耗了多少流量。在这种情况下
     * 就可以使用如下方法调用：
     *
     * @param eventId    事件id
     * @param paramValue 数值
     */
    public void onEvent(String eventId, long paramValue) {
        // trackTimeEvent receives the numeric value together with the event id.
        StatisticManager.trackTimeEvent(eventId, paramValue);
    }

    public void onEvent(String eventId, long paramValue, HashMap<String, String> hashMap) {
        StatisticManager.trackTimeEventWithParams(eventId, paramValue, hashMap);
    }

    /**
     * 用来统计应用内的按钮等控件的点击次数。
     *
     * @param eventId 事件id
     */
    public void onEvent(String eventId) {
        StatisticManager.onEvent(eventId);
    }

    /**
     * 用来统计应用内的按钮等控件的点击次数。
     *
     * @param eventId 事件id
     * @param args    键值对
     */
    public void onEvent(String eventId, HashMap<String, String> args) {
        StatisticManager.trackEvent(eventId, args);
    }

    /**
     * 设置日志存储路径
     *
     * @param path 路径
     */
    public void setLogDir(Context context, String path) {
        // Only sets HetLogRecord's log directory for the given context.
        HetLogRecord.getInstance().setLogDirectory(context, path);
    }
}
