package com.bratenor.behave;

import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.behave.notif.ForegroundApplication;
import com.bratenor.behave.notif.TCode;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;
import com.bratenor.opa.traffic.WfOpaApp;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.uxt.WfUxtUtils;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import wefi.cl.BaseSession;
import wefi.cl.OsInfoV10;

/**
 * The behaviour manager: keeps the behaviour events it is notified of in its report, saved after each change in
 * the report file (behavior.bin) of its folder and read back from there when created, and uploads the report
 * (through WfBehaveMeta's file upload provider) when asked, dropping the uploaded items once the upload succeeds.
 * The report holds at most max_items items (the oldest go first); it is almost full at almost_full_percent of them.
 * Providers handed to it are registered in WfBehaveMeta, where the measurements read them. Its measurements module
 * (MeasurementsMgr) measures the Wi-Fi sessions and the time between them; the finished measurements are kept in
 * the report file after the items and go with the report as its sessions.
 */
public class BehaviorMgr implements BehaviorMgrInternalItf, BehaviorFileUploadStatusItf
{
	private static final String mModule = "BehaviorMgr";
	private static final String REPORT_FILE = "behavior.bin";
	private static final String UPLOAD_FILE = "behavior_upload.bin";
	private static final String UPLOAD_SUB_URL = "behavior";
	private static final int FILE_VERSION = 2;
	private static final long MEASUREMENT_SAVE_INTERVAL_MS = 60 * 1000L;

	private static final int DEFAULT_MAX_ITEMS = 1000;
	private static final int DEFAULT_ALMOST_FULL_PERCENT = 80;
	private static final int DEFAULT_MAX_SESSION_MINUTES = 60;

	private String mRootDir;
	private ArrayList<BehaveRecord> mItems = new ArrayList<BehaveRecord>();
	private ArrayList<BehaviorMgrObserverItf> mObservers = new ArrayList<BehaviorMgrObserverItf>();
	/** The applications of the OPA rules, with their traffic, by application id. */
	private HashMap<WfStringAdapter, WfOpaApp> mOpaApps = new HashMap<WfStringAdapter, WfOpaApp>();
	/** The Wi-Fi connection's throughput since its first traffic sample, null before a second sample. */
	private ThroughputCalculator mWiFiThrpt;
	/** The last Wi-Fi traffic sample and its time; null while Wi-Fi is not connected. */
	private Traffic mWiFiPrev;
	private long mWiFiPrevTime;
	private boolean mActive;
	private MeasurementsMgr mMeasurements = MeasurementsMgr.Create();
	private long mLastMeasurementSave;
	// The sessions of the report that GetReportForSending gave.
	private BaseSession[] mSendingSessions;

	private boolean mEnabledLocally = true;
	private int mMaxItems = DEFAULT_MAX_ITEMS;
	private int mAlmostFullPercent = DEFAULT_ALMOST_FULL_PERCENT;
	private int mMaxSessionMinutes = DEFAULT_MAX_SESSION_MINUTES;

	private long mWeFiVersion = -1;
	private WfCurrentConnectionsStatusItf mConnectionsStatus;

	// Number of leading items now being uploaded; 0 when no upload runs.
	private int mUploadingCount;
	private boolean mUploading;
	private BehaviorFileUploadStatusItf mUploadCallback;
	// True while the items given by GetReportForSending wait for OnReportSent.
	private boolean mSending;

	/**
	 * Creates the manager on the given folder and reads back the report left there.
	 */
	public static BehaviorMgr Create(String rootDir)
	{
		BehaviorMgr self = new BehaviorMgr();
		self.Construct(rootDir);
		return self;
	}

	private BehaviorMgr()
	{
	}

	private void Construct(String rootDir)
	{
		mRootDir = WeFiFileUtils.NormalizeDir(rootDir);
		Load();
	}

	// BehaviorMgrItf

	@Override
	public void Notify(BaseNotif notif)
	{
		boolean active;
		boolean uploading;
		synchronized (this)
		{
			if (!mEnabledLocally)
			{
				if (WfLog.mLevel >= 5)
					WfLog.Noise(mModule, "Disabled locally, event ignored: " + notif.Code());
				return;
			}
			mItems.add(BehaveRecord.FromNotif(notif));
			while (mItems.size() > mMaxItems)
			{
				mItems.remove(0);
				if (mUploadingCount > 0)
					mUploadingCount--;
			}
			Save();
			active = mActive;
			uploading = mUploading;
		}
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Event added: " + notif.Code());

		if (!active)
			return;
		ArrayList<BehaviorMgrObserverItf> observers = CloneObservers();
		if (notif.Code() == TCode.EForegroundApplication)
		{
			String name = ((ForegroundApplication) notif).Name();
			for (BehaviorMgrObserverItf observer : observers)
				observer.BehaviorMgr_OnForegroundChange(notif.Time(), name);
		}
		for (BehaviorMgrObserverItf observer : observers)
			observer.BehaviorMgr_OnItemAdded(uploading);
	}

