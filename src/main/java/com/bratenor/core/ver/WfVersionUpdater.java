package com.bratenor.core.ver;

import com.bratenor.core.CoreFactory;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.security.MessageDigest;

import wefi.cl.Update;

/**
 * The core's software update: keeps the new version that the server offers in its connect answer
 * and announces it through ServerTalker_OnNewVersionAvailable. A market offer is had from the
 * store; any other is downloaded through the core's HTTP client into the update folder of the
 * core's root dir, reporting its start, size, progress and completion, which succeeds only when
 * the file's md5 is the offer's.
 */
public class WfVersionUpdater implements WfHttpDataReceiverItf
{
	private static final String mModule = "VersionUpdater";
	private static final String UPDATE_DIR = "update/";
	private static final int DOWNLOAD_TIMEOUT_MILLI = 120000;

	private static WfVersionUpdater mInstance;

	private ServerTalkerObserverItf mObserver;
	private ServerTalkerDataSupplierItf mDataSupplier;
	private Update mOffer;
	private boolean mDownloading;
	private boolean mDownloaded;
	private FileMgrItf mFileMgr;
	private WfBinFileWriter mWriter;
	private boolean mWriteFailed;
	private MessageDigest mMd5;
	private long mExpectedSize;
	private long mReceived;
	private int mPercentage;

	/**
	 * Made once at the core's start; the connect answers hand their offer to the one made last.
	 */
	public static WfVersionUpdater Create(ServerTalkerObserverItf serverTalkerObserver,
			ServerTalkerDataSupplierItf serverTalkerDataSupplier) throws WfException
	{
		if (serverTalkerObserver == null)
		{
			throw new WfException("Version updater needs the server talker observer");
		}
		WfVersionUpdater self = new WfVersionUpdater(serverTalkerObserver, serverTalkerDataSupplier);
		synchronized (WfVersionUpdater.class)
		{
			mInstance = self;
		}
		return self;
	}

	/**
	 * null before the core made one.
	 */
	public static synchronized WfVersionUpdater GetInstance()
	{
		return mInstance;
	}

	private WfVersionUpdater(ServerTalkerObserverItf observer, ServerTalkerDataSupplierItf dataSupplier)
	{
		mObserver = observer;
		mDataSupplier = dataSupplier;
	}

	/**
	 * The offer kept last; null before one came.
	 */
	public synchronized Update GetOffer()
	{
		return mOffer;
	}

	/**
	 * Where the kept offer's file is downloaded.
	 */
	public synchronized String GetFilePath()
	{
		return mOffer == null ? null
				: CoreFactory.GetWeFiRootDir() + UPDATE_DIR + mOffer.getVersion() + ".apk";
	}

	/**
	 * A connect answer's offer. None is taken while a download runs, nor the version already
	 * announced from the store or downloaded.
	 */
	public void OnOffer(Update offer)
	{
		synchronized (this)
		{
			if (offer.getVersion() == null || mDownloading || mOffer != null
					&& offer.getVersion().equals(mOffer.getVersion())
					&& (mDownloaded || offer.getImportance() == TUpdateImportance.UPI_MARKET))
			{
				return;
			}
			mOffer = offer;
			mDownloaded = false;
			mDownloading = offer.getImportance() != TUpdateImportance.UPI_MARKET;
		}
		if (WfLog.mLevel >= WfLog.TRC_INFO)
			WfLog.Info(mModule, "New version offered: " + offer.getVersion() + ", importance " + offer.getImportance());
		mObserver.ServerTalker_OnNewVersionAvailable(offer.getVersion(), offer.getSize(), offer.getImportance(),
				offer.getMd5(), offer.getUrl(), offer.getEndOfRollingOut());
		if (offer.getImportance() != TUpdateImportance.UPI_MARKET)
			StartDownload();
	}

