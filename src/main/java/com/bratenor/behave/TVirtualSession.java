package com.bratenor.behave;

/**
 * Whether a measurement is a session of its own or a virtual part of a longer one (which keeps the session-wide
 * fields of its parent).
 */
public enum TVirtualSession
{
	VS_NON_VIRTUAL_SESSION
}