	/**
	 * Whether the report holds an event to send: the server talk statuses (the stage each talk reached, the
	 * BEHAVIOR packet's own among them) only ride along with the next report.
	 */
	@Override
	public synchronized boolean HasReport()
	{
		if (mMeasurements.HasFinished())
			return true;
		for (BehaveRecord item : mItems)
		{
			if (item.Code() != TCode.EServerTalkStatus)
				return true;
		}
		return false;
	}

	@Override
	public synchronized boolean IsAlmostFull()
	{
		return (long) mItems.size() * 100 >= (long) mMaxItems * mAlmostFullPercent;
	}

	@Override
	public int GetUeidHash()
	{
		return WfUxtUtils.Hash(WfBehaveMeta.GetUeid_CALLSBACK());
	}

	@Override
	public TConnType GetMainConnection()
	{
		WfCurrentConnectionsStatusItf status;
		synchronized (this)
		{
			status = mConnectionsStatus;
		}
		return (status == null) ? TConnType.CNT_NONE : status.GetMainConnection();
	}

	@Override
	public boolean UploadReport(BehaviorFileUploadStatusItf statusCallback)
	{
		String uploadPath = mRootDir + UPLOAD_FILE;
		synchronized (this)
		{
			if (mUploading || (mItems.isEmpty() && !mMeasurements.HasFinished()))
				return false;
			try
			{
				WriteFile(uploadPath, mItems.size());
			}
			catch (IOException e)
			{
				if (WfLog.mLevel >= 1)
					WfLog.Err(mModule, "Failed to write the upload file: " + e.toString());
				return false;
			}
			mUploading = true;
			mUploadingCount = mItems.size();
			mMeasurements.StartSending();
			mUploadCallback = statusCallback;
		}
		if (WfLog.mLevel >= 3)
			WfLog.Info(mModule, "Uploading behaviour report: " + mUploadingCount + " items");
		WfBehaveMeta.UploadFile(uploadPath, UPLOAD_SUB_URL, this);
		return true;
	}

	@Override
	public byte[] GetReportForSending()
	{
		String sendPath = mRootDir + UPLOAD_FILE;
		synchronized (this)
		{
			if (mUploading || (mItems.isEmpty() && !mMeasurements.HasFinished()))
				return null;
			byte[] report;
			try
			{
				WriteFile(sendPath, mItems.size());
				report = WeFiFileUtils.ReadFileBytes(sendPath);
			}
			catch (IOException e)
			{
				if (WfLog.mLevel >= 1)
					WfLog.Err(mModule, "Failed to prepare the behaviour report: " + e.toString());
				return null;
			}
			finally
			{
				DeleteFile(sendPath);
			}
			mUploading = true;
			mSending = true;
			mUploadingCount = mItems.size();
			mSendingSessions = mMeasurements.StartSending();
			if (WfLog.mLevel >= 3)
				WfLog.Info(mModule, "Sending behaviour report: " + mUploadingCount + " items");
			return report;
		}
	}

	@Override
	public synchronized void OnReportSent(boolean success)
	{
		if (!mSending)
			return;
		mMeasurements.SendDone(success);
		if (success)
		{
			mItems.subList(0, mUploadingCount).clear();
			Save();
		}
		if (WfLog.mLevel >= 3)
			WfLog.Info(mModule, "Behaviour report send " + (success ? "succeeded, " : "failed, ") + mItems.size()
					+ " items left");
		mSending = false;
		mUploading = false;
		mUploadingCount = 0;
		mSendingSessions = null;
	}

	@Override
	public synchronized BaseSession[] GetSessionsForSending()
	{
		return mSendingSessions;
	}

	/**
	 * A Wi-Fi session starts on the access point, from the interface's counters at its DHCP result.
	 */
	@Override
	public void OnWiFiConnected(AccessPointItf ap, Traffic wifiTraffic)
	{
		if (!IsEnabledLocally())
			return;
		long now = TimeGlobals.GetFactory().LocalTime();
		ConnMeasurement session = ConnMeasurement.Create();
		mMeasurements.FillStart(session, now, WeFiVersion());
		session.bssid = Arrays.copyOf(ap.GetBssid().Value(), ap.GetBssid().Length());
		session.startTraffic.SafeCopy(wifiTraffic);
		session.lastTraffic.SafeCopy(wifiTraffic);
		synchronized (this)
		{
			mMeasurements.Begin(now, session);
			mMeasurements.Trim(mMaxItems);
			Save();
		}
	}

