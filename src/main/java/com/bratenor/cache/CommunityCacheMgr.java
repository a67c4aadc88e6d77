package com.bratenor.cache;

import com.bratenor.cache.findwifi.WfFindWifiException;
import com.bratenor.cache.findwifi.WfFindWifiFileMgr;
import com.bratenor.cache.findwifi.WfFindWifiResultsHolder;
import com.bratenor.cache.findwifi.WfPlaceSearch;
import com.bratenor.behave.BehaviorCacheDataProviderItf;
import com.bratenor.behave.BehaviorCacheFileDataItf;
import com.bratenor.cache.opa.TDelaySwitch;
import com.bratenor.cache.opa.TOpaNotifType;
import com.bratenor.cache.opa.WfOpaRuleRecord;
import com.bratenor.cache.opn.WfOpnFileCreator;
import com.bratenor.cache.opn.WfOpnRealmRecord;
import com.bratenor.cache.opn.WfOpnRecord;
import com.bratenor.cache.type.TCacheLoadMode;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.cache.type.TPidFileType;
import com.bratenor.cache.util.WfStringMapItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.find.TFindWifiResultType;
import com.bratenor.find.WfMutableWifiPlaceItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.canon.WfCanonicalName;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.CRC32;

/**
 * The community cache: the files the server hands out per pid, kept under &lt;root&gt;/pids/ and
 * listed in its index file (the platform's file manager lists no folders). It loads them when
 * created and after each download: the find-Wi-Fi files into their central database (offline
 * search, freshness of a search grid), the OPN file into the realm list and the OPN details of
 * networks, the OPA file into the OPA rules. It downloads the files a TOPOLOGY answer names, tells
 * its observers of loads and downloads, and upgrades the files an installation package brings.
 */
public class CommunityCacheMgr implements CommunityCacheItf, WfCacheFileMgrObserverItf, BehaviorCacheDataProviderItf
{
	private static final String mModule = "CommCache";
	private static final String PIDS_DIR = "pids/";
	/** Index of the cache files: int32 count, then each name (UTF-8). */
	private static final String INDEX_FILE = "cache_files.bin";
	private static final int OPA_FILE_VERSION = 1;
	private static final int DOWNLOAD_TIMEOUT_MILLI = 60 * 1000;
	private String mPidsDir;
	private WfFindWifiFileMgr mFindWifiFileMgr;
	private boolean mFindWifiLoading;
	/**
	 * OPN details of the networks of the OPN cache, by SSID.
	 */
	private HashMap<String, WfOpnWifiItf> mOpnWifiBySsid = new HashMap<String, WfOpnWifiItf>();
	private ArrayList<WfOpnRealmRecord> mRealms = new ArrayList<WfOpnRealmRecord>();
	private ArrayList<WfOpaRuleRecord> mOpaRecords = new ArrayList<WfOpaRuleRecord>();
	private ArrayList<WfCacheFileInfoItf> mFilesInfo = new ArrayList<WfCacheFileInfoItf>();
	private ArrayList<CommunityCacheObserverItf> mObservers = new ArrayList<CommunityCacheObserverItf>();
	private boolean mDownloading;

	public static CommunityCacheMgr Create(String wefiRootDir, TInitMode initMode, WfConfigItf config,
			WfCacheConfigItf cacheConfig) throws WfException
	{
		CommunityCacheMgr self = new CommunityCacheMgr();
		self.Construct(wefiRootDir, initMode, config, cacheConfig);
		return self;
	}

	private CommunityCacheMgr()
	{
	}

	private void Construct(String wefiRootDir, TInitMode initMode, WfConfigItf config, WfCacheConfigItf cacheConfig)
			throws WfException
	{
		mPidsDir = PidsDir(wefiRootDir);
		mFindWifiFileMgr = WfFindWifiFileMgr.Create(cacheConfig.GetMaxFindWifiFiles(), this, initMode, config);
		Load();
	}

