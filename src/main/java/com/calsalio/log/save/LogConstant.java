/*
 * Holds the base names for files of crash, ANR, main-thread block, dropped-frame, debug, page and
 * event logs.
 */
package com.calsalio.log.save;

/**
 * The fields are static but not final, so any code can reassign a name at run time.
 */
public class LogConstant {

    /**
     * 捕获到的异常文件保存的名称格式
     */
    public static String crashLog = "crash_log";
    /**
     * 捕获到的Anr异常文件保存的名称格式
     */
    public static String anrLog = "anr_log";
    /**
     * 捕获到的主线程卡顿异常文件保存的名称格式
     */
    public static String blockLog = "block_log";
    /**
     * 捕获到的忽律帧异常文件保存的名称格式
     */
    public static String frameLog = "frame_log";

    /**
     * 调试日志保存的名称格式
     */
    public static String debugLog = "debug_log";

    /**
     * 页面日志保存的名称格式
     */
    public static String pageLog = "page_log";

    /**
     * 事件日志保存的名称格式
     */
    public static String eventLog = "event_log";
}
