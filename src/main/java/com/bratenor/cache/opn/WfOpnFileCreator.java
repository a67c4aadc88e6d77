/*
 * Collects OPN records and the realms they use, then writes them as one binary stream ending in a
 * CRC32. Callers create the builder, add records one by one (each registering or rechecking its
 * realm), may call Validate to check accepted-realm names, and then call Dump. Dump runs three
 * phases that share the builder's fields: a new checksum, Prepare to allocate the scratch buffer
 * and settle realm indexes, and Serialize to emit the sections in a fixed order through AddOutput.
 * Realm names are deduplicated case-insensitively and split into credentials and accept-terms
 * lists that are numbered as one index space.
 */
package com.bratenor.cache.opn;

import com.bratenor.cache.util.WfMemoryStringMap;
import com.bratenor.file.WfFileFormat;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.opn.TAutoSignInProtocol;
import com.bratenor.types.opn.TOpnOperatorType;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.CRC32;

public class WfOpnFileCreator implements WfUnknownItf {
	private WfMemoryStringMap mStringMap;
	/**
	 * Realms are split by the accept-terms flag; each list assigns indexes from 0 in insertion
	 * order, and accept-terms indexes are shifted past the credentials realms when the file is
	 * prepared.
	 */
	private ArrayList<WfOpnRealmRecord> mCredentialsRealmList;
	private ArrayList<WfOpnRealmRecord> mAcceptTermsRealmList;
	/**
	 * Keyed by lower-cased realm name across both lists, so realm names match case-insensitively
	 * and each realm exists once.
	 */
	private HashMap<String, WfOpnRealmRecord> mRealmHashLowerCase;
	private ArrayList<WfOpnRecord> mRecordList;
	private HashMap<String, WfOpnRecord> mRecordHash;
	/**
	 * Maps a canonical name to its raw comma-separated list of extra realm names; only non-empty
	 * lists are stored, and they are resolved to indexes only once all realms are known.
	 */
	private HashMap<String, String> mRecordAcceptedRealmsHash; 
	private int mRealmRecordSerializationSize;
	private OutputStream mOutputStream;
	/**
	 * Scratch buffer sized to one OPN record; it is reused for each record, each realm and every
	 * integer written, so it must exist before the first Add call.
	 */
	private byte[] mSerializationBuffer;
	private long mTimestamp;
	private CRC32 mCrc;
	
	private enum TOperationMode {
		OPM_FILE_CREATION,
		OPM_VALIDATION_ONLY
	}
	
	public static String FilePrefix()
	{
		return "OPN13";
	}

	public static WfOpnFileCreator Create() {
		WfOpnFileCreator self = new WfOpnFileCreator();
		self.Construct();
		return self;
	}

	public long GetTimestamp()
	{
		return mTimestamp;
	}
	
	public void AddRecord(String canonicalName, int networkId, String opnDisplayName,
			TOpnOperatorType operatorType, String realmName, String realmDisplayName,
			TAutoSignInProtocol signInProtocol, boolean isAutoSignIn, TWpaAuthType wpaAuthType,
			boolean isAutoConnect, boolean acceptTermsRequired, float opex, float capex, 
			String otherAcceptedReals) throws Exception { 
		
		// The realm is registered, or checked against its earlier registration, first, and its
		// index before any offset is stored in the record.
		int realmIndex = AddRealm(realmName, realmDisplayName, isAutoSignIn, acceptTermsRequired, signInProtocol);
		WfOpnRecord record = WfOpnRecord.CreateFromData(canonicalName, networkId, 
							signInProtocol, isAutoSignIn, opnDisplayName, operatorType,
							realmIndex, isAutoConnect, wpaAuthType, acceptTermsRequired,
							opex, capex, otherAcceptedReals);
		// Canonical names are compared exactly, so the same name in different case is not treated
		// as a duplicate.
		if (mRecordHash.get(canonicalName)!=null) {
			throw new IllegalArgumentException(DuplicatedCanonicalName(canonicalName));
		}
		mRecordHash.put(canonicalName, record);
		mRecordList.add(record);
		// Other accepted realms are kept as names here because they may refer to realms that later
		// records add.
		if (otherAcceptedReals!=null && otherAcceptedReals.length()>0)
			mRecordAcceptedRealmsHash.put(canonicalName, otherAcceptedReals);
	}
	
	public void Dump(OutputStream out) throws Exception {
		mOutputStream = out;
		// A fresh CRC for each dump; Prepare must run before Serialize because it allocates the
		// scratch buffer and fixes the final realm indexes.
		CreateCrc();
		Prepare();
		Serialize();
	}

