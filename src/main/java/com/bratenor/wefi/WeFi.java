package com.bratenor.wefi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.ui.base.GuiSingleWefiApp;

import java.util.List;
import java.util.Locale;

/**
 * The same Application class starts in both the UI process and the engine process, and onCreate
 * branches on which one it is.
 */
public class WeFi extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		
		// engine process in "WeFiService" process:
		if (isWefiEngineProcess(getApplicationContext()))
		{
			// when the Wi-Fi engine starts, it uses the following listener to
			// notify that the engine is ready to operate.
			SingleServiceContext.setServiceInitListener(new WeFiServiceInitListener());
			FlowLogger.i("WeFi engine running");
		}
		else	// application running
		{
			// in order to initiate a listener before onResume; it is set first, so that it also
			// hears the UI's init that the EULA's Accept starts on a first run.
			GuiSingleWefiApp.setGuiInitListener(new WeFiGuiInitListener());

			// Until the EULA is approved, the UI is not set up in this process.
			if (SingleWeFiApp.isEulaAlreadyApproved(getApplicationContext()))
			{
				SingleWeFiApp.init(getApplicationContext(),new GuiSingleWefiApp());
				
				FlowLogger.i("WeFi ui running");
			}
		}
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
    /**
     * Matches the current pid against the running processes. Lowercasing with Locale.US avoids
     * locale-specific case rules, such as a dotless i, breaking the ":wefiservice" match.
     */
    private boolean isWefiEngineProcess(Context ctx)
    {
    	final int id = android.os.Process.myPid();
    	
    	boolean ret = false;
    	
    	ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
    	 
    	List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
    	for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
    	    if ((id == procInfo.pid) && procInfo.processName.toLowerCase(Locale.US).contains(":wefiservice"))
    	    {
    	    	ret = true;
    	    	break;
    	    }
    	}
    	
    	return ret;
	}
}
