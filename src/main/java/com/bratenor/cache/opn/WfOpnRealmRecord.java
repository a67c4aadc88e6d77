package com.bratenor.cache.opn;

import com.bratenor.cache.util.WfMemoryStringMap;
import com.bratenor.cache.util.WfStringMapItf;
import com.bratenor.lang.WfUnknownItf;

/**
 * Holds an OPN Realm record
 * 
 *
 */
public class WfOpnRealmRecord implements WfUnknownItf
/**
 * Serializer/Deserializer and holder of a Realm record
 */
{
	//Fixed at runtime size of a single serialized record (-1 At first, until set when first serialization occurs)    
    private static int mStaticRecordSize = -1;
/**
 * Return the size to reserve  for serialization operations
 * @return size to reserve (accounting for maximum string storage sizes)
 */
public static int  GetSerializationSize()
	{
	// ComputeSerializationSize runs a one-time dummy serialization. After this call the value is
	// the fixed record size of 10 bytes: two 4-byte string indexes plus two flag bytes.
	ComputeSerializationSize();
	return mStaticRecordSize; 
	}

/**
 * Factory method, create a new Realm record from its components
 * @param realmIndex index of the record in Task storage
 * @param realmName the realm
 * @param opnOperatorName associated operator
 * @param termsRequired true if Accept Terms is required
 * @return the new record
 */
public static WfOpnRealmRecord Create
	(
	int    realmIndex,
    String realmName,
    String opnOperatorName,
	boolean allowAutoSignIn,
	boolean termsRequired
	)
	{
	// Computing the size here means every record, including one built for Deserialize, finds the
	// fixed size already set before its first length check.
	ComputeSerializationSize();
	WfOpnRealmRecord  self = new WfOpnRealmRecord (realmIndex, realmName, opnOperatorName, allowAutoSignIn, termsRequired);
	return self;
	}

/**
 * Cloner
 * @return a clone of this record
 */
public WfOpnRealmRecord Clone()
	{
	// The clone gets the same string references, and Java strings cannot change, so the clone does
	// not depend on this record.
	return Create (mIndex, mName, mDisplayName, mAllowAutoSignIn, mAcceptTermsRequired);
	}
	
/**
 * Store the strings stored by this record into a 'string map' 
 * @param stringMap the map to store into 
 * @throws Exception
 */
  public void      StoreStringsInMap (WfStringMapItf stringMap) throws Exception
  {
  stringMap.AddString (mName);
  stringMap.AddString (mDisplayName);
  }
  
 
 
/**
 * Serialize this record into a byte buffer
 * @param buf      buffer to serialize into
 * @param offset   offset in buffer from which to start serialization from
 * @param maxSize  maximum available room for serializattion
 * @param stringMap for storing/mapping strings
 * @return size of serialized object
 * @throws Exception
 */
  public int      Serialize (byte[] buf, int offset, int maxSize, WfStringMapItf stringMap) throws Exception
  {
  // Just a safety measure
  if ( (mStaticRecordSize > 0) && (maxSize < mStaticRecordSize) )
  	throw new Exception ("WfOpnRealmRecord: Serialization buffer too small");

  mOffset = offset;
  
  DoSerialize (buf, stringMap);
  
  // Each write helper advanced mOffset, so the difference is the number of bytes written.
  int recSize = mOffset - offset;
  if (mStaticRecordSize <= 0)
    {
  	// Only the first serialization fixes the size. Every later record must match it or the
  	// exception below is thrown.
  	mStaticRecordSize = recSize;
    }
  else if (recSize != mStaticRecordSize)
  	throw new Exception ("WfOpnRealmRecord: Internal error, different records have different sizes");
  
  return mStaticRecordSize;
  } 
 
  
  /**
   * Create   a new record from a serialized record
   * @param index    index of the record in Task storage
   * @param buf      buffer to deserialize from
   * @param offset   offset in buffer from which to start serialization from
   * @param len      maximum available room for serializattion
   * @param stringMap for storing/mapping strings
   * @return the created record
   * @throws Exception
   */
  static public WfOpnRealmRecord Deserialize (int index, byte[] buf, int offset, int len, WfStringMapItf stringMap) throws Exception
  {
  // DoDeserialize overwrites every one of these placeholder values.
  WfOpnRealmRecord self = Create (-1, "", "", false, false);
  
  self.DoDeserialize (index, buf, offset, len, stringMap);
 
  return self; 
 }
  
  /*
   * Getters
   */
  /**
   * Get index of this record in store
   * @return the index
   */
  public int GetIndex() {return mIndex;}

/**
 * Offset index by supplied value
 * @param offset offset value
 */
public void OffsetIndex (int offset) {mIndex += offset;}

  /**
   * Return name of realm
   * @return realm name
   */
  public String  GetName() {return mName;}
  
  /**
   * Return Display Name
   * @return display name
   */
  public String  GetDisplayName() {return mDisplayName;}

  /**
   * True if automatic sign in is allowed to this Realm
   * @return true if allowed
   */
  public boolean GetAllowAutoSignIn() {return mAllowAutoSignIn;}

  /**
   * True, if prompting for Accept Terms is required
   * @return true if prompt is required
   */
  public boolean GetAcceptTermsRequired() {return mAcceptTermsRequired;}

/*
 * Internals
 */
  private WfOpnRealmRecord (int index,String realmName, String opnOperatorName, boolean allowAutoSignIn, boolean termsRequired)
  {
  mIndex = index;
  mName = realmName;
  mDisplayName = opnOperatorName;
  mAllowAutoSignIn = allowAutoSignIn;
  mAcceptTermsRequired = termsRequired;
  }
  
  /**
   * Field order here must match DoDeserialize exactly, since no field markers are written.
   */
  private void DoSerialize (byte[] buf, WfStringMapItf stringMap) throws Exception
  {
  // transform strings into index in map
  SerializeString (buf, mName, stringMap);
  // Strings are stored as their 4-byte map index, so the record size does not depend on string
  // length.
  SerializeString (buf, mDisplayName, stringMap);
  
  // Each flag takes one byte, 1 for true, and the reader takes any non-zero byte as true.
  buf [mOffset++] = (byte)(mAllowAutoSignIn?1:0);
  buf [mOffset++] = (byte)(mAcceptTermsRequired?1:0);
  }
  
  private void SerializeString (byte [] buf, String str, WfStringMapItf stringMap) throws Exception
  {
  int index = stringMap.AddString(str);
  SerializeInt (buf, index);
  }
  
  private void DoDeserialize (int index, byte[] buf, int offset, int len, WfStringMapItf stringMap) throws Exception
  {
  // mStaticRecordSize is already set here because Deserialize builds the record through Create.
  if (len < mStaticRecordSize)
  	throw new  Exception ("WfOpnRealmRecord: Deserialization buffer too small");
  
  mIndex = index;
  mOffset = offset;
  
  mName  = DeserializeString (buf, stringMap);
  mDisplayName = DeserializeString (buf, stringMap);
  
  mAllowAutoSignIn = (buf [mOffset++] != 0); 
  mAcceptTermsRequired = (buf [mOffset++] != 0); 
  }
  
  private String DeserializeString (byte[] buf, WfStringMapItf stringMap) throws Exception
  {
  int indexInStringMap = DeserializeInt (buf, stringMap);
  // Whatever the map returns for the index becomes the field value, with no check here.
  String str = stringMap.GetStringByIndex (indexInStringMap);
  return  str; 
  }
  
  private  void SerializeInt (byte[] buf, int val)
  {
  // Big-endian, high byte first: 258 (0x00000102) is written as 00 00 01 02.
  buf [mOffset++] = (byte)((val & 0xff000000) >>> 24);
  buf [mOffset++] = (byte)((val & 0x00ff0000) >>> 16);
  buf [mOffset++] = (byte)((val & 0x0000ff00) >>> 8);
  buf [mOffset++] = (byte)((val & 0x000000ff));
  }
  
  private int DeserializeInt (byte[] buf, WfStringMapItf stringMap) throws Exception
  {
  // The 0xff mask undoes sign extension of Java's signed byte. Unmasked, byte 0xFE would widen to
  // 0xFFFFFFFE before shifting.
  int val =
  (((int)buf [mOffset++] & 0xff) << 24) |
  (((int)buf [mOffset++] & 0xff) << 16) |
  (((int)buf [mOffset++] & 0xff) << 8) |
  (((int)buf [mOffset++] & 0xff)); 
  return val;
  }
  
  
  private static void ComputeSerializationSize()
  {
  if (mStaticRecordSize < 0)
    {
    // Setting 0 before the dummy Create stops that Create from re-entering this block. It also
    // makes Serialize skip its buffer check and take the dummy's length as the fixed size.
    mStaticRecordSize = 0;
    WfOpnRealmRecord rec = WfOpnRealmRecord.Create (0, "", "", false, false);
    byte[] buf = new byte[512];
    // Failures are ignored. The size then stays 0 and the first real Serialize sets it instead.
    try
      {
      WfMemoryStringMap stringMap = WfMemoryStringMap.Create (16);
      rec.Serialize (buf, 0, buf.length, stringMap);
      }
    catch (Exception e)
      {}
    }
  }
  
  private int mIndex;
  private String mName;
  private String mDisplayName;
  private boolean mAllowAutoSignIn; 
  private boolean mAcceptTermsRequired; 
  /**
   * Cursor shared by the write and read helpers; each call moves it past the bytes it handled, so
   * the helpers must run in field order.
   */
  private int mOffset;
}
