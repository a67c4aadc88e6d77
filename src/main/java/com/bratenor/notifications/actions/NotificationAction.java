/*
 * Holds an icon resource id, a title and a PendingIntent for one notification action. The
 * constructor sets all three and the class offers getters only, with no setters.
 */
package com.bratenor.notifications.actions;

import android.app.PendingIntent;

public class NotificationAction {

	private int m_iconId; 
	private String m_title;
	private PendingIntent m_pendingIntent;
	
	public NotificationAction(int icon,String title,PendingIntent pi)
	{
		m_iconId = icon;
		m_title = title;
		m_pendingIntent = pi;
	}
	
	public int getIconId()
	{
		return m_iconId;
	}
	
	public String getTitle()
	{
		return m_title;
	}
	
	
	public PendingIntent getPendingIntent()
	{
		return m_pendingIntent;
	}
}
