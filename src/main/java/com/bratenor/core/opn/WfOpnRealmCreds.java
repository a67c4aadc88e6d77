package com.bratenor.core.opn;

/**
 * The credentials of one realm, as the credentials manager keeps them.
 */
public class WfOpnRealmCreds implements WfOpnRealmCredsItf
{
	private final String mUsername;
	private final String mPassword;
	private final String mRealmId;
	private final boolean mSaved;
	private boolean mWrongCredentials = false;

	/**
	 * @param saved whether the credentials are kept in the realms file
	 */
	public static WfOpnRealmCreds Create(String username, String password, String realmId, boolean saved)
	{
		return new WfOpnRealmCreds(username, password, realmId, saved);
	}

	private WfOpnRealmCreds(String username, String password, String realmId, boolean saved)
	{
		mUsername = username;
		mPassword = password;
		mRealmId = realmId;
		mSaved = saved;
	}

	public void SetWrongCredentials(boolean wrongCredentials)
	{
		mWrongCredentials = wrongCredentials;
	}

	@Override
	public String Username()
	{
		return mUsername;
	}

	@Override
	public String Password()
	{
		return mPassword;
	}

	@Override
	public boolean IsWrongCredentials()
	{
		return mWrongCredentials;
	}

	@Override
	public WfOpnRealmCreds Clone()
	{
		WfOpnRealmCreds ret = Create(mUsername, mPassword, mRealmId, mSaved);
		ret.mWrongCredentials = mWrongCredentials;
		return ret;
	}
}
