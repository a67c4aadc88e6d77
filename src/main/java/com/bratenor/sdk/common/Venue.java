package com.bratenor.sdk.common;

/**
 * A venue the user picked for a network in the venues list; getJsnItem() is the venue as the
 * venue service gave it, in JSON.
 */
public class Venue {
	private String m_jsnItem;

	public Venue(String jsnItem) {
		m_jsnItem = jsnItem;
	}

	public String getJsnItem() {
		return m_jsnItem;
	}
}
