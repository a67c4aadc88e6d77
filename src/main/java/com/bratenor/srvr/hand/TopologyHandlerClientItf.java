package com.bratenor.srvr.hand;

/**
 * Client of the TOPOLOGY packet; it needs only the callbacks all handlers share.
 */
public interface TopologyHandlerClientItf extends HandlerBaseClientItf
{
}
