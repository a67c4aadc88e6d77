package com.bratenor.notifications;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.io.File;

/**
 * Invisible activity that a tap on the "update ready" notification lands on: it hands the
 * downloaded APK named by the "softwareUpdatePath" extra to the package installer and finishes.
 */
public class SoftwareUpdateNotificationIntenExecuter extends Activity
{
	protected final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("softwareUpdatePath");
		LOG.d("SoftwareUpdateNotificationIntenExecuter: installing ", path);
		try
		{
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		finish();
	}
}
