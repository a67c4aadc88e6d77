package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;

//
// WeFi Version structure.
// "this.toString ()" provides the version in the format "1.2.3.4".
//
public class WfVersion implements WfUnknownItf
{
	public static WfVersion Create (int ver0, int ver1, int ver2, int ver3)
	{
		// The text is rebuilt from the reduced parts, so Create(12345, 0, 0, 0) prints
		// "2345.0.0.0".
		long Version = ComputeWeFiVersion (ver0, ver1, ver2, ver3);
		WfVersion VersionObj = Create (Version);
		return VersionObj;
	}
	// Creates from version string
	public static WfVersion Create (String VersionString)
	{
		int [] Ver = new int [4];
		int nVer = 0;
		if (VersionString != null)
		{
			int strIdx = 0;
			// indexOf returns -1 after the last part, which ends the loop.
			for (int delim = 0; (nVer < 4) && (delim >= 0); )
			{
				try
				{
					delim = VersionString.indexOf ('.', strIdx); // store index of next '.'
					Ver [nVer] = ParseInt (VersionString, strIdx, ((delim >= 0) ? delim : VersionString.length ()));
					++nVer;
					strIdx = delim + 1; // start next search from next char.
				}
				catch (Throwable E)
				{
					// stop parsing - if not all 4 parts were read we'll set 0.0.0.0 after the loop
					break;
				}
			}
		}
		WfVersion Self;
		if (nVer == 4)
			Self = Create (Ver [0], Ver [1], Ver [2], Ver [3]);
		else
			Self = Create (0, 0, 0, 0);
		Self.mVersionString = VersionString;
		return Self;
	}
	public static WfVersion Create (WfVersion other)
	{
		WfVersion Self = new WfVersion (other);
		return Self;
	}

	// gets the actual version number
	public long GetVersion () { return mVersion; }

	@Override
	public String toString () { return mVersionString; }

	private static String LongToString (long LongVersion)
	{
		// each part takes 4 decimal digits of the long version
		final long DELTA = 10000;
		long Ver0 =  LongVersion / (DELTA*DELTA*DELTA);
		long Ver1 = (LongVersion % (DELTA*DELTA*DELTA)/(DELTA*DELTA));
		long Ver2 = (LongVersion % (DELTA*DELTA)/DELTA);
		long Ver3 = (LongVersion % (DELTA));
		StringBuilder StrBuilder = new StringBuilder ("");
		StrBuilder.append (Ver0).append ('.').append (Ver1).append ('.').append (Ver2).append ('.').append (Ver3);
		return StrBuilder.toString ();
	}
	private  WfVersion (long Version, String VersionString)
	{
		mVersion = Version;
		mVersionString = VersionString;
	}
	// use of Copy CTOR might be misleading. Use it with care
	private  WfVersion (WfVersion other)
	{
		mVersion = other.mVersion;
		mVersionString = other.mVersionString;
	}
	public static WfVersion DebugOnly_CreateWefiVersion (long Version)
	{
		return (WfVersion.Create (Version)); 
	}
	private static WfVersion Create (long LongVersion)
	{
		String VersionAsString = LongToString (LongVersion);
		WfVersion Self = new WfVersion (LongVersion, VersionAsString);
		return Self;
	}
	private static long ComputeWeFiVersion (int ver0, int ver1, int ver2, int ver3)
	{
		// Take numbers modulo 10^^4; while carve 4 digits for each part. 
		final long Ver0 = 1000000000000L; // preparation for conversion into 64 bits
		final long Ver1 = 100000000;
		final long Ver2 = 10000;
		final long Ver3 = 1;
		return ((Ver0*(ver0%10000)) + (Ver1*(ver1%10000)) + (Ver2*(ver2%10000)) + (Ver3*(ver3%10000)));
	}

	private long mVersion;
	private String mVersionString;

	private static int ParseInt (String Str, int StrOff, int StrEnd)
	{
		// cut out just what we have to parse
		String StrCut = Str.substring (StrOff, StrEnd);
		int IntVal = Integer.parseInt (StrCut);
		return IntVal;
	}
}
