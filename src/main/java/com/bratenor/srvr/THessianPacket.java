package com.bratenor.srvr;

/**
 * The packets of a conversation with the server, in the order ServerTalker sends them: ACCESS,
 * REGISTER (only without a CNC), CONNECT, then BEHAVIOR or TOPOLOGY. HPT_NONE: no packet.
 */
public enum THessianPacket
{
	HPT_NONE,
	HPT_ACCESS,
	HPT_REGISTER,
	HPT_CONNECT,
	HPT_BEHAVIOR,
	HPT_TOPOLOGY;
}
