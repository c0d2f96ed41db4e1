/*
 * Declares analytics tracking operations, generic over the config type given to setConfig:
 * configuration setters, page and app lifecycle hooks, and events identified by id. An event can
 * carry a string map, a duration with a map, a long value, or be bracketed by onEventStart and
 * onEventStop. It also covers exception reporting and flush.
 */
package com.calsalio.library.analytics;

import android.content.Context;

import java.util.HashMap;

public interface AnalyticsTracker<T> {
    void init(Context context);
    void setChannel(String channel);
    void setDebugMode(boolean isDebug);
    void setConfig(T config);

    void setAppKey(String appKey);
    void setUserId(String nickName);
    void setPageName(String pageName);
    void setSessionTimeout(int seconds);
    void setCrashEnabled(boolean enabled);
    void setReportPolicy(int policy);

    void onResume2();

    void onPageStart(String activityName);

    void onPageEnd(String activityName);

    void onApplicationStart(Context context);

    void onAppBackground();

    void onAccountLogout(String accountID);

    void onEvent(String eventId);

    void onEvent(String eventId, HashMap<String,String> map);

    void onCustomEvent(String eventId, HashMap<String,String> map);

    void onEvent(String eventId, long duration, HashMap<String,String> paramsMap);

    void onEvent(String eventId, long value);

    void onEventStart(String eventId);
    void onEventStop(String eventId);

    void onException(Throwable e);

    void flush();
}
