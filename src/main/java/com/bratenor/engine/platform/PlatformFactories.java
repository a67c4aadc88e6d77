package com.bratenor.engine.platform;

import android.content.Context;

import com.bratenor.enc.WfEncGlobals;
import com.bratenor.file.FileGlobals;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.thrd.ThreadsGlobals;
import com.bratenor.time.TimeGlobals;

/**
 * Sets the engine's platform factories into the core's *Globals, as the engine does before it
 * creates the core.
 */
public class PlatformFactories
{
	private PlatformFactories()
	{
	}

	/**
	 * ctx gives the app's private files folder, where the data encryption key is kept.
	 */
	public static void setCoreFactories(Context ctx)
	{
		TimeGlobals.SetFactory(new AndroidTimeFactory());
		WfNetGlobals.SetFactory(new AndroidNetFactory());
		FileGlobals.SetFactory(new AndroidFileFactory());
		WfEncGlobals.SetFactory(new AndroidEncFactory(ctx));
		WfSqliteGlobals.SetFactory(new AndroidSqliteFactory());
		ThreadsGlobals.SetFactory(new AndroidThreadsFactory());
		WfHesGlobals.SetFactory(new AndroidHesFactory());
	}
}
