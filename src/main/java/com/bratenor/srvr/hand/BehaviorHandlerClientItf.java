package com.bratenor.srvr.hand;

/**
 * Client of the BEHAVIOR packet; it needs only the callbacks all handlers share.
 */
public interface BehaviorHandlerClientItf extends HandlerBaseClientItf
{
}
