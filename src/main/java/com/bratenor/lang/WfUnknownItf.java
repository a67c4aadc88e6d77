package com.bratenor.lang;

/**
 * Marker interface of the cross-platform code. Objects handed through opaque "context" or
 * "platform" parameters (timers, Hessian calls, ...) are typed by it.
 */
public interface WfUnknownItf
{
}
