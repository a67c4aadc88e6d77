package com.bratenor.dtct;

import com.bratenor.dtct.wispr.WfWisprCredentialsItf;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * Login data of one tester: what the captive connect data supplier says about the current AP,
 * taken when the tester is made, and whether the tester has logged in via WISPr.
 */
public class WfLoginData implements WfUnknownItf
{
	public boolean mIsLoggedInViaWispr;
	private ArrayList<WfWisprCredentialsItf> mCredentials;
	private boolean mIsOpnAcceptTerms;
	private boolean mIsAutoLoginAllowed;

	/**
	 * A null supplier gives no credentials, no accept terms and no auto login.
	 */
	public static WfLoginData Create(WfCaptiveConnectDataSupplierItf supplier)
	{
		WfLoginData self = new WfLoginData();
		self.Construct(supplier);
		return self;
	}

	private WfLoginData()
	{
	}

	private void Construct(WfCaptiveConnectDataSupplierItf supplier)
	{
		mCredentials = new ArrayList<WfWisprCredentialsItf>();
		if (supplier != null)
		{
			ArrayList<WfWisprCredentialsItf> creds = supplier.GetCaptiveCredentials();
			if (creds != null)
			{
				mCredentials.addAll(creds);
			}
			mIsOpnAcceptTerms = supplier.IsOpnAcceptTerms();
			mIsAutoLoginAllowed = supplier.IsAutoLoginAllowedForCurrentAp();
		}
	}

	public ArrayList<WfWisprCredentialsItf> Credentials()
	{
		return mCredentials;
	}

	public boolean IsOpnAcceptTerms()
	{
		return mIsOpnAcceptTerms;
	}

	public boolean IsAutoLoginAllowed()
	{
		return mIsAutoLoginAllowed;
	}
}
