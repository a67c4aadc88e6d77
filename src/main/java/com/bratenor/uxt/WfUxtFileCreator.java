/*
 * Writes one binary report file from device identity, a time range, a package list, a pixel map
 * and several string-hash lists, and ends it with a CRC32 of all the bytes before it. Create
 * builds the instance, and Construct then groups the packages into distinct domains and distinct
 * engine versions. Dump opens the file, and DoDump writes the header, domains, pixels and strings
 * in that fixed order through AddOutput, which feeds both the CRC and the writer. Device strings
 * are written in full only when they differ from those of the last successful upload dump, which
 * are kept in static fields shared by all instances. A failed dump deletes the partial file.
 */
package com.bratenor.uxt;

import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.file.WfFileFormat;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.types.WfVersion;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.uxt.TUxtOs;
import com.bratenor.util.WfCrc32;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.uxt.str.WfUxtStringHash;
import com.bratenor.uxt.str.WfUxtStringHasher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * mFile is set only while Dump runs and is cleared by Close, so the Write methods work only when
 * called from inside Dump.
 */
public class WfUxtFileCreator implements WfUnknownItf
{
	/**
	 * Cap for every count written as a single signed byte; longer lists are cut to their first 127
	 * entries.
	 */
	private static final int 	MAX_POSITIVE_BYTE = 0x7F;
	/**
	 * Format version, written as the first int32 of the header.
	 */
	private static final int    VERSION           = 3;
	/**
	 * When true, a successful Dump records this instance's device strings as the last ones sent,
	 * so a later dump can leave them out if they are unchanged.
	 */
	private boolean             mForUpload;
	
	private ArrayList<WfPackageItf>	mPackages; // may be null
	private long					mStartTimestamp;
	private long					mEndTimestamp;
	// Device items:
	private String					mUeid; // upper-case
	private String					mVendor; // upper-case
	private String					mModel; // upper-case
	private String					mOsVersion; // upper-case
	/**
	 * OS enum value narrowed to the byte written in the header.
	 */
	private byte					mOs;
	private String					mHomeCarrier; // upper-case
	// General data
	private HashMap<WfUxtPixel,WfUxtPixel> mPixels;
	private ArrayList<WfUxtStringHash> mBssidStrings;	
	private ArrayList<WfUxtStringHash> mSsidStrings;	
	private ArrayList<WfUxtStringHash> mAppNames;		
	private ArrayList<WfUxtStringHash> mDomainNames;		
	private ArrayList<WfUxtStringHash> mTagNames;

	// Package divided up data
	private ArrayList<WfUxtDomain>  mDomains;
	/**
	 * Distinct engine versions from the packages, in the order they were first seen.
	 */
	private ArrayList<Long>         mVersions;
	// Dump data
	private WfBinFileWriter mFile;
	/**
	 * Running CRC over every byte passed to AddOutput.
	 */
	private WfCrc32 mCrc;
	
	// For cache
	private static String mLastUeid="equals nothing";
	private static String mLastVendor="equals nothing";
	private static String mLastModel="equals nothing";
	private static String mLastOsVersion="equals nothing";
	private static String mLastHomeCarrier="equals nothing";
	
	/**
	* Create a member of this class
	* @return a member of this class
	*/
	public static WfUxtFileCreator Create(boolean forUpload, ArrayList<WfPackageItf> packages,
											   long startTimestamp,long endTimestamp,
                                               String ueid, String vendor, String model, String osVersion,
                                               TUxtOs os, String homeCarrier,
											   HashMap<WfUxtPixel,WfUxtPixel> pixels,
											   ArrayList<WfUxtStringHash> bssidStrings,
											   ArrayList<WfUxtStringHash> ssidStrings,
											   ArrayList<WfUxtStringHash> appNames,
											   ArrayList<WfUxtStringHash> domainNames,
											   ArrayList<WfUxtStringHash> tagNames
											) 
	{
		WfUxtFileCreator self=new WfUxtFileCreator(forUpload,packages,startTimestamp,endTimestamp,ueid,vendor,model,osVersion,os,homeCarrier,
													pixels,bssidStrings,ssidStrings,appNames,domainNames,tagNames);
		// Construct must run before Dump: it creates mCrc and fills mDomains and mVersions, which
		// the write methods use without null checks.
		self.Construct();
		return self;
	}
	