	public void Validate() throws Exception {
		// Checks only that every listed accepted realm name exists; records are not modified.
		AddAcceptedRealmsToAllrecords(TOperationMode.OPM_VALIDATION_ONLY);
	}
	
	private WfOpnFileCreator() {
		mCredentialsRealmList = new ArrayList<WfOpnRealmRecord>();
		mAcceptTermsRealmList = new ArrayList<WfOpnRealmRecord>();
		mRealmHashLowerCase = new HashMap<String, WfOpnRealmRecord>();
		mRecordList = new ArrayList<WfOpnRecord>();
		mRecordHash = new HashMap<String, WfOpnRecord>();
		mRecordAcceptedRealmsHash = new HashMap<String, String>();
	}

	private void Construct() {
		mTimestamp = System.currentTimeMillis();
		mStringMap = WfMemoryStringMap.Create();
	}

	private void Prepare() throws Exception {
		int maxSerializationUnit = WfOpnRecord.GetSerializationSize();
		mSerializationBuffer = new byte[maxSerializationUnit];
		// Offsets are applied before accepted realms are resolved, so the indexes copied into
		// records are the final file indexes.
		OffsetAcceptTermsRealmIndexes();
		AddAcceptedRealmsToAllrecords(TOperationMode.OPM_FILE_CREATION);
	}

	// Accept-terms realms are stored after the credentials realms, so their indexes are shifted
	private void OffsetAcceptTermsRealmIndexes() {
		final boolean ACCEPT_TERMS_REQUIRED = true;
		int acceptTermsRealmIndexOffset = RealmRecordIndexOffset(ACCEPT_TERMS_REQUIRED);
		Iterator<WfOpnRealmRecord> realmIterator = mAcceptTermsRealmList.iterator();
		while (realmIterator.hasNext()) {
			WfOpnRealmRecord realmRecord = realmIterator.next();
			realmRecord.OffsetIndex(acceptTermsRealmIndexOffset);
		}
		// Each record's realm index is shifted by the same rule: with 3 credentials realms, an
		// accept-terms realm created with index 1 becomes 4, while credentials indexes stay
		// unchanged.
		Iterator<WfOpnRecord> recordIterator = mRecordList.iterator();
		while (recordIterator.hasNext()) {
			WfOpnRecord opnRecord = recordIterator.next();
			int indexOffset = RealmRecordIndexOffset(opnRecord.GetAcceptTermsRequired());
			opnRecord.OffsetRealmIndex(indexOffset);
		}
	}

	private void Serialize() throws Exception {
		// File layout: timestamp, realm record size, credentials realms, record size and records,
		// string map, version, accept-terms realms, then the CRC.
		AddInt64(mTimestamp);
		// All realm strings go into the map before any realm or record is serialized against it.
		StoreCredentialsRealmsStringsInMap();
		StoreAcceptTermsRealmsStringsInMap();
		
		SerializeCredentialsRealms();
		SerializeRecords();
		SerializeStringMap();
		SerializeFileVersion();
		
		// Accept-terms realms come after the version field, and their shifted indexes continue the
		// credentials numbering.
		SerializeAcceptTermsRealms();
		
		WriteCrc();
	}

	private void SerializeRealms(ArrayList<WfOpnRealmRecord> realmList) throws Exception {
		int listSize = realmList.size();
		AddInt32(listSize);
		for (int i=0; i < listSize; i++) {
			WfOpnRealmRecord record = realmList.get(i);
			record.Serialize(mSerializationBuffer, 0, mSerializationBuffer.length, mStringMap);
			// Only the realm record size is written, not the whole buffer;
			// mRealmRecordSerializationSize is set in SerializeCredentialsRealms, which has to run
			// before SerializeAcceptTermsRealms.
			AddOutput(mSerializationBuffer, 0, mRealmRecordSerializationSize);
		}
	}

	private void StoreAcceptTermsRealmsStringsInMap() throws Exception {
		StoreRealmsStringsInMap(mAcceptTermsRealmList);
	}

	private void StoreCredentialsRealmsStringsInMap() throws Exception {
		StoreRealmsStringsInMap(mCredentialsRealmList);
	}
	
	private void StoreRealmsStringsInMap(ArrayList<WfOpnRealmRecord> realmList) throws Exception {
		int listSize = realmList.size();
		for (int i=0; i < listSize; i++) {
			WfOpnRealmRecord record = realmList.get(i);
			record.StoreStringsInMap(mStringMap);
		}
	}
	
