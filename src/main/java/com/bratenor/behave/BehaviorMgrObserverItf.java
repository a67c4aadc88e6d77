package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

/**
 * Told by the behaviour manager when an item joins its report and when the foreground application changes.
 */
public interface BehaviorMgrObserverItf extends WfUnknownItf
{
	public void BehaviorMgr_OnItemAdded(boolean isSendingInProgress);
	public void BehaviorMgr_OnForegroundChange(long timestamp, String name);
}
