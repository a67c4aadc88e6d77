/*
 * Writes every line to the Android log. When file logging is on, it also buffers timestamped lines
 * and appends them in gzip form to numbered files in a time-named folder on external storage.
 * Every dumpRate lines the buffer is flushed as a new gzip member appended to the current file.
 * Once the line counter reaches maxLogLines, the files shift up one number so that later dumps
 * start a fresh LogFile#0. Folder, buffer, counters and current file are static and shared by all
 * instances, while rates, flag and failure count belong to each instance.
 */
package com.bratenor.infra.log;

import android.os.Environment;
import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

public class ZipedFileLogger extends BasicLogger {
    private static final String LOG_DIRECTORY = "/wefi/WeFiLogs/";
    private static final int MAX_DIRS_NUM = 2;
    private static final int LOG_BUFFER_SIZE = 8192;
    private static final int MIN_MB_ON_SD = 100; // if we have less MBs on SD card, we do not log
    private static final int MAX_FAIL_COUNT = 3; // After 3 File I/O failures, we stop logging into
                                                 // Zip files

    private static int s_LastLogFileCount;
    /**
     * Lines buffered since the last rotation; its value modulo dumpRate triggers flushes.
     */
    private static int s_linesCounter;
    private static String s_tag;
    protected final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
    private static File s_LogDirectory = null;
    private static StringBuilder s_LogContents = new StringBuilder(LOG_BUFFER_SIZE);
    private static File s_currLogFile = null;
    /**
     * These are defaults only; the constructor overwrites the limits and dump settings.
     */
    private int m_maxFiles = 4;
    private int m_dumpRate = 200;
    private int m_maxLogLines = m_dumpRate * 10;
    private int m_failCount = 0;
    private boolean m_writeToFileLogger;

    public ZipedFileLogger(String tag, int maxLogFiles, int dumpRate, int maxLogLines,
            boolean writeToFileLogger) {
        s_tag = tag;
        m_maxFiles = maxLogFiles;
        m_dumpRate = dumpRate;
        m_maxLogLines = maxLogLines;
        m_writeToFileLogger = writeToFileLogger;
        // m_writeToFileLogger already equals the argument here, so this call changes nothing; the
        // folder is created on the first dump instead.
        setFileLogger(m_writeToFileLogger);
    }

    private void createFolderIfRequired() {
        // A folder is opened here only while s_LogDirectory is still null, and the counters are
        // reset only on this path.
        if (s_LogDirectory == null) {
            openNewFolder();

            s_linesCounter = 0;
            s_LastLogFileCount = 1;
        }
    }

    /**
     * @return the s_currLogFile
     */
    public static File getCurrentLogFile() {
        return s_currLogFile;
    }

    private void openNewFolder() {

        if (WeFiUtil.isExternalMemPresent()) {

            File externalStorage = Environment.getExternalStorageDirectory();

            File directory = new File(externalStorage, LOG_DIRECTORY);

            // The new folder is created before listing, so it counts toward the limit; with
            // MAX_DIRS_NUM 2, a third folder causes the oldest to be deleted.
            createNewLogDirectory(directory);

            File files[] = directory.listFiles();

            deleteOldLogDirectory(files);

        }
    }

    private void createNewLogDirectory(File directory) {
        long currentTime = System.currentTimeMillis();

        // Naming the folder by the current time in milliseconds lets a name sort give age order.
        s_LogDirectory = new File(directory, String.valueOf(currentTime));
        s_LogDirectory.mkdirs();
    }

    private void deleteOldLogDirectory(File[] dirs) {

        // At most one folder is removed per call, even if several exceed the limit.
        if ((dirs != null) && dirs.length > MAX_DIRS_NUM) {
            Arrays.sort(dirs); // logFolder full path is in fact a name of the
                               // folder
            File fileToDelete = dirs[0]; // take the oldest to delete
            recursiveDeleteDirectory(fileToDelete);
        }

    }

    /**
     * Deletes children depth first, then the folder itself. Because && short-circuits, the first
     * failure skips all remaining deletes and returns false.
     */
    private boolean recursiveDeleteDirectory(File directory) {
        boolean res = true;
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            for (File file : files) {
                res = res && recursiveDeleteDirectory(file);
            }
            res = res && directory.delete();
        } else {
            res = res && directory.delete();
        }

