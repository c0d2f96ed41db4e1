/*
 * Records analytics events as one JSON line each and appends them to event, page or crash logs
 * through the shared HetLogWriterImpl. initialize stores the Context, app id and channel, builds
 * the session countdown and starts a periodic task that triggers HetLogRecord uploads; every
 * tracking call except reportCrash does nothing before that. Each call validates its key and
 * parameters, builds JSON with buildEventJson and appends it. Page tracking depends on order:
 * onAppResume records a start under an activity name and may open a session, and onPageStart later
 * reports the elapsed time and starts the countdown whose expiry emits $endApplication.
 */
package com.calsalio.log.statistic;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.calsalio.log.HetLogBean;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.R;
import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;
import com.calsalio.log.utils.Base64Util;
import com.calsalio.log.utils.GsonUtil;
import com.calsalio.log.utils.HetLogAndroidDeviceUtil;
import com.calsalio.log.utils.HetLogDateUtil;
import com.calsalio.log.utils.PeriodicTimer;
import com.calsalio.log.utils.SystemInfoUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.TimerTask;

public class StatisticManager {
    private static final int MESSAGE_TIMEOUT = 999;
    private static Context context;
    /**
     * Pending timed events keyed by event id or activity name; a new start replaces an entry, and
     * reporting never removes one.
     */
    private static HashMap<String, EventTempBean> tempEvents = new HashMap<>();
    private static boolean initialized = false;
    public static String appId = "";
    /**
     * Defaults to 2; initialize overwrites it unless it is given 0.
     */
    public static int channelId = 2;//渠道号
    private static PeriodicTimer timer;
    /**
     * Starts true so the first onAppResume opens a session and emits $launch; it becomes true
     * again when the session countdown finishes or onAppEnd runs.
     */
    private static boolean isAppBackground = true;//是否在后台
    private static CountDownTimer sessionTimer;
    /**
     * Set on each new session and returned by getSessionId, so it doubles as the session
     * identifier; it stays 0 until the first session opens.
     */
    private static long sessionStartTime;
    /**
     * Held in milliseconds; it is both the countdown length and the resume gap above which
     * onAppResume starts an upload.
     */
    private static long sessionTimeout = 30000;//30s超时
    private static long resumeTime;
    private static long pauseTime;
    private static String ipAddress;

    public static void setChannelId(int channelId) {
        StatisticManager.channelId = channelId;
    }

    public static void setIpAddress(String ip) {
        ipAddress = ip;
    }

