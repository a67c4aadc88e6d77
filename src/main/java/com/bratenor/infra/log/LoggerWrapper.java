/*
 * Gives each LogSection one cached channel whose level methods all lead to logLine. logLine checks
 * the section's level and forwards to one static Logger that all channels share. The static block
 * installs an Android-only Logger tagged WeFiLog when the class loads. setAppTag replaces that
 * Logger, and its two-argument form switches to a zipped file sink. Creating the first channel
 * also registers the SDK_COMMON channel with WeLog.
 */
package com.bratenor.infra.log;

import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.LogChannel;
import com.bratenor.base.WeLog;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.ThreadActivityInfo;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;

import java.util.EnumMap;

/**
 * Per-section logging channel that forwards log lines to the shared Logger.
 */
public class LoggerWrapper implements LogChannel {
    private static Logger s_androidLogger;
    private final static EnumMap<LogSection, LoggerWrapper> s_logs = new EnumMap<LogSection, LoggerWrapper>(
            LogSection.class);
    /**
     * Guards the one-time WeLog registration. It is set before getLogger is called, so the nested
     * constructor for SDK_COMMON skips this block instead of recursing.
     */
    private static boolean s_isWelogSet = false;

    private final LogSection m_logSection;

    static {
        // Runs on class load so that s_androidLogger is set before any channel logs.
        setAppTag("WeFiLog");
    }

    /**
     * Creates a logger object, identified by a certain log section
     */
    private LoggerWrapper(LogSection logSection) {
        m_logSection = logSection;
        if (!s_isWelogSet) {
            s_isWelogSet = true;
            WeLog.setLog(getLogger(LogSection.SDK_COMMON));
        }
    }

    /**
     * When report is true, the arguments are joined with null shown as [null] and sent to the
     * error report as an Exception message; the line is then logged at ERROR either way.
     */
    public void e(boolean report, Object... args) {
        if (report) {
            StringBuilder sb = new StringBuilder();
            sb.append("Error reported to log: ");
            for (Object object : args) {
                if (object != null) {
                    sb.append(object);
                } else {
                    sb.append("[null]");
                }
            }
            Exception error = new Exception(sb.toString());
            ErrorReportsMngr.errorReport(error);

        }
        logLine(Log.ERROR, args);
    }

    /**
     * Only reports the error; this method writes nothing to the log.
     */
    public void ex(Throwable t, Object... args) {
        ErrorReportsMngr.developerForcedError(t, args);
    }

    public void e(Object... args) {
        logLine(Log.ERROR, args);
    }

    public void w(Object... args) {
        logLine(Log.WARN, args);
    }

    public void i(Object... args) {
        logLine(Log.INFO, args);
    }

    public void d(Object... args) {
        logLine(Log.DEBUG, args);
    }

    public void v(Object... args) {// verbose
        logLine(Log.VERBOSE, args);
    }

    @Override
    public void ds(Object... args) {
        // For Debug
        if (Logger.isLevelAllowed(m_logSection, Log.DEBUG)) { // Before doing the heavy work of
                                                              // getting the stack trace since that
                                                              // is costly.
            d(args, WeFiUtil.getStackTraceStr(2));
        }

    }

    public void logLine(int level, Object... args) {
        // On the ENGINE_CORE thread, every logging attempt refreshes that pool's last-activity
        // time, even one the level check below filters out.
        if (PoolExecutor.ENGINE_CORE.name().equals(Thread.currentThread().getName())) {
            final ThreadActivityInfo tai =
                    WeFiRunnable.getLastActivityInfo(PoolExecutor.ENGINE_CORE);
            tai.setLastActivityTime(System.currentTimeMillis());
        }
        // The level is checked here and again inside Logger.log. A failure in the Logger or its
        // sink is written straight to the Android log and does not propagate.
        if (Logger.isLevelAllowed(m_logSection, level)) {
            try {
                s_androidLogger.log(m_logSection, level, args);

            } catch (Exception e) {
                Log.e("WeFiLog",
                        "Could not write line: " + BaseUtil.buildStr(args) + ", Exception:\n"
                                + Log.getStackTraceString(e));
            }
        }
    }

    public static void setMinLogLevel(int logLevel) {
        Logger.setMinLogLevel(logLevel);
    }

    public static int getMinLogLevel() {
        return Logger.getMinLogLevel();
    }

    /**
     * Gets the logger for a certain log section
     */
    public static LoggerWrapper getLogger(LogSection logSection) {

        // Creates the channel on first request and returns the same instance for that section
        // afterwards.
        if (!s_logs.containsKey(logSection)) {
            s_logs.put(logSection, new LoggerWrapper(logSection));
        }

        return s_logs.get(logSection);
    }

    public static LoggerWrapper getFileLogger(LogSection logSection) {
        throw new UnsupportedOperationException("File logger is currently not supported");
    }

    public static void setAppTag(String appTag) {
        s_androidLogger = new Logger(new AndroidLogger(appTag));
    }

    /**
     * Initializes the logger to write to android logs and, optionally, to zipped log files
     */
    public static void setAppTag(String appTag, boolean writeToFileLogger) {
        // The sink gets maxLogFiles 2, dumpRate 150 and maxLogLines 160000, so it flushes every
        // 150 lines and rotates after at least 160000 lines.
        s_androidLogger = new Logger(new ZipedFileLogger(appTag, 2, 150, 160000, writeToFileLogger));
    }

    public void setFileLogger(boolean useFileLogger) {
        s_androidLogger.setFileLogger(useFileLogger);
    }
}
