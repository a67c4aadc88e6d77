package com.bratenor.cache.opn;

import com.bratenor.cache.util.WfMemoryStringMap;
import com.bratenor.cache.util.WfStringMapItf;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.canon.WfCanonicalName;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.opn.TAutoSignInProtocol;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

/**
 * Holds an OPN record
 * 
 *
 */
public class WfOpnRecord implements WfUnknownItf
/**
 * Serializer/Deserializer and holder for an OPN record
 */
{
	// No string stored
	static private final int EMPTY_STRING_INDEX = -1; 
	
	// Beyond maximum allowed realm index for storage, and null index
	static public final int MAX_AND_NULL_REALM_INDEX = 0xffff;

	// Indexes of other realms accepted by this operator, kept in ascending order
	private ArrayList<Integer> mOtherAcceptedRealmIndexes; 

	/**
	 * -1 until SetSerialNumber or Deserialize assigns the record's position in storage.
	 */
	private int mSerialNumber;
	
	/**
	 * Lowercased by the data constructor; equals and hashCode compare only this field.
	 */
	private String  mCanonicalName;
	private int     mNetworkId;
	private TAutoSignInProtocol   mAutoSignInProtocol = TAutoSignInProtocol.SIP_WISPR;
	private boolean mAllowAutoSignIn;
	
	private String  mOpnDisplayName;
	private TOpnOperatorType mOperatorType = TOpnOperatorType.OPN_OPERATOR;
	
	// MAX_AND_NULL_REALM_INDEX = NULL = Not Supported value
	private int     mRealmIndex;
	
	private boolean mIsAutoConnect;
	
	private TWpaAuthType    mWpaAuthType = TWpaAuthType.WAT_DONT_CONNECT;
	
	private boolean mAcceptTermsRequired;
	private float  	mOpex;
	private float  	mCapex;

	
	
	//Fixed at runtime size of a single serialized record (-1 At first, until set when first serialization occurs)
    private static int mStaticRecordSize = -1;
	/**
	 * Return the size to reserve  for serialization operations
	 * @return size to reserve (accounting for maximum string storage sizes)
	 */
	public static int  GetSerializationSize()
		{
		// Afterwards the value is 35 bytes; DoSerialize lists the breakdown.
		ComputeSerializationSize();
		return mStaticRecordSize; 
		}

	/**
	 * Factory method, create a default OPN record to be de-serialized into
	 * @return the new record
	 */
	private static WfOpnRecord  CreateDefault()
		{
		// DoDeserialize fills every field, so the defaults left here are placeholders.
		WfOpnRecord  self = new WfOpnRecord ();
		return self;
		}
	
	/**
	 * Factory method, create a new OPN record from its components
	 * @param canonicalName         as:  WLAN/OPERATOR-NAME/THIS-PROVIDER/ESSID
	 * @param networkId             NetworkId value for connecting of ESSID is '*'
	 * @param autoSignInProtocol    protocol to use if auto sign in is allowed for this OPN/Realm
	 * @param allowAutoSignIn       true if auto sign in is allowed for this OPN/Realm
	 * @param opnDisplayName        operator display name
	 * @param operatorType          'Operator' type of this operator
	 * @param realmIndex            index of Realm associated to this operator (if supported)
	 * @param isAutoConnect         true if this operator is a 'Auto Connect' operator eligible for AC scanning
	 * @param wpaAuthType           hint for required WPA Authentication Type 
	 * @param acceptTermsRequired	true if Accept Terms is required whenever connecting to this operator'
	 * @param opex                  operators OPEX value (0.0 if not known)
	 * @param capex                 operators CAPEX value (0.0 if not known)
	 * @return the new record
	 */
	public static WfOpnRecord CreateFromData
		(
		String   canonicalName,
		int      networkId,
		TAutoSignInProtocol  autoSignInProtocol,
		boolean  allowAutoSignIn,
		String   opnDisplayName,
		TOpnOperatorType operatorType,
		int      realmIndex,
		boolean  isAutoConnect,
		TWpaAuthType wpaAuthType,
		boolean  acceptTermsRequired,
		float  opex,
		float  capex, 
		String   otherAcceptedRealms
		)
		{
		// validate canonical name
		WfCanonicalNameItf  canon = WfCanonicalName.CreateInterface (canonicalName);
		// A non-null error means the name failed validation, and no record is created.
		String err = canon.GetError();
		if (null != err)
			throw new IllegalArgumentException (err);
		
		WfOpnRecord  self = new WfOpnRecord (canonicalName, networkId, autoSignInProtocol, allowAutoSignIn, opnDisplayName, operatorType, realmIndex, isAutoConnect, wpaAuthType, acceptTermsRequired, opex, capex, otherAcceptedRealms);
		return self;
		}
	
	
	private WfOpnRecord (String   canonicalName,
						 int      networkId,
						 TAutoSignInProtocol  autoSignInProtocol,
						 boolean  allowAutoSignIn,
						 String   opnDisplayName,
						 TOpnOperatorType operatorType,
						 int      realmIndex,
						 boolean  isAutoConnect,
						 TWpaAuthType wpaAuthType, 
						 boolean  acceptTermsRequired,
						 float  opex,
						 float  capex, 
						 String   otherAcceptedRealms
						)
		{
		mSerialNumber = -1;
		// Lowercasing makes names that differ only in case produce equal records with the same
		// hash.
		mCanonicalName = canonicalName.toLowerCase();
		mNetworkId = networkId;
		mAutoSignInProtocol = autoSignInProtocol;
		mAllowAutoSignIn = allowAutoSignIn;
		mOpnDisplayName = opnDisplayName;
		mOperatorType = operatorType;
		mRealmIndex = realmIndex;
		mIsAutoConnect = isAutoConnect;
		mWpaAuthType = wpaAuthType;
		mAcceptTermsRequired = acceptTermsRequired;
		mOpex = opex;
		mCapex = capex;
		// Starts empty; entries come from AddOtherAcceptedRealm or from deserialization.
		mOtherAcceptedRealmIndexes = new ArrayList<Integer> ();
		}
	
	private WfOpnRecord ()
	{
	// Created here so DoDeserialize can append the parsed realm indexes to it.
	mOtherAcceptedRealmIndexes = new ArrayList<Integer> ();
	}
	
	/**
	 * 'Stores' the supplied serial number of the record in the map
	 * @param serialNumber new serial number value
	 */
	public void SetSerialNumber (int serialNumber) {mSerialNumber = serialNumber;}
	
	/**
	 * Returns the current value of serial number
	 * @return current value
	 */
	public int GetSerialNumber() {return mSerialNumber;} 
	
	/*
	 * Getters/setters
	 */
	/**
	 * Return full canonical name of operator (VASP)
	 * @return the name
	 */
	public String  GetCanonicalName() {return mCanonicalName;}
	
	/**
	 * Return NetworkId. Needed for reconnecting if ESSID is *
	 * @return the network id
	 */
	public int  GetNetworkId() {return mNetworkId;}
	
	
	/**
	 * Return AutoSignIn protocol to be used
	 * @return the protocol
	 */
	public TAutoSignInProtocol GetAutoSignInProtocol() {return mAutoSignInProtocol;}
	
	/**
	 * Return true if automatic sign in is allowed
	 * @return true if allowed
	 */
	public boolean AutoSignInAllowed() {return mAllowAutoSignIn;}
	
	/**
	 * Return operator display name
	 * @return operator name
	 */
	public String  GetOpnDisplayName() {return mOpnDisplayName;}
	
	/**
	 * Return operator type
	 * @return the type
	 */
	public TOpnOperatorType  GetOperatorType() {return mOperatorType;}
	
	/**
	 * Get realm Index of operator record
	 * @return realm index
	 */
	public int  GetRealmIndex() {return mRealmIndex;}
	
	/**
	 * Apply supplied offset to realm index
	 * @param offset adjustment offset
	 */
	public void OffsetRealmIndex (int offset) {mRealmIndex += offset;}
	
	/**
	 * Get 'Auto Connect' flag
	 * @return auto connect flag
	 */
	public boolean GetIsAutoConnect() {return mIsAutoConnect;}
	
	/**
	 * Get required WPA AUthentication Type
	 * @return the type
	 */
	public TWpaAuthType GetWpaAuthType() {return mWpaAuthType;}
	
	/**
	 * Get Accept Terms Required flag
	 * @return flag value
	 */
	public boolean GetAcceptTermsRequired() {return mAcceptTermsRequired;}
	
	/**
	 * Get Opex value
	 * @return opex value
	 */
	public float GetOpex() {return mOpex;}
	
	/**
	 * Get Capex value
	 * @return capex value
	 */
	public float GetCapex() {return mCapex;}
	
	/**
	 * Get array of int realm indexes accepted by this operator
	 * @return the array
	 */
	public ArrayList<Integer>  GetOtherAcceptedRealmIndexes() {return mOtherAcceptedRealmIndexes;} 
	
	/**
	 * Add the supplied realm to list (if not already there and not this realm)
	 * @param otherRealmIndex value to add
	 */
	public void  AddOtherAcceptedRealm(Integer otherRealmIndex)
		{
		// Is this the associated realm?
		if (otherRealmIndex == mRealmIndex)
			return;
		
		// Try to insert inn order
		int newIndex = otherRealmIndex;
		// Keeps the list ascending without duplicates. With [2, 5], adding 3 gives [2, 3, 5],
		// adding 5 changes nothing and adding 7 appends on the last pass. A null argument throws
		// NullPointerException when unboxed for the realm comparison.
		int listSize = mOtherAcceptedRealmIndexes.size();
		// simple case: list was empty
		if (listSize == 0)
			mOtherAcceptedRealmIndexes.add (otherRealmIndex);
		// insert in correct order, or skip if already there
		else
			{
			for (int i = 0; i < listSize; i++)
				{
				int currentIndex = mOtherAcceptedRealmIndexes.get (i);
				// skip if already there
				if (newIndex == currentIndex)
					return;
				// insert index in correct position
				if (newIndex < currentIndex)
					{
					mOtherAcceptedRealmIndexes.add (i, otherRealmIndex);
					return; 
					}
				// insert at end
				if (i == (listSize - 1))
					{
					// Reached only when the new index exceeds every entry.
					mOtherAcceptedRealmIndexes.add (otherRealmIndex);
					return; 
					}
				}
			}
		}
	
	//// must exist for operator 'contains' to work with lists 
	public int hashCode()
		{
		// Must stay consistent with equals: both use only the canonical name.
		return mCanonicalName.hashCode();
		}
	public boolean equals(Object other)
		{
		boolean result;
		if (this == other)
			result = true;
		else if ( (other == null) || (getClass() != other.getClass()) )
			result = false;
		else 
			{
			WfOpnRecord otherOpn = (WfOpnRecord)other;
			// Records with the same canonical name are equal even if every other field differs, so
			// list lookups find them by name alone.
			result = mCanonicalName.equals (otherOpn.mCanonicalName);
			}
		return result;
		}

	
	
	
	
	
	
	/**
	 * Serialize this record into a byte buffer
	 * @param buf      buffer to serialize into
	 * @param offset   offset in buffer from which to start serialization from
	 * @param maxSize  maximum available room for serializattion
	 * @param stringMap for storing/mapping strings
	 * @return total size of serialized object
	 * @throws Exception
	 */
	public int Serialize (byte[] buf, int offset, int maxSize, WfStringMapItf stringMap) throws Exception
	{
		// Just a safety measure
		if ( (mStaticRecordSize > 0) && (maxSize < mStaticRecordSize) )
			throw new java.lang.Exception ("WfOpnRecord: Serialization buffer too small");
		
		int recSize = DoSerialize (buf, offset, maxSize, stringMap);
		
		// The first serialization fixes the size. A later record of different length raises the
		// exception.
		if (mStaticRecordSize <= 0)
			mStaticRecordSize = recSize;
		else if (recSize != mStaticRecordSize)
			throw new java.lang.Exception ("WfOpnRecord: Internal error, different records have different sizes");
		
		return mStaticRecordSize; 
	} 
		
	private int DoSerialize (byte[] buf, int offset, int maxSize, WfStringMapItf stringMap) throws Exception
	{
		int startOffset = offset;
		// Strings are stored as 4-byte map indexes, so the record length does not depend on string
		// lengths.
		int canonicalNameIndex = stringMap.AddString (mCanonicalName);
		int opnDisplayNameIndex = stringMap.AddString (mOpnDisplayName);

		// Layout, 35 bytes: canonical name index 4, realm index 2, display name index 4,
		// compatible operator type 1, network id 4, compatible sign-in protocol 1, two flags 1
		// each, compatible WPA type 1, terms flag 1, opex 4, capex 4, realm list index 4. Then
		// come the real operator type, protocol and WPA type at 1 byte each. DoDeserialize reads
		// the same offsets.
		offset += SerializeInt32 (buf, offset, canonicalNameIndex);
		// Only the low 16 bits are kept. MAX_AND_NULL_REALM_INDEX 0xffff is the largest value that
		// survives, and -1 would read back as 65535.
		offset += SerializeInt16 (buf, offset, mRealmIndex);
		offset += SerializeInt32 (buf, offset, opnDisplayNameIndex);
		// Older readers find only values they know at this position; the real value comes at the
		// end.
		buf [offset++] = BackwardCompatibilityOperatorType();	
		offset += SerializeInt32 (buf, offset, mNetworkId);
		buf [offset++] = BackwardCompatibilityAutoSignInProtocol();
		buf [offset++] = (byte)(mAllowAutoSignIn?1:0);
		buf [offset++] = (byte)(mIsAutoConnect?1:0);
		buf [offset++] = BackwardCompatibilityWpaAuthType();
		buf [offset++] = (byte)(mAcceptTermsRequired?1:0);
		offset += SerializeFloat (buf, offset, mOpex); 
		offset += SerializeFloat (buf, offset, mCapex); 
		// Gives -1 when the list is empty, which the reader turns into a null list.
		int realmIndexListStringIndex = RealmsListStringIndex (stringMap);
		offset += SerializeInt32 (buf, offset, realmIndexListStringIndex);

		// The actual enum values come at the end, after the backward compatible fields
		buf [offset++] = SerializeOperatorType();
		buf [offset++] = SerializeAutoSignInProtocol();
		buf [offset++] = SerializeWpaAuthType();

		int size = offset - startOffset;

		return size;
	}


	// Operator types unknown to older readers are written as 0
	private byte BackwardCompatibilityOperatorType()
	{
		byte result;

		switch (mOperatorType)
		{
		case OPN_COMPETITOR:
		case OPN_CONGESTED_____USED_ONLY_FOR_SUMMER_2012_DEMO:
		case OPN_CORPORATE:
		case OPN_INTERNATIONAL_ROAMING:
		case OPN_NATIONAL_ROAMING:
		case OPN_OPERATOR:
		case OPN_PARTNER:
			result = SerializeOperatorType ();
			break;
		default:
			result = 0;
			break;
		}

		return result;
	}


	private byte SerializeOperatorType()
	{
		// Narrowed to one byte, keeping only the low 8 bits of the enum's integer value.
		final byte result = (byte)mOperatorType.FromEnumToInt();
		return result;
	}

	private byte BackwardCompatibilityWpaAuthType()
	{
		byte result;

		switch (mWpaAuthType)
		{
		case WAT_DONT_CONNECT:
		case WAT_PEAPv0_EAP_MSCHAPv2:
			result = SerializeWpaAuthType ();
			break;
		default:
			// WPA types other than the two listed are written as WAT_DONT_CONNECT at the
			// compatible position.
			result = (byte)TWpaAuthType.WAT_DONT_CONNECT.FromEnumToInt();
			break;
		}

		return result;
	}


	private byte SerializeWpaAuthType()
	{
		final byte result = (byte)mWpaAuthType.FromEnumToInt();
		return result;
	}

	private byte BackwardCompatibilityAutoSignInProtocol()
	{
		byte result;

		switch (mAutoSignInProtocol)
		{
		case SIP_NNU:
		case SIP_WISPR:
			result = SerializeAutoSignInProtocol ();
			break;
		default:
			// Protocols other than SIP_NNU and SIP_WISPR fall back to SIP_WISPR at the compatible
			// position.
			result = (byte)TAutoSignInProtocol.SIP_WISPR.FromEnumToInt();
			break;
		}

		return result;
	}

	private byte SerializeAutoSignInProtocol()
	{
		final byte result = (byte)mAutoSignInProtocol.FromEnumToInt();
		return result;
	}

	
	private int RealmsListStringIndex (WfStringMapItf stringMap) throws Exception
	{
		// -1 marks "no list"; DerializeOptionallyNullMappedString turns it back into a null
		// string.
		int realmListStringIndex = EMPTY_STRING_INDEX;
		int listSize = mOtherAcceptedRealmIndexes.size();
		if (listSize > 0)
			{
			StringBuilder realmIndexList = new StringBuilder ("");
			String listSeparator = "";
			for (int i = 0; i < listSize; i++)
				{	
				Integer realmIndex = mOtherAcceptedRealmIndexes.get (i);
				// Comma-joined in list order, e.g. [3, 10, 12] becomes "3,10,12".
				realmIndexList.append (listSeparator).append (realmIndex.toString());
				listSeparator = ",";
				}
			realmListStringIndex = stringMap.AddString (realmIndexList.toString());
			}
		
		return realmListStringIndex;
	}
  
  
  private static int SerializeInt16 (byte [] buf, int offset, int val)
  {
  // Big-endian, high byte first. Bits above 16 are dropped, e.g. 0x12345 is written as 23 45.
  buf [offset++] = (byte)((val & 0x0000ff00) >>> 8);
  buf [offset++] = (byte)((val & 0x000000ff));
  return  2;
  }
  
  private static int SerializeInt32 (byte [] buf, int offset, int val)
  {
  // Big-endian: 258 (0x00000102) is written as 00 00 01 02.
  buf [offset++] = (byte)((val & 0xff000000) >>> 24);
  buf [offset++] = (byte)((val & 0x00ff0000) >>> 16);
  buf [offset++] = (byte)((val & 0x0000ff00) >>> 8);
  buf [offset++] = (byte)((val & 0x000000ff));
  return  4;
  }
  
  private static int SerializeFloat (byte [] buf, int offset, float fval)
  {	  
  // The IEEE 754 bit pattern is written big-endian: 1.0f is 0x3F800000, stored as 3F 80 00 00.
  int val = Float.floatToIntBits (fval);
  buf [offset++] = (byte)((val & 0xff000000) >>> 24);
  buf [offset++] = (byte)((val & 0x00ff0000) >>> 16);
  buf [offset++] = (byte)((val & 0x0000ff00) >>> 8);
  buf [offset++] = (byte)((val & 0x000000ff));
  return  4;
  }
  
  
  /**
   * Create   a new record from a serialized record
   * @param serialNumber index of record in storage (0 to n-1)
   * @param buf          buffer to deserialize from
   * @param offset       offset in buffer from which to start serialization from
   * @param bufSize      total size of buffer
   * @param stringMap    for strings storage
   * @return the created record
   * @throws Exception
   */
  static public WfOpnRecord Deserialize (int serialNumber, byte[] buf, int offset, int bufSize, WfStringMapItf stringMap) throws Exception
  {
  WfOpnRecord self = WfOpnRecord.CreateDefault();
  
  self.DoDeserialize (serialNumber, buf, offset, bufSize, stringMap);
 
  return self;
  }
  
	private void DoDeserialize (int serialNumber, byte [] buf, int offset, int bufSize, WfStringMapItf stringMap) throws Exception
	{
		mSerialNumber = serialNumber;
		
		// Backward compatible enum bytes are skipped, the actual values are read at the end
		int ofs = offset;
		// Offsets must track DoSerialize byte for byte, since nothing in the buffer marks field
		// boundaries.
		mCanonicalName = DerializeMappedString (buf, ofs, stringMap);
		ofs += 4; 
		// Read unsigned, 0 to 65535.
		mRealmIndex = DeserializeInt16 (buf, ofs);
		ofs += 2;
		mOpnDisplayName = DerializeMappedString (buf, ofs, stringMap);
		ofs  += 4;
		ofs++;
		mNetworkId = DeserializeInt32 (buf, ofs);
		ofs += 4;
		ofs++;
		mAllowAutoSignIn = 	(buf [ofs++] != 0);
		mIsAutoConnect = 	(buf [ofs++] != 0);
		ofs++;
		mAcceptTermsRequired = 	(buf [ofs++] != 0);
		mOpex = DeserializeFloat (buf, ofs);
		ofs  += 4;
		mCapex = DeserializeFloat (buf, ofs);
		ofs += 4;

		// Get list of other accepted realm indexes, stored as an optionally null mapped string
		String realmIndexesList = DerializeOptionallyNullMappedString (buf, ofs, stringMap);
		ofs  += 4;
		// Convert list string to array of indexes
		IntegerArrayFromIntegerListString (mOtherAcceptedRealmIndexes, realmIndexesList);
		
		// The three actual enum bytes sit at offsets 32 to 34 of the record.
		mOperatorType = DeserializeOperatorType (buf, ofs);
		ofs++;
		mAutoSignInProtocol = DeserializeAutoSignInProtocol (buf, ofs);
		ofs++;
		mWpaAuthType = DeserializeWpaAuthType (buf, ofs);
		ofs++;
	}

	private TOpnOperatorType DeserializeOperatorType (byte[] buf, int offset) throws WfOpnNotSupported
	{
		TOpnOperatorType value;
		try 
		{
			// The byte is signed, so codes 128 and above arrive as negative ints. An unknown code
			// becomes WfOpnNotSupported, keeping the original message.
			value = TOpnOperatorType.FromIntToEnum (buf [offset]);
		}
		catch (WfException e)
		{
			throw new WfOpnNotSupported (e.getMessage());
		}
		return value;
	}  	


	private TAutoSignInProtocol DeserializeAutoSignInProtocol (byte[] buf, int offset) throws WfOpnNotSupported
	{
		TAutoSignInProtocol value;
		try 
		{
			value = TAutoSignInProtocol.FromIntToEnum (buf [offset]);
		}
		catch (WfException e)
		{
			throw new WfOpnNotSupported (e.getMessage());
		}
		return value;
	}

	
	private TWpaAuthType DeserializeWpaAuthType (byte[] buf, int offset) throws WfOpnNotSupported
	{
		TWpaAuthType value;
		try 
		{
			value = TWpaAuthType.FromIntToEnum (buf [offset]);
		}
		catch (WfException e)
		{
			throw new WfOpnNotSupported (e.getMessage());
		}
		return value;
	}
	
	
	static private void  IntegerArrayFromIntegerListString (ArrayList<Integer> integerArray, String intListString) 
		{
		// A null or empty string leaves the list unchanged.
		if ((null != intListString) && (intListString.length() != 0))
			{
			int listLength = intListString.length(); 
			char separator = ','; 
			int intStart = 0;
			int intEnd = 0;
			while (intStart < listLength)
				{
				// "3,10,12" yields 3, 10 and 12. A trailing comma ends the loop without an extra
				// entry. An empty piece, as in "3,,4", makes Integer.parseInt throw
				// NumberFormatException.
				intEnd = intListString.indexOf (separator, intStart);
				if (intEnd == -1)
					intEnd = listLength;
				String intString = intListString.substring (intStart, intEnd);
				intString.trim(); 
				Integer integer = new Integer (Integer.parseInt (intString)); 
				integerArray.add (integer);
				// Position for next integer
				intStart = intEnd + 1;
				}
			}
		}
	
	private String GetMappedStringByIndex (int mapIndex, WfStringMapItf stringMap) throws Exception
	{
		String mappedString;
		mappedString = stringMap.GetStringByIndex (mapIndex); 
		// A missing index is an error for required strings, unlike the optional realm list.
		if (null == mappedString)
			throw new java.lang.Exception ("Failed to find string at index " + mapIndex + " in string map");
		return mappedString;
	}
	
	private String DerializeMappedString (byte [] buf, int offset, WfStringMapItf stringMap) throws Exception
	{
		int mapIndex = DeserializeInt32 (buf, offset);
		String mappedString = GetMappedStringByIndex (mapIndex, stringMap);
		return (mappedString);
	}
	
	private String DerializeOptionallyNullMappedString (byte [] buf, int offset, WfStringMapItf stringMap) throws Exception
	{
		String mappedString;
		// Index -1 stands for a null string
		int mapIndex = DeserializeInt32 (buf, offset);
		// -1 is the value RealmsListStringIndex writes for an empty list.
		if (mapIndex == EMPTY_STRING_INDEX)
			mappedString = WfStringUtils.NullString();
		else
			mappedString = GetMappedStringByIndex (mapIndex, stringMap);
		return (mappedString);
		}
		
	private  int DeserializeInt16 (byte[] buf, int offset)
	{	
		// Masking each byte with 0xff removes sign extension, so the result is unsigned, 0 to
		// 65535.
		int val =
			(((int)buf [offset++] & 0xff) << 8) |
			(((int)buf [offset++] & 0xff));
		return val;
	}
  
	private  int DeserializeInt32 (byte[] buf, int offset)
	{	
		// Unmasked, byte 0xFE would widen to 0xFFFFFFFE and corrupt the upper bits.
		int val =
			(((int)buf [offset++] & 0xff) << 24) |
			(((int)buf [offset++] & 0xff) << 16) |
			(((int)buf [offset++] & 0xff) << 8) |
			(((int)buf [offset++] & 0xff));
		return val;
	}
  
	private  float DeserializeFloat (byte[] buf, int offset)
	{	
		int val = DeserializeInt32 (buf, offset);
		float fval = Float.intBitsToFloat(val);	
		return fval;
	}
  
	private static void ComputeSerializationSize()
		{
		if (mStaticRecordSize < 0)
		   	{
		   	// Setting 0 first stops re-entry through CreateFromData. It also lets Serialize skip
		   	// its size check and record the dummy's length.
		   	mStaticRecordSize = 0;
		   	// The dummy's contents do not affect its length: strings become fixed-size indexes,
		   	// and the empty realm list still takes its 4-byte -1.
		   	WfOpnRecord rec = WfOpnRecord.CreateFromData ("/WLAN/dummy/*/*", 0, TAutoSignInProtocol.SIP_WISPR, true, "", TOpnOperatorType.OPN_COMPETITOR, 0, true, TWpaAuthType.WAT_DONT_CONNECT, false, 0f, 0f, "");
		   	byte[] buf = new byte[512];
		   	// Failures are ignored. The size then stays 0 and the first real Serialize fixes it.
		   	try
		   		{
		   		WfMemoryStringMap stringMap = WfMemoryStringMap.Create (16);
		   		rec.Serialize (buf, 0, buf.length, stringMap);
		   		}
		   	catch (Exception e)
		   		{}
		   	}
		}

}