	private void SerializeCredentialsRealms() throws Exception {
		mRealmRecordSerializationSize = WfOpnRealmRecord.GetSerializationSize();
		AddInt32(mRealmRecordSerializationSize);
		SerializeRealms(mCredentialsRealmList);
	}

	private void SerializeFileVersion() throws Exception {
		final int FILE_VERSION = 1;
		AddInt32(FILE_VERSION);
	}
	
	private void SerializeAcceptTermsRealms() throws Exception {
		SerializeRealms(mAcceptTermsRealmList);
	}

	private int RealmRecordIndexOffset(boolean acceptTermsRequired) {
		// Credentials realms occupy indexes 0 to n-1, so accept-terms realms start at n.
		return (acceptTermsRequired)? mCredentialsRealmList.size() : 0;
	}

	private void SerializeRecords() throws Exception {
		int listSize = mRecordList.size();
		int recSize = WfOpnRecord.GetSerializationSize();
		AddInt32(recSize);
		AddInt32(listSize);
		for (int i = 0; i < listSize; i++) {
			WfOpnRecord record = mRecordList.get(i);
			record.Serialize(mSerializationBuffer, 0, mSerializationBuffer.length, mStringMap);
			AddOutput(mSerializationBuffer, 0, recSize);
		}
	}

	private void SerializeStringMap() throws IOException {
		// Length and count are written before the raw bytes so a reader knows how much string data
		// follows.
		int dataLen = mStringMap.GetDataLen();
		int numStrings = mStringMap.GetSize();
		AddInt32(dataLen);
		AddInt32(numStrings);
		AddOutput(mStringMap.GetData(), 0, dataLen);
	}

	public boolean VerifyValidityAndDecideIfBySsid(
			String ssidStr, String bssidStr, boolean allowWispr, 
			TWpaAuthType wpaAuthType, boolean isAutoConnect, boolean acceptTermsRequired)
	throws IllegalArgumentException {
		// Exactly one of SSID and BSSID must be non-null; the result is true for SSID and false
		// for BSSID.
		boolean bySsid = true;
		if (ssidStr==null) {
			if (bssidStr==null) {
				throw new IllegalArgumentException("Both SSID and BSSID are NULL");
			}
			bySsid = false;
		} else if (bssidStr!=null) {
			throw new IllegalArgumentException("Either BSSID or SSID can have value, but not both. This happens with BSSID=\"" 
				+ bssidStr + "\", SSID=\"" + ssidStr + "\"");
		}
		
		// An accept-terms entry must have WISPr off, WPA auth WAT_DONT_CONNECT and auto-connect
		// on; any other combination is rejected, naming whichever identifier was given.
		if (acceptTermsRequired && (allowWispr || (wpaAuthType != TWpaAuthType.WAT_DONT_CONNECT) || !isAutoConnect)) {
			StringBuilder sb = new StringBuilder("");
			if (bySsid) {
				sb.append("SSID=\"").append(ssidStr).append("\"");
			} else {
				sb.append("BSSID=\"").append(bssidStr).append("\"");
			}
			throw new IllegalArgumentException(
				"When AcceptTermsRequired is \"True\", WISPrAutoSignIn must be \"False\", AutoConnect must be \"True\" and WPA2-Enterprise must be \"No\". This is not the case with " 
					+ sb);
		}
		return bySsid;
	}
	
	private int AddRealm(String name, String displayName, boolean isAutoSignIn,
			boolean acceptTermsRequired, TAutoSignInProtocol signInProtocol) throws Exception {
		ValidateRealmName(name);
		ValidateDisplayName(displayName, signInProtocol);
		// The lookup ignores case, so "Foo" and "foo" are the same realm and the first spelling is
		// the one kept.
		WfOpnRealmRecord realm = mRealmHashLowerCase.get(name.toLowerCase());
		if (realm==null) {
			ArrayList<WfOpnRealmRecord> realmList;
			if (acceptTermsRequired) {
				realmList = mAcceptTermsRealmList;
			} else {
				realmList = mCredentialsRealmList;
			}
			// Checked per list before adding, so each list holds at most MAX_AND_NULL_REALM_INDEX
			// realms.
			if (realmList.size() == WfOpnRecord.MAX_AND_NULL_REALM_INDEX) {
				throw new Exception("Max number of realms exceeded");
			}
			realm = WfOpnRealmRecord.Create(realmList.size(), name,
					displayName, isAutoSignIn, acceptTermsRequired);
			mRealmHashLowerCase.put(name.toLowerCase(), realm);
			realmList.add(realm);
		} else {
			String prevDisplayName = realm.GetDisplayName();
			// A reused realm must repeat the first display name, auto sign-in flag and
			// accept-terms flag exactly; a null display name matches only null.
			if (displayName == null ? prevDisplayName != null : !displayName.equals(prevDisplayName)) {
				throw new Exception("Realm \"" + name + "\" has more than one display name (\"" + prevDisplayName + "\" and \"" + displayName);
			} 
			if (realm.GetAllowAutoSignIn()!=isAutoSignIn) {
				throw new Exception("Realm \"" + name + "\" has inconsistent auto-signin flag");
			} 
			if (realm.GetAcceptTermsRequired()!=acceptTermsRequired) {
				throw new Exception("Realm \"" + name + "\" has inconsistent accept-terms flag");
			}
		}
		return realm.GetIndex();
	}
	
