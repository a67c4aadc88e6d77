package com.bratenor.sdk.client;

import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;

import java.util.List;

/**
 * This interface defines the additional test callbacks to be implemented by
 * any external client that would like to receive notifications and reports
 * from the WeFi SDK service.<br>
 * Implementing all methods is required.
 */
public interface IWeFiTestLevelObserver extends IWeFiLowLevelObserver
{
	/**
	 * Reports on whether all the WeFi generated profiles have been removed.
	 * 
	 * @param result
	 *            Whether all the WeFi generated profiles have been removed with
	 *            success.
	 */
	public abstract void onRemoveAllProfilesRequest(boolean result);

	/**
	 * Reports the responses of a search.
	 * 
	 * @param responses
	 *            The list of the responses that the SDK service received
	 * @param isUpdated
	 *            Whether the results were updated.
	 */
	public abstract void onSearchResponse(List<WeANDSFSearchResponse> responses, boolean isUpdated);

	/**
	 * Reports a request to forget an access point.
	 * 
	 * @param apInfo
	 *            The access point to forget.
	 */
	public abstract void onForgetApRequest(WeFiAPInfo apInfo);

	/**
	 * Reports a request to create a profile.
	 */
	public abstract void onCreateProfileRequest(String networkId, String passKey, WeANDSFEncryptionType enType, String eapIdentity, WeFiAPInfo.EapConfig eapConfig);

}
