/*
 * Names the eight listener categories a WeFiEventsLstnr returns from getType.
 */
package com.bratenor.infra.event;

public enum WeFiEventsLstnrType 
{
	GUI,
	SDK,
	CRASH_MNGR,
	NOTIF_MAN, 
	STATISTICS, 
	SOUND_MAN, 
	FTP_MAN,
	POPUP_MAN	 
}
