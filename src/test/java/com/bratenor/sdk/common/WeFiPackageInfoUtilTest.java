package com.bratenor.sdk.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * WeFiPackageInfoUtil.compareEngineVersions as WeFiApp's version gate uses it: the gate opens only
 * for a result of 1 against "1.9.6.170".
 */
public class WeFiPackageInfoUtilTest {
	private static final String GATE = "1.9.6.170";

	@Test
	public void newerEngineOpensTheGate() {
		assertEquals(1, WeFiPackageInfoUtil.compareEngineVersions("2.0.0.94", GATE));
		assertEquals(1, WeFiPackageInfoUtil.compareEngineVersions("1.9.6.171", GATE));
		// numbers compare as numbers, not as text
		assertEquals(1, WeFiPackageInfoUtil.compareEngineVersions("1.9.10.0", GATE));
	}

	@Test
	public void equalEngineIsZero() {
		assertEquals(0, WeFiPackageInfoUtil.compareEngineVersions(GATE, GATE));
		assertEquals(0, WeFiPackageInfoUtil.compareEngineVersions("1.9.6.170.0", GATE));
	}

	@Test
	public void olderEngineIsMinusOne() {
		assertEquals(-1, WeFiPackageInfoUtil.compareEngineVersions("1.3.0.5", GATE));
		assertEquals(-1, WeFiPackageInfoUtil.compareEngineVersions("1.9.6", GATE));
		assertEquals(-1, WeFiPackageInfoUtil.compareEngineVersions("1.9.6.99", GATE));
	}

	@Test
	public void malformedVersionKeepsTheGateClosed() {
		assertEquals(-1, WeFiPackageInfoUtil.compareEngineVersions(null, GATE));
		assertEquals(-1, WeFiPackageInfoUtil.compareEngineVersions("", GATE));
		assertEquals(-1, WeFiPackageInfoUtil.compareEngineVersions("1.9.x.170", GATE));
		assertEquals(-1, WeFiPackageInfoUtil.compareEngineVersions("1..6.170", GATE));
		assertEquals(-1, WeFiPackageInfoUtil.compareEngineVersions("2.0.0.94", "abc"));
	}
}