	/**
	 * The Wi-Fi session on the access point ends; a no-connection measurement starts.
	 */
	@Override
	public void OnWiFiDisconnected(AccessPointItf ap)
	{
		if (!IsEnabledLocally())
			return;
		long now = TimeGlobals.GetFactory().LocalTime();
		NoConnMeasurement noConn = NoConnMeasurement.Create();
		mMeasurements.FillStart(noConn, now, WeFiVersion());
		synchronized (this)
		{
			mMeasurements.EndWiFiSession(now, ap.GetCnr(), noConn.batteryPercentBegin);
			mMeasurements.Begin(now, noConn);
			mMeasurements.Trim(mMaxItems);
			Save();
		}
	}

	// BehaviorFileUploadStatusItf

	@Override
	public void BehaviorFileUploadStatus_OnComplete(String filePath, boolean success)
	{
		BehaviorFileUploadStatusItf callback;
		synchronized (this)
		{
			mMeasurements.SendDone(success);
			if (success)
			{
				mItems.subList(0, mUploadingCount).clear();
				Save();
			}
			if (WfLog.mLevel >= 3)
				WfLog.Info(mModule, "Behaviour report upload " + (success ? "succeeded, " : "failed, ")
						+ mItems.size() + " items left");
			mUploading = false;
			mUploadingCount = 0;
			callback = mUploadCallback;
			mUploadCallback = null;
			DeleteFile(filePath);
		}
		if (callback != null)
			callback.BehaviorFileUploadStatus_OnComplete(filePath, success);
	}

	// BehaviorMgrInternalItf

	@Override
	public synchronized void SetObserver(BehaviorMgrObserverItf observer)
	{
		if (!mObservers.contains(observer))
			mObservers.add(observer);
	}

	@Override
	public void SetApProvider(BehaviorApProviderItf apProvider)
	{
		WfBehaveMeta.SetAccessPointProvider(apProvider);
	}

	@Override
	public void SetEngineStateProvider(BehaviorEngineStateProviderItf engineStateProvider)
	{
		WfBehaveMeta.SetEngineStateProvider(engineStateProvider);
	}

	@Override
	public void SetCellDataSupplier(WfCellDataSupplierItf cellDataSupplier)
	{
		WfBehaveMeta.SetCellDataSupplier(cellDataSupplier);
	}

	@Override
	public void SetWimaxDataSupplier(WfWimaxDataSupplierItf wimaxDataSupplier)
	{
		WfBehaveMeta.SetWimaxDataSupplier(wimaxDataSupplier);
	}

	@Override
	public void SetCacheDataProvider(BehaviorCacheDataProviderItf cacheDataProvider)
	{
		WfBehaveMeta.SetCacheDataProvider(cacheDataProvider);
	}

