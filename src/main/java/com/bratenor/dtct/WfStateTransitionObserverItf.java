package com.bratenor.dtct;

import com.bratenor.lang.WfUnknownItf;

/**
 * Told when a transition has ended in the given state.
 */
public interface WfStateTransitionObserverItf extends WfUnknownItf
{
	void WisprStateTransition_OnComplete(TServiceDetectorState state);
}
