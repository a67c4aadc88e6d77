package com.bratenor.conf.wrap;

/**
 * A user's preference for one spot, as the cross-platform bridge lists them
 * (CrossPlatformBridge.GetAllPreferences). No caller uses a member of it yet.
 */
public interface WfSpotPreferenceItf
{
}
