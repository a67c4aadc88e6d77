package com.bratenor.infra.ers;

import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Error and crash reports of the process. Each report (a caught error, a condition a developer
 * wants to hear of, or an uncaught exception) is written as a text file to the errors folder that
 * the process's IErrorReportsConfig names. When Wi-Fi has Internet, its events listener posts the
 * saved reports to the crash server of the config, one HTTP POST each, and deletes those the server
 * took; after a failed post it waits RETRY_AFTER_FAILURE_MILLIS before trying again.
 */
public final class ErrorReportsMngr {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.ErrorsReport);
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Reports kept at most; later ones are dropped until some are sent. */
	private static final int MAX_SAVED_REPORTS = 50;
	private static final long RETRY_AFTER_FAILURE_MILLIS = 60L * 60L * 1000L;
	private static final int HTTP_TIMEOUT_MILLIS = 30000;
	private static final String REPORT_PREFIX = "err_";
	private static final String REPORT_SUFFIX = ".txt";

	private static IErrorReportsConfig s_config;
	private static final ErrorsEventsLstnr s_eventsLstnr = new ErrorsEventsLstnr();
	private static int s_reportCounter = 0;

	private ErrorReportsMngr() {
	}

	/**
	 * Sets the process's config, and saves a crash report of any exception no thread catches
	 * before the process dies of it.
	 */
	public static synchronized void init(IErrorReportsConfig config) {
		s_config = config;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable t) {
				saveReport("crash", t, new Object[] {"thread=", thread.getName()});
				if (previous != null) {
					previous.uncaughtException(thread, t);
				}
			}
		});
		LOG.i("ErrorReportsMngr.init: errors folder=", config.errorsFolder(), ", server=",
				config.getErrorReportsServerUrl());
	}

	/**
	 * Reports an error that was caught; args describe the circumstances.
	 */
	public static void errorReport(Throwable t, Object... args) {
		saveReport("error", t, args);
	}

	/**
	 * Reports a condition that should not happen, for the developers; args describe it.
	 */
	public static void developerForcedError(Throwable t, Object... args) {
		saveReport("developer", t, args);
	}

	/**
	 * The listener that sends the saved reports once Wi-Fi has Internet.
	 */
	public static WeFiEventsLstnr eventsLstnr() {
		return s_eventsLstnr;
	}

	/**
	 * Posts the saved reports on the low-priority pool, as the listener does once Wi-Fi has
	 * Internet.
	 */
	public static void sendAllErrors() {
		new WeFiRunnable(PoolExecutor.LOW_PRIORITY, "sendErrorReports") {
			@Override
			public void onRun() {
				sendSavedReports();
			}
		}.submitOnThreadPool();
	}

	private static synchronized void saveReport(String kind, Throwable t, Object[] args) {
		String argsStr = BaseUtil.buildStr(args);
		LOG.e(kind, " report: ", argsStr, "\n", Log.getStackTraceString(t));
		IErrorReportsConfig config = s_config;
		if (config == null) {
			return;
		}
		Writer writer = null;
		try {
			File folder = config.errorsFolder();
			File[] saved = listReports(folder);
			if (saved != null && saved.length >= MAX_SAVED_REPORTS) {
				LOG.w("saveReport: ", saved.length, " reports are waiting, this one is dropped");
				return;
			}
			long now = System.currentTimeMillis();
			File file = new File(folder, REPORT_PREFIX + now + "_" + (s_reportCounter++) + REPORT_SUFFIX);
			writer = new OutputStreamWriter(new FileOutputStream(file), UTF8);
			writer.write(BaseUtil.buildStr(
					"kind: ", kind, "\r\n",
					"time: ", now, "\r\n",
					"thread: ", Thread.currentThread().getName(), "\r\n",
					"version: ", WeFiVersionManager.weFiVer(), "\r\n",
					"cross version: ", config.getCrossVersion(), "\r\n",
					"install time: ", config.getInstallTime(), "\r\n",
					"upgrade time: ", config.getUpgradeTime(), "\r\n",
					"subject: ", (t == null ? "" : t.toString()), config.mailSubjectSuffix(), "\r\n",
					"details: ", argsStr, "\r\n",
					config.shortInfo(), "\r\n",
					config.extraInfo(), "\r\n",
					Log.getStackTraceString(t)));
		} catch (Throwable e) {
			// A report that can't be saved is only logged: reporting it would come back here.
			LOG.e("saveReport failed: ", Log.getStackTraceString(e));
		} finally {
			close(writer);
		}
	}

	private static File[] listReports(File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			return null;
		}
		List<File> reports = new ArrayList<File>();
		for (File f : files) {
			if (f.isFile() && f.getName().startsWith(REPORT_PREFIX) && f.getName().endsWith(REPORT_SUFFIX)) {
				reports.add(f);
			}
		}
		File[] retVal = reports.toArray(new File[reports.size()]);
		Arrays.sort(retVal);
		return retVal;
	}

	/**
	 * Posts the saved reports, oldest first, unless the last failure is too recent. Stops at the
	 * first failure and records its time.
	 */
	private static void sendSavedReports() {
		IErrorReportsConfig config = s_config;
		if (config == null) {
			return;
		}
		String url = config.getErrorReportsServerUrl();
		long now = System.currentTimeMillis();
		if (url == null || now - config.getLastUnSeccessfullCrashTry() < RETRY_AFTER_FAILURE_MILLIS) {
			return;
		}
		File[] reports;
		synchronized (ErrorReportsMngr.class) {
			reports = listReports(config.errorsFolder());
		}
		if (reports == null) {
			return;
		}
		for (File report : reports) {
			if (postReport(url, report)) {
				report.delete();
			} else {
				config.setLastUnSeccessfullCrashTry(System.currentTimeMillis());
				break;
			}
		}
	}

	private static boolean postReport(String url, File report) {
		boolean sent = false;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(HTTP_TIMEOUT_MILLIS);
			conn.setReadTimeout(HTTP_TIMEOUT_MILLIS);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			conn.setFixedLengthStreamingMode((int) report.length());
			in = new FileInputStream(report);
			out = conn.getOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			out = null;
			int code = conn.getResponseCode();
			sent = (code >= 200 && code < 300);
			LOG.i("postReport: ", report.getName(), " -> HTTP ", code);
		} catch (IOException e) {
			LOG.w("postReport failed: ", report.getName(), ", ", e);
		} finally {
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return sent;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				LOG.w("close failed: ", e);
			}
		}
	}

	/**
	 * Starts the sending of the saved reports when the state has Internet over Wi-Fi; the other
	 * events don't concern it.
	 */
	private static final class ErrorsEventsLstnr implements WeFiEventsLstnr {

		private void onState(WeFiExtendedState state) {
			if (state != null && state.getWiFiState() == WeFiWiFiState.INTERNET) {
				sendAllErrors();
			}
		}

		@Override
		public WeFiEventsLstnrType getType() {
			return WeFiEventsLstnrType.CRASH_MNGR;
		}

		@Override
		public void init(WeFiExtendedState state) {
			onState(state);
		}

		@Override
		public void onWiFiStateChanged(WeFiExtendedState state) {
			onState(state);
		}

		@Override public void onGetSessions(String string) {}
		@Override public void onGetFileList(List<String> files) {}
		@Override public void onGetProfilesList(List<WeFiDetailedWiFiConf> list) {}
		@Override public void onGetWeFiTechState(String string) {}
		@Override public void initFailed(WeFiEventsInitFailedReason reason, String description) {}
		@Override public void onQuit(WeFiExtendedState state) {}
		@Override public void onScreenStateChanged(WeFiExtendedState state) {}
		@Override public void onServerStateChanged(WeFiExtendedState state) {}
		@Override public void onPreferncesListUpdate(List<WeFiSpotPreference> list) {}
		@Override public void onRealmListUpdate(List<WeFiOpnRealmInfo> list) {}
		@Override public void onSearchResponse(List<WeANDSFSearchResponse> searchResList, boolean isOutDoorSearch) {}
		@Override public void onAppChangeAction(WeFiAppChange value, String msg) {}
		@Override public void onNewLocationFoundEvent(WeFiExtendedState state) {}
		@Override public void onSettingsChange(WeFiExtendedState state, SettingsProperties param, WeFiSettingsData data) {}
		@Override public void onMeasurement(WeFiExtendedState state, WeFiDataConnectionType type) {}
		@Override public void onBatteryStateChanged(WeFiExtendedState state) {}
		@Override public void onWiMaxtateChanged(WeFiExtendedState state) {}
		@Override public void onDataAvailableChanged(WeFiExtendedState state) {}
		@Override public void onAirplaneModeChanged(WeFiExtendedState state) {}
		@Override public void onOpaNotificationChanged(WeFiExtendedState state) {}
		@Override public void onSoftwareUpdateReady(String fullPath, WeFiUpdateImportance importance, long version,
				String title, String description, int sizeInBytes) {}
		@Override public void onServerConnectResult(WeFiExtendedState state, boolean epConnection) {}
		@Override public void onFirstRunAfterCrash(WeFiExtendedState state) {}
		@Override public void onInternetResult(WeFiExtendedState state) {}
		@Override public void onCommCacheDowloadStart() {}
		@Override public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult result) {}
		@Override public void onCellServiceStateChanged(WeFiExtendedState state) {}
		@Override public void onCellDataStateChanged(WeFiExtendedState state) {}
		@Override public void onCellDataActivityChanged(WeFiExtendedState state) {}
		@Override public void onCellSignalStrengthChanged(WeFiExtendedState state) {}
		@Override public void onCellSidChangedEvent(WeFiExtendedState state) {}
		@Override public void onCellLacChangedEvent(WeFiExtendedState state) {}
		@Override public void onCellIdChangedEvent(WeFiExtendedState state) {}
		@Override public void onCellPhoneTypeChanged(WeFiExtendedState state) {}
		@Override public void onCellTypeChanged(WeFiExtendedState state) {}
		@Override public void onUGMUpdateFinished(WeFiExtendedState state) {}
		@Override public void onStatisticEventSent(WeFiStatEventsITF event, WeFiExtendedState state) {}
		@Override public void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] profiles) {}
		@Override public void onAppTrafficMeasurement(WeFiExtendedState state) {}
		@Override public void onRequestError(WeFiRequests api, WeANDSFResults errorResult) {}
		@Override public void onScanReceived(WeFiExtendedState state) {}
		@Override public void onConnectionModeChanged(WeFiExtendedState state) {}
		@Override public void CommCache_OnDowloadComplete(String msg, String err, String filename) {}
	}
}
