package com.bratenor.behave;

import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TSessType;

/**
 * Connection measurement with the "no running" session type, in monitor mode.
 */
public class NoRunningMeasurement extends ConnMeasurement {
	
	/**
	 * Private ctor - use static "Create" method
	 */
	private NoRunningMeasurement(){
		mMeasurementName = "no-run";
	}
	
	/**
	 * Create a new empty object and return its self pointer
	 */
	public static NoRunningMeasurement Create(){
		NoRunningMeasurement self = new NoRunningMeasurement();
		self.Initialize();
		return self;
	}
	
	public void Initialize(){	
		// Session type and mode are set after the base initialization, which for a non-virtual
		// session resets both fields.
		super.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
		sessType = TSessType.TST_NO_RUNNING;
		connMode = TConnMode.WCM_MONITOR_MODE;
	}
}
