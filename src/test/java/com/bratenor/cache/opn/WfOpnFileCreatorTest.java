package com.bratenor.cache.opn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratenor.cache.util.WfMemoryStringMap;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.opn.TAutoSignInProtocol;
import com.bratenor.types.opn.TOpnOperatorType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.Test;

/**
 * An OPN file written by WfOpnFileCreator reads back record by record, and Validate refuses a
 * record naming an unknown realm.
 */
public class WfOpnFileCreatorTest
{
	@Test
	public void dumpedFileReadsBackRecordByRecord() throws Exception
	{
		WfOpnFileCreator creator = WfOpnFileCreator.Create();
		creator.AddRecord("/WLAN/OperA/*/SsidA", 11, "Operator A", TOpnOperatorType.OPN_OPERATOR,
				"realmA", "Realm A", TAutoSignInProtocol.SIP_WISPR, true, TWpaAuthType.WAT_DONT_CONNECT,
				true, false, 1.5f, 2.5f, "realmB");
		creator.AddRecord("/WLAN/OperB/*/SsidB", 22, "Operator B", TOpnOperatorType.OPN_PARTNER,
				"realmB", "Realm B", TAutoSignInProtocol.SIP_NNU, false, TWpaAuthType.WAT_PEAPv0_EAP_MSCHAPv2,
				false, false, 0f, 3f, "");
		creator.AddRecord("/WLAN/OperC/*/SsidC", 33, "Operator C", TOpnOperatorType.OPN_COMPETITOR,
				"realmC", "Realm C", TAutoSignInProtocol.SIP_WISPR, false, TWpaAuthType.WAT_DONT_CONNECT,
				true, true, 0f, 0f, null);
		creator.Validate();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		creator.Dump(out);
		byte[] file = out.toByteArray();

		// CRC32 of everything before the trailing 8-byte CRC
		CRC32 crc = new CRC32();
		crc.update(file, 0, file.length - 8);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(file));

		assertEquals(creator.GetTimestamp(), in.readLong());
		int realmSize = in.readInt();
		byte[][] credRealms = ReadRecords(in, in.readInt(), realmSize);
		int recSize = in.readInt();
		byte[][] records = ReadRecords(in, in.readInt(), recSize);
		int dataLen = in.readInt();
		int numStrings = in.readInt();
		byte[] data = new byte[dataLen];
		in.readFully(data);
		assertEquals(1, in.readInt());
		byte[][] termsRealms = ReadRecords(in, in.readInt(), realmSize);
		assertEquals(crc.getValue(), in.readLong());
		assertEquals(-1, in.read());

		// The strings are stored in the order they were added, so adding them again gives the
		// same indexes.
		WfMemoryStringMap map = WfMemoryStringMap.Create();
		for (int pos = 0; pos < dataLen; )
		{
			int len = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
			assertEquals(pos, map.AddString(new String(data, pos + 2, len, "UTF-8")));
			pos += 2 + len;
		}
		assertEquals(numStrings, map.GetSize());
		assertArrayEquals(data, Arrays.copyOf(map.GetData(), map.GetDataLen()));

		assertEquals(2, credRealms.length);
		assertEquals(1, termsRealms.length);
		CheckRealm(WfOpnRealmRecord.Deserialize(0, credRealms[0], 0, realmSize, map), "realmA", "Realm A", true, false);
		CheckRealm(WfOpnRealmRecord.Deserialize(1, credRealms[1], 0, realmSize, map), "realmB", "Realm B", false, false);
		CheckRealm(WfOpnRealmRecord.Deserialize(2, termsRealms[0], 0, realmSize, map), "realmC", "Realm C", false, true);

		assertEquals(3, records.length);
		WfOpnRecord a = WfOpnRecord.Deserialize(0, records[0], 0, recSize, map);
		assertEquals("/wlan/opera/*/ssida", a.GetCanonicalName());
		assertEquals(11, a.GetNetworkId());
		assertEquals("Operator A", a.GetOpnDisplayName());
		assertEquals(TOpnOperatorType.OPN_OPERATOR, a.GetOperatorType());
		assertEquals(TAutoSignInProtocol.SIP_WISPR, a.GetAutoSignInProtocol());
		assertTrue(a.AutoSignInAllowed());
		assertEquals(TWpaAuthType.WAT_DONT_CONNECT, a.GetWpaAuthType());
		assertTrue(a.GetIsAutoConnect());
		assertFalse(a.GetAcceptTermsRequired());
		assertEquals(1.5f, a.GetOpex(), 0f);
		assertEquals(2.5f, a.GetCapex(), 0f);
		assertEquals(0, a.GetRealmIndex());
		assertEquals(Arrays.asList(1), a.GetOtherAcceptedRealmIndexes());

