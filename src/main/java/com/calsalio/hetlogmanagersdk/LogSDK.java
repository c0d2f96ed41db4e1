/*
 * Maps the AnalyticsTracker interface onto Hetlogmanager, Logc and HetLogRecord, with
 * Logc.LogLevel as the config type. Event calls map one to one onto Hetlogmanager's event methods.
 * Several page, user and lifecycle calls go to differently named targets: setUserId and init
 * report a page resume, setPageName and onApplicationStart report a page pause, setDebugMode
 * switches frame monitoring, and onAppBackground and flush start and stop log upload.
 */
package com.calsalio.hetlogmanagersdk;

import android.content.Context;

import com.calsalio.library.analytics.AnalyticsTracker;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;

import java.util.HashMap;

public class LogSDK implements AnalyticsTracker<Logc.LogLevel> {

    @Override
    public void init(Context context) {
        // The context's class name is passed through setUserId, which reports it as a resumed
        // page.
        if (context != null) {
            setUserId(context.getClass().getName());
        }
    }

    @Override
    public void onException(Throwable e) {
        Logc.recordException(e);
    }

    @Override
    public void onEvent(String eventId, HashMap<String, String> args) {
        Hetlogmanager.getInstance().onEvent(eventId, args);
    }

    @Override
    public void onCustomEvent(String eventId, HashMap<String, String> args) {
        // A custom event opens a timed event with parameters rather than recording a one-off
        // event.
        Hetlogmanager.getInstance().onEventStart(eventId, args);
    }

    @Override
    public void onEvent(String eid) {
        Hetlogmanager.getInstance().onEvent(eid);
    }

    @Override
    public void onEventStart(String eid) {
        Hetlogmanager.getInstance().onEventStart(eid);
    }

    @Override
    public void onEventStop(String eid) {
        Hetlogmanager.getInstance().onEventStop(eid);
    }

    @Override
    public void onEvent(String eventId, long value) {
        Hetlogmanager.getInstance().onEvent(eventId, value);
    }

    @Override
    public void onEvent(String eventId, long value, HashMap<String, String> args) {
        Hetlogmanager.getInstance().onEvent(eventId, value, args);
    }

    @Override
    public void setConfig(Logc.LogLevel minPriority) {
        Logc.setLogLevel(minPriority);
    }

    @Override
    public void setSessionTimeout(int seconds) {
        Hetlogmanager.getInstance().setSessionContinueSecond(seconds);
    }

    @Override
    public void setReportPolicy(int rp) {
        Logc.setReportPolicy(rp);
    }

    @Override
    public void setUserId(String id) {
        Hetlogmanager.getInstance().onResume(id);
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        // Frame monitoring needs Hetlogmanager.init to have run; otherwise this call only logs a
        // warning.
        Hetlogmanager.getInstance().setFrameEnable(isDebug);
    }

    @Override
    public void setChannel(String channel) {
        Logc.setChannel(channel);
    }

    @Override
    public void setPageName(String viewName) {
        // The name goes to onPause(String), which ends the page in StatisticManager.
        Hetlogmanager.getInstance().onPause(viewName);
    }

    @Override
    public void onResume2() {
        Logc.onResume();
    }

    @Override
    public void onPageStart(String name) {
        Logc.onPageStart(name);
    }

    @Override
    public void onPageEnd(String name) {
        Logc.onPageEnd(name);
    }

    @Override
    public void onAccountLogout(String account) {
        Logc.onAccountLogout(account);
    }

    @Override
    public void setCrashEnabled(boolean enabled) {
        // Writes the same static flag that the remote log config can also set.
        HetLogRecord.crashEnabled = enabled;
    }

    @Override
    public void setAppKey(String key) {
        Logc.setAppKey(key);
    }

    @Override
    public void onAppBackground() {
        HetLogRecord.getInstance().startUpload();
    }

    @Override
    public void flush() {
        HetLogRecord.getInstance().stopUpload();
    }

    @Override
    public void onApplicationStart(Context activity) {
        // A null context is ignored; otherwise its class name goes through setPageName.
        if (activity != null) {
            setPageName(activity.getClass().getName());
        }
    }

}
