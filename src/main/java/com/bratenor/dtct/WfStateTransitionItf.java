package com.bratenor.dtct;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * One transition of a tester's state machine. ChangeState starts it on the tester's environment;
 * when it ends it tells env.mfWisprStateTransitionObserver that ToState() was reached.
 */
public interface WfStateTransitionItf extends WfUnknownItf
{
	void ChangeState(WfStateEnv env) throws WfException;

	String DebugName();

	TServiceDetectorState ToState();
}