	/**
	 * &lt;root&gt;/pids/, with a separator added to the root when it has none.
	 */
	private static String PidsDir(String wefiRootDir)
	{
		StringBuilder sb = new StringBuilder(wefiRootDir);
		if (!wefiRootDir.endsWith("/"))
			sb.append('/');
		sb.append(PIDS_DIR);
		return sb.toString();
	}

	/**
	 * Reloads the find-Wi-Fi files among fileNames (names in the pids folder) into the central
	 * database, in a thread of its own when there is something to load.
	 */
	public TCacheLoadMode ReloadFindWifi(HashMap<WfStringAdapter, WfStringAdapter> fileNames) throws WfException
	{
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();
		TCacheLoadMode mode;
		try
		{
			fileMgr.Open();
			synchronized (this)
			{
				mFindWifiLoading = true;
			}
			mode = mFindWifiFileMgr.ReloadAndOpen(fileMgr, mPidsDir, fileNames);
		}
		catch (IOException e)
		{
			throw new WfException("Cannot open file manager: " + e.toString());
		}
		finally
		{
			fileMgr.Close();
		}
		if (mode == TCacheLoadMode.CLM_SYNCHRONIC)
		{
			synchronized (this)
			{
				mFindWifiLoading = false;
			}
		}
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Find Wi-Fi reload: " + mode);
		return mode;
	}

	/**
	 * True while cache files download or load.
	 */
	@Override
	public boolean IsUpdating()
	{
		synchronized (this)
		{
			return mFindWifiLoading || mDownloading;
		}
	}

