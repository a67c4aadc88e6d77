package com.bratenor.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Bssid parses and prints the MAC formats and refuses a malformed one.
 */
public class BssidTest
{
	@Test
	public void parsesAndPrintsItsFormats()
	{
		Bssid colon = Bssid.FromString("00:1A:0b:3c:4d:FE");
		assertEquals("00:1a:0b:3c:4d:fe", colon.toString());
		assertEquals("0:1a:b:3c:4d:fe", colon.toString(':', Bssid.TBssidPad.BSP_DONT_PAD));
		assertEquals("001a0b3c4dfe", colon.toStringNoSep());
		assertEquals(0x001a0b3c4dfeL, colon.toLong());

		Bssid dash = Bssid.FromString("00-1a-0b-3c-4d-fe");
		Bssid noSep = Bssid.FromString("001a0b3c4dfe");
		assertEquals(colon, dash);
		assertEquals(colon, noSep);
		assertEquals(0, colon.Compare(noSep));
	}

	@Test
	public void refusesMalformed()
	{
		assertNull(Bssid.FromString("00:1a:0b:3c:4d"));       // too short
		assertNull(Bssid.FromString("00:1a:0b-3c:4d:fe"));    // mixed separators
		assertNull(Bssid.FromString("00:1a:0b:3c:4d:zz"));    // not hex
		assertNull(Bssid.FromStringNoSep("001a0b3c4dfg"));
	}
}
