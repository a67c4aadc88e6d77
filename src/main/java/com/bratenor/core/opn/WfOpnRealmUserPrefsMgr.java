package com.bratenor.core.opn;

import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's auto-login choice per realm, kept in realms_prefs.bin in the root folder: a count
 * (int32), then per realm its id (UTF-8) and its choice (int8, 1 for auto-login). The file is read
 * at Create and rewritten on every change; a file that can't be read counts as empty.
 */
public class WfOpnRealmUserPrefsMgr
{
	private static final String mModule = "OPN";
	private static final String FILE_NAME = "realms_prefs.bin";
	private final HashMap<WfStringAdapter, Boolean> mAutoLogin = new HashMap<WfStringAdapter, Boolean>();
	private String mFileName;

	private static class RealmUserPrefs implements WfOpnRealmUserPrefsItf
	{
		private final boolean mAutoLoginChoice;

		RealmUserPrefs(boolean autoLogin)
		{
			mAutoLoginChoice = autoLogin;
		}

		@Override
		public boolean AutoLogin()
		{
			return mAutoLoginChoice;
		}
	}

	public static WfOpnRealmUserPrefsMgr Create(String rootDir)
	{
		WfOpnRealmUserPrefsMgr self = new WfOpnRealmUserPrefsMgr();
		self.Construct(rootDir);
		return self;
	}

	private WfOpnRealmUserPrefsMgr()
	{
	}

	private void Construct(String rootDir)
	{
		mFileName = WeFiFileUtils.NormalizeDir(rootDir) + FILE_NAME;
		Load();
	}

	/**
	 * The user's choices for the realm, or null when the user made none.
	 */
	public synchronized WfOpnRealmUserPrefsItf GetRealmUserPrefs(String realmId)
	{
		Boolean autoLogin = mAutoLogin.get(WfStringAdapter.Create(realmId));
		return (autoLogin == null) ? null : new RealmUserPrefs(autoLogin);
	}

	public synchronized void OnSetAutoLogin(String realmId, boolean autoLogin)
	{
		mAutoLogin.put(WfStringAdapter.Create(realmId), autoLogin);
		Save();
	}

	private void Load()
	{
		FileFactoryItf factory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = factory.CreateFileMgr();
		WfBinFileReader file = null;
		try
		{
			fileMgr.Open();
			if (fileMgr.FileExists(mFileName))
			{
				file = WfBinFileReader.Create(fileMgr);
				file.Open(mFileName);
				int count = file.ReadInt32();
				for (int i = 0; i < count; i++)
				{
					String realmId = file.ReadUTF8();
					boolean autoLogin = file.ReadInt8() != 0;
					mAutoLogin.put(WfStringAdapter.Create(realmId), autoLogin);
				}
			}
		}
		catch (IOException e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(mModule, "Failed to read " + mFileName + ": " + e.toString());
			}
			mAutoLogin.clear();
		}
		finally
		{
			if (file != null)
			{
				try
				{
					file.Close();
				}
				catch (IOException e)
				{
					// Nothing more to read
				}
			}
			fileMgr.Close();
			factory.ReleaseFileMgr(fileMgr);
		}
	}

	private void Save()
	{
		FileFactoryItf factory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = factory.CreateFileMgr();
		WfBinFileWriter file = null;
		try
		{
			fileMgr.Open();
			file = WfBinFileWriter.Create(fileMgr);
			file.Replace(mFileName);
			file.WriteInt32(mAutoLogin.size());
			for (Map.Entry<WfStringAdapter, Boolean> entry : mAutoLogin.entrySet())
			{
				file.WriteUTF8(entry.getKey().GetValue());
				file.WriteInt8((byte) (entry.getValue() ? 1 : 0));
			}
		}
		catch (IOException e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(mModule, "Failed to write " + mFileName + ": " + e.toString());
			}
		}
		finally
		{
			if (file != null)
			{
				try
				{
					file.Close();
				}
				catch (IOException e)
				{
					if (WfLog.mLevel >= 2)
					{
						WfLog.Warn(mModule, "Failed to close " + mFileName + ": " + e.toString());
					}
				}
			}
			fileMgr.Close();
			factory.ReleaseFileMgr(fileMgr);
		}
	}
}