	@Override
	public void CacheFileMgr_OnAsyncLoadComplete(WfSimpleCacheFilesMgr fileMgr, boolean success)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, fileMgr.PrefixForDebug() + " files loaded, success=" + success);
		if (fileMgr == mFindWifiFileMgr)
		{
			synchronized (this)
			{
				mFindWifiLoading = false;
			}
			NotifyLoadComplete();
		}
	}

	public void RegisterObserver(CommunityCacheObserverItf observer)
	{
		synchronized (this)
		{
			mObservers.add(observer);
		}
	}

	/**
	 * A copy of the realms of the OPN file.
	 */
	public ArrayList<WfOpnRealmRecord> CloneRealmList()
	{
		synchronized (this)
		{
			ArrayList<WfOpnRealmRecord> list = new ArrayList<WfOpnRealmRecord>(mRealms.size());
			for (WfOpnRealmRecord realm : mRealms)
				list.add(realm.Clone());
			return list;
		}
	}

	/**
	 * A copy of the rules of the OPA file.
	 */
	public ArrayList<WfOpaRuleRecord> GetOpaRecordsList()
	{
		synchronized (this)
		{
			ArrayList<WfOpaRuleRecord> list = new ArrayList<WfOpaRuleRecord>(mOpaRecords.size());
			for (WfOpaRuleRecord record : mOpaRecords)
				list.add(record.Clone());
			return list;
		}
	}

	/**
	 * The OPN details of the network with this SSID, or null when the OPN file does not know it.
	 * The SSID is looked up in its canonical form, lowercase, as the OPN records hold it.
	 */
	public WfOpnWifiItf GetOpnDetails(String ssid)
	{
		synchronized (this)
		{
			return ssid == null ? null : mOpnWifiBySsid.get(ssid.toLowerCase());
		}
	}

	/**
	 * The cache holds no package group.
	 */
	@Override
	public int BehaviorCacheDataProvider_GetGroupId()
	{
		return -1;
	}

	@Override
	public ArrayList<BehaviorCacheFileDataItf> BehaviorCacheDataProvider_GetCacheFiles(String requestId)
	{
		synchronized (this)
		{
			return new ArrayList<BehaviorCacheFileDataItf>(mFilesInfo);
		}
	}

	/**
	 * Downloads the files one after the other into the pids folder; once all have ended, the ones
	 * that arrived join the index and the cache reloads. Ignored while an earlier download runs.
	 */
	@Override
	public void OnTopologyFiles(TConnType connType, String[] fileUrls)
	{
		if (fileUrls.length == 0)
			return;
		synchronized (this)
		{
			if (mDownloading)
			{
				if (WfLog.mLevel >= 2)
					WfLog.Warn(mModule, "Download already running, " + fileUrls.length + " files ignored");
				return;
			}
			mDownloading = true;
		}
		for (CommunityCacheObserverItf observer : CloneObservers())
			observer.CommCache_OnDownloadStart();
		Download download = new Download(connType, fileUrls);
		download.Next();
	}

	/**
	 * Reads the index and loads the files it lists, then tells the observers.
	 */
	private void Load()
	{
		for (CommunityCacheObserverItf observer : CloneObservers())
			observer.CommCache_OnLoadStart();
		ArrayList<String> names = ReadIndex();
		HashMap<WfStringAdapter, WfStringAdapter> fileNames = new HashMap<WfStringAdapter, WfStringAdapter>();
		ArrayList<WfCacheFileInfoItf> filesInfo = new ArrayList<WfCacheFileInfoItf>();
		ArrayList<WfOpnRealmRecord> realms = new ArrayList<WfOpnRealmRecord>();
		HashMap<String, WfOpnWifiItf> opnWifi = new HashMap<String, WfOpnWifiItf>();
		ArrayList<WfOpaRuleRecord> opaRecords = new ArrayList<WfOpaRuleRecord>();
		for (String name : names)
		{
			String fullPath = mPidsDir + name;
			fileNames.put(WfStringAdapter.Create(name), WfStringAdapter.Create(name));
			filesInfo.add(new CacheFileInfo(fullPath));
			try
			{
				TPidFileType type = WeFiComCacheUtils.GetPidType(name);
				if (type == TPidFileType.PFT_OPN)
					ReadOpnFile(fullPath, realms, opnWifi);
				else if (type == TPidFileType.PFT_OPA)
					ReadOpaFile(fullPath, opaRecords);
			}
			catch (Exception e)
			{
				if (WfLog.mLevel >= 2)
					WfLog.Warn(mModule, "Failed to load " + fullPath + ": " + e.toString());
			}
		}
		synchronized (this)
		{
			mFilesInfo = filesInfo;
			mRealms = realms;
			mOpnWifiBySsid = opnWifi;
			mOpaRecords = opaRecords;
		}
		TCacheLoadMode mode = TCacheLoadMode.CLM_SYNCHRONIC;
		try
		{
			mode = ReloadFindWifi(fileNames);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn(mModule, "Failed to load the find Wi-Fi files: " + e.getMessage());
			synchronized (this)
			{
				mFindWifiLoading = false;
			}
		}
		if (WfLog.mLevel >= 3)
			WfLog.Info(mModule, "Loaded " + names.size() + " files: realms=" + realms.size() + " opa rules="
					+ opaRecords.size());
		if (mode == TCacheLoadMode.CLM_SYNCHRONIC)
			NotifyLoadComplete();
	}

	private void NotifyLoadComplete()
	{
		ArrayList<WfCacheFileInfoItf> filesInfo;
		synchronized (this)
		{
			filesInfo = new ArrayList<WfCacheFileInfoItf>(mFilesInfo);
		}
		for (CommunityCacheObserverItf observer : CloneObservers())
		{
			observer.CommCache_OnLoadComplete();
			observer.CommCache_OnChange(filesInfo);
		}
	}

	private ArrayList<CommunityCacheObserverItf> CloneObservers()
	{
		synchronized (this)
		{
			return new ArrayList<CommunityCacheObserverItf>(mObservers);
		}
	}

	/**
	 * The names of the index; none when there is no index yet.
	 */
	private ArrayList<String> ReadIndex()
	{
		ArrayList<String> names = new ArrayList<String>();
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		try
		{
			fileMgr.Open();
			if (!fileMgr.FileExists(mPidsDir + INDEX_FILE))
				return names;
			WfBinFileReader reader = WfBinFileReader.Create(fileMgr);
			reader.Open(mPidsDir + INDEX_FILE);
			try
			{
				int count = reader.ReadInt32();
				for (int i = 0; i < count; i++)
					names.add(reader.ReadUTF8());
			}
			finally
			{
				reader.Close();
			}
		}
		catch (IOException e)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn(mModule, "Unreadable cache index, no files loaded: " + e.toString());
			names.clear();
		}
		finally
		{
			fileMgr.Close();
		}
		return names;
	}

	/**
	 * Adds the names to the index (each once).
	 */
	private static void AddToIndex(String pidsDir, ArrayList<String> newNames) throws IOException
	{
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		try
		{
			fileMgr.Open();
			ArrayList<String> names = new ArrayList<String>();
			if (fileMgr.FileExists(pidsDir + INDEX_FILE))
			{
				WfBinFileReader reader = WfBinFileReader.Create(fileMgr);
				reader.Open(pidsDir + INDEX_FILE);
				try
				{
					int count = reader.ReadInt32();
					for (int i = 0; i < count; i++)
						names.add(reader.ReadUTF8());
				}
				finally
				{
					reader.Close();
				}
			}
			for (String name : newNames)
			{
				if (!names.contains(name))
					names.add(name);
			}
			WfBinFileWriter writer = WfBinFileWriter.Create(fileMgr);
			writer.Replace(pidsDir + INDEX_FILE);
			try
			{
				writer.WriteInt32(names.size());
				for (String name : names)
					writer.WriteUTF8(name);
			}
			finally
			{
				writer.Close();
			}
		}
		finally
		{
			fileMgr.Close();
		}
	}

	/**
	 * The OPN file as WfOpnFileCreator writes it: timestamp, realm record size, credentials
	 * realms, record size and records, string map, file version, accept-terms realms, CRC.
	 */
	private static void ReadOpnFile(String fullPath, ArrayList<WfOpnRealmRecord> realms,
			HashMap<String, WfOpnWifiItf> opnWifi) throws Exception
	{
		byte[] data = WeFiFileUtils.ReadFileBytes(fullPath);
		if (data.length < 8)
			throw new WfException("OPN file too short");
		CRC32 crc = new CRC32();
		crc.update(data, 0, data.length - 8);
		ByteBuffer buf = ByteBuffer.wrap(data);
		if (buf.getLong(data.length - 8) != crc.getValue())
			throw new WfException("OPN file CRC mismatch");
		buf.getLong(); // timestamp
		int realmSize = buf.getInt();
		int credentialsCount = buf.getInt();
		int credentialsPos = buf.position();
		buf.position(credentialsPos + credentialsCount * realmSize);
		int recordSize = buf.getInt();
		int recordCount = buf.getInt();
		int recordsPos = buf.position();
		buf.position(recordsPos + recordCount * recordSize);
		int mapLen = buf.getInt();
		int stringCount = buf.getInt();
		ByteStringMap stringMap = new ByteStringMap(data, buf.position(), mapLen, stringCount);
		buf.position(buf.position() + mapLen);
		buf.getInt(); // file version
		int acceptTermsCount = buf.getInt();
		int acceptTermsPos = buf.position();

		ArrayList<WfOpnRealmRecord> fileRealms = new ArrayList<WfOpnRealmRecord>();
		for (int i = 0; i < credentialsCount; i++)
			fileRealms.add(WfOpnRealmRecord.Deserialize(i, data, credentialsPos + i * realmSize, realmSize, stringMap));
		for (int i = 0; i < acceptTermsCount; i++)
			fileRealms.add(WfOpnRealmRecord.Deserialize(credentialsCount + i, data, acceptTermsPos + i * realmSize,
					realmSize, stringMap));
		for (int i = 0; i < recordCount; i++)
		{
			WfOpnRecord record = WfOpnRecord.Deserialize(i, data, recordsPos + i * recordSize, recordSize, stringMap);
			int realmIndex = record.GetRealmIndex();
			String realmId = (realmIndex >= 0 && realmIndex < fileRealms.size()) ? fileRealms.get(realmIndex).GetName()
					: null;
			// Networks are looked up by SSID: the one the record's canonical name gives, if any.
			WfCanonicalNameItf canonical = WfCanonicalName.CreateInterface(record.GetCanonicalName());
			if (canonical.GetError() == null && canonical.GetSsid() != null)
				opnWifi.put(canonical.GetSsid().toString(), new OpnWifi(record.GetOperatorType(), realmId));
		}
		realms.addAll(fileRealms);
	}

	/**
	 * OPA file: int32 version, int32 count, then per rule the application name and id, network
	 * name and id, int32 delay switch (ordinal), int32 notification type, notification text and
	 * title.
	 */
	private static void ReadOpaFile(String fullPath, ArrayList<WfOpaRuleRecord> records) throws Exception
	{
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		try
		{
			fileMgr.Open();
			WfBinFileReader reader = WfBinFileReader.Create(fileMgr);
			reader.Open(fullPath);
			try
			{
				int version = reader.ReadInt32();
				if (version != OPA_FILE_VERSION)
					throw new WfException("Unknown OPA file version: " + version);
				int count = reader.ReadInt32();
				for (int i = 0; i < count; i++)
				{
					String appName = reader.ReadUTF8();
					String appId = reader.ReadUTF8();
					String netName = reader.ReadUTF8();
					String netId = reader.ReadUTF8();
					TDelaySwitch delaySwitch = TDelaySwitch.values()[reader.ReadInt32()];
					TOpaNotifType notification = NotifType(reader.ReadInt32());
					String text = reader.ReadUTF8();
					String title = reader.ReadUTF8();
					records.add(WfOpaRuleRecord.Create(appName, appId, netName, netId, delaySwitch, notification, text,
							title));
				}
			}
			finally
			{
				reader.Close();
			}
		}
		finally
		{
			fileMgr.Close();
		}
	}

	private static TOpaNotifType NotifType(int value) throws WfException
	{
		for (TOpaNotifType type : TOpaNotifType.values())
		{
			if (type.FromEnumToInt() == value)
				return type;
		}
		throw new WfException("Illegal TOpaNotifType: " + value);
	}

	/**
	 * The downloads of one TOPOLOGY answer, one file at a time; each body goes to a temporary file
	 * that replaces the cache file once it arrived whole.
	 */
	private class Download implements WfHttpDataReceiverItf
	{
		private TConnType mConnType;
		private String[] mUrls;
		private int mIndex = -1;
		private ArrayList<String> mArrived = new ArrayList<String>();
		private boolean mFailed;
		private FileMgrItf mFileMgr;
		private WfBinFileWriter mWriter;
		private boolean mWriteFailed;

		Download(TConnType connType, String[] urls)
		{
			mConnType = connType;
			mUrls = urls;
		}

		private String Name()
		{
			String url = mUrls[mIndex];
			return url.substring(url.lastIndexOf('/') + 1);
		}

		private String TempPath()
		{
			return mPidsDir + Name() + ".tmp";
		}

		/**
		 * Starts the next file's download, or ends when none is left.
		 */
		void Next()
		{
			while (++mIndex < mUrls.length)
			{
				try
				{
					mFileMgr = FileGlobals.GetFactory().CreateFileMgr();
					mFileMgr.Open();
					if (!mFileMgr.FolderExists(mPidsDir))
						mFileMgr.MkDir(mPidsDir);
					mWriter = WfBinFileWriter.Create(mFileMgr);
					mWriter.Replace(TempPath());
					mWriteFailed = false;
					WfHttpClientItf client = WfNetGlobals.AllocateHttpClient(mConnType,
							TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT);
					client.FollowRedirection(true);
					if (WfLog.mLevel >= 4)
						WfLog.Debug(mModule, "Downloading " + mUrls[mIndex]);
					client.IssueHttpGetEx(mUrls[mIndex], this, DOWNLOAD_TIMEOUT_MILLI, mConnType, null, null);
					return;
				}
				catch (Exception e)
				{
					if (WfLog.mLevel >= 2)
						WfLog.Warn(mModule, "Download of " + mUrls[mIndex] + " not started: " + e.toString());
					CloseWriter();
					mFailed = true;
					for (CommunityCacheObserverItf observer : CloneObservers())
						observer.CommCache_OnDowloadComplete(mUrls[mIndex], mPidsDir + Name(),
								TWfHttpResult.WF_HTTP_GENERAL_ERROR);
				}
			}
			Finish();
		}

		private void CloseWriter()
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
			if (mFileMgr != null)
				mFileMgr.Close();
		}

		private void Finish()
		{
			if (mArrived.size() > 0)
			{
				try
				{
					AddToIndex(mPidsDir, mArrived);
				}
				catch (IOException e)
				{
					if (WfLog.mLevel >= 1)
						WfLog.Err(mModule, "Failed to write the cache index: " + e.toString());
					mFailed = true;
				}
			}
			synchronized (CommunityCacheMgr.this)
			{
				mDownloading = false;
			}
			TCommCacheDownloadResult result = mFailed ? TCommCacheDownloadResult.CCDR_FAILURE
					: TCommCacheDownloadResult.CCDR_SUCCESS;
			if (WfLog.mLevel >= 3)
				WfLog.Info(mModule, "Downloads complete: " + mArrived.size() + " of " + mUrls.length + " arrived");
			for (CommunityCacheObserverItf observer : CloneObservers())
				observer.CommCache_OnAllDownloadsComplete(result);
			if (mArrived.size() > 0)
			{
				// The find-Wi-Fi files that arrived are the downloads the central database takes in
				HashMap<WfStringAdapter, WfStringAdapter> downloads = new HashMap<WfStringAdapter, WfStringAdapter>();
				for (String url : mUrls)
				{
					String name = url.substring(url.lastIndexOf('/') + 1);
					if (mArrived.contains(name) && WeFiComCacheUtils.GetPidType(name) == TPidFileType.PFT_FIND_WIFI)
						downloads.put(WfStringAdapter.Create(name), WfStringAdapter.Create(url));
				}
				mFindWifiFileMgr.SetActionsHolder(WfActionsHolder.Create(downloads, null, null));
				Load();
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
			return THttpProgressDecision.HPD_CONTINUE;
		}

		@Override
		public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int length, boolean isLast,
				WfUnknownItf context)
		{
			try
			{
				mWriter.Write(data, 0, length);
				return THttpProgressDecision.HPD_CONTINUE;
			}
			catch (IOException e)
			{
				mWriteFailed = true;
				return THttpProgressDecision.HPD_CANCEL;
			}
		}

		@Override
		public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context)
		{
			CloseWriter();
			String fullPath = mPidsDir + Name();
			if (result == TWfHttpResult.WF_HTTP_OK && mWriteFailed)
				result = TWfHttpResult.WF_HTTP_GENERAL_ERROR;
			FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
			try
			{
				fileMgr.Open();
				if (result == TWfHttpResult.WF_HTTP_OK)
				{
					fileMgr.CopyFile(TempPath(), fullPath);
					mArrived.add(Name());
				}
				fileMgr.DeleteFile(TempPath());
			}
			catch (IOException e)
			{
				if (WfLog.mLevel >= 1)
					WfLog.Err(mModule, "Failed to keep " + fullPath + ": " + e.toString());
				result = TWfHttpResult.WF_HTTP_GENERAL_ERROR;
			}
			finally
			{
				fileMgr.Close();
			}
			if (result != TWfHttpResult.WF_HTTP_OK)
				mFailed = true;
			if (WfLog.mLevel >= 4)
				WfLog.Debug(mModule, "Download of " + mUrls[mIndex] + ": " + result);
			for (CommunityCacheObserverItf observer : CloneObservers())
				observer.CommCache_OnDowloadComplete(mUrls[mIndex], fullPath, result);
			Next();
		}
	}

	private static class CacheFileInfo implements WfCacheFileInfoItf
	{
		private String mFullPath;

		CacheFileInfo(String fullPath)
		{
			mFullPath = fullPath;
		}

		@Override
		public String GetFullPath()
		{
			return mFullPath;
		}
	}

	private static class OpnWifi implements WfOpnWifiItf
	{
		private TOpnOperatorType mOperatorType;
		private String mRealmId;

		OpnWifi(TOpnOperatorType operatorType, String realmId)
		{
			mOperatorType = operatorType;
			mRealmId = realmId;
		}

		@Override
		public TOpnOperatorType GetOperatorType()
		{
			return mOperatorType;
		}

		@Override
		public String GetRealmId()
		{
			return mRealmId;
		}
	}

	/**
	 * The string map of an OPN file, read in place: each string is a 2-byte big-endian length and
	 * its UTF-8 bytes, found by its offset.
	 */
	private static class ByteStringMap implements WfStringMapItf
	{
		private byte[] mData;
		private int mStart;
		private int mLen;
		private int mCount;

		ByteStringMap(byte[] data, int start, int len, int count)
		{
			mData = data;
			mStart = start;
			mLen = len;
			mCount = count;
		}

		@Override
		public int AddString(String s) throws Exception
		{
			throw new WfException("The OPN file's string map is read only");
		}

		@Override
		public String GetStringByIndex(int index) throws Exception
		{
			if (index < 0 || index > mLen)
				return WfStringUtils.NullString();
			int n = mStart + index;
			int len = (mData[n] & 0xff) << 8 | (mData[n + 1] & 0xff);
			return WfStringUtils.BytesToString(mData, n + 2, len, "UTF-8");
		}

		@Override
		public int GetSize()
		{
			return mCount;
		}
	}

	/**
	 * Offline search over the central find-Wi-Fi database.
	 */
	public WfFindWifiResultsHolder SearchWifi(WfPlaceSearch search, TFindWifiResultType resultType) throws WfFindWifiException, Exception
	{
		return mFindWifiFileMgr.SearchRecords(search, resultType);
	}

	/**
	 * True when the files of all pids of the grid are up to date and fresh.
	 */
	public boolean IsPidSearchGridUpdated(ArrayList<Integer> pids) throws WfFindWifiException, Exception
	{
		return mFindWifiFileMgr.IsPidSearchGridUpdated(pids);
	}

	/**
	 * Gives the place the OPN details of its network, when the OPN cache knows the network.
	 */
	public void RestoreOpn(WfMutableWifiPlaceItf place)
	{
		WfOpnWifiItf opn = GetOpnDetails(place.GetSsid());
		if (opn != null)
			place.SetOpnDetails(opn);
	}

	/**
	 * Puts the world find-Wi-Fi file of an installation package in the pids folder when it is
	 * newer than the one there.
	 */
	public static void UpgradeTwcFile(String wefiRootDir, String newFilePath) throws WfException
	{
		WfFindWifiFileMgr.UpgradeTwcFile(PidsDir(wefiRootDir), newFilePath);
	}

	/**
	 * Puts the OPN file of an installation package in the pids folder, under its own name and in
	 * the index, when the one there is older by the timestamp that opens both files.
	 */
	public static void UpgradeOpnFile(String wefiRootDir, String newFilePath) throws WfException
	{
		if (newFilePath == null)
			return;
		String pidsDir = PidsDir(wefiRootDir);
		String oldFilePath = pidsDir + newFilePath.substring(newFilePath.lastIndexOf('/') + 1);
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();
		try
		{
			fileMgr.Open();
			if (!fileMgr.FileExists(newFilePath))
				return;
			if (fileMgr.FileExists(oldFilePath) && FileTimestamp(fileMgr, oldFilePath) >= FileTimestamp(fileMgr, newFilePath))
				return;
			if (!fileMgr.FolderExists(pidsDir))
				fileMgr.MkDir(pidsDir);
			fileMgr.CopyFile(newFilePath, oldFilePath);
			ArrayList<String> names = new ArrayList<String>();
			names.add(oldFilePath.substring(pidsDir.length()));
			AddToIndex(pidsDir, names);
			if (WfLog.mLevel >= 3)
				WfLog.Info(mModule, "OPN file upgraded from " + newFilePath);
		}
		catch (IOException e)
		{
			throw new WfException(e.toString());
		}
		finally
		{
			fileMgr.Close();
		}
	}

	private static long FileTimestamp(FileMgrItf fileMgr, String fullPath) throws IOException
	{
		WfBinFileReader reader = WfBinFileReader.Create(fileMgr);
		reader.Open(fullPath);
		try
		{
			return reader.ReadInt64();
		}
		finally
		{
			reader.Close();
		}
	}
}