        return res;

    }

    @Override
    protected boolean init() {

        boolean success = true;

        return success;

    }

    @Override
    public boolean initSucceeded() {
        // TODO: this is a dummy method.. should implemented properly and checked if needed..
        return true;
    }

    @Override
    public synchronized void logLine(int type, String line) {

        // For any case, write to the Android logger as well
        android.util.Log.println(type, s_tag, line);

        if (m_writeToFileLogger)
        {
            String logLevel;
            // Maps Android levels to one-letter tags; any other value becomes U.
            switch (type) {
                case Log.ERROR: {
                    logLevel = "E";
                    break;
                }
                case Log.WARN: {
                    logLevel = "W";
                    break;
                }
                case Log.DEBUG: {
                    logLevel = "D";
                    break;
                }
                case Log.INFO: {
                    logLevel = "I";
                    break;
                }
                case Log.VERBOSE: {
                    // v for verbose, w is for Warning
                    logLevel = "V";
                    break;
                }

                default: {
                    logLevel = "U";
                    break;
                }

            }
            // Each buffered line is the timestamp, then level letter, slash and tag, three spaces,
            // and the formatted line, which already ends in a newline from Logger.
            String logLine =
                    BaseUtil.buildStr(WeFiTimeType.MONTH_DAY_TIME_MS.localTimeStr(), " ",
                            logLevel, "/", s_tag, "   ", line);

            s_LogContents.append(logLine);

            s_linesCounter++;

            if (s_linesCounter % m_dumpRate == 0) {
                dumpLogToZip();
                // The buffer is replaced even when the dump was skipped for low space or failed,
                // so those lines are dropped.
                s_LogContents = new StringBuilder(LOG_BUFFER_SIZE);

                if (s_linesCounter >= m_maxLogLines) {
                    s_linesCounter = 0;
                    rotateLogFiles();
                }
            }
        }
    }

    private synchronized void dumpLogToZip() {

        // Writes only when external storage is present and more than MIN_MB_ON_SD megabytes are
        // free.
        if (WeFiUtil.isExternalMemPresent() && WeFiUtil.getMegabytesAvailableOnSd() > MIN_MB_ON_SD) {
            createFolderIfRequired();
            FileOutputStream fos = null;
            OutputStreamWriter osw = null;
            try {
                try {
                    // After a successful rotation this still names LogFile#0, which was renamed
                    // away, so the next append creates a new #0.
                    if (s_currLogFile == null) {
                        File lastLogFile = getLogFile(0);
                        s_currLogFile = lastLogFile;
                    }
                    fos = new FileOutputStream(s_currLogFile, true);
                    GZIPOutputStream gzipOutput = new GZIPOutputStream(fos);
                    osw = new OutputStreamWriter(gzipOutput);
                    osw.write(s_LogContents.toString());
                    // A successful write resets the count of consecutive failures.
                    m_failCount = 0;

                } catch (Throwable t) { // Catch any type of error
                    m_failCount++;
                    // File logging turns off on the fourth consecutive failure, since the count
                    // must exceed MAX_FAIL_COUNT.
                    if (m_failCount > MAX_FAIL_COUNT) {
                        LOG.e("Stopping Zipped Logger!");
                        m_writeToFileLogger = false;
                    }
                    // fos is closed here because osw is still null when building the stream chain
                    // failed. Otherwise closing osw in the finally block also closes the gzip and
                    // file streams.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Throwable t1) {
                            ErrorReportsMngr.errorReport(t1, Environment.getExternalStorageState());
                        }
                    }
                    // A failure also triggers rotation, which opens a new folder if a rename
                    // fails.
                    rotateLogFiles();
                    LOG.w("ZipedFileLogger.dumpLogToZip: Exception Found, trying to rotate files");
                    LOG.d(Log.getStackTraceString(t));

                }
            } finally {

                if (osw != null) {
                    try {
                        osw.close();
                    } catch (Throwable t) {
                        ErrorReportsMngr.errorReport(t, Environment.getExternalStorageState());
                    }
                }
            }
        }

    }

    /**
     * Shifts LogFile#i to #i+1 from the highest number down, so each file is moved before its
     * number is taken. If a rename fails, a new folder is opened and the current file is reset to
     * its #0 without advancing the count.
     */
    private void rotateLogFiles() {
        boolean result = true;

        // we start rotation with last file name-1, until filename 0
        for (int i = s_LastLogFileCount - 1; i >= 0; i--) {

            File file = getLogFile(i);
            File newName = getLogFile(i + 1);
            boolean renamed = file.renameTo(newName);

            if (renamed == false) {

                openNewFolder();
                s_currLogFile = getLogFile(0);
                // after opening a new folder, we want to return
                // and this will create LogFile#0
                return;
            }

            result &= renamed;

        }

        updateLastLogName();
    }

    private void updateLastLogName() {

        // Caps the count at maxFiles-1. With maxFiles 4 it grows 1, 2, 3 and stays at 3, so files
        // go up to #3; with maxFiles 2 it stays at 1.
        if (s_LastLogFileCount < m_maxFiles - 1) {
            s_LastLogFileCount++;
        }
    }

    private File getLogFile(int fileCount) {

        String logFilename = BaseUtil.buildStr("LogFile#", fileCount, ".txt.gz");
        // Resolved against the current s_LogDirectory, so the same number points to a different
        // file after a new folder is opened.
        File logFile = new File(s_LogDirectory, logFilename);
        return logFile;
    }

    public void setFileLogger(boolean useFileLogger) {

        // Turning file logging off flushes the buffer once, even if it holds fewer than dumpRate
        // lines, and then clears it.
        if (useFileLogger != m_writeToFileLogger) // if there is a change in config
        {
            if (useFileLogger) {
                m_writeToFileLogger = true;
                createFolderIfRequired(); // only if we want to actually log
            } else {
                m_writeToFileLogger = false;

                // dump whatever remains in the buffer :
                dumpLogToZip();
                s_LogContents = new StringBuilder(LOG_BUFFER_SIZE);
            }
        }
    }

}
