/*
 * Supplies a single WiFiCommands for the engine, built lazily over a WeFiWiFiMgr that wraps the
 * application object.
 */
package com.bratenor.engine.logic;

import com.bratenor.engine.wifi.WiFiCmdsImpl;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.os.factories.OsBaseFactory;
import com.bratenor.infra.os.factories.WeFiWiFiMgr;
import com.bratenor.infra.os.factories.WiFiCommands;

class OsServiceFactory extends OsBaseFactory {
	private WiFiCommands m_wifiCmds;
	
	@Override
	public WiFiCommands wifiCmds() {
		// The first call creates the instance; each later call returns that same cached object.
		if (m_wifiCmds == null) {
			m_wifiCmds = new WiFiCmdsImpl(new WeFiWiFiMgr(SingleWeFiApp.getInstance().App()));
		}
		return m_wifiCmds;
	}

}
