package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TUpdateImportance;

/**
 * This callback is exposed by the party that needs to know the final outcome
 * of ServerTalker (whether it had failed or had succeeded), and other
 * information received from the server.
 */
public interface ServerTalkerObserverItf extends WfUnknownItf {
	/**
	 * Indicate to the client the last result of the Server talking.
	 * 
	 * @param result
	 */
	public void ServerTalker_OnFinalResult(TServerTalkerResult result);
	
	
	/**
	 * Reports an intermediate step, such as the STP_SEND_ACCESS or STP_SEND_REGISTER codes the
	 * handlers supply.
	 */
	void ServerTalker_OnProgress(TServerTalkerProgress progress);
	
	/**
	 * Updated Hard Scan Interval
	 */
	void ServerTalker_OnScanInterval(int seconds);
	
	/**
	 * Updates value of a new latency host
	 */
	void ServerTalker_OnLatencyHost(String host);
	
	/**
	 * Reports whether the connect succeeded, together with the session and grace times as longs.
	 */
	void ServerTalker_OnConnectResult(boolean ok, long sessTime, long graceTime);
	
	/**
	 * Passes a download URL and whether it should be retrieved.
	 */
	void ServerTalker_OnCommercialRequest(String downloadURL, boolean retrieve);

	
	public void ServerTalker_OnBandwidthUrl(String url);
	
	/**
	 * Log settings from the server: a level and a 64-bit mask.
	 */
	public void ServerTalker_OnLogConfig(int level, long mask);
	
	/**
	 * Unlike the other members, this one is a query that returns a value rather than a
	 * notification.
	 */
	public boolean ServerTalker_IsInfoAvailable();
	
	/**
	 * New session id signaling
	 */
	public void ServerTalker_OnNewSessionId(String sessionId);

	/**
	 * Updated background scan interval
	 */
	public void ServerTalker_OnBackgroundScanInterval(int seconds);
	
	/**
	 * New version signaling.
	 * @param version the version to be downloaded.
	 * @param builtinDownloadExpectedSize the expected size in bytes of the download.
	 * @param importance the importance of the update.
	 * @param md5 MD5 of the download.
	 * @param url - Can be empty if built-in DL is used
	 * @param endOfRollingOut end of rollout period
	 */
	void ServerTalker_OnNewVersionAvailable(String version,
			/* The size */
			long builtinDownloadExpectedSize,
			/* The importance */
			TUpdateImportance importance,
			/* The md5*/
			String md5,
			/* The URL */
			String url,

			/*End of rollout period*/
			int endOfRollingOut);
	
	/**
	 * Built-in download progress.
	 * @param percentage the current download percentage.
	 */
	void ServerTalker_OnVersionDownloadProgress(int percentage);

	/**
	 * Built-in version download has begun; progress, size and completion are reported by the
	 * callbacks below.
	 */
	void ServerTalker_OnVersionDownloadStart();
	
	
	/**
	 * @param sizeFound actual size of the download.
	 */
	void ServerTalker_OnVersionDownloadSizeFound(int sizeFound);
	
	/**
	 * Download completed.
	 * @param succeeded if true, download was successful.
	 */
	void ServerTalker_OnVersionDownloadCompleted(boolean succeeded);

	/**
	 * The previously downloaded version is no longer available.
	 */
	void ServerTalker_OnDownloadedVersionNoLongerAvailable();

}
