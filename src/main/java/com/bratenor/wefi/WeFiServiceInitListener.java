package com.bratenor.wefi;

import android.content.Context;

import com.bratenor.cricket.pro.R;
import com.bratenor.engine.EngineEventsLstnr;
import com.bratenor.engine.logic.IServiceInitListener;
import com.bratenor.ftp.FtpMan;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.notifications.NotifMan;
import com.bratenor.notifications.PopupMan;
import com.bratenor.wefi.sound.SoundMan;
import com.bratenor.wefi.sound.SoundManager;

/**
 * Runs once the engine is ready and registers the app's event listeners on it.
 */
public class WeFiServiceInitListener implements IServiceInitListener
{
	protected static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WeFiApplication);

	@Override
	public void onInitFinished(Context ctx, EngineEventsLstnr wefiEventsHndlr)
	{
		// Any failure is reported and swallowed. Listeners added before the failure stay
		// registered and later ones are skipped.
		try {
			// since the application has been started only now - the app registers the Wi-Fi
			// engine / service for its event listener. the engine thread which raise
			// the event will be on the engine's thread.
			LOG.i("WeFiServiceInitListener.onInitFinished - register notifications manager and sound manager on sevice events listener");
			wefiEventsHndlr.add(NotifMan.getInstance());
			wefiEventsHndlr.add(PopupMan.getInstance());
			String appName = "WeFi";
			int resId = R.string.config_app_name;
			// If the resource lookup fails, the name falls back to "WeFi" and the error is
			// reported.
			try {
				appName = ctx.getString(resId);
			} catch (Throwable t) {
				ErrorReportsMngr.errorReport(t, " res=" + resId , ", ctx=", ctx);
			}
			NotifMan.getInstance().setAppName(appName);
			SoundMan sm = new SoundMan(new SoundManager());
			wefiEventsHndlr.add(sm);

			FtpMan ftpMan = new FtpMan();
			wefiEventsHndlr.add(ftpMan);

		} catch (Throwable t) {
			// app will continue
			ErrorReportsMngr.errorReport(t);
		}
	}
}
