/*
 * Runs on the IntentService worker thread when its intent arrives. It turns the app's auto mode
 * on, asks the app to disconnect, and then tries to close the notification shade. The shade is
 * closed by reflection on the platform StatusBarManager, with the method name picked by SDK level.
 * Failures in onHandleIntent go to the error report manager, while the collapse helper only logs
 * what it catches.
 */
package com.bratenor.notifications.actions;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TryNextNotificationActionService extends IntentService {

	private final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);

	public TryNextNotificationActionService() {
		super("TryNextNotificationActionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
			try
			{
				LOG.d("in TryNextNotificationActionService.onHandleIntent");

				FlowLogger.i("TryNextNotificationActionService.onHandleIntent - call to disconnect and setAutoMode(true)");
				// setAutoMode(true) runs before disconnect(). If either call throws, the later
				// steps, including the status bar collapse, are skipped and the exception is
				// reported.
				SingleWeFiApp.getInstance().cmds().setAutoMode(true);
				SingleWeFiApp.getInstance().cmds().disconnect();

				collapseStatusBar();
			}
			catch(Exception ex)
			{
				ErrorReportsMngr.errorReport(ex);			
			}	

	}

	private void collapseStatusBar() 
	{
		try {   
			Object sbService = getApplicationContext().getSystemService("statusbar");
			Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
			Method hideStatusbar = null;
			// API level 16 or lower exposes collapse(), and later levels use collapsePanels(). For
			// example, SDK_INT 17 takes the else branch.
			if (Build.VERSION.SDK_INT <= 16) 
				hideStatusbar = statusbarManager.getMethod("collapse");
			else 
				hideStatusbar = statusbarManager.getMethod("collapsePanels");

			hideStatusbar.invoke(sbService);

		}
		catch (ClassNotFoundException e) {
			LOG.d("BlacklistActiveApService.collapseStatusBar - ClassNotFoundException");
		}catch (SecurityException e) {
			LOG.d("BlacklistActiveApService.collapseStatusBar - SecurityException");
		}catch (NoSuchMethodException e) {
			LOG.d("BlacklistActiveApService.collapseStatusBar - NoSuchMethodException");
		}catch (IllegalArgumentException e) {
			LOG.d("BlacklistActiveApService.collapseStatusBar - IllegalArgumentException");
		}catch (IllegalAccessException e) {
			LOG.d("BlacklistActiveApService.collapseStatusBar - IllegalAccessException");
		}catch (InvocationTargetException e) {
			LOG.d("BlacklistActiveApService.collapseStatusBar - InvocationTargetException");
		}catch (Throwable t) {
            // Catches anything the specific handlers above miss, such as the NullPointerException
            // thrown when the status bar service lookup returns null, so a collapse failure never
            // reaches onHandleIntent.
            LOG.d("BlacklistActiveApService.collapseStatusBar - ", t.toString());
		}
	}
}
