package com.bratenor.engine.logic;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.IWefiSettingChanger;

import java.io.File;

/**
 * The error reports of the engine process (IErrorReportsConfig): kept under <home>/engine_crashes,
 * sent to the crash server of the engine's settings, with the install and upgrade times and the
 * servers in use.
 */
public class EngineErrorReportsConfig implements IErrorReportsConfig
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.ErrorsReport);

	@Override
	public String getCrossVersion()
	{
		return SingleServiceContext.settingChanger().getCrossVersion();
	}

	@Override
	public StringBuilder shortInfo()
	{
		return new StringBuilder("Engine ").append(SingleServiceContext.settingChanger().getWefiVersion());
	}

	@Override
	public StringBuilder extraInfo()
	{
		StringBuilder msg = new StringBuilder("Engine Data:\n");
		IWefiSettingChanger prefs = SingleServiceContext.settingChanger();
		msg.append("App server: ").append(prefs.getConnectivityServerUrl()).append("\r\n");
		msg.append("Social server: ").append(prefs.getSocialServerUrl()).append("\r\n");
		msg.append("FindWiFi server: ").append(prefs.getFindWifiServerUrl()).append("\r\n");
		return msg;
	}

	/**
	 * The crash server's script, e.g. "<srv>/ctlClient/index.php"; null when no crash server is set.
	 */
	@Override
	public String getErrorReportsServerUrl()
	{
		String url = EnginePrefs.getInstance().getCrashServerUrl();
		if (url == null)
		{
			LOG.w("EngineErrorReportsConfig: crash server url is null");
			return null;
		}
		return url + "/ctlClient/index.php";
	}

	@Override
	public String getHomeFolder()
	{
		return SingleWeFiApp.getInstance().getHomeDir();
	}

	@Override
	public String mailSubjectSuffix()
	{
		return " (engine)";
	}

	@Override
	public File errorsFolder()
	{
		File errDir = new File(getHomeFolder() + "/engine_crashes");
		errDir.mkdirs();
		return errDir;
	}

	@Override
	public long getLastUnSeccessfullCrashTry()
	{
		return EnginePrefs.getInstance().getLastUnSeccessfullCrashTry();
	}

	@Override
	public void setLastUnSeccessfullCrashTry(long time)
	{
		EnginePrefs.getInstance().setLastUnSeccessfullCrashTry(time);
	}

	@Override
	public long getInstallTime()
	{
		return EnginePrefs.getInstance().installTime();
	}

	@Override
	public long getUpgradeTime()
	{
		return EnginePrefs.getInstance().upgradeTime();
	}
}
