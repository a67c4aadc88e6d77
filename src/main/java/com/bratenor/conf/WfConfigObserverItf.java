package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;

/**
 * Told of the changes to the values under an observed path (see WfConfigItf.AddObserver). The
 * calls come from WfConfigNotifQueue's timer, never from the thread that made the change.
 */
public interface WfConfigObserverItf extends WfUnknownItf
{
	void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value);

	void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue);

	void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue);
}
