/*
 * Declares queries on an access point on top of BeaconItf. No method takes input except
 * IsFromCache, which asks about one TCacheType. The interface declares no setters, so callers can
 * read its flags, numbers, enums and nested detail interfaces in any order.
 */
package com.bratenor.types.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.TAffinity;
import com.bratenor.types.cache.TCacheType;
import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCaptivePayType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.loc.WfAddressItf;
import com.bratenor.types.loc.WfLocationItf;
import com.bratenor.types.opn.WfOpnWifiItf;

public interface AccessPointItf extends BeaconItf {
	int GetCellQuality();

	int GetWiFiQuality();

	WfUnknownItf GetBssidSpecificOpaque();

	boolean HasTopology();

	TCategory GetCategory();

	boolean IsPaid();

	TInternetStatus InternetStatus();

	WfLocationItf GetLocation();

	WfAddressItf GetAddress();

	WfUnknownItf GetSharedOpaque();

	TAffinity GetAffinity();

	boolean IsFromCache(TCacheType type);

	boolean IsPremium();

	TGuiGroup GetGuiGroup();

	/**
	 * Obtained disclaimer status (TSpotHandling)
	 */
	TSpotHandling GetPremiumDisclaimerStatus();

	boolean IsOpenCaptive();

	boolean IsSpoc();

	boolean IsCaptive();

	/**
	 * Obtained Non-Public disclaimer status (TSpotHandling)
	 */
	TSpotHandling GetNonPublicDisclaimerStatus();

	TUserPreference GetUserPreference();

	boolean IsInWhiteList();

	/**
	 * Returns the interface type, so callers need no cast when storing the result in
	 * AccessPointItf fields or lists.
	 */
	AccessPointItf CloneAccessPoint();

	WfPublicDataItf GetPublic();

	TProfileStatus GetProfileStatus();

	boolean IsWispr();

	AccessPointWisprItf GetWisprDetails();

	TCaptivePayType GetPayType();

	TCaptiveLoginType GetLoginType();

	TUgmStatus GetUgmStatus();

	WfOpnWifiItf GetOpnDetails();

	long GetCnr();

	public boolean LostAlternativeConnectionStatus();

	boolean IsConnected();

	/*
	 * get last result of service detector
	 */
	TServiceDetectorResult GetLastServiceDetectorResult();

	boolean IsConnectionCandidate();

	/*
	 * sequential number within a list of access-points
	 */
	int GetNaturalPositionInList();

	/**
	 * Redeclaring toString adds no obligation, since every implementing class already inherits one
	 * from Object.
	 */
	String toString();
}