	private boolean IsEmptyName(String name)
	{
		int length = 0;
		if (null != name)
		{
			name = name.trim();
			length = name.length(); 
		}
		return length == 0;
	}
	
	private void ValidateDisplayName(String displayName,
										TAutoSignInProtocol signInProtocol) throws Exception
	{
		// A display name is required only for WISPr, and a whitespace-only name counts as empty.
		if ((signInProtocol == TAutoSignInProtocol.SIP_WISPR) && IsEmptyName(displayName))
		{
			throw new Exception(
					"Realm display Name in empty when auto sign in protocol is WISPr");
		}
	}
	
	private void ValidateRealmName(String realmName) throws Exception {
		if (IsEmptyName(realmName))
		{
			throw new Exception("Realm Name in empty");
		}
	}

	private static String DuplicatedCanonicalName(String canonicalName) {
		StringBuilder sb = new StringBuilder("");
		sb.append("Canonical name \"").append(canonicalName).append("\" appears in two different OPNs");
		return sb.toString();
	}
	
	private static String UnknownRealm(String realm) {
		StringBuilder sb = new StringBuilder("");
		sb.append("Unknown realm \"").append(realm).append("\"");
		return sb.toString();
	}
	
	private void AddInt32(int n) throws IOException {
		WfFileFormat.SerializeInt32(n, mSerializationBuffer, 0);
		AddOutput(mSerializationBuffer, 0, 4);
	}
	
	private void AddInt64(long n) throws IOException {
		WfFileFormat.SerializeInt64(n, mSerializationBuffer, 0);
		AddOutput(mSerializationBuffer, 0, 8);
	}
	
	private void AddOutput(byte[] buf, int offset, int len) throws IOException {
		// Every section goes through here, so the CRC covers everything written before WriteCrc.
		mCrc.update(buf, offset, len);
		mOutputStream.write(buf, offset, len);
	}

	private void CreateCrc() {
		mCrc = new CRC32();
	}
	
	private void WriteCrc() throws IOException {
		// The CRC is written straight to the stream as 8 big-endian bytes and is not itself
		// included in the checksum.
		DataOutputStream dataStream = new DataOutputStream(mOutputStream);
		long crcValue = mCrc.getValue();
		dataStream.writeLong(crcValue);
	}
	
	private void AddAcceptedRealmsToAllrecords(TOperationMode operationMode) throws Exception {
		for (Map.Entry<String, String> accepteRealmEntry : mRecordAcceptedRealmsHash.entrySet()) {
			String canonicalName = accepteRealmEntry.getKey(); 
			String otherAcceptedRealmes = accepteRealmEntry.getValue();

			WfOpnRecord record = mRecordHash.get(canonicalName);
			AddAcceptedRealmsToRecord(otherAcceptedRealmes, record, operationMode);
		}
	}
	
	private void AddAcceptedRealmsToRecord(String realmNamesList, WfOpnRecord record, 
			TOperationMode operationMode) throws Exception {
		// Names are split on commas and trimmed, then matched case-insensitively: "Foo, bar" looks
		// up "foo" and "bar". An empty entry, as in "a,,b", cannot match because empty realm names
		// are rejected, so it throws.
		String[] realms = realmNamesList.split(",");
		for (String realm: realms) {
			String realmOnList = realm.trim();
			WfOpnRealmRecord realmOnListRecord = mRealmHashLowerCase.get(realmOnList.toLowerCase());
			if (realmOnListRecord==null) {
				throw new Exception(UnknownRealm(realmOnList));
			}
			if (operationMode==TOperationMode.OPM_VALIDATION_ONLY) {
				continue;
			}
			// This index is read after OffsetAcceptTermsRealmIndexes, so accept-terms realms
			// already carry their shifted index.
			Integer realmOnListIndex = new Integer(realmOnListRecord.GetIndex());
			record.AddOtherAcceptedRealm(realmOnListIndex);
		}
	}
 
}
