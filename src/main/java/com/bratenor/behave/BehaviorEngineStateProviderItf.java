package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;

/**
 * Supplies the behaviour report with the engine's state: its groups and its connection mode with the reason.
 */
public interface BehaviorEngineStateProviderItf extends WfUnknownItf
{
	public String BehaviorEngineStateProvider_GetGroups();
	public TConnMode BehaviorEngineStateProvider_GetConnMode();
	public TConnModeReason BehaviorEngineStateProvider_GetConnModeReason();
}
