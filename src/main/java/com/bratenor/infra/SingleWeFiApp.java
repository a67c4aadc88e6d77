package com.bratenor.infra;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.IWefiSettingChanger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The per-process application singleton. The engine process holds a SingleServiceContext, the UI
 * process a GuiSingleWefiApp; the first init of a process sets it, later inits are ignored. It
 * holds the application context, the commands (cmds) and the setting changer of the process, the
 * home folder, the EULA file, and starts the engine service.
 */
public abstract class SingleWeFiApp {
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WeFiApplication);

	/** Its presence in the home folder marks the EULA as accepted, for both processes. */
	private static final String EULA_FILE_NAME = "eula_approved";
	/** The preferences file that older versions used, Android's default one for the package. */
	private static final String OLD_PREFS_FILE_SUFFIX = "_preferences.xml";

	private static SingleWeFiApp s_instance;

	protected static IWefiSettingChanger m_settingChanger;
	protected WeFiCmds m_cmds;

	private Context m_app;
	private final Object m_syncObj = new Object();

	/** How a reset treats the files of the home folder. */
	public enum EResetMode {
		/** Nothing is erased. */
		NONE,
		/** The whole home folder is erased. */
		ALL
	}

	/**
	 * Sets impl as the process's singleton and initializes it, unless the process has one already.
	 */
	public static synchronized void init(Context ctx, SingleWeFiApp impl) {
		if (s_instance == null) {
			s_instance = impl;
			impl.init(ctx);
		}
	}

	/**
	 * The process's singleton, null before init.
	 */
	public static SingleWeFiApp getInstance() {
		return s_instance;
	}

	public static IWefiSettingChanger settingChanger() {
		return m_settingChanger;
	}

	/**
	 * Keeps the application context, sets up logging for the process's tag and the error reports.
	 * Subclasses call it first.
	 */
	protected void init(Context ctx) {
		Context appCtx = ctx.getApplicationContext();
		m_app = (appCtx != null) ? appCtx : ctx;
		Logger.setPackageName(m_app.getPackageName());
		// A zipped-file logger that does not write files until the setting turns them on.
		LoggerWrapper.setAppTag(getAppTag(), false);
		ErrorReportsMngr.init(getErrorReportsConfig());
		FlowLogger.i("SingleWeFiApp init: ", getClass().getSimpleName(), ", home=", getHomeDir());
	}

	protected abstract String getAppTag();

	public abstract IAnalyticsPrefs getAnalyticsPrefs();

	public abstract IErrorReportsConfig getErrorReportsConfig();

	public abstract void resetAppSettings(boolean includeQuit, EResetMode resetMode);

	public Context App() {
		return m_app;
	}

	public WeFiCmds cmds() {
		return m_cmds;
	}

	/**
	 * A lock shared by the code of the process that must not run at the same time.
	 */
	public Object syncObj() {
		return m_syncObj;
	}

	/**
	 * The home folder of the process's files; it is made when missing.
	 */
	public String getHomeDir() {
		String homeDir = WeFiUtil.getHomeDir(m_app);
		new File(homeDir).mkdirs();
		return homeDir;
	}

	public static boolean isEulaAlreadyApproved(Context ctx) {
		return new File(WeFiUtil.getHomeDir(ctx), EULA_FILE_NAME).exists();
	}

	/**
	 * Records that the user accepted the EULA (the EULA screen's Accept).
	 */
	public static void createEulaFile(Context ctx) {
		File homeDir = new File(WeFiUtil.getHomeDir(ctx));
		homeDir.mkdirs();
		try {
			new File(homeDir, EULA_FILE_NAME).createNewFile();
		} catch (IOException e) {
			ErrorReportsMngr.errorReport(e, "homeDir=", homeDir);
		}
	}

	/**
	 * Starts (start true) or stops the engine service, named by its action within this app's
	 * package.
	 */
	public static void startEngineService(boolean start, Context ctx) {
		Intent intent = new Intent(WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName());
		intent.setPackage(ctx.getPackageName());
		try {
			if (start) {
				ComponentName service = ctx.startService(intent);
				FlowLogger.i("startEngineService: ", service);
			} else {
				ctx.stopService(intent);
				FlowLogger.i("stopEngineService");
			}
		} catch (Throwable t) {
			ErrorReportsMngr.errorReport(t, "start=", start);
		}
	}

	/**
	 * The class name of the activity on top of the running task, null when it can't be read.
	 */
	@SuppressWarnings("deprecation")
	public String getCurrentActivity() {
		String retVal = null;
		try {
			ActivityManager am = (ActivityManager) m_app.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
				retVal = tasks.get(0).topActivity.getClassName();
			}
		} catch (Throwable t) {
			ErrorReportsMngr.errorReport(t);
		}
		return retVal;
	}

	/**
	 * Copies the preferences of older versions (Android's default preferences file of the package)
	 * to fileName in the preferences folder, when that file does not exist yet.
	 */
	public void copyOldPreferenceToNewFile(String fileName) {
		File prefsDir = new File(WeFiUtil.getPrefsDir(m_app));
		File newFile = new File(prefsDir, fileName);
		File oldFile = new File(prefsDir, m_app.getPackageName() + OLD_PREFS_FILE_SUFFIX);
		if (!newFile.exists() && oldFile.exists()) {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new FileInputStream(oldFile);
				out = new FileOutputStream(newFile);
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				LOG.i("copyOldPreferenceToNewFile: copied ", oldFile, " to ", newFile);
			} catch (IOException e) {
				ErrorReportsMngr.errorReport(e, "fileName=", fileName);
			} finally {
				closeQuietly(in);
				closeQuietly(out);
			}
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				LOG.w("close failed: ", e);
			}
		}
	}

	/**
	 * The files under dir, one line each (path below dir, size, last change time).
	 */
	protected List<String> exploreDirArr(File dir) {
		List<String> lines = new ArrayList<String>();
		Global.exploreDir(dir, dir.getAbsolutePath(), lines);
		return lines;
	}

	/**
	 * Shows a toast on the main thread, long or short.
	 */
	public static void toast(final String text, final boolean isLong) {
		final SingleWeFiApp app = s_instance;
		if (app == null || app.App() == null) {
			LOG.w("toast: no application, dropped: ", text);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Toast.makeText(app.App(), text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
				} catch (Throwable t) {
					ErrorReportsMngr.errorReport(t, "message=", text);
				}
			}
		});
	}

	/**
	 * A toast for developers, shown only while toasts are enabled in the settings.
	 */
	public static void debugToast(boolean isLong, String text) {
		IWefiSettingChanger settings = settingChanger();
		if (settings != null && settings.getToastsEnabled()) {
			toast(text, isLong);
		} else {
			LOG.d("debugToast: ", text);
		}
	}
}