	/**
	* Constructor
	*/
	private WfUxtFileCreator(boolean forUpload, ArrayList<WfPackageItf> packages, 
			                      long startTimestamp,long endTimestamp,
								  String ueid, String vendor,String model,String osVersion,TUxtOs os,String homeCarrier,
								  HashMap<WfUxtPixel,WfUxtPixel> pixels,
								  ArrayList<WfUxtStringHash> bssidStrings, 
								  ArrayList<WfUxtStringHash> ssidStrings,
								  ArrayList<WfUxtStringHash> appNames,
								  ArrayList<WfUxtStringHash> domainNames,
								  ArrayList<WfUxtStringHash> tagNames
			                   )
	{
		mForUpload=forUpload;
		mPackages=packages;
		mStartTimestamp=startTimestamp;
		mEndTimestamp=endTimestamp;
		// Upper-casing fixes the case that is hashed, written and compared with the cached values;
		// null stays null.
		mUeid=SafeToUpper(ueid);
		mVendor=SafeToUpper(vendor);
		mModel=SafeToUpper(model);
		mOsVersion=SafeToUpper(osVersion);
		// os must not be null because FromEnumToInt is called on it, and its int value is cut down
		// to a byte.
		mOs=(byte)os.FromEnumToInt();
		mHomeCarrier=SafeToUpper(homeCarrier);
		
		mPixels=pixels;
		mBssidStrings=bssidStrings;
		mSsidStrings=ssidStrings;
		mAppNames=appNames;
		mDomainNames=domainNames;
		mTagNames=tagNames;
	}

	private void Construct()
	{
		mCrc=WfCrc32.Create();
		SplitPackagesData();
	}
	
	public void Dump(String fileName) throws IOException
	{
		
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		boolean fileMgrIsOpen = false;
		boolean fileIsOpen = false;
		boolean success = false;
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();
		WfBinFileWriter file = null;
		try {
			fileMgr.Open();
			fileMgrIsOpen = true;
			file = WfBinFileWriter.Create(fileMgr);
			file.Replace(fileName);
			// From here on, the catch path has to close the writer as well as the manager.
			fileIsOpen = true;
			mFile = file;
			DoDump();
			// The flag is cleared before Close, so if Close throws, the catch does not close the
			// writer a second time; it still deletes the file, because success is false.
			fileIsOpen = false;
			file.Close();
			// The cache is updated only after the file closed without error, so after a failed
			// dump the next comparison is still made against the last dump that completed.
			if(mForUpload)
			{
				mLastUeid=mUeid;
				mLastVendor=mVendor;
				mLastModel=mModel;
				mLastOsVersion=mOsVersion;
				mLastHomeCarrier=mHomeCarrier;
			}
		} catch (Throwable e) {
			// Failure: close and delete the partial file
			Close(fileMgr, fileMgrIsOpen, file, fileIsOpen, fileName, success);
			// Rethrown after cleanup; the partial file has already been deleted if the manager was
			// open.
			throw e;
		}
		// success is true only on this path, so this Close keeps the file, closes the manager and
		// clears mFile.
		success = true;
		Close(fileMgr, fileMgrIsOpen, file, fileIsOpen, fileName, success);
	}
	

