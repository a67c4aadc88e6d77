package com.bratenor.sdk.common;

/**
 * The state of the engine's conversation with its server.
 */
public enum WeFiServerState {
	NONE,
	SEND_TOPOLOGY,
	SEND_BEHAVIOR,
	CONVERSATION_SUCCEEDED,
	LAST_PACKET_FAILED;
}