	@Override
	public void SetWiFiCardState(TWiFiCardState wifiCardState)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Wi-Fi card state: " + wifiCardState);
	}

	@Override
	public void SetLocationMgr(WfLocationMgrItf locationMgr)
	{
		WfBehaveMeta.SetLocationMgr(locationMgr);
		locationMgr.AddObserver(mMeasurements);
	}

	@Override
	public synchronized void SetWeFiVersion(long wefiVersion)
	{
		mWeFiVersion = wefiVersion;
	}

	@Override
	public void SetOsInfo(OsInfoV10 osInfo)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "OS info set");
	}

	@Override
	public void SetMetaDataSuppliers(WfDeviceAndOsItf deviceAndOs, WfPackageSupplierItf packageSupplier)
	{
		WfBehaveMeta.SetDeviceAndOsProvider(deviceAndOs);
		WfBehaveMeta.SetPackageSupplier(packageSupplier);
	}

	@Override
	public void SetFileUploadProvider(BehaviorFileUploadProviderItf fileUploadProvider)
	{
		WfBehaveMeta.SetFileUploadProvider(fileUploadProvider);
	}

	@Override
	public void SetCurrentConnectionsStatus(WfCurrentConnectionsStatusItf currentConnectionsStatus)
	{
		synchronized (this)
		{
			mConnectionsStatus = currentConnectionsStatus;
		}
		WfBehaveMeta.SetCurrentConnectionStatus(currentConnectionsStatus);
	}

	@Override
	public void SetSystemStateMgr(WfSystemStateMgrItf systemStateMgr)
	{
		WfBehaveMeta.SetSystemStateMgr(systemStateMgr);
	}

	@Override
	public synchronized boolean IsEnabledLocally()
	{
		return mEnabledLocally;
	}

	@Override
	public synchronized void SetEnabledLocally(boolean enabledLocally)
	{
		mEnabledLocally = enabledLocally;
	}

	@Override
	public synchronized int GetMaxItems()
	{
		return mMaxItems;
	}

	@Override
	public synchronized void SetMaxItems(int maxItems) throws WfException
	{
		if (maxItems <= 0)
			throw new WfException("Bad behaviour max items: " + maxItems);
		mMaxItems = maxItems;
	}

	@Override
	public synchronized int GetAlmostFullPercent()
	{
		return mAlmostFullPercent;
	}

	@Override
	public synchronized void SetAlmostFullPercent(int almostFullPercent) throws WfException
	{
		if (almostFullPercent <= 0 || almostFullPercent > 100)
			throw new WfException("Bad behaviour almost-full percent: " + almostFullPercent);
		mAlmostFullPercent = almostFullPercent;
	}

	@Override
	public synchronized int GetMaxSessionDurationMinutes()
	{
		return mMaxSessionMinutes;
	}

	@Override
	public synchronized void SetMaxSessionDurationMinutes(int minutes) throws WfException
	{
		if (minutes <= 0)
			throw new WfException("Bad behaviour max session duration: " + minutes);
		mMaxSessionMinutes = minutes;
	}

	/**
	 * From now on observers hear of added items; a report read back almost full is announced at once.
	 */
	@Override
	public void Activate()
	{
		boolean almostFull;
		synchronized (this)
		{
			mActive = true;
			almostFull = IsAlmostFull();
		}
		if (WfLog.mLevel >= 3)
			WfLog.Info(mModule, "Activated, report items: " + ItemCount());
		if (almostFull)
		{
			for (BehaviorMgrObserverItf observer : CloneObservers())
				observer.BehaviorMgr_OnItemAdded(false);
		}
	}

	/**
	 * The average received throughput of the application's traffic samples (0 before any), null for an
	 * application not on the OPA list.
	 */
	@Override
	public synchronized Long GetOpaAppThrpt(String appId)
	{
		WfOpaApp app = mOpaApps.get(WfStringAdapter.Create(appId));
		return (app == null) ? null : Long.valueOf(app.GetThroughput().WAvgRxThrpt());
	}

	@Override
	public synchronized void InformsOpaAppList(ArrayList<WfStringAdapter> appList)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "OPA application list: " + appList);
		for (WfStringAdapter appId : appList)
		{
			if (!mOpaApps.containsKey(appId))
				mOpaApps.put(appId, WfOpaApp.Create());
		}
	}

	/**
	 * The ids of the applications on the OPA list.
	 */
	public synchronized ArrayList<String> GetOpaAppIds()
	{
		ArrayList<String> appIds = new ArrayList<String>();
		for (WfStringAdapter appId : mOpaApps.keySet())
			appIds.add(appId.GetValue());
		return appIds;
	}

	/**
	 * A sample of the byte counters of an application on the OPA list, which the engine takes periodically.
	 */
	public synchronized void OnOpaAppTraffic(String appId, long time, Traffic traffic)
	{
		WfOpaApp app = mOpaApps.get(WfStringAdapter.Create(appId));
		if (app != null)
			app.OnTraffic(time, traffic.mRx, traffic.mTx);
	}

	/**
	 * The average received rate (bits per second) of the Wi-Fi traffic samples of the current connection, -1
	 * before two samples.
	 */
	@Override
	public synchronized long GetAverageRxBps()
	{
		return (mWiFiThrpt == null) ? -1 : mWiFiThrpt.WAvgRxThrpt() * 8;
	}

	/**
	 * A sample of the Wi-Fi interface's byte counters, which the engine takes periodically while Wi-Fi is
	 * connected; null traffic (Wi-Fi not connected) drops the samples of the connection that ended. The open
	 * measurement takes it too, and ends when it reached max_sess_minutes.
	 */
	public void OnWiFiTraffic(long time, Traffic traffic)
	{
		MsrBase next;
		MsrBase open;
		synchronized (this)
		{
			OnWiFiSample(time, traffic);
			next = mEnabledLocally ? mMeasurements.OnSample(time, traffic, mMaxSessionMinutes * 60 * 1000L) : null;
			open = mMeasurements.Open();
			if (next == null && time - mLastMeasurementSave >= MEASUREMENT_SAVE_INTERVAL_MS)
			{
				mLastMeasurementSave = time;
				Save();
			}
		}
		if (next == null)
			return;
		mMeasurements.FillStart(next, time, WeFiVersion());
		synchronized (this)
		{
			if (mMeasurements.IsOpen(open))
			{
				mMeasurements.Begin(time, next);
				mMeasurements.Trim(mMaxItems);
				Save();
			}
		}
	}

	private void OnWiFiSample(long time, Traffic traffic)
	{
		if (traffic == null)
			mWiFiThrpt = null;
		else if (mWiFiPrev != null)
		{
			if (mWiFiThrpt == null)
				mWiFiThrpt = ThroughputCalculator.Create();
			mWiFiThrpt.SetThroughput(time, traffic.mRx, traffic.mTx, mWiFiPrevTime, mWiFiPrev.mRx, mWiFiPrev.mTx);
		}
		mWiFiPrev = (traffic == null) ? null : new Traffic(traffic);
		mWiFiPrevTime = time;
	}

	// Privates

	private synchronized long WeFiVersion()
	{
		return mWeFiVersion;
	}

	private synchronized int ItemCount()
	{
		return mItems.size();
	}

	private synchronized ArrayList<BehaviorMgrObserverItf> CloneObservers()
	{
		return new ArrayList<BehaviorMgrObserverItf>(mObservers);
	}

	private String ReportPath()
	{
		return mRootDir + REPORT_FILE;
	}

	/**
	 * Writes the report file; a failure is logged and the items stay in memory.
	 */
	private void Save()
	{
		try
		{
			WriteFile(ReportPath(), mItems.size());
		}
		catch (IOException e)
		{
			if (WfLog.mLevel >= 1)
				WfLog.Err(mModule, "Failed to save the behaviour report: " + e.toString());
		}
	}

	/**
	 * File layout: version, WeFi version, item count, the items, then the measurements (MeasurementsMgr.ToFile).
	 */
	private void WriteFile(String path, int count) throws IOException
	{
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		WfBinFileWriter out = null;
		try
		{
			fileMgr.Open();
			out = WfBinFileWriter.Create(fileMgr);
			out.Replace(path);
			out.WriteInt32(FILE_VERSION);
			out.WriteInt64(mWeFiVersion);
			out.WriteInt32(count);
			for (int i = 0; i < count; i++)
				mItems.get(i).ToFile(out);
			mMeasurements.ToFile(out);
			out.Close();
			out = null;
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.Close();
				}
				catch (IOException e)
				{
					// the write already failed
				}
			}
			fileMgr.Close();
			FileGlobals.GetFactory().ReleaseFileMgr(fileMgr);
		}
	}

	/**
	 * Reads back the report file if there is one; a file that cannot be read is dropped.
	 */
	private void Load()
	{
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		WfBinFileReader in = null;
		try
		{
			fileMgr.Open();
			if (!fileMgr.FileExists(ReportPath()))
				return;
			in = WfBinFileReader.Create(fileMgr);
			in.Open(ReportPath());
			int version = in.ReadInt32();
			if (version != FILE_VERSION)
				throw new IOException("Unknown behaviour file version: " + version);
			in.ReadInt64(); // WeFi version that wrote the file
			int count = in.ReadInt32();
			ArrayList<BehaveRecord> items = new ArrayList<BehaveRecord>();
			for (int i = 0; i < count; i++)
			{
				BehaveRecord record = BehaveRecord.CreateEmpty();
				record.FromFile(in, 0);
				items.add(record);
			}
			mMeasurements.FromFile(in, 0);
			mItems = items;
			if (WfLog.mLevel >= 3)
				WfLog.Info(mModule, "Behaviour report read back: " + count + " items");
		}
		catch (IOException e)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn(mModule, "Dropping unreadable behaviour report: " + e.toString());
			mItems = new ArrayList<BehaveRecord>();
			mMeasurements = MeasurementsMgr.Create();
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.Close();
				}
				catch (IOException e)
				{
					// nothing more to read
				}
			}
			fileMgr.Close();
			FileGlobals.GetFactory().ReleaseFileMgr(fileMgr);
		}
	}

	private void DeleteFile(String path)
	{
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		try
		{
			fileMgr.Open();
			if (fileMgr.FileExists(path))
				fileMgr.DeleteFile(path);
		}
		catch (IOException e)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn(mModule, "Failed to delete " + path + ": " + e.toString());
		}
		finally
		{
			fileMgr.Close();
			FileGlobals.GetFactory().ReleaseFileMgr(fileMgr);
		}
	}
}
