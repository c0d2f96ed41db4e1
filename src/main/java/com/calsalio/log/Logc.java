/*
 * Every log call passes through one private out method, which turns the message into text (a
 * Throwable becomes its full stack trace). When debug is on and the level passes the minimum, out
 * prints that text to the Android console in 3000-character pieces. When file output is requested,
 * out also turns it into a timestamped line in an in-memory buffer that has its own lock. The
 * buffer is written to the debug log file in one batch once it holds 50 lines, or when flush is
 * called, but only while HetLogRecord reports the file as initialised and enabled and testMode is
 * off. The many public names are thin aliases that only choose a level, a tag source and the file
 * flag.
 */
package com.calsalio.log;

import android.text.TextUtils;
import android.util.Log;

import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;
import com.calsalio.log.statistic.StatisticManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 日志工具。控制台输出走 android.util.Log（受 {@link #debug} 和最小级别控制），
 * 带 {@link HetLogRecordTag} 的记录、write 以及异常记录在 HetLogRecord 初始化后还会写入调试日志文件。
 * <p>
 * 各方法按调用方的写法保留：同一级别有多个名字（包括短名），参数为 (msg)、(tag, msg)、(msg, toFile)、
 * (tag, msg, toFile)；msg 为 Throwable 时输出其堆栈。
 */
public final class Logc {

    /** 控制台输出总开关 */
    public static boolean debug = true;
    /** 测试环境标记（HetLogRecord 发现标记文件时置位），此时不写日志文件 */
    public static boolean testMode = false;

    /**
     * Used on the console when a tag is null or empty, and by callerTag when no outside frame is
     * found.
     */
    public static final String DEFAULT_TAG = "Logc";
    /**
     * Size of each console piece in characters; for example, a 7000-character body prints as
     * pieces of 3000, 3000 and 1000.
     */
    private static final int MAX_CHUNK = 3000;
    /**
     * Number of buffered file lines that triggers an automatic flush; fewer lines stay in memory
     * until flush is called, and are lost if the process ends first.
     */
    private static final int MAX_PENDING = 50;

    /**
     * Only stored by setTag and returned by getTag; no logging path in this class reads it.
     */
    private static int recordTag;
    /**
     * Starts at VERBOSE, the lowest priority, so nothing is filtered until setLogLevel raises it.
     */
    private static LogLevel minLevel = LogLevel.VERBOSE;
    /**
     * reportPolicy, channel and appKey are kept for their getters; of their setters, only
     * setChannel does anything more.
     */
    private static int reportPolicy;
    private static String channel;
    private static String appKey;
    /**
     * Lines waiting for flush; every read and write synchronizes on this list, which is never
     * replaced, so it can serve as the lock.
     */
    private static final List<String> pending = new ArrayList<>();

    private Logc() {
    }

    /** 日志级别，与 android.util.Log 的优先级对应 */
    public enum LogLevel {
        /**
         * Each level carries the matching android.util.Log priority, so comparing priority values
         * orders the levels from VERBOSE up to ASSERT.
         */
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR), ASSERT(Log.ASSERT);

        public final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    /** 需要记录到文件的日志分类（作为 tag 传入） */
    public static final class HetLogRecordTag {
        public static final String DEVICE_BIND_ERROR = "DEVICE_BIND_ERROR";
        public static final String INFO_WIFI = "INFO_WIFI";
        public static final String INFO_BLUETOOTH = "INFO_BLUETOOTH";
        public static final String WIFI_EX_LOG = "WIFI_EX_LOG";

        private HetLogRecordTag() {
        }
    }

    // ------------------------------------------------------------------ core

    /** 写入日志记录（HetLogBean.tag）的标签号 */
    public static int getTag() {
        return recordTag;
    }

    public static void setTag(int tag) {
        recordTag = tag;
    }

    /** 调用者位置构成的 tag：类名.方法名(文件:行) */
    private static String callerTag() {
        // A new Throwable captures the current call stack; its first frames are this method and
        // the Logc methods that led to it.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            // Skips every frame whose class is Logc itself, so the tag names the first caller
            // outside this class.
            if (!Logc.class.getName().equals(element.getClassName())) {
                String cls = element.getClassName();
                cls = cls.substring(cls.lastIndexOf('.') + 1);
                return cls + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
            }
        }
        // Reached only when every frame belongs to Logc.
        return DEFAULT_TAG;
    }

    private static String text(Object msg) {
        // A Throwable is logged as its full stack trace rather than its toString. Any other value
        // goes through String.valueOf, so a null message logs as the text null.
        if (msg instanceof Throwable) {
            return stackOf((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    private static String stackOf(Throwable t) {
        // Returns the same text String.valueOf gives for null, so a null throwable and a null
        // message log alike.
        if (t == null) {
            return "null";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        // Flushing moves all printed text into the StringWriter before it is read.
        pw.flush();
        return sw.toString();
    }

    private static void out(LogLevel level, String tag, Object msg, boolean toFile) {
        // The text is built before the console check, so the file line still gets it when debug is
        // off or the level is filtered out.
        String body = text(msg);
        // Example: with minLevel WARN (priority 5), a DEBUG call (3) is not printed, while an
        // ERROR call (6) is.
        if (debug && level.priority >= minLevel.priority) {
            // A null or empty tag falls back to DEFAULT_TAG for the console.
            String t = TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
            // android.util.Log truncates long lines, so long bodies go out in pieces.
            for (int start = 0; start < body.length() || start == 0; start += MAX_CHUNK) {
                // Because of the start == 0 clause, an empty body still prints once, as an empty
                // line.
                int end = Math.min(body.length(), start + MAX_CHUNK);
                Log.println(level.priority, t, body.substring(start, end));
                if (end >= body.length()) {
                    break;
                }
            }
        }
        if (toFile) {
            // The file line reads LEVEL/tag: body, for example ERROR/WIFI_EX_LOG: text. Here only
            // a null tag is replaced, so an empty tag leaves nothing before the colon.
            write(level.name() + "/" + (tag == null ? DEFAULT_TAG : tag) + ": " + body);
        }
    }

    private static void out(LogLevel level, Object msg) {
        // Untagged calls take the caller's class, method, file and line as their tag, and never
        // write to the file.
        out(level, callerTag(), msg, false);
    }

    /** 日志文件可写：已初始化、允许写文件、且非测试环境 */
    private static boolean fileReady() {
        // Checked when the buffer is flushed, not when a line is added. Lines buffered before
        // initialisation are therefore written if the flags are set by flush time, and discarded
        // otherwise.
        return HetLogRecord.initialized && HetLogRecord.fileEnabled && !testMode;
    }

    /** 追加一行到调试日志缓冲，满 MAX_PENDING 行时写入文件 */
    public static void write(Object msg) {
        boolean full;
        synchronized (pending) {
            // Each line is stamped with the time it was buffered, not the time it reaches the
            // file.
            pending.add(HetLogDateFormat.now() + " " + text(msg));
            // The size is checked under the lock but flush runs outside it, so a thread that adds
            // lines never waits on file writing.
            full = pending.size() >= MAX_PENDING;
        }
        if (full) {
            // If two threads both see a full buffer, the second flush finds it empty and writes
            // nothing.
            flush();
        }
    }

    public static void write(String tag, Object msg) {
        // Goes through out at DEBUG with the file flag set, so unlike write(Object) it also prints
        // to the console and prefixes the level and tag.
        out(LogLevel.DEBUG, tag, msg, true);
    }

    /** 把缓冲中的日志写入调试日志文件；日志文件不可写时丢弃缓冲 */
    public static void flush() {
        StringBuilder sb = new StringBuilder();
        synchronized (pending) {
            // Lines are joined with newlines, with none after the last line.
            for (int i = 0; i < pending.size(); i++) {
                if (i > 0) {
                    sb.append('\n');
                }
                sb.append(pending.get(i));
            }
            // The buffer is cleared whether or not the file can be written, so disabled file
            // output does not let lines pile up.
            pending.clear();
        }
        if (sb.length() > 0 && fileReady()) {
            // The whole batch reaches the writer as one string aimed at the debugLog file.
            HetLogWriterImpl.getInstance().writeLog(sb.toString(), LogConstant.debugLog);
        }
    }

    /** 堆栈写入文件（不输出控制台） */
    public static void writeStack(Throwable t) {
        // Unlike the logging methods, this skips the console and the level filter entirely.
        write(stackOf(t));
    }

    // ------------------------------------------------------------------ formatting (return text)

    /** prefix 与堆栈合成的文本；prefix 为空时只有堆栈 */
    public static String formatThrowable(Throwable t, String prefix) {
        // With t null and prefix empty, the result is the empty string.
        String stack = t == null ? "" : stackOf(t);
        if (TextUtils.isEmpty(prefix)) {
            return stack;
        }
        // Example: the prefix Bind failed with a stack gives Bind failed, then a newline, then the
        // stack.
        return TextUtils.isEmpty(stack) ? prefix : prefix + "\n" + stack;
    }

    /**
     * This method and the five after it are aliases with results identical to formatThrowable.
     */
    public static String formatError(Throwable t, String prefix) {
        return formatThrowable(t, prefix);
    }

    public static String getStackTrace(Throwable t, String prefix) {
        return formatThrowable(t, prefix);
    }

    public static String getStackTraceString(Throwable t, String prefix) {
        return formatThrowable(t, prefix);
    }

    public static String getThrowableInfo(Throwable t, String prefix) {
        return formatThrowable(t, prefix);
    }

    public static String throwableToString(Throwable t, String prefix) {
        return formatThrowable(t, prefix);
    }

    public static String toLogString(Throwable t, String prefix) {
        return formatThrowable(t, prefix);
    }

    /** prefix 与异常消息（不含堆栈） */
    public static String throwableMessage(Throwable t, String prefix) {
        // A throwable without a message yields the text null, so the prefix err: gives err: null.
        // The prefix is joined with no separator.
        String m = t == null ? "" : String.valueOf(t.getMessage());
        return TextUtils.isEmpty(prefix) ? m : prefix + m;
    }

    /** 输出当前调用栈 */
    public static void printTrace() {
        // The trace's first frames are Logc's own, because the Throwable is created inside this
        // method.
        out(LogLevel.DEBUG, callerTag(), stackOf(new Throwable("trace")), false);
    }

    // ------------------------------------------------------------------ verbose

    public static void verbose(Object msg) { out(LogLevel.VERBOSE, msg); }

    /**
     * Tagged variants pass the tag through unchanged and never write to the file; untagged ones
     * take their tag from callerTag.
     */
    public static void verbose(String tag, Object msg) { out(LogLevel.VERBOSE, tag, msg, false); }

    public static void verboseWithTag(String tag, Object msg) { out(LogLevel.VERBOSE, tag, msg, false); }

    public static void v(Object msg) { out(LogLevel.VERBOSE, msg); }

    public static void trace(Object msg) { out(LogLevel.VERBOSE, msg); }

    public static void trace(String tag, Object msg) { out(LogLevel.VERBOSE, tag, msg, false); }

    public static void logDetail(Object msg) { out(LogLevel.VERBOSE, msg); }

    public static void printDetail(Object msg) { out(LogLevel.VERBOSE, msg); }

    // ------------------------------------------------------------------ debug

    public static void debug(Object msg) { out(LogLevel.DEBUG, msg); }

    public static void debug(String tag, Object msg) { out(LogLevel.DEBUG, tag, msg, false); }

    public static void debugWithTag(String tag, Object msg) { out(LogLevel.DEBUG, tag, msg, false); }

    public static void d(Object msg) { out(LogLevel.DEBUG, msg); }

    public static void logD(Object msg) { out(LogLevel.DEBUG, msg); }

    public static void logDebug(Object msg) { out(LogLevel.DEBUG, msg); }

    public static void logEW(Object msg) { out(LogLevel.DEBUG, msg); }

    public static void logText(Object msg) { out(LogLevel.DEBUG, msg); }

    public static void logStatus(Object msg) { out(LogLevel.DEBUG, msg); }

    public static void logMessage(Object msg) { out(LogLevel.DEBUG, msg); }

    /**
     * The (msg, toFile) variants take their tag from callerTag and write the file line only when
     * toFile is true.
     */
    public static void logMessage(String msg, boolean toFile) { out(LogLevel.DEBUG, callerTag(), msg, toFile); }

    public static void log(Object msg) { out(LogLevel.DEBUG, msg); }

    public static void log(String tag, Object msg) { out(LogLevel.DEBUG, tag, msg, false); }

    public static void log(String msg, boolean toFile) { out(LogLevel.DEBUG, callerTag(), msg, toFile); }

    public static void logTag(String tag, Object msg) { out(LogLevel.DEBUG, tag, msg, false); }

    public static void logTagged(String tag, Object msg) { out(LogLevel.DEBUG, tag, msg, false); }

    public static void logTagged(String tag, Object msg, boolean toFile) { out(LogLevel.DEBUG, tag, msg, toFile); }

    public static void logWithTag(String tag, Object msg) { out(LogLevel.DEBUG, tag, msg, false); }

    public static void logWithTag(String tag, Object msg, boolean toFile) { out(LogLevel.DEBUG, tag, msg, toFile); }

    public static void print(Object msg) { out(LogLevel.DEBUG, msg); }

    public static void print(String tag, Object msg) { out(LogLevel.DEBUG, tag, msg, false); }

    public static void printDebug(Object msg) { out(LogLevel.DEBUG, msg); }

    public static void printLog(Object msg) { out(LogLevel.DEBUG, msg); }

    public static void printMessage(Object msg) { out(LogLevel.DEBUG, msg); }

    public static void printTagged(String tag, Object msg) { out(LogLevel.DEBUG, tag, msg, false); }

    public static void printWithTag(String tag, Object msg) { out(LogLevel.DEBUG, tag, msg, false); }

    public static void dump(String tag, Object msg) { out(LogLevel.DEBUG, tag, msg, false); }

    /**
     * The value is printed as its text as given; nothing here formats or parses it.
     */
    public static void json(String tag, Object json) { out(LogLevel.DEBUG, tag, json, false); }

    // ------------------------------------------------------------------ info

    public static void info(Object msg) { out(LogLevel.INFO, msg); }

    public static void info(String tag, Object msg) { out(LogLevel.INFO, tag, msg, false); }

    public static void info(String msg, boolean toFile) { out(LogLevel.INFO, callerTag(), msg, toFile); }

    public static void infoWithTag(String tag, Object msg) { out(LogLevel.INFO, tag, msg, false); }

    public static void i(Object msg) { out(LogLevel.INFO, msg); }

    public static void logInfo(Object msg) { out(LogLevel.INFO, msg); }

    public static void logInfo(String tag, Object msg) { out(LogLevel.INFO, tag, msg, false); }

    public static void printInfo(Object msg) { out(LogLevel.INFO, msg); }

    public static void notice(Object msg) { out(LogLevel.INFO, msg); }

    // ------------------------------------------------------------------ warn

    public static void warn(Object msg) { out(LogLevel.WARN, msg); }

    public static void warn(String tag, Object msg) { out(LogLevel.WARN, tag, msg, false); }

    public static void warning(Object msg) { out(LogLevel.WARN, msg); }

    public static void alert(Object msg) { out(LogLevel.WARN, msg); }

    // ------------------------------------------------------------------ error

    public static void error(Object msg) { out(LogLevel.ERROR, msg); }

    public static void error(String tag, Object msg) { out(LogLevel.ERROR, tag, msg, false); }

    public static void errorDetail(String tag, Object msg) { out(LogLevel.ERROR, tag, msg, false); }

    public static void errorWithTag(String tag, Object msg) { out(LogLevel.ERROR, tag, msg, false); }

    public static void e(Object msg) { out(LogLevel.ERROR, msg); }

    public static void e(String tag, Object msg) { out(LogLevel.ERROR, tag, msg, false); }

    public static void error(String msg, boolean toFile) { out(LogLevel.ERROR, callerTag(), msg, toFile); }

    public static void exception(String tag, Object throwable) { out(LogLevel.ERROR, tag, throwable, false); }

    public static void logError(Object msg) { out(LogLevel.ERROR, msg); }

    public static void logError(String tag, Object msg) { out(LogLevel.ERROR, tag, msg, false); }

    public static void logError(String tag, Object msg, boolean toFile) { out(LogLevel.ERROR, tag, msg, toFile); }

    public static void logErrorTag(String tag, Object msg) { out(LogLevel.ERROR, tag, msg, false); }

    public static void logException(String tag, Object throwable) { out(LogLevel.ERROR, tag, throwable, false); }

    public static void logFailure(String tag, Object msg) { out(LogLevel.ERROR, tag, msg, false); }

    public static void logThrowable(Object throwable) { out(LogLevel.ERROR, throwable); }

    public static void logThrowable(String tag, Object throwable) { out(LogLevel.ERROR, tag, throwable, false); }

    public static void printError(Object msg) { out(LogLevel.ERROR, msg); }

    public static void printError(String tag, Object msg) { out(LogLevel.ERROR, tag, msg, false); }

    public static void printErrorWithTag(String tag, Object msg) { out(LogLevel.ERROR, tag, msg, false); }

    public static void printTaggedError(String tag, Object msg) { out(LogLevel.ERROR, tag, msg, false); }

    // ------------------------------------------------------------------ recorded (console + file)

    /** 记录到日志文件；tag 一般为 {@link HetLogRecordTag} 中的分类 */
    public static void record(Object msg) { out(LogLevel.INFO, callerTag(), msg, true); }

    /**
     * The tag appears both as the console tag and in the buffered file line.
     */
    public static void record(String tag, Object msg) { out(LogLevel.INFO, tag, msg, true); }

    public static void recordInfo(String tag, Object msg) { out(LogLevel.INFO, tag, msg, true); }

    /**
     * Same as record, but at ERROR level, so a minimum level above INFO still lets it through to
     * the console.
     */
    public static void recordError(String tag, Object msg) { out(LogLevel.ERROR, tag, msg, true); }

    public static void logByTag(String tag, Object msg) { out(LogLevel.INFO, tag, msg, true); }

    public static void printByTag(String tag, Object msg) { out(LogLevel.INFO, tag, msg, true); }

    public static void printRecord(Object msg) { out(LogLevel.INFO, callerTag(), msg, true); }

    /**
     * recordThrowable and report both send the stack to the console and the file, but unlike
     * recordException they never report a crash.
     */
    public static void recordThrowable(Throwable t) { out(LogLevel.ERROR, callerTag(), t, true); }

    public static void report(Throwable t) { out(LogLevel.ERROR, callerTag(), t, true); }

    /** 异常写入日志文件，并在日志 SDK 初始化后作为崩溃记录上报 */
    public static void recordException(Throwable t) {
        // The file line is buffered even before the SDK is ready; only the crash report depends on
        // fileReady.
        out(LogLevel.ERROR, callerTag(), t, true);
        // A null throwable is logged as the text null but never reported.
        if (t != null && fileReady()) {
            StatisticManager.reportCrash(t);
        }
    }

    // ------------------------------------------------------------------ settings / page statistics

    public static void setLogLevel(LogLevel level) {
        // Passing null resets the filter to VERBOSE, which lets every level through.
        minLevel = level == null ? LogLevel.VERBOSE : level;
    }

    public static LogLevel getLogLevel() {
        return minLevel;
    }

    public static void setReportPolicy(int policy) {
        reportPolicy = policy;
    }

    public static int getReportPolicy() {
        return reportPolicy;
    }

    /** 渠道号；数字渠道同时作为统计的 channelId */
    public static void setChannel(String value) {
        channel = value;
        // Only all-digit values of at most nine characters become a channel id. That keeps
        // parseInt within range, since 999999999 is below Integer.MAX_VALUE. A ten-digit value
        // such as 1234567890 is stored but not forwarded.
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value) && value.length() < 10) {
            StatisticManager.setChannelId(Integer.parseInt(value));
        }
    }

    public static String getChannel() {
        return channel;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void onResume() {
        // Only logs a line; it does not call StatisticManager.
        out(LogLevel.DEBUG, "onResume");
    }

    /** 页面开始：恢复会话 */
    public static void onPageStart(String name) {
        out(LogLevel.DEBUG, "onPageStart " + name);
        StatisticManager.onAppResume(name);
    }

    /** 页面结束：记录暂停时间并上报页面停留 */
    public static void onPageEnd(String name) {
        out(LogLevel.DEBUG, "onPageEnd " + name);
        StatisticManager.onPageStart(name);
    }

    public static void onAccountLogout(String account) {
        // Logged at INFO both on the console and in the file line, with the account text included
        // as given.
        out(LogLevel.INFO, callerTag(), "account logout: " + account, true);
    }

    /** yyyy-MM-dd HH:mm:ss.SSS time stamps for file lines */
    private static final class HetLogDateFormat {
        /**
         * SimpleDateFormat is not thread-safe, so each thread gets its own instance. Locale.US
         * keeps digits and separators the same on every device.
         */
        private static final ThreadLocal<java.text.SimpleDateFormat> FORMAT = new ThreadLocal<java.text.SimpleDateFormat>() {
            @Override
            protected java.text.SimpleDateFormat initialValue() {
                return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", java.util.Locale.US);
            }
        };

        static String now() {
            return FORMAT.get().format(new java.util.Date());
        }
    }
}
