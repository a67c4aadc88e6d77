/*
 * Collects registration values through the DataSetterRegisterItf setters into public fields, which
 * RegisterHandler.InitSpecificRequest reads directly after the data supplier has filled them in.
 * The setters only store or wrap their arguments. OS info is built through HandlerUtils with the
 * data supplier given at construction, and touch support is dropped.
 */
package com.bratenor.srvr.hand;

import com.bratenor.srvr.DataSetterRegisterItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.TDeviceType;
import com.bratenor.srvr.TSetupFlag;
import com.bratenor.srvr.TTouchSupport;

import wefi.cl.Cmpgn;
import wefi.cl.OsInfoV10;

public class RegisterData implements DataSetterRegisterItf {
	public Cmpgn                mCampaign;
	public OsInfoV10            mOsInfo;
	/**
	 * Bit mask of raised setup flags, starting at 0.
	 */
	public long                 mFlags;
	public TDeviceType          mDeviceType;
	public String               mManuf;
	public String               mModel;
	public int                  mResX;
	public int                  mResY;
	public int                  mSecSinceInst;
	public String               mUniqIdStr;
	public String               mMobileEquipmentId;
	 
	
	private ServerTalkerDataSupplierItf mDataSupplier;
	
	public RegisterData(ServerTalkerDataSupplierItf dataSupplier) {
		mDataSupplier = dataSupplier;
		// The device type stays DTP_UNKNOWN unless the supplier calls SetDeviceType.
		mDeviceType = TDeviceType.DTP_UNKNOWN;
	}
	
	@Override
	public void RaiseSetupFlag(TSetupFlag flag) {
		// Sets the bit at the flag's integer value, so value 3 gives mask 0x8. Raising a flag
		// twice leaves the mask unchanged. Java masks the shift distance to six bits, so value 64
		// sets bit 0.
		mFlags |= (1L << flag.FromEnumToInt());
	}

	@Override
	public void SetCampaign(int channel, int id, int keyword, int creative, 
			String referringUrl, int landPage, long downloadDate, String cookie) {
		// Each call replaces the campaign with a new object; if this is never called, mCampaign
		// stays null and the request gets a null campaign.
		mCampaign = new Cmpgn();
		
		mCampaign.setChannel(channel);
		mCampaign.setId(id);
		mCampaign.setKeyword(keyword);
		mCampaign.setCreative(creative);
		mCampaign.setReferringUrl(referringUrl);
		mCampaign.setLandPage(landPage);
		mCampaign.setDownloadDate(downloadDate);
		mCampaign.setCookie(cookie);
		
	}

	@Override
	public void SetDeviceType(TDeviceType deviceType) {
		mDeviceType = deviceType;
	}

	@Override
	public void SetManufacturer(String manuf) {
		mManuf = manuf;
	}

	@Override
	public void SetModel(String model) {
		mModel = model;
	}

	@Override
	public void SetOsInfo(int osMajor, int osMinor, short osServicePack,
			int osBuild, int osRevision, String osEdition, int osLanguage) {
		
		// mOsInfo stays null unless this is called, and a null value makes
		// RegisterHandler.InitSpecificRequest throw.
		mOsInfo = HandlerUtils.CreateOsInfo(mDataSupplier, osMajor, osMinor,
				osServicePack, osBuild, osRevision, osEdition, osLanguage);
		
	}

	@Override
	public void SetScreenResolution(int resX, int resY) {
		mResX = resX;
		mResY = resY;
	}

	@Override
	public void SetSecondsSinceInstallation(int secondsSinceInstallation) {
		mSecSinceInst = secondsSinceInstallation;
	}

	@Override
	public void SetTouch(TTouchSupport touchSupport) {
		// Touch support is not part of the registration request
	}

	@Override
	public void SetUniqueId(String uniqueIdStr) {
		mUniqIdStr = uniqueIdStr;
	}

	@Override
	public void SetMobileEquipmentId(String value)
   {
      mMobileEquipmentId = value;
   }

}