		WfOpnRecord b = WfOpnRecord.Deserialize(1, records[1], 0, recSize, map);
		assertEquals("/wlan/operb/*/ssidb", b.GetCanonicalName());
		assertEquals(22, b.GetNetworkId());
		assertEquals(TOpnOperatorType.OPN_PARTNER, b.GetOperatorType());
		assertEquals(TAutoSignInProtocol.SIP_NNU, b.GetAutoSignInProtocol());
		assertFalse(b.AutoSignInAllowed());
		assertEquals(TWpaAuthType.WAT_PEAPv0_EAP_MSCHAPv2, b.GetWpaAuthType());
		assertFalse(b.GetIsAutoConnect());
		assertEquals(3f, b.GetCapex(), 0f);
		assertEquals(1, b.GetRealmIndex());
		assertTrue(b.GetOtherAcceptedRealmIndexes().isEmpty());

		// Accept-terms realms come after the credentials realms, so realmC's index is 2.
		WfOpnRecord c = WfOpnRecord.Deserialize(2, records[2], 0, recSize, map);
		assertEquals("/wlan/operc/*/ssidc", c.GetCanonicalName());
		assertEquals(TOpnOperatorType.OPN_COMPETITOR, c.GetOperatorType());
		assertTrue(c.GetAcceptTermsRequired());
		assertEquals(2, c.GetRealmIndex());
	}

	@Test
	public void validateRefusesUnknownAcceptedRealm() throws Exception
	{
		WfOpnFileCreator creator = WfOpnFileCreator.Create();
		creator.AddRecord("/WLAN/OperA/*/SsidA", 11, "Operator A", TOpnOperatorType.OPN_OPERATOR,
				"realmA", "Realm A", TAutoSignInProtocol.SIP_WISPR, true, TWpaAuthType.WAT_DONT_CONNECT,
				true, false, 0f, 0f, "realmA, noSuchRealm");
		try
		{
			creator.Validate();
			fail("Validate accepted an unknown realm");
		}
		catch (Exception e)
		{
			assertEquals("Unknown realm \"noSuchRealm\"", e.getMessage());
		}
	}

	@Test
	public void duplicateCanonicalNameIsRefused() throws Exception
	{
		WfOpnFileCreator creator = WfOpnFileCreator.Create();
		creator.AddRecord("/WLAN/OperA/*/SsidA", 11, "Operator A", TOpnOperatorType.OPN_OPERATOR,
				"realmA", "Realm A", TAutoSignInProtocol.SIP_WISPR, true, TWpaAuthType.WAT_DONT_CONNECT,
				true, false, 0f, 0f, null);
		try
		{
			creator.AddRecord("/WLAN/OperA/*/SsidA", 12, "Operator A2", TOpnOperatorType.OPN_OPERATOR,
					"realmA", "Realm A", TAutoSignInProtocol.SIP_WISPR, true, TWpaAuthType.WAT_DONT_CONNECT,
					true, false, 0f, 0f, null);
			fail("a second record with the same canonical name was accepted");
		}
		catch (IllegalArgumentException e)
		{
			// expected
		}
	}

	private static byte[][] ReadRecords(DataInputStream in, int count, int size) throws Exception
	{
		byte[][] recs = new byte[count][size];
		for (int i = 0; i < count; ++i)
		{
			in.readFully(recs[i]);
		}
		return recs;
	}

	private static void CheckRealm(WfOpnRealmRecord realm, String name, String displayName,
			boolean autoSignIn, boolean acceptTerms)
	{
		assertEquals(name, realm.GetName());
		assertEquals(displayName, realm.GetDisplayName());
		assertEquals(autoSignIn, realm.GetAllowAutoSignIn());
		assertEquals(acceptTerms, realm.GetAcceptTermsRequired());
	}
}
