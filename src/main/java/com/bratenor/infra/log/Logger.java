/*
 * Filters and formats log lines for one external BasicLogger sink. A message passes if its level
 * is at least the section's configured minimum, or the global minimum when the section has none.
 * It is then given an ERROR or Warning prefix where that applies, joined from its arguments,
 * decorated with package name, thread name and section label, and passed to the sink. Level
 * settings, the package prefix and the message buffer are static, so every Logger instance shares
 * them.
 */
package com.bratenor.infra.log;

import android.text.TextUtils;
import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.TextUtil;
import com.bratenor.infra.WeFiPrefsDefaults;

import java.util.EnumMap;

public class Logger {
    private static final int NORMAL_LOG_LINE_LENGTH = 100;
    static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Logger);
    /**
     * Cleared and refilled on each log call instead of allocating a new builder for every message.
     */
    private static StringBuilder m_logMessageBuilder = new StringBuilder(NORMAL_LOG_LINE_LENGTH);

    /**
     * Global fallback for any section that has no entry in m_logSectionLevels.
     */
    private static int s_minLogLevel = WeFiPrefsDefaults.getInstance().engine_getMinimumLogLevel();

    private final BasicLogger m_externalLogger;
    private static String s_packageName = "";
    private static EnumMap<LogSection, Integer> m_logSectionLevels = new EnumMap<LogSection, Integer>(
            LogSection.class);

    public Logger(BasicLogger externalLogger) {
        m_externalLogger = externalLogger;
        // Every construction puts DEBUG for the Logger section into the shared map, which
        // overwrites any level set earlier with setSectionLevel.
        m_logSectionLevels.put(LogSection.Logger, Log.DEBUG);
    }

    public static void setMinLogLevel(int logLevel) {
        s_minLogLevel = logLevel;
    }

    public static int getMinLogLevel() {
        return s_minLogLevel;
    }

    /**
     * Sets the minumum log levels for section
     * */
    public static void setSectionLevel(LogSection section, int minLevel) {
        LOG.i("setSectionLevel: ", section, " = " + minLevel);
        m_logSectionLevels.put(section, minLevel);
    }

    /**
     * Gets the minumum log levels for section
     * */
    public static int getSectionLevel(LogSection section) {
        // The section's own entry wins; otherwise the global level is returned. Each call also
        // writes an INFO line through the Logger section.
        Integer retVal = m_logSectionLevels.get(section);
        int logLevel;
        if (retVal != null) {
            logLevel = retVal;
            LOG.i("getSectionLevel: retuning true val ", section, " = ", retVal);
        } else {
            logLevel = s_minLogLevel;
            LOG.i("getSectionLevel: retuning default val ", section, " = " + s_minLogLevel);
        }

        return logLevel;
    }

    public static boolean isLogLevelConfigured(LogSection section) {
        Integer retVal = m_logSectionLevels.get(section);
        return retVal != null;
    }

    /**
     * Returns true if desired section&level is above accepted level
     * */
    public static boolean isLevelAllowed(LogSection section, int desiredLevel) {
        boolean retVal = true;
        Integer configuredLevel = m_logSectionLevels.get(section);
        if (configuredLevel != null) {
            if (configuredLevel > desiredLevel) {
                retVal = false;
            }
        } else {
            if (s_minLogLevel > desiredLevel) {
                retVal = false;
            }
        }

        return retVal;
    }

    public synchronized void log(LogSection section, int level, Object... args) {
        if (isLevelAllowed(section, level))
        {
            TextUtil.empty(m_logMessageBuilder);

            // Only ERROR and WARN get a prefix; lines at other levels carry just the joined
            // arguments.
            switch (level) {
                case Log.ERROR: {
                    m_logMessageBuilder.append("ERROR: ");
                    break;
                }
                case Log.WARN: {
                    m_logMessageBuilder.append("Warning: ");
                    break;
                }
            }

            m_logMessageBuilder.append(BaseUtil.buildStr(args));

            centralLog(level, section, m_logMessageBuilder.toString());
        }

    }

    /**
     * This method adds log section to a log message
     */
    private String addLogSection(LogSection section, String logMessage) {
        String trdName = Thread.currentThread().getName();
        final int MAX_THREAD_NAME_LENGTH = 12;

        StringBuilder logSec;
        // Longer names are kept whole inside the parentheses, so those lines lose column
        // alignment.
        if (trdName.length() > MAX_THREAD_NAME_LENGTH) {
            logSec = new StringBuilder();
            logSec.append("(");
            logSec.append(trdName);
            logSec.append(")");
        } else {
            // Right-aligns short names against the closing parenthesis. Example: "main" (4)
            // replaces indices 9 to 12 and gives "(        main) ".
            logSec = new StringBuilder("(            ) ");
            logSec.replace(MAX_THREAD_NAME_LENGTH + 1 - trdName.length(), 13, trdName);
        }

        // Final form is [package](thread) label:: message with a trailing newline; the package
        // part stays empty until setPackageName is called.
        logSec.insert(0, s_packageName);
        logSec.append(section.stringValue());
        logSec.append(":: ");
        logSec.append(logMessage);
        logSec.append("\n");

        return logSec.toString();
    }

    public void setFileLogger(boolean useFileLogger) {
        m_externalLogger.setFileLogger(useFileLogger);
    }

    private synchronized void centralLog(int level, LogSection section, String logMessage) {
        String logLine = addLogSection(section, logMessage);
        m_externalLogger.logLine(level, logLine);
    }

    /**
     * Sets the package name prefix (last 10 characters) added to every log line
     */
    public static void setPackageName(String packageName) {
        // For names shorter than ten characters the start index clamps to 0 and the whole name is
        // kept. Example: a 20-character name keeps characters 10 to 19.
        String shortPackageName =
                TextUtils.substring(packageName, Math.max(0, packageName.length() - 10),
                        packageName.length());
        s_packageName = "[" + shortPackageName + "]";

        // Written straight to the Android log under its own tag, bypassing the level filter and
        // the sink.
        android.util.Log.d("WeFiLogger", "Logger.setPackageName: packageName=" + packageName
                + ", shortPackageName=" + shortPackageName);
    }
}
