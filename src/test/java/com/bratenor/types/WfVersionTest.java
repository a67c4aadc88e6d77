package com.bratenor.types;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * WfVersion packs "a.b.c.d" into a long of four 4-digit parts and prints it back; a malformed
 * string gives version 0.
 */
public class WfVersionTest
{
	@Test
	public void parsesAndPrints()
	{
		WfVersion parsed = WfVersion.Create("4.2.17.1203");
		assertEquals(4000200171203L, parsed.GetVersion());
		assertEquals("4.2.17.1203", parsed.toString());

		WfVersion built = WfVersion.Create(4, 2, 17, 1203);
		assertEquals(parsed.GetVersion(), built.GetVersion());
		assertEquals("4.2.17.1203", built.toString());
	}

	@Test
	public void refusesMalformed()
	{
		assertEquals(0, WfVersion.Create("4.2.x.1").GetVersion());
		assertEquals(0, WfVersion.Create("4.2.17").GetVersion());
		assertEquals(0, WfVersion.Create((String) null).GetVersion());
	}
}
