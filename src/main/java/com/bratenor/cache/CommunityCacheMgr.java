package com.bratenor.cache;

import com.bratenor.cache.findwifi.WfFindWifiException;
import com.bratenor.cache.findwifi.WfFindWifiFileMgr;
import com.bratenor.cache.findwifi.WfFindWifiResultsHolder;
import com.bratenor.cache.findwifi.WfPlaceSearch;
import com.bratenor.cache.type.TCacheLoadMode;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.find.TFindWifiResultType;
import com.bratenor.find.WfMutableWifiPlaceItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The community cache: the files the server hands out per pid, kept under &lt;root&gt;/pids/.
 * This is its find-Wi-Fi part: the find-Wi-Fi files and their central database, the offline
 * search over them, the freshness of a search grid, and the upgrade of the files an installation
 * package brings.
 */
public class CommunityCacheMgr implements WfCacheFileMgrObserverItf
{
	private static final String mModule = "CommCache";
	private static final String PIDS_DIR = "pids/";
	/**
	 * Find-Wi-Fi files loaded at once: the default of WfFindWifiFileMgr.
	 */
	private static final int MAX_FIND_WIFI_FILES = 0;

	private String mPidsDir;
	private WfFindWifiFileMgr mFindWifiFileMgr;
	private boolean mFindWifiLoading;
	/**
	 * OPN details of the networks of the OPN cache, by SSID.
	 */
	private HashMap<String, WfOpnWifiItf> mOpnWifiBySsid = new HashMap<String, WfOpnWifiItf>();

	public static CommunityCacheMgr Create(String wefiRootDir, TInitMode initMode, WfConfigItf config) throws WfException
	{
		CommunityCacheMgr self = new CommunityCacheMgr();
		self.Construct(wefiRootDir, initMode, config);
		return self;
	}

	private CommunityCacheMgr()
	{
	}

	private void Construct(String wefiRootDir, TInitMode initMode, WfConfigItf config) throws WfException
	{
		mPidsDir = PidsDir(wefiRootDir);
		mFindWifiFileMgr = WfFindWifiFileMgr.Create(MAX_FIND_WIFI_FILES, this, initMode, config);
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
	 * True while cache files load.
	 */
	public boolean IsUpdating()
	{
		synchronized (this)
		{
			return mFindWifiLoading;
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
		WfOpnWifiItf opn;
		synchronized (this)
		{
			opn = mOpnWifiBySsid.get(place.GetSsid());
		}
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
	 * Puts the OPN file of an installation package in the pids folder, under its own name, when
	 * the one there is older by the timestamp that opens both files.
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
