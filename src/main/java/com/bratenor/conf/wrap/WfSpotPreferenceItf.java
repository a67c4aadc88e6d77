package com.bratenor.conf.wrap;

import com.bratenor.types.Ssid;
import com.bratenor.types.core.TUserPreference;

/**
 * A user's preference for one spot, as the cross-platform bridge lists them
 * (CrossPlatformBridge.GetAllPreferences).
 */
public interface WfSpotPreferenceItf
{
	Ssid GetSsid();

	TUserPreference GetUserPreference();
}
