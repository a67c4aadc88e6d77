package com.bratenor.cache;

import com.bratenor.cache.type.TCacheLoadMode;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of a manager of one kind of community cache file. ReloadAndOpen picks the candidates
 * among the cache's files (those the subclass cares about, at most maxFiles of them), and
 * loading opens each candidate through the subclass and keeps the valid ones as the manager's
 * files, which replace the earlier set at once.
 */
public abstract class WfSimpleCacheFilesMgr
{
	private static final String mModule = "CacheFiles";

	private int mMaxFiles;
	private WfCacheFileMgrObserverItf mObserver;
	private ArrayList<String> mCandidates = new ArrayList<String>();
	private ArrayList<WfCacheFileItf> mFiles = new ArrayList<WfCacheFileItf>();

	protected WfSimpleCacheFilesMgr(int maxFiles, WfCacheFileMgrObserverItf observer)
	{
		mMaxFiles = maxFiles;
		mObserver = observer;
	}

	protected void Construct() throws WfException
	{
		mCandidates = new ArrayList<String>();
		mFiles = new ArrayList<WfCacheFileItf>();
	}

	/**
	 * True for a file (full path) this manager loads.
	 */
	public abstract boolean CaresAboutFile(String fullFileName);

	public abstract WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int familyID, String fullFileName) throws WfException;

	/**
	 * False drops a file that opened but is not fit for use.
	 */
	public abstract boolean PostLoadValidity(WfCacheFileItf file, int familyID);

	public abstract String PrefixForDebug();

	/**
	 * Takes as candidates the files of legalFilesMap (names relative to dirName, which ends with a
	 * separator) that this manager cares about and that exist, then starts loading them.
	 */
	public TCacheLoadMode ReloadAndOpen(FileMgrItf fileMgr, String dirName, HashMap<WfStringAdapter, WfStringAdapter> legalFilesMap) throws WfException
	{
		ArrayList<String> candidates = new ArrayList<String>();
		if (legalFilesMap != null)
		{
			WfHashMapIterator<WfStringAdapter, WfStringAdapter> iter = new WfHashMapIterator<WfStringAdapter, WfStringAdapter>(legalFilesMap);
			while (iter.hasNext() && candidates.size() < mMaxFiles)
			{
				Map.Entry<WfStringAdapter, WfStringAdapter> entry = iter.next();
				String fullPath = dirName + entry.getKey().GetValue();
				if (CaresAboutFile(fullPath) && fileMgr.FileExists(fullPath))
				{
					candidates.add(fullPath);
				}
			}
		}
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, PrefixForDebug() + ": " + candidates.size() + " candidate files in " + dirName);
		synchronized (this)
		{
			mCandidates = candidates;
		}
		return StartLoading();
	}

	/**
	 * Loads in the calling thread; a subclass may load in a thread of its own instead.
	 */
	public TCacheLoadMode StartLoading() throws WfException
	{
		LoadSynchronously();
		return TCacheLoadMode.CLM_SYNCHRONIC;
	}

	/**
	 * Opens every candidate; a file that fails to open or is not valid is left out.
	 */
	public void LoadSynchronously() throws WfException
	{
		ArrayList<String> candidates;
		synchronized (this)
		{
			candidates = new ArrayList<String>(mCandidates);
		}
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();
		ArrayList<WfCacheFileItf> files = new ArrayList<WfCacheFileItf>();
		try
		{
			fileMgr.Open();
			int size = candidates.size();
			for (int i = 0; i < size; ++i)
			{
				String fullPath = candidates.get(i);
				int familyID = WeFiComCacheUtils.GetPidType(fullPath).ordinal();
				try
				{
					WfCacheFileItf file = CreateAndOpenFile(fileMgr, familyID, fullPath);
					if (PostLoadValidity(file, familyID))
						files.add(file);
				}
				catch (WfException e)
				{
					if (WfLog.mLevel >= 2)
						WfLog.Warn(mModule, PrefixForDebug() + ": failed to open " + fullPath + ": " + e.getMessage());
				}
			}
		}
		catch (IOException e)
		{
			throw new WfException("Cannot open file manager: " + e.toString());
		}
		finally
		{
			fileMgr.Close();
		}
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, PrefixForDebug() + ": loaded " + files.size() + " files");
		synchronized (this)
		{
			mFiles = files;
		}
	}

	public ArrayList<WfCacheFileItf> GetFiles()
	{
		synchronized (this)
		{
			return new ArrayList<WfCacheFileItf>(mFiles);
		}
	}

	public WfCacheFileMgrObserverItf GetObserver()
	{
		return mObserver;
	}

	public int NumCandidates()
	{
		synchronized (this)
		{
			return mCandidates.size();
		}
	}
}
