/*
 * Base OS factory for the GUI whose wifiCmds() always throws, blocking WiFi command creation here.
 */
package com.bratenor.ui.base;

import com.bratenor.infra.os.factories.OsBaseFactory;
import com.bratenor.infra.os.factories.WiFiCommands;

class OsGuiFactory extends OsBaseFactory {

    @Override
    public WiFiCommands wifiCmds()
    {
        throw new RuntimeException("Creating wifiCmds is not allowed from OsGuiFactory!");
    }
}