    public static void setSessionTimeout(long sessionTimeout) {
        // Takes seconds, clamps them to 0..600 and stores milliseconds: 45 becomes 45000, 900
        // becomes 600000, -5 becomes 0.
        if (sessionTimeout < 0) {
            sessionTimeout = 0;
        }
        if (sessionTimeout > 600) {
            sessionTimeout = 600;
        }
        StatisticManager.sessionTimeout = sessionTimeout * 1000;
        // An existing countdown is cancelled and rebuilt with the new length; the rebuilt one does
        // not run until the next onPageStart.
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
            resetSessionTimer();
        }
    }


    /**
     * 启动定时任务,每30秒触发一次日志上传
     */
    private static void startTimer() {
        int timeout = 30000;
        // The task only posts MESSAGE_TIMEOUT, so startUpload runs on the handler's thread rather
        // than the timer's.
        timer = new PeriodicTimer(timeout, new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MESSAGE_TIMEOUT);
            }
        });
        timer.start();
    }

    public static void stopTimer() {
        if (timer != null) {
            timer.stop();
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * first loads this class.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_TIMEOUT:
                    HetLogRecord.getInstance().startUpload();
                    break;
            }
        }


    };

    /**
     * 检查时长是否有效
     */
    private static boolean isDurationValid(long duration) {
        // The limit is 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int; durations at the
        // limit and negative ones pass.
        if (duration > 24 * 3600 * 1000) {
            Logc.printError(context.getString(R.string.duration_invalid));
            Logc.printTrace();
            return false;
        }
        return true;
    }

    /**
     * 检查 Key, Event Type 等参数的长度
     */
    private static boolean isValidLength(String stringToCheck) {
        // Null counts as invalid here, so callers need no separate null check before it.
        if (stringToCheck == null || stringToCheck.length() > 128) {
            Logc.printError(context.getString(R.string.str_128));

            Logc.printTrace();

            return false;
        }

        return true;
    }

    /**
     * 检查 Map 的长度是否符合限制
     */
    private static boolean isValidParamsMap(HashMap<String, String> paramsMap) {
        if (paramsMap == null) {
            return true;
        }

        // A null map is accepted and later written as empty properties. More than 50 entries, or
        // any bad key or value, rejects the whole map and logs map_invalid after the specific
        // error.
        if (paramsMap.size() > 50) {
            Logc.printError(context.getString(R.string.map_invalid));

            Logc.printTrace();

            return false;
        }

        for (String key : paramsMap.keySet()) {
            String value = paramsMap.get(key);

            if (!isValidKey(key) || !isValidLength(key) || !isValidValueLength(value)) {
                Logc.printError(context.getString(R.string.map_invalid));

                Logc.printTrace();

                return false;
            }
        }

        return true;
    }

    /**
     * 检查 Key 的字符是否有效
     */
    private static boolean isValidKey(final String key) {
        // Accepts one or more letters, digits, underscores, dollar signs or dots, so built-in
        // names like $launch pass while "page-1" or an empty string fail.
        if (key == null || !key.matches("^[0-9a-zA-Z_$.]{1,}$")) {
            Logc.printError(context.getString(R.string.str_invalid));
            Logc.printTrace();

            return false;
        }

        return true;
    }

    /**
     * 检查 value 的长度是否有效
     */
    private static boolean isValidValueLength(String value) {
        // Values may be empty but not null or longer than 256 characters.
        if (value == null || value.length() > 256) {
            Logc.printError(context.getString(R.string.str_256));

            Logc.printTrace();

            return false;
        }

        return true;
    }



    /**
     * Builds the top-level fields plus a details map. Duration arrives already formatted ("" for
     * plain Track events). bean is non-null only for page events, which adds time_enter and
     * time_leave.
     */
    private static StringBuilder buildEventJson(final String eventId, final String type, final String duration,final HashMap<String, String> paramsMap,EventTempBean bean) {
        HashMap<String, Object> mainMap = new HashMap<>();

        mainMap.put("event_key", eventId);
        mainMap.put("type", type);
        Boolean is_login_id =false;//是否为登录id
        String userId = getUserId();
        // With no logged-in user id (null or empty), distinct_id falls back to the device id and
        // $is_login_id stays false.
        if (userId != null &&userId.length() > 0) {
            is_login_id = true;
        } else {
            userId = HetLogAndroidDeviceUtil.getDeviceId(context);
        }

        mainMap.put("distinct_id", userId);//当前事件触发用户的 ID：登录id或设备id
        mainMap.put("imei_id", SystemInfoUtils.getDeviceUuid(context));
        mainMap.put("channelId", channelId + "");
        mainMap.put("app_id", appId);//应用ID
        mainMap.put("time", HetLogDateUtil.nowMillisString());//当前事件触发的系统时间
        // Combines the session start time with the device UUID, so events in one session share
        // this value; before any session the time part is 0.
        mainMap.put("session", getSessionId() +SystemInfoUtils.getDeviceUuid(context));
        if(bean!=null) {
            mainMap.put("time_enter", bean.getEventStartTime());//页面开始时间
            mainMap.put("time_leave", HetLogDateUtil.nowMillisString());//页面离开时间
        }
        HashMap<String, Object> secondJsonMap = new HashMap<>();
        secondJsonMap.put("$is_login_id", is_login_id);
        secondJsonMap.put("$app_version", HetLogAndroidDeviceUtil.getVersionName(context));//App版本号
        secondJsonMap.put("lan_type", HetLogAndroidDeviceUtil.getNetworkType(context));//网络类型
        secondJsonMap.put("$ip", ipAddress);//请求ip
        secondJsonMap.put("$user_agent", "Android;");//用户代理
        secondJsonMap.put("$screen_width", HetLogAndroidDeviceUtil.getScreenWidth(context));
        secondJsonMap.put("$screen_height", HetLogAndroidDeviceUtil.getScreenHeight(context));
        secondJsonMap.put("$event_duration_time", duration);
        secondJsonMap.put("$phone_model", SystemInfoUtils.getDeviceModel()); //手机型号
        secondJsonMap.put("$OS_version", SystemInfoUtils.getSdkVersion()); //操作系统版本

        // A null map is replaced with an empty one so details always carries a properties object.
        if (paramsMap == null) {
            secondJsonMap.put("properties", new HashMap<String, String>());
        } else {
            secondJsonMap.put("properties", paramsMap);
        }

        mainMap.put("details", secondJsonMap);


        return new StringBuilder(GsonUtil.getInstance().toJson(mainMap));
    }

    public static long getSessionId() {
        return sessionStartTime;
    }

    /**
     * Reaches the login SDK purely by reflection: it builds a HetUserManager through its no-arg
     * constructor, calls getUserModel, then calls getUserId on the result. Any exception, such as
     * the class being absent or a null user model, yields an empty string.
     */
    private static String getUserId() {
        // 通过 HetUserManager 获取登录状态
        try {
            Class<?> hetUserMgrClazz = Class.forName("com.calsalio.hetloginbizsdk.manager.HetUserManager");
            Constructor<?> declaredConstructor = hetUserMgrClazz.getDeclaredConstructor();
            declaredConstructor.setAccessible(true);
            Object hetUserMgr = declaredConstructor.newInstance();

            Method getUserModelMethod = hetUserMgrClazz.getMethod("getUserModel");
            Class<?> hetUserBeanClazz = Class.forName("com.calsalio.hetloginbizsdk.bean.HetUserInfoBean");
            Object hetUserBeanInstance = getUserModelMethod.invoke(hetUserMgr);

            Method getUserIdMethod = hetUserBeanClazz.getMethod("getUserId");
            String userId = (String) getUserIdMethod.invoke(hetUserBeanInstance);
            return userId;
        } catch (Exception e) {
            return "";
        }
    }


    @Deprecated
    public static void init(Context context) {
        init(context, "");
    }

    public static void init(Context context, String appId) {
        initialize(context, appId, 2, false);
    }

    public static void init(Context context, String appId, int channelId) {
        initialize(context, appId, channelId, false);
    }

    /**
     * initialized is set before the optional $firstLaunch event, because onEvent returns early
     * while it is false. A channelId of 0 keeps the current value. The last parameter only
     * requests the first-launch event.
     */
    public static void initialize(Context context, String appId, int channelId, boolean isInitialized) {
        StatisticManager.context = context;
        StatisticManager.appId = appId;
        if (channelId != 0) {
            StatisticManager.channelId = channelId;
        }
        // The countdown is only built here; onPageStart starts it.
        resetSessionTimer();
        startTimer();
        initialized = true;
        if (isInitialized) {
            onEvent("$firstLaunch");
        }
    }

    public static void init(Context context, String appId, boolean first) {
        initialize(context, appId, 2, first);
    }

    /**
     * 开发者调用.
     * 计算某个事件的触发次数。
     */
    public static void onEvent(final String key) {
        if (!initialized) {
            return;
        }

        if (!isValidKey(key) || !isValidLength(key)) {
            return;
        }

        // Plain count event: type Track, empty duration and no properties.
        StringBuilder mainBuilers = buildEventJson(key, "Track", "",null,null);

        mainBuilers.append("\n");

        HetLogWriterImpl.getInstance().append2(mainBuilers.toString(), LogConstant.eventLog);
    }

    /**
     * 记录事件开始时间
     */
    public static void onEventStart(final String eventId) {
        if (!initialized) {
            return;
        }

        if (!isValidKey(eventId) || !isValidLength(eventId)) {
            return;
        }

        long startTime = HetLogDateUtil.nowMillis();

        EventTempBean bean = new EventTempBean();
        bean.setEventId(eventId);
        bean.setEventStartTime(startTime);

        // A second start for the same id overwrites the earlier start time.
        tempEvents.put(eventId, bean);
    }

    /**
     * 记录事件结束并写入时长
     */
    public static void onEventStop(final String eventId) {
        if (!initialized) {
            return;
        }

        if (!isValidKey(eventId) || !isValidLength(eventId)) {
            return;
        }

        // A stop without a matching start writes nothing. The entry stays in tempEvents, so a
        // repeated stop reports again from the same start.
        EventTempBean bean = tempEvents.get(eventId);

        if (bean != null) {
            long endTime = HetLogDateUtil.nowMillis();

            // Duration is whole seconds by integer division: started at 1000 ms and stopped at
            // 62500 ms gives 61.
            StringBuilder mainBuilders = buildEventJson(eventId, "TrackTime",
                    String.valueOf((endTime - bean.getEventStartTime()) / 1000),bean.getParamsMap(),null);
            mainBuilders.append("\n");

            HetLogWriterImpl.getInstance().append2(mainBuilders.toString(), LogConstant.eventLog);
        }
    }

    private static void resetSessionTimer() {
        // onTick does nothing; only expiry matters. Expiry marks the app as backgrounded so the
        // next onAppResume starts a new session, and it writes $endApplication.
        sessionTimer = new CountDownTimer(sessionTimeout, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                isAppBackground = true;
                onEvent("$endApplication");
            }
        };
    }

    /**
     * 开发者调用.
     * 目前 duration 的最长接收时间 24 * 3600 * 1000
     */
    public static void trackTimeEvent(final String key, final long duration) {
        if (!initialized) {
            return;
        }

        if (!isValidKey(key) || !isValidLength(key) || !isDurationValid(duration)) {
            return;
        }

        // Duration is written exactly as the caller gives it, unlike onEventStop, which converts
        // to seconds.
        StringBuilder mainBuilers = buildEventJson(key, "TrackTime",
                String.valueOf(duration), null,null);
        mainBuilers.append("\n");

        HetLogWriterImpl.getInstance().append2(mainBuilers.toString(), LogConstant.eventLog);
    }

    /**
     * 跟上面方法功能一样，只不过加了标签功能
     */
    public static void trackTimeEventWithParams(final String key, final long duration, final HashMap<String, String> paramsMap) {
        if (!initialized) {
            return;
        }

        // The map is checked before the duration, so a bad map stops the call before the duration
        // check logs anything.
        if (!isValidKey(key) || !isValidLength(key) || !isValidParamsMap(paramsMap) || !isDurationValid(duration)) {
            return;
        }

        StringBuilder mainBuilers = buildEventJson(key, "TrackTime", String.valueOf(duration),paramsMap,null);
        mainBuilers.append("\n");

        HetLogWriterImpl.getInstance().append2(mainBuilers.toString(), LogConstant.eventLog);
    }

    /**
     * 跟 onEvent(key) 一样，附带参数
     */
    public static void trackEvent(final String key, final HashMap<String, String> paramsMap) {
        if (!initialized) {
            return;
        }

        if (!isValidKey(key) || !isValidLength(key) || !isValidParamsMap(paramsMap)) {
            return;
        }

        StringBuilder mainBuilers = buildEventJson(key, "Track", "",paramsMap,null);
        mainBuilers.append("\n");
        HetLogWriterImpl.getInstance().append2(mainBuilers.toString(), LogConstant.eventLog);

    }

    /**
     * 记录带参数事件的开始时间
     */
    public static void onEventStartWithParams(final String key, final HashMap<String, String> paramsMap) {
        if (!initialized) {
            return;
        }

        if (!isValidKey(key) || !isValidLength(key) || !isValidParamsMap(paramsMap)) {
            return;
        }

        long startTime = HetLogDateUtil.nowMillis();

        EventTempBean bean = new EventTempBean();
        bean.setEventId(key);
        bean.setEventStartTime(startTime);
        // The stored params are reported together with the duration later by onEventStop.
        bean.setParamsMap(paramsMap);

        tempEvents.put(key, bean);
    }

    /**
     * 启动会话计时，记录暂停时间并上报页面停留事件
     */
    public static void onPageStart(final String activityName) {
        if (!initialized) {
            return;
        }

        isAppBackground = false;
        // Once started, the countdown ends the session unless an onAppResume cancels it within
        // sessionTimeout.
        if (sessionTimer != null) {
            sessionTimer.start();
        }
        // Saved as pauseTime so onAppResume can measure how long the app was away.
        pauseTime = HetLogDateUtil.nowMillis();
        // Writes only if onAppResume earlier recorded a start under the same activity name.
        reportPageEvent(activityName);

    }

    /**
     * 应用结束时记录事件，并记录崩溃信息
     */
    public static void onAppEnd(Throwable throwable) {
        if (!initialized) {
            return;
        }

        // Marks background so the next resume opens a new session. The periodic upload timer is
        // stopped only after the final lines are written.
        isAppBackground = true;

        pauseTime = HetLogDateUtil.nowMillis();

        onEvent("$endApplication");

        if (null != throwable) {
            reportCrash(throwable);
        }
        stopTimer();
    }

    /**
     * 恢复时调用，必要时开始新会话
     */
    public static void onAppResume( final String activityName) {
        if (!initialized) {
            return;
        }

        // Cancelling the countdown keeps a quick return inside the same session.
        if (null != sessionTimer) {
            sessionTimer.cancel();
        }
        resumeTime = HetLogDateUtil.nowMillis();

        // A new session begins only after the countdown expired or onAppEnd ran: sessionStartTime
        // is reset and $launch is written.
        if (isAppBackground) {
            sessionStartTime = HetLogDateUtil.nowMillis();
            onEvent("$launch");
        }

        //上传过期的本地日志缓存
        if (resumeTime - pauseTime > sessionTimeout) {
            HetLogRecord.getInstance().startUpload();
        }
        recordEventStart(activityName);

    }

    /**
     * Same steps as onEventStart but private, keyed by activity name so reportPageEvent can time
     * the page.
     */
    private static void recordEventStart(String eventId) {
        if (!initialized) {
            return;
        }

        if (!isValidKey(eventId) || !isValidLength(eventId)) {
            return;
        }

        long startTime = HetLogDateUtil.nowMillis();

        EventTempBean bean = new EventTempBean();
        bean.setEventId(eventId);
        bean.setEventStartTime(startTime);

        tempEvents.put(eventId, bean);
    }

    private static void reportPageEvent(String activityName) {
        if (!initialized) {
            return;
        }

        if (!isValidKey(activityName) || !isValidLength(activityName)) {
            return;
        }

        // Writes type page to pageLog instead of eventLog. Passing bean adds time_enter and
        // time_leave, and the duration is in whole seconds.
        EventTempBean bean = tempEvents.get(activityName);

        if (bean != null) {
            long endTime = HetLogDateUtil.nowMillis();
            StringBuilder mainBuilers = buildEventJson(activityName, "page",
                    String.valueOf((endTime - bean.getEventStartTime()) / 1000),bean.getParamsMap(),bean);

            mainBuilers.append("\n");

            HetLogWriterImpl.getInstance().append2(mainBuilers.toString(), LogConstant.pageLog);
        }
    }

    /**
     * 错误日志记录并且后续上传
     */
    public static void reportCrash(Throwable throwable) {
        //record an exception in log
        StringWriter sw = new StringWriter();
        // Runs without the initialized check. The writer receives the throwable's full trace, then
        // each cause's trace again while getCause is followed until null.
        PrintWriter pW = new PrintWriter(sw);
        throwable.printStackTrace(pW);
        // Go down the exception chain and print it all to the "exception" field.
        Throwable t = throwable.getCause();
        while (t != null) {
            t.printStackTrace(pW);
            t = t.getCause();
        }
        pW.close();
        String stacks = sw.toString();//bug堆栈信息

        //组装成本地日志记录
        HetLogBean localLog = HetLogWriterImpl.getInstance().buildBean();
        localLog.setName(throwable.toString());
        localLog.setMsg(throwable.getMessage());
        localLog.setTag(Logc.getTag());
        localLog.setTp("Crash");
        localLog.setChannelId(channelId + "");
        localLog.setException(Base64Util.encodeBase64(stacks));

        HetLogWriterImpl.getInstance().writeLog(GsonUtil.getInstance().toJson(localLog), LogConstant.crashLog);

    }
}
