package com.bratenor.net.util;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TConnType;

/**
 * The state of the device's connections now, as the AP manager sees it.
 */
public interface WfCurrentConnectionsStatusItf extends WfUnknownItf {
	public TConnMode GetConnMode();
	public boolean GetHasWiFiIpConnection();
	public boolean GetIsCellConnected();
	/** The connection type that carries the traffic now. */
	public TConnType GetMainConnection();
}
