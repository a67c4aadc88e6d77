package com.bratenor.types;

/**
 * Helpers for Wf3rdPartyInfoItf.
 */
public class Wf3rdPartyInfo
{
	private Wf3rdPartyInfo () {}

	/**
	 * The copy a holder keeps of third-party info it is given. The interface exposes no state and
	 * no setter, so nothing can change the info through it: the copy is the same object, and null
	 * stays null.
	 */
	public static Wf3rdPartyInfoItf CloneInterface (Wf3rdPartyInfoItf info)
	{
		return info;
	}
}
