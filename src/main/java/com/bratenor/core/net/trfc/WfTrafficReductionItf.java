package com.bratenor.core.net.trfc;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;

/**
 * Decides when a server talk, a behaviour report and a bandwidth test may run, so that traffic on costly
 * connections stays within the limits the server set.
 */
public interface WfTrafficReductionItf extends WfUnknownItf
{
	public boolean CanStartServerTalkerConversation(boolean infoInitialized, boolean talkAlways, boolean isRegistered,
			boolean delayIsOn);

	public boolean CanSendBehaviorReport();

	/**
	 * True when a bandwidth test may run now on the connection type; a true answer counts the test.
	 */
	public boolean CanTestBw(TConnType connType);

	public void SetForceTalk(boolean forceTalk);

	public void SetIsForBehavior(boolean isForBehavior);

	public void ServerTalkerConversationCompleted(TServerTalkerCompletion completion);

	/**
	 * Local time (ms) of the last successful conversation on a cellular connection, 0 if none.
	 */
	public long LastCellServerTalkTime();
}
