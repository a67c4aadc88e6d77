/*
 * Declares accessors for version and info text, a server URL, home and errors folders, a mail
 * subject suffix, and stored timestamps, one of them settable.
 */
package com.bratenor.infra.ers;

import java.io.File;

public interface IErrorReportsConfig
{
	public String getCrossVersion();
	public StringBuilder shortInfo();
	public StringBuilder extraInfo();

	public String getErrorReportsServerUrl();
	public String getHomeFolder();
	public String mailSubjectSuffix();
	public File errorsFolder();
	
	public long getLastUnSeccessfullCrashTry();
	public void setLastUnSeccessfullCrashTry(long time);
	public long getInstallTime();
	public long getUpgradeTime();
}
