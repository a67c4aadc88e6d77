package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * Told by the connection change broadcaster when the connection or its credentials change.
 */
public interface WfConnectionChangeNotifierItf extends WfUnknownItf
{
	void ConnectionChange_OnConnectionChange();

	void ConnectionChange_OnCredentialsChanged();
}