	private void StartDownload()
	{
		mObserver.ServerTalker_OnVersionDownloadStart();
		try
		{
			mMd5 = MessageDigest.getInstance("MD5");
			mExpectedSize = mOffer.getSize();
			mReceived = 0;
			mPercentage = -1;
			mFileMgr = FileGlobals.GetFactory().CreateFileMgr();
			mFileMgr.Open();
			if (!mFileMgr.FolderExists(CoreFactory.GetWeFiRootDir() + UPDATE_DIR))
				mFileMgr.MkDir(CoreFactory.GetWeFiRootDir() + UPDATE_DIR);
			mWriter = WfBinFileWriter.Create(mFileMgr);
			mWriter.Replace(GetFilePath());
			mWriteFailed = false;
			WfHttpClientItf client = WfNetGlobals.AllocateHttpClient(mDataSupplier.GetConnectionType(),
					TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT);
			client.FollowRedirection(true);
			if (WfLog.mLevel >= WfLog.TRC_DBG)
				WfLog.Debug(mModule, "Downloading " + mOffer.getUrl());
			client.IssueHttpGetEx(mOffer.getUrl(), this, DOWNLOAD_TIMEOUT_MILLI, mDataSupplier.GetConnectionType(),
					null, null);
		}
		catch (Exception e)
		{
			if (WfLog.mLevel >= WfLog.TRC_WARN)
				WfLog.Warn(mModule, "Download of " + mOffer.getUrl() + " not started: " + e.toString());
			HttpDataReceiver_OnComplete(TWfHttpResult.WF_HTTP_GENERAL_ERROR, null);
		}
	}

	@Override
	public void HttpDataReceiver_OnFollowingRedirection(String location, WfUnknownItf context)
	{
	}

	@Override
	public THttpProgressDecision HttpDataReceiver_OnReturnCode(int returnCode, String actualUrl, WfUnknownItf context)
	{
		return returnCode == 200 ? THttpProgressDecision.HPD_CONTINUE : THttpProgressDecision.HPD_CANCEL;
	}

	@Override
	public THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf context)
	{
		if ("Content-Length".equalsIgnoreCase(name))
		{
			try
			{
				mExpectedSize = Long.parseLong(value.trim());
				mObserver.ServerTalker_OnVersionDownloadSizeFound((int) mExpectedSize);
			}
			catch (NumberFormatException e)
			{
				if (WfLog.mLevel >= WfLog.TRC_WARN)
					WfLog.Warn(mModule, "Unreadable download size: " + value);
			}
		}
		return THttpProgressDecision.HPD_CONTINUE;
	}

	@Override
	public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int length, boolean isLast,
			WfUnknownItf context)
	{
		try
		{
			mWriter.Write(data, 0, length);
		}
		catch (IOException e)
		{
			mWriteFailed = true;
			return THttpProgressDecision.HPD_CANCEL;
		}
		mMd5.update(data, 0, length);
		mReceived += length;
		int percentage = mExpectedSize > 0 ? (int) Math.min(100, mReceived * 100 / mExpectedSize) : 0;
		if (percentage != mPercentage)
		{
			mPercentage = percentage;
			mObserver.ServerTalker_OnVersionDownloadProgress(percentage);
		}
		return THttpProgressDecision.HPD_CONTINUE;
	}

	/**
	 * The file is kept only when it arrived whole with the offer's md5.
	 */
	@Override
	public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context)
	{
		try
		{
			if (mWriter != null)
				mWriter.Close();
		}
		catch (IOException e)
		{
			mWriteFailed = true;
		}
		mWriter = null;
		boolean succeeded = result == TWfHttpResult.WF_HTTP_OK && !mWriteFailed && mMd5 != null
				&& Hex(mMd5.digest()).equalsIgnoreCase(mOffer.getMd5());
		if (!succeeded && mFileMgr != null)
		{
			try
			{
				mFileMgr.DeleteFile(GetFilePath());
			}
			catch (IOException e)
			{
				if (WfLog.mLevel >= WfLog.TRC_WARN)
					WfLog.Warn(mModule, "Failed to delete " + GetFilePath() + ": " + e.toString());
			}
		}
		if (mFileMgr != null)
			mFileMgr.Close();
		mFileMgr = null;
		synchronized (this)
		{
			mDownloading = false;
			mDownloaded = succeeded;
		}
		if (WfLog.mLevel >= WfLog.TRC_INFO)
			WfLog.Info(mModule, "Download of version " + mOffer.getVersion() + ": " + result + ", succeeded " + succeeded);
		mObserver.ServerTalker_OnVersionDownloadCompleted(succeeded);
	}

	private static String Hex(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
