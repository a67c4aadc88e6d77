package com.bratenor.core.sys;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.impl.WfConnectionChangeBroadcaster;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.type.TInitMode;

/**
 * The Wi-Fi controller, created by the core factory when the platform gives a system request
 * provider. It is the object that the AP manager holds as its controller and that the platform
 * reads through CoreFactory.GetWiFiControllerData; the code of this tree asks nothing of it through
 * either view, so it holds no state.
 */
public class WfWiFiController implements WfWiFiControllerApObserverItf, WfWiFiControllerDataItf
{
	public static WfWiFiController Create(WfSystemRequestProviderItf systemRequestProvider,
			WfConnectionChangeBroadcaster connectionChangeBroadcaster, WfWiFiTileLocalCache tileCache,
			BehaviorMgrItf behaviorMgr, ConnPickerItf connPicker, WfWiFiControllerApSupplierItf apSupplier,
			TInitMode initMode)
	{
		return new WfWiFiController();
	}

	private WfWiFiController()
	{
	}
}
