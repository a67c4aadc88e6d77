package com.bratenor.srvr;

/**
 * Steps of a conversation that ServerTalker reports to its observer: the packet just sent, a
 * failed packet, an expired session, or the end of a successful conversation.
 */
public enum TServerTalkerProgress
{
	STP_NONE,
	STP_SEND_ACCESS,
	STP_SEND_REGISTER,
	STP_SEND_CONNECT,
	STP_SEND_BEHAVIOR,
	STP_SEND_TOPOLOGY,
	STP_LAST_PACKET_FAILED,
	STP_SESSION_EXPIRED,
	STP_CONVERSATION_SUCCEEDED;
}
