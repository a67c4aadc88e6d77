/*
 * Adapts the notification interface to a NotificationCompat.Builder: setters update the builder,
 * and getNotification builds a Notification and stamps the stored flags on it. Title and flags are
 * also kept in fields and returned from them, while icon and ticker are read by building a
 * throwaway notification. Action buttons go straight onto the builder.
 */
package com.bratenor.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.bratenor.infra.os.factories.WeFiNotificationItf;
import com.bratenor.notifications.actions.NotificationAction;

public class WeFiActionsNotification implements WeFiNotificationItf {

	// use NotificationCompat.Builder to generate Notification for support backwards compatibility
    private NotificationCompat.Builder m_notificationBuilder;
    /**
     * Holds the most recent build; each getNotification call replaces it.
     */
    private Notification m_notif = null;
    private String m_contentTitle;
    /**
     * Starts at 0 and is applied as a whole in getNotification.
     */
    private int m_flags = 0;

    /**
     * The constructor title is kept apart from the builder; setLatestEventInfo updates it
     * together with the builder title.
     */
    WeFiActionsNotification(Context context, int icon, String contentTitle, String contentText) {
		m_notificationBuilder = new NotificationCompat.Builder(context)
	        .setSmallIcon(icon, 0)
	        .setContentTitle(contentTitle)
	        .setContentText(contentText);
		
		m_contentTitle = contentTitle;
	}

	@Override
	public void setLatestEventInfo(Context app, String titleText,
			String preparedContentText, PendingIntent contentIntent) {
        m_notificationBuilder.setContentTitle(titleText)
            .setContentIntent(contentIntent)
            .setContentText(preparedContentText);
        m_contentTitle = titleText;
	}

	@Override
	public int getFlags() {
	    return m_flags;
	}

	@Override
	public void setFlags(int flags) {
		m_flags = flags;
	}

	@Override
	public Notification getNotification() {
		m_notif = m_notificationBuilder.build();
		// Assignment replaces, not merges, any flags the builder computed, so callers must put
		// every flag they need into setFlags.
		m_notif.flags = m_flags;
		
	    return m_notif;
	}

	@Override
	public String getTitleText() {
		return m_contentTitle;
	}

	@Override
	public String getPreparedContentText() {
		// Content text is not tracked in a field, so this returns null even after
		// setLatestEventInfo.
		return null;
	}

	@Override
	public int getIconID() {
	    // Builds a full notification just to read its icon; m_notif is not updated by this.
	    return m_notificationBuilder.build().icon;
	}

	@Override
	public String getTickerText() {
	    CharSequence cs = null;

	    cs = m_notificationBuilder.build().tickerText;
	    if (cs == null) {
	        return null;
	    }
	    else {
	        return cs.toString();
	    }
	}

	@Override
	public void setDeleteIntent(PendingIntent intent) {
		m_notificationBuilder.setDeleteIntent(intent);

	}

	@Override
	public void setDetails(int iconId, String tickerText, long currentTimeMillis) {
        m_notificationBuilder
	        .setSmallIcon(iconId)
	        .setTicker(tickerText)
	        .setWhen(currentTimeMillis);
	}
	
	
	//added for notifications with action buttons
	public void addAction(NotificationAction actn) {
		m_notificationBuilder.addAction(actn.getIconId(), actn.getTitle(), actn.getPendingIntent());
	}
	
	//added for notifications with action buttons
	public void addActions(NotificationAction[] actnArr) {
		// The array must be non-null; actions are added in array order, after any already on the
		// builder.
		for(NotificationAction actn : actnArr){
			addAction(actn);
		}
	}
}
