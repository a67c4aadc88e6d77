/*
 * Posts a reminder notification when the preferences enable EULA reminders and the EULA has not
 * yet been approved. Any exception raised while checking or posting is caught and dropped, so the
 * broadcast itself never fails.
 */
package com.bratenor.ui.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;

public class EulaReminerReceiver extends BroadcastReceiver
{
    /**
     * A fixed id, so each new reminder replaces the earlier one instead of adding another.
     */
    private static final int NOTIF_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	try 
    	{
    		boolean showeEulaReminer = WeFiPrefsDefaults.getInstance().ui_ShowEulaReminer();
    		if (showeEulaReminer)
    		{
        		Context appContext = context.getApplicationContext();
        		// Approval is checked with the receiver's context, while the notification is built
        		// with the application context.
        		boolean isEulaNotApproved = (!SingleWeFiApp.isEulaAlreadyApproved(context));
			    if (isEulaNotApproved)
			    {
			    	showNotification (appContext);     
			    }
    		}
		} 
    	catch (Throwable e) 
    	{
		}
    }

    private void showNotification(Context context) 
    {
        // Tapping the notification launches the com.bratenor.WEFI_MAIN action in a new task.
        // FLAG_AUTO_CANCEL removes the notification on tap.
        Intent intent = new Intent("com.bratenor.WEFI_MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        NotificationManager notifMan = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(android.R.drawable.stat_notify_error, null, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The title is the app's label resource; the body comes from the eulaNotifText string.
        String appName = context.getString(context.getApplicationInfo().labelRes);
        String bodyTxt = context.getResources().getString(R.string.eulaNotifText);
        notification.setLatestEventInfo (context, appName, bodyTxt, contentIntent);
        notifMan.notify(NOTIF_ID, notification);
    }
}
