/*
 * Configures crash reporting for the GUI. Crash files go to app_crashes under the app home
 * directory, uploads go to a path appended to the crash server URL from GuiPrefs, and the time of
 * the last failed upload is kept in GuiPrefs. Install time, upgrade time and short info are zero
 * or empty.
 */
package com.bratenor.ui.base;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.IWefiSettingChanger;

import java.io.File;

public class GuiErrReportsConfig implements IErrorReportsConfig
{
    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.ErrorsReport);

	@Override
	public File errorsFolder() 
	{
		String errDir = getHomeFolder() + "/app_crashes"; 
		
		File errFile = new File(errDir);
		// mkdirs creates any missing parent directories; its result is ignored, so a folder that
		// already exists is returned the same way.
		errFile.mkdirs();
		return errFile;
	}

	@Override
	public String mailSubjectSuffix() 
	{
		String suffix = "";
		return suffix;
	}

	@Override
	public String getErrorReportsServerUrl() 
	{
		// Stays null, after a warning is logged, when no crash server URL is configured.
		String url = null;
		
		if (GuiPrefs.getInstance().getCrashServerUrl() == null)
		{
			LOG.w("GuiErrReportsConfig:getCrashServerUrl is null");
		}
		else
		{ 
			url = GuiPrefs.getInstance().getCrashServerUrl() + "/ctlClient/index.php"; 
		}
		
		return url;
	}

	@Override
	public String getHomeFolder() 
	{
		String homeDir = SingleWeFiApp.getInstance().getHomeDir();
		
		return homeDir;
	}

	@Override
	public String getCrossVersion() 
	{
		String compatVersion = "Irrelevant";
		
		return compatVersion;
	}

	@Override
	public long getInstallTime() 
	{
		long primaryTime = 0;   
		
		return primaryTime;
	}

	@Override
	public long getUpgradeTime() 
	{
		long secondaryTime = 0;   
		
		return secondaryTime;
	}

	@Override
	public StringBuilder shortInfo() 
	{
		StringBuilder shortDesc = new StringBuilder();
		
		return shortDesc;
	}

	@Override
	public StringBuilder extraInfo() 
	{
		// The two server URLs are appended only when a setting changer is available, each line
		// ending with CRLF.
		StringBuilder msg = new StringBuilder("GUI Data:\n");
		IWefiSettingChanger prefs = SingleWeFiApp.settingChanger();
		if (prefs != null)
		{
			msg.append("App server: ").append(prefs.getConnectivityServerUrl()).append("\r\n");
			msg.append("Social server: ").append(prefs.getSocialServerUrl()).append("\r\n");
		}
		
		return msg;
	}

	@Override
	public long getLastUnSeccessfullCrashTry() 
	{
		return GuiPrefs.getInstance().getLastUnSeccessfullCrashTry();
	}

	@Override
	public void setLastUnSeccessfullCrashTry(long lastTry) 
	{
		GuiPrefs.getInstance().setLastUnSeccessfullCrashTry(lastTry);
	}
}