	private void DoDump() throws IOException 
	{
		// One 512-byte scratch buffer is reused by every writer. Each item is serialized from
		// offset 0 and flushed at once, so any single item, string or the whole header must fit in
		// 512 bytes.
		final int BUF_SIZE = 512;
		final WfByteArray bufObj = WfByteArray.Create(BUF_SIZE);
		final byte[] buf = bufObj.GetArray();
		WriteHeader(buf,BUF_SIZE);
		WriteDomains(buf,BUF_SIZE);
		WritePixels(buf,BUF_SIZE);
		WriteStrings(buf,BUF_SIZE);


		// The CRC goes straight to mFile, not through AddOutput, so it covers every earlier byte
		// but not its own eight.
		WriteCrc();
	}


	private int NumberOfDomains()
	{
		return ByteSizeInt(mDomains.size(),"domains");
	}
	
	private static int ByteSizeInt(int num,String what)
	{
		// Logs a crash report but does not throw. Example: 200 domains give a report and the value
		// 127, and only the first 127 domains are written.
		if(num>MAX_POSITIVE_BYTE){
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,
				                    "Too many "+what, 
				                    null,"There were "+num+" "+what);
			num=MAX_POSITIVE_BYTE;
		}
		return num;
	}
	
	private void WriteDomains(byte[] buf,int bufSize) throws IOException
	{
		int numDomains=NumberOfDomains();
		// The domain section is one count byte followed by that many domain records.
		int numBytes=WfFileFormat.SerializeInt8((byte)numDomains, buf, 0);
		AddOutput(buf,0,numBytes);
		WfUxtStringHasher hasher=WfUxtStringHasher.GetInstance();
		for(int i=0;i<numDomains;++i){
			WfUxtDomain dom=mDomains.get(i);
			WriteDomain(hasher,dom,buf,bufSize);
		}
	}

	private void WriteDomain(WfUxtStringHasher hasher,WfUxtDomain dom,byte[] buf,int bufSize) throws IOException
	{
		String domName=dom.GetName(); // String
		// A domain record is its int32 name hash, then a tags block, then a hosted-apps block,
		// each block starting with a count byte followed by int32 hashes.
		int domHash=hasher.HashDomainName(domName, mDomainNames); // Convert String to int
		int numBytes=WfFileFormat.SerializeInt32(domHash, buf, 0);
		AddOutput(buf,0,numBytes);

		WriteTags(hasher,dom,buf,bufSize);
		WriteHostedApps(hasher,dom,buf,bufSize);
	}

	private void WriteTags(WfUxtStringHasher hasher,WfUxtDomain dom,byte[] buf,int bufSize) throws IOException{
		ArrayList<WfStringAdapter> tags=dom.GetInstallationTags();
		int size=ByteSizeInt(tags.size(),"Installation tags");
		int numBytes=WfFileFormat.SerializeInt8((byte)size, buf, 0);
		AddOutput(buf,0,numBytes);
		
		for(int i=0;i<size;++i){
			WfStringAdapter adapter=tags.get(i);
			String tagName=adapter.GetValue(); // String
			int tagHash=hasher.HashTagName(tagName, mTagNames); // String to int
			numBytes=WfFileFormat.SerializeInt32(tagHash, buf, 0);
			AddOutput(buf,0,numBytes);
		}
	}
	
	private void WriteHostedApps(WfUxtStringHasher hasher,WfUxtDomain dom,byte[] buf,int bufSize) throws IOException{
		ArrayList<WfStringAdapter> apps=dom.GetHostedApps();
		int size=ByteSizeInt(apps.size(),"Hosted apps");
		int numBytes=WfFileFormat.SerializeInt8((byte)size, buf, 0);
		AddOutput(buf,0,numBytes);
		// Now for each app
		for(int i=0;i<size;++i){
			WfStringAdapter adapter=apps.get(i);
			String appName=adapter.GetValue(); 
			int tagHash=hasher.HashApplicationName(appName, mAppNames); // String to int
			numBytes=WfFileFormat.SerializeInt32(tagHash, buf, 0);
			AddOutput(buf,0,numBytes);
		}
	}
	

	
	private void WritePixels(byte[] buf,int bufSize) throws IOException
	{
		// The pixel count is a full int32 and is not capped like the byte counts.
		final int numPixels=mPixels.size();
		int offset=0;
		// Write num pixels
		offset=WfFileFormat.SerializeInt32(numPixels,buf,0);
		AddOutput(buf, 0, offset);
		// Write the pixel objects
		final WfHashMapIterator<WfUxtPixel,WfUxtPixel> iter=CreatePixelIterator();
		while(iter.hasNext()){
			final Map.Entry<WfUxtPixel, WfUxtPixel> entry=iter.next();
			final WfUxtPixel pixel=entry.getValue();
			WritePixel(pixel,buf,bufSize);
		}
	}
	
	private void WriteStrings(byte[] buf,int bufSize) throws IOException
	{
		// The order of these calls is the file order: the device block, then the SSID, BSSID,
		// application, domain and tag lists.
		WriteDeviceStrings(buf,bufSize);
		WriteStringList(mSsidStrings, buf, bufSize);
		WriteStringList(mBssidStrings, buf, bufSize);
		WriteStringList(mAppNames, buf, bufSize);
		WriteStringList(mDomainNames, buf, bufSize);
		WriteStringList(mTagNames, buf, bufSize);
	}
	
	private void WriteDeviceStrings(byte[] buf,int bufSize) throws IOException
	{
		// change becomes true at the first field that differs, and the else chain stops comparing
		// at that point.
		boolean change=false;
				
		if(SafeEqualStrings(mUeid, mLastUeid)==false)
		{
			change=true;
		}
		else 
			if(SafeEqualStrings(mVendor,mLastVendor)==false)
			{
				change=true;
			}
			else 
				if(SafeEqualStrings(mModel,mLastModel)==false)
				{
					change=true;
				}
				else 
					if(SafeEqualStrings(mOsVersion,mLastOsVersion)==false)
					{
						change=true;
					}
					else if(SafeEqualStrings(mHomeCarrier,mLastHomeCarrier)==false)
					{
						change=true;
					}



		
		// A flag byte of 1 means five length-prefixed strings follow; 0 means none follow.
		int offset=WfFileFormat.SerializeInt8((byte)(change ? 1 : 0), buf, 0);
		AddOutput(buf, 0, offset);
		
		if(change)
		{
			// Null fields go out as empty strings, so when the flag is 1 exactly five entries
			// follow.
			AddSafeStringToOutput(mUeid,buf,bufSize);
			AddSafeStringToOutput(mVendor, buf, bufSize);
			AddSafeStringToOutput(mModel, buf, bufSize);
			AddSafeStringToOutput(mOsVersion, buf, bufSize);
			AddSafeStringToOutput(mHomeCarrier, buf, bufSize);
		}
	}
	
	private static boolean SafeEqualStrings(String s1, String s2)
	{
		// Equal only when both are null, or when both are non-null and equal by value.
		boolean equal=false;
		if(s1==null)
		{
			if(s2==null) equal=true;
		}
		else // s1!=null
	    {
			if(s2!=null) equal=s1.equals(s2);
		}
		return equal;
	}
	
	private void AddSafeStringToOutput(String s,byte[] buf,int bufSize) throws IOException
	{
		String safe=s;
		if(safe==null) safe="";
		AddStringToOutput(safe,buf,bufSize);
	}
	
	
	private void AddStringToOutput(String s,byte[] buf,int bufSize) throws IOException
	{
		// A null string writes no bytes at all, not even a length prefix.
		if(s==null) return;
		// Leaves two bytes at the front for the length, then writes UTF-8 from offset 2, limited
		// to bufSize-2 bytes. The return value is used as the end position. Example: "AB" ends at
		// 4, so the length is 2 and four bytes are written.
		final int offset=WfFileFormat.SerializeUTF8(s, buf, 2, bufSize-2);
		final short bytesLen=(short) (offset-2);
		WfFileFormat.SerializeInt16(bytesLen, buf, 0);
		AddOutput(buf,0,offset);
		
	}
	
	private void WriteStringList(ArrayList<WfUxtStringHash> lst,byte[] buf,int bufSize) throws IOException
	{
		// A null list is written as a count of 0 and nothing else.
		int size=lst==null ? 0 : lst.size();
		if(size>MAX_POSITIVE_BYTE) // The count is written as a single byte
		{
			// Unlike ByteSizeInt, this cap cuts the list silently, without a crash report.
			size=MAX_POSITIVE_BYTE;
		}
		int offset=WfFileFormat.SerializeInt8((byte)size, buf, 0);
		AddOutput(buf,0,offset);
		for(int i=0;i<size;++i){
			final WfUxtStringHash hashObj=lst.get(i);
			WriteStringHash(hashObj,buf,bufSize);
		}
	}
	
	private void WriteStringHash(WfUxtStringHash hashObj,byte[] buf,int bufSize) throws IOException
	{
		final int hash=hashObj.GetHash();
		final String s=hashObj.GetString();
		int offset=0;
		// Each record is an int32 hash followed by its length-prefixed string.
		offset=WfFileFormat.SerializeInt32(hash, buf, offset);
		AddOutput(buf,0,offset);
		AddStringToOutput(s,buf,bufSize);
	}
	
	private void SplitPackagesData()
	{
		CreateLists();
		// A null package list leaves both lists empty, so zero domains and zero versions are
		// written.
		if(mPackages!=null)
		{
    		final int size=mPackages.size();
    		for(int i=0;i<size;++i){
    			final WfPackageItf pkg=mPackages.get(i);
    			AddDomain(pkg);
    			// The version is collected even for packages that AddDomain skips because their
    			// domain is missing or empty.
    			AddVersion(pkg);
    		}
		}
	}
	
	private void AddDomain(WfPackageItf pkg)
	{
		final String domName=pkg.Domain();
		if(domName==null || domName.length()==0) return;
		// First check if domain already exists:
		WfUxtDomain dom=GetDomainFromList(domName);
		// A new domain is created only when no case-insensitive match exists. Example: with "Abc"
		// listed, a package with "ABC" joins "Abc", and the first spelling is the one kept.
		if(dom==null){
			dom=WfUxtDomain.Create(domName);
			mDomains.add(dom);
		}
		// Add the hosted apps:
		final String appName=pkg.Name();
		final String installationTag=pkg.InstallationTag();
		dom.AddHostedApp(appName);
		// Null installation tags are skipped; the app name is passed on without a null check.
		AddInstallationTagToDomain(dom,installationTag);
	}
	
	private void AddInstallationTagToDomain(WfUxtDomain dom,String installationTag)
	{
		if(installationTag!=null){
			dom.AddInstallationTag(installationTag);
		}

	}
	
	private WfUxtDomain GetDomainFromList(String dom)
	{
		final int size=mDomains.size();
		for(int i=0;i<size;++i){
			final WfUxtDomain domain=mDomains.get(i);
			final String nameFromList=domain.GetName();
			if(nameFromList.equalsIgnoreCase(dom)){
				return domain;
			}
		}
		return null;
	}
	
	private void AddVersion(WfPackageItf pkg)
	{
		final WfVersion version=pkg.WeFiEngineVersion();
		if(version!=null){
			final long ver=version.GetVersion();
			// A linear scan removes duplicates and keeps the first-seen order.
			if(VersionAlreadyListed(ver)==false){
				final Long verObj=ver;
				mVersions.add(verObj);
			}
		}
	}
	
	private boolean VersionAlreadyListed(long ver)
	{
		final int size=mVersions.size();
		for(int i=0;i<size;++i){
			final Long fromList=mVersions.get(i);
			if(fromList.longValue()==ver){
				return true;
			}
		}
		return false;
	}
	
	private void CreateLists()
	{
		mDomains=new ArrayList<WfUxtDomain>();
		mVersions=new ArrayList<Long>();
	}
	
	private void WriteHeader(byte[] buf,int bufSize) throws IOException
	{
		int offset=0;
		// The header carries only hashes of the device strings; the full strings appear in the
		// device block, and only when they have changed.
		final int ueid=WfUxtUtils.Hash(mUeid);
		final int vendorHash=WfUxtUtils.Hash(mVendor);
		final int modelHash=WfUxtUtils.Hash(mModel);
		final int osVersionHash=WfUxtUtils.Hash(mOsVersion);
		final int homeCarrierHash=WfUxtUtils.Hash(mHomeCarrier);
		// Layout: version int32, versions block of 1+8n bytes, two int64 timestamps, four int32
		// hashes, the OS byte and the carrier hash, for 42+8n bytes in all. With 2 versions that
		// is 58 bytes.
		offset=WfFileFormat.SerializeInt32(VERSION, buf, offset);
		offset=WriteVersions(buf,offset,bufSize);
		offset=WfFileFormat.SerializeInt64(mStartTimestamp, buf, offset);
		offset=WfFileFormat.SerializeInt64(mEndTimestamp, buf, offset);
		
		offset=WfFileFormat.SerializeInt32(ueid, buf, offset);
		offset=WfFileFormat.SerializeInt32(vendorHash, buf, offset);
		offset=WfFileFormat.SerializeInt32(modelHash, buf, offset);
		offset=WfFileFormat.SerializeInt32(osVersionHash, buf, offset);
		offset=WfFileFormat.SerializeInt8(mOs, buf, offset);
		offset=WfFileFormat.SerializeInt32(homeCarrierHash, buf, offset);
		
		AddOutput(buf,0,offset);
	}
	
	private int WriteVersions(byte[] buf,int offset,int bufSize) throws IOException
	{
		final int size=mVersions.size();
		// Example: 3 versions need 25 bytes, checked against the space left after the 4-byte
		// version field.
		final int requiredBytes=(size*8)+1; 
		if(requiredBytes>(bufSize-offset)){
			throw new IOException("Buffer too small to write package versions");
		}
		int pos=WfFileFormat.SerializeInt8((byte)size, buf, offset);
		for(int i=0;i<size;++i){
			final Long verObj=mVersions.get(i);
			pos=WfFileFormat.SerializeInt64(verObj, buf, pos);
		}
		return pos;
	}
		
	private void WritePixel(WfUxtPixel pixel,byte[] buf,int bufSize) throws IOException
	{
		// Non-dynamic data comes first, then the custom counters, then each network followed by
		// its apps. This class writes no count before the counters, networks or apps.
		int bytes=pixel.SerializeNonDynamicData(buf,0,bufSize);
		AddOutput(buf, 0, bytes);
		WritePixelCustomCounters(pixel,buf,bufSize);
		WritePixelNetworks(pixel,buf,bufSize);
	}
	
	private void WritePixelCustomCounters(WfUxtPixel pixel,byte[] buf,int bufSize) throws IOException
	{
		final WfHashMapIterator<WfUxtCustomCounter,WfUxtCustomCounter> iter=CreateCustomCountersIterator(pixel);
		while(iter.hasNext()){
			final Map.Entry<WfUxtCustomCounter, WfUxtCustomCounter> entry=iter.next();
			final WfUxtCustomCounter item=entry.getValue();
			int bytes=item.Serialize(buf,0,bufSize);
			AddOutput(buf, 0, bytes);
		}
	}
	
	
	private void WritePixelNetworks(WfUxtPixel pixel,byte[] buf,int bufSize) throws IOException
	{
		final WfHashMapIterator<WfUxtNetwork,WfUxtNetwork> iter=CreateNetworksIterator(pixel);
		while(iter.hasNext()){
			final Map.Entry<WfUxtNetwork, WfUxtNetwork> entry=iter.next();
			final WfUxtNetwork item=entry.getValue();

			int bytes=item.Serialize(buf,0,bufSize);
			AddOutput(buf, 0, bytes);
			
			WriteNetworkApps(item,buf,bufSize);
		}
	}
	
	private void WriteNetworkApps(WfUxtNetwork network,byte[] buf,int bufSize) throws IOException
	{
		WfHashMapIterator<WfUxtApp,WfUxtApp> iter=CreateAppsIterator(network);
		while(iter.hasNext()){
			final Map.Entry<WfUxtApp,WfUxtApp> entry=iter.next();
			final WfUxtApp item=entry.getValue();

			int bytes=item.Serialize(buf,0,bufSize);
			AddOutput(buf, 0, bytes);
		}
	}
	
	private WfHashMapIterator<WfUxtApp,WfUxtApp> CreateAppsIterator(WfUxtNetwork network)
	{
		final HashMap<WfUxtApp,WfUxtApp> map=network.GetApps();
		final WfHashMapIterator<WfUxtApp,WfUxtApp> iter=new WfHashMapIterator<WfUxtApp,WfUxtApp>(map);
		return iter;
	}

	
	
	private void AddOutput(byte[] buf,int offset,int numBytes) throws IOException
	{
		// Every byte goes into the CRC before it reaches the file, so the two stay in step.
		mCrc.update(buf, offset, numBytes);
		mFile.Write(buf, offset, numBytes);
	}
	
	private void WriteCrc() throws IOException
	{
		mFile.WriteInt64(mCrc.getValue());
	}
	
	private void Close(FileMgrItf fileMgr, boolean fileMgrIsOpen, WfBinFileWriter file, boolean fileIsOpen, String fullPath, boolean success)
	{
		// Errors while closing or deleting are swallowed, so the exception from Dump is the one
		// that propagates.
		if (fileIsOpen) {
			try {
				file.Close();
			} catch (IOException e) {
			}
		}
		if (fileMgrIsOpen) {
			// The file is deleted only on failure, and only when the manager had been opened.
			if (!success) {
				try {
					fileMgr.DeleteFile(fullPath);
				} catch (IOException e) {
				}
			}
			fileMgr.Close();
		}
		mFile = null;
	}
	
	private WfHashMapIterator<WfUxtPixel,WfUxtPixel> CreatePixelIterator()
	{
		final WfHashMapIterator<WfUxtPixel,WfUxtPixel> iter=new WfHashMapIterator<WfUxtPixel,WfUxtPixel>(mPixels);
		return iter;
	}
	
	private static WfHashMapIterator<WfUxtCustomCounter,WfUxtCustomCounter> CreateCustomCountersIterator(WfUxtPixel pixel)
	{
		final HashMap<WfUxtCustomCounter,WfUxtCustomCounter> map=pixel.GetCustomCounters();
		final WfHashMapIterator<WfUxtCustomCounter,WfUxtCustomCounter> iter=new WfHashMapIterator<WfUxtCustomCounter,WfUxtCustomCounter>(map);
		return iter;
	}
	
	private static WfHashMapIterator<WfUxtNetwork,WfUxtNetwork> CreateNetworksIterator(WfUxtPixel pixel)
	{
		final HashMap<WfUxtNetwork,WfUxtNetwork> map=pixel.GetNetworks();
		final WfHashMapIterator<WfUxtNetwork,WfUxtNetwork> iter=new WfHashMapIterator<WfUxtNetwork,WfUxtNetwork>(map);
		return iter;
	}

	private static String SafeToUpper(String s)
	{
		// Uses the default-locale toUpperCase; null comes back unchanged.
		return s!=null ? s.toUpperCase() : s;
	}

	

}
