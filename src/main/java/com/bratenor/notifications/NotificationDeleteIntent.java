/*
 * Runs as a short-lived activity when a shown notification is cleared. It first finishes any
 * stopped activities, then reads the OPA flag extra that the notification's delete intent may
 * carry. It reports the clearing to the application commands, either as an OPA notification
 * removal or as a general clear, and closes itself straight away.
 */
package com.bratenor.notifications;

import android.content.Intent;
import android.os.Bundle;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.ui.base.WeFiActivity;
import com.bratenor.ui.base.WeFiBaseActivity;

import java.util.List;

public class NotificationDeleteIntent extends WeFiBaseActivity {

	protected final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // finish all stopped activities before handling the cleared notification
	    WeFiActivity.finishStoppedActivities();
	    Intent intent = getIntent();
	    // Defaults to false when the extra is missing, so a delete intent without it is reported
	    // as a general clear.
	    boolean isOpaNotif = intent.getBooleanExtra(NotificationExecuter.IS_OPN_NOTIF_EXTRA_KEY, false);
	    LOG.d("NotificationDeleteIntent: notification Cleared, isOpaNotif=", isOpaNotif);
	    // OPA notification clearing is reported separately
	    if (isOpaNotif) {
	    	SingleWeFiApp.getInstance().cmds().onOpaNotifRemoved();
	    } else {
	    	SingleWeFiApp.getInstance().cmds().notifyNotificationCleared();
	    }
	    // No screen is shown; the activity ends as soon as the event has been reported.
	    finish();
	}

	@Override
	public WeFiActivityType getActivityType() {
		// No activity type is reported for this activity.
		return null;
	}

	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles) {
	}
}
