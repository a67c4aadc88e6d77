package com.bratenor.behave;

import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;

import wefi.cl.BaseSession;

/**
 * The behaviour manager as the core's modules see it: they notify it of behaviour events, which it keeps in its
 * report until the report is uploaded to the server.
 */
public interface BehaviorMgrItf extends WfUnknownItf
{
	/**
	 * Adds the event to the report (ignored while behaviour reporting is disabled locally).
	 */
	public void Notify(BaseNotif notif);

	/**
	 * True when the report holds at least one item.
	 */
	public boolean HasReport();

	/**
	 * True when the report holds at least the almost-full percent of its maximum items.
	 */
	public boolean IsAlmostFull();

	/**
	 * Hash of the device's unique id, as the UXT report writes it.
	 */
	public int GetUeidHash();

	/**
	 * The connection type that carries the traffic now (CNT_NONE while no connection status is known).
	 */
	public TConnType GetMainConnection();

	/**
	 * Uploads the items of the report kept so far; when the upload succeeds they leave the report. The callback,
	 * if any, is told the outcome. Returns false when no upload was started (empty report, or one already running).
	 */
	public boolean UploadReport(BehaviorFileUploadStatusItf statusCallback);

	/**
	 * The report's items, in the layout of the report file, to send with the BEHAVIOR packet; null when the report
	 * is empty or an upload or send of it runs. OnReportSent must follow.
	 */
	public byte[] GetReportForSending();

	/**
	 * Ends the send GetReportForSending started: on success the items sent leave the report.
	 */
	public void OnReportSent(boolean success);

	/**
	 * The sessions (finished measurements) of the report GetReportForSending gave, to send with it.
	 */
	public BaseSession[] GetSessionsForSending();

	/**
	 * Wi-Fi got its address on the access point: a Wi-Fi session starts, from the interface's counters then.
	 */
	public void OnWiFiConnected(AccessPointItf ap, Traffic wifiTraffic);

	/**
	 * Wi-Fi left the access point: its session ends.
	 */
	public void OnWiFiDisconnected(AccessPointItf ap);
}
