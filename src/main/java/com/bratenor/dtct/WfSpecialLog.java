package com.bratenor.dtct;

import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WriteFileItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The service detection log: the requests, headers and pages of one detection run, gathered by
 * the testers and written to <root>/<logs dir>/svcdtct.log when the run ends with a result (the
 * file holds the last run). A cancelled run's log is dropped.
 */
public class WfSpecialLog implements WfUnknownItf
{
	private static final String module = "SvcDtct";
	private static final String FILE_NAME = "svcdtct.log";

	private String mLogsDir;
	private StringBuilder mText;

	/**
	 * Creates the logs folder when it is missing.
	 */
	public static WfSpecialLog Create(String wefiRootDir, String serviceDetectionLogsDir) throws WfException
	{
		WfSpecialLog self = new WfSpecialLog();
		self.Construct(wefiRootDir, serviceDetectionLogsDir);
		return self;
	}

	private WfSpecialLog()
	{
	}

	private void Construct(String wefiRootDir, String serviceDetectionLogsDir) throws WfException
	{
		mText = new StringBuilder();
		mLogsDir = WeFiFileUtils.NormalizeDir(WeFiFileUtils.NormalizeDir(wefiRootDir) + serviceDetectionLogsDir);
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		try
		{
			fileMgr.Open();
			if (!fileMgr.FolderExists(mLogsDir))
			{
				fileMgr.MkDir(mLogsDir);
			}
		}
		catch (IOException e)
		{
			throw new WfException("Cannot create service detection logs folder " + mLogsDir + ": " + e.getMessage());
		}
		finally
		{
			fileMgr.Close();
		}
	}

	/** Appends text as it is. */
	public void Keep(String text)
	{
		synchronized (this)
		{
			mText.append(text);
		}
	}

	/**
	 * Writes the gathered text after a line with the result, then starts afresh.
	 */
	public void SaveLog(TInternalServiceDetectorResult result, boolean isCaptive)
	{
		String text;
		synchronized (this)
		{
			text = "Result: " + result + ", captive=" + isCaptive + "\n" + mText.toString();
			mText.setLength(0);
		}
		String path = mLogsDir + FILE_NAME;
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		try
		{
			fileMgr.Open();
			WriteFileItf file = fileMgr.AllocateWriteFile();
			file.Replace(path);
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			file.Write(bytes, 0, bytes.length);
			file.Close();
		}
		catch (IOException e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(module, "Failed to save service detection log " + path + ": " + e.getMessage());
			}
		}
		finally
		{
			fileMgr.Close();
		}
	}

	public void DiscardLog()
	{
		synchronized (this)
		{
			mText.setLength(0);
		}
	}
}
