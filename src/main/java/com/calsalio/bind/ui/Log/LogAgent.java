/*
 * Static entry points for event and page-lifecycle logging, which BaseBindActivity calls from
 * onResume and onPause; the debug flag lives in one static field shared by every caller.
 */
package com.calsalio.bind.ui.Log;

import android.content.Context;

public class LogAgent {

    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean debugEnabled) {
        LogAgent.debugEnabled = debugEnabled;
    }

    public static void logEvent(Context context, String eventId){
    }

    public static void pageStart(Context context){
    }

    public static void pageEnd(Context context){
    }
}
