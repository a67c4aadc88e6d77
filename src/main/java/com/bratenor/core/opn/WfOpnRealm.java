/*
 * Plain realm value (id, display name, type, auto-login flag and optional credentials) exposed to
 * the UI through WfOpnRealmItf. Credentials are passed through Clone() both when stored and when
 * read, so the instance does not keep the caller's object or hand out the one it holds. Clone()
 * builds a new realm through Create() and SetCredentials().
 */
package com.bratenor.core.opn;

public class WfOpnRealm implements WfOpnRealmItf {
	private String mId;
	private String mDisplayName = "";
	private TOpnRealmType mType = TOpnRealmType.ORT_CREDENTIALS;
	private boolean mAutoLogin;

	private WfOpnRealmCredsItf mCreds;

	public static WfOpnRealm Create(String id, String displayName,
			TOpnRealmType type, boolean autoLogin) {
		WfOpnRealm self = new WfOpnRealm(id, displayName, type, autoLogin);
		return self;
	}

	/**
	 * Plain Java cast, so passing an interface backed by another class throws ClassCastException.
	 */
	public static WfOpnRealm UpCast(WfOpnRealmItf realmItf) {
		WfOpnRealm ret = (WfOpnRealm) realmItf;
		return ret;
	}

	private WfOpnRealm(String id, String displayName, TOpnRealmType type,
			boolean autoLogin) {
		mId = id;
		mDisplayName = displayName;
		mType = type;
		mAutoLogin = autoLogin;
	}

	public void SetCredentials(WfOpnRealmCredsItf creds) {
		// Null clears the credentials, making HasCredentials() and IsWrongCredentials() return
		// false.
		if (creds == null) {
			mCreds = null;
			
		} else {
			mCreds = creds.Clone();
		}
	}

	public void SetAutoLogin(boolean autoLogin) {
		mAutoLogin = autoLogin;
	}

	@Override
	public String GetId() {
		
		return mId;
	}

	@Override
	public String GetDisplayName() {
		
		return mDisplayName;
	}

	@Override
	public WfOpnRealmCredsItf GetCredentials() {
		return mCreds == null ? null : mCreds.Clone();
	}

	@Override
	public boolean HasCredentials() {
		
		return mCreds != null;
	}
	
	@Override
	public boolean IsWrongCredentials() {
		
		// A realm without credentials never reports them as wrong.
		return mCreds != null && mCreds.IsWrongCredentials();
	}

	@Override
	public TOpnRealmType GetType() {
		
		return mType;
	}

	@Override
	public boolean IsAutoLogin() {
		
		return mAutoLogin;
	}

	@Override
	public WfOpnRealmItf Clone() {
		WfOpnRealm ret = Create(mId, mDisplayName, mType, mAutoLogin);
		ret.SetCredentials(mCreds);
		return ret;
	}
}
