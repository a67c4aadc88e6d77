package com.bratenor.logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The log of the cross-platform code. A line is written when its level is at most mLevel; callers
 * test mLevel themselves before building the text, and each method tests it again. Lines go to
 * System.out as "E/module: text", and to a file in mInternalLogsDir while that is set.
 */
public class WfLog
{
	public static final int TRC_ERROR = 1;
	public static final int TRC_WARN = 2;
	public static final int TRC_INFO = 3;
	public static final int TRC_DBG = 4;
	public static final int TRC_NOISE = 5;

	/**
	 * The highest level that is written.
	 */
	public static volatile int mLevel = TRC_INFO;

	private static final String mLevelLetters = "?EWIDV";

	/**
	 * When set, each line written is also appended to a file in this folder (the engine's
	 * internal logs that its FTP upload sends); a new file is started when the last one is gone.
	 */
	public static volatile File mInternalLogsDir = null;

	private static File mInternalLogsFile = null;

	private WfLog()
	{
	}

	public static void Err(String module, CharSequence text)
	{
		Write(TRC_ERROR, module, text);
	}

	public static void Warn(String module, CharSequence text)
	{
		Write(TRC_WARN, module, text);
	}

	public static void Info(String module, CharSequence text)
	{
		Write(TRC_INFO, module, text);
	}

	public static void Debug(String module, CharSequence text)
	{
		Write(TRC_DBG, module, text);
	}

	public static void Noise(String module, CharSequence text)
	{
		Write(TRC_NOISE, module, text);
	}

	/**
	 * The stack trace of t as printed by printStackTrace; "" for null.
	 */
	public static String GetStackTraceString(Throwable t)
	{
		if (t == null)
		{
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * Reports a fault: writes an error line with the type, the description, the extra info and the
	 * stack trace of t (t may be null). It is written whatever mLevel is.
	 */
	public static void CreateCrashReport(TCrashReportType type, String description, Throwable t, String extraInfo)
	{
		StringBuilder sb = new StringBuilder("Crash report (").append(type).append("): ").append(description);
		if (extraInfo != null && extraInfo.length() != 0)
		{
			sb.append(' ').append(extraInfo);
		}
		if (t != null)
		{
			sb.append('\n').append(GetStackTraceString(t));
		}
		Print(TRC_ERROR, "CrashReport", sb);
	}

	private static void Write(int level, String module, CharSequence text)
	{
		if (mLevel >= level)
		{
			Print(level, module, text);
		}
	}

	private static void Print(int level, String module, CharSequence text)
	{
		String line = mLevelLetters.charAt(level) + "/" + module + ": " + text;
		System.out.println(line);
		if (mInternalLogsDir != null)
		{
			WriteInternal(line);
		}
	}

	private static synchronized void WriteInternal(String line)
	{
		File dir = mInternalLogsDir;
		if (dir == null)
		{
			return;
		}
		if (mInternalLogsFile == null || !mInternalLogsFile.exists() || !dir.equals(mInternalLogsFile.getParentFile()))
		{
			mInternalLogsFile = new File(dir, "cross_" + System.currentTimeMillis() + ".log");
		}
		try (Writer w = new OutputStreamWriter(new FileOutputStream(mInternalLogsFile, true), StandardCharsets.UTF_8))
		{
			w.write(line);
			w.write('\n');
		}
		catch (IOException e)
		{
			System.out.println("E/WfLog: internal log not written: " + e);
		}
	}
}
