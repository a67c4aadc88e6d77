/*
 * Keeps the list of realms shown to the user, rebuilt from the community cache's realm records and
 * merged with stored credentials from WfOpnRealmCredsMgr and auto-login preferences from
 * WfOpnRealmUserPrefsMgr. SetCommCache() must be called to fill the list; it registers for cache
 * changes, and each CommCache_OnChange() rebuilds the list. Updates change the credentials or
 * preferences manager and the stored realm while holding this object's lock, then notify the
 * observer after the lock is released. Reads return clones, and GetRealms() leaves out
 * accept-terms realms unless user approval for them was given.
 */
package com.bratenor.core.opn;

import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.opn.WfOpnRealmRecord;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfOpnRealmMgr implements WfOpnRealmMgrItf,
		CommunityCacheObserverItf, WfOpnRealmLoginObserverItf {
	CommunityCacheMgr mCommunityCache;
	/**
	 * When false, realms requiring accepted terms are kept internally but left out of GetRealms().
	 */
	private boolean mUserApprovalForAcceptTerms;
	WfOpnRealmMgrObserverItf mObserver;
	WfOpnRealmCredsMgr mCredsMgr;
	WfOpnRealmUserPrefsMgr mUserPrefsMgr;
	ArrayList<WfOpnRealmItf> mRealms;

	public static WfOpnRealmMgr Create (String rootDir, boolean userApprovalForAcceptTerms) {
		WfOpnRealmMgr self = new WfOpnRealmMgr (userApprovalForAcceptTerms);
		self.Construct(rootDir);
		return self;
	}

	private WfOpnRealmMgr (boolean userApprovalForAcceptTerms) {
		mUserApprovalForAcceptTerms = userApprovalForAcceptTerms;
	}

	private void Construct(String rootDir) {
		mRealms = CreateRealmList();
		mCredsMgr = WfOpnRealmCredsMgr.Create();
		mUserPrefsMgr = WfOpnRealmUserPrefsMgr.Create(rootDir);
	}

	//
	//--------------------------------------------
	// From WfOpnRealmMgrItf:
	//--------------------------------------------
	//
	
	public void SetObserver(WfOpnRealmMgrObserverItf observer) {
		mObserver = observer;
	}
	public void SetCommCache(CommunityCacheMgr commCache) {
		mCommunityCache = commCache;
		commCache.RegisterObserver(this);
		// The list stays empty until this call, because it is only filled from the cache.
		RefreshRealmList();
	}
	
	public ArrayList<WfOpnRealmItf> GetRealms() {
		return RealmListCloneForUi();
	}
	public void SetRealmCredentials(String realmId, String username, String password) throws WfException {
		String u = username == null ? "" : username;
		
		String p = password == null ? "" : password;
		
		// Rejects credentials with only one half; both empty is allowed and clears stored creds,
		// or creates an empty entry for a realm that had none.
		if (u.length() == 0 && p.length() != 0)
			throw new WfException("Password supplied without username");

		if (u.length() != 0 && p.length() == 0)
			throw new WfException("Username supplied without password");

		WfOpnRealm realm;
		synchronized (this) {
			realm = GetRealmNoCopy(realmId);
			if (realm == null)
				throw new WfException("SetRealmCredentials: Could not find realm \"" + realmId + "\"");
			// The original arguments are passed on; the creds manager treats null and empty the
			// same.
			mCredsMgr.SetCredentials(realmId, username, password);
			WfOpnRealmCredsItf creds = mCredsMgr.GetCreds(realmId);
			// The realm is refreshed from the creds manager, so it gets exactly what was stored.
			realm.SetCredentials(creds);
		}
		WfOpnRealmItf itf = realm;
		// Runs outside the lock and passes the stored realm object, not a clone, so SetObserver()
		// must have been called before this.
		mObserver.OpnRealmMgr_OnOneRealmChange(itf);	
	}
	public WfOpnRealmItf GetRealm (String realmId) {
		synchronized (this) {
			WfOpnRealm realm = GetRealmNoCopy(realmId);
			WfOpnRealmItf ret = realm != null ? realm.Clone() : null;
			return ret;
		}
	}
	public void SetIsAutoLogin(String realmId, boolean isAutoLogin) throws WfException {
		WfOpnRealm realm;
		synchronized (this) {
			realm = GetRealmNoCopy(realmId);
			if (realm == null)
				throw new WfException("SetIsAutoLogin: Could not find realm \"" + realmId + "\"");
			realm.SetAutoLogin(isAutoLogin);
			// Saved as a user preference, so RefreshRealmList() applies it again after the cache
			// changes.
			mUserPrefsMgr.OnSetAutoLogin(realmId, isAutoLogin);
		}
		WfOpnRealmItf itf = realm;
		mObserver.OpnRealmMgr_OnOneRealmChange(itf);	
	}
	
	//
	//--------------------------------------------
	// Implementing CommunityCacheObserverItf:
	//--------------------------------------------
	//
	@Override
	public void CommCache_OnLoadStart() {
	}
	@Override
	public void CommCache_OnLoadComplete() {
	}
	@Override
	public void CommCache_OnDownloadStart() {
	}
	@Override
	public void CommCache_OnDowloadComplete(String name, String fullPath, TWfHttpResult result) {
	}
	@Override
	public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result) {
	}
	@Override
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> filesFullPath) {
		// copy the list from comm cache
		RefreshRealmList();
	}
	
	//
	//--------------------------------------------
	// Implementing WfOpnRealmLoginObserverItf:
	//--------------------------------------------
	//
	public synchronized void OpnRealmLogin_OnWrongCredentials(String realmId, boolean wrongCreadentials) throws WfException{
		// Updates the stored flag and the realm's credentials but does not notify the observer.
		WfOpnRealm realm = GetRealmNoCopy(realmId);
		if (realm == null){
			throw new WfException("OpnRealmLogin_OnWrongCredentials: Could not find realm \"" + realmId + "\"");
		
		}else{
			mCredsMgr.SetWrongCreds(realmId, wrongCreadentials);
			WfOpnRealmCredsItf creds = mCredsMgr.GetCreds(realmId);
			realm.SetCredentials(creds);
		}
	}
	
	
	//
	//--------------------------------------------
	// Implementation:
	//--------------------------------------------
	//
	
	private void RefreshRealmList() {
		synchronized (this) {
			// Realm objects are recreated from scratch, so any state not kept in the cache, creds
			// manager or preferences is lost here.
			mRealms.clear();
			ArrayList<WfOpnRealmRecord> lst = mCommunityCache.CloneRealmList();
			// create a copy
			int size = lst.size();
			for (int i = 0; i < size; i++) {
				WfOpnRealmRecord realm2 = lst.get(i);
				String name = realm2.GetName();
				String displyName = realm2.GetDisplayName();
				// Type comes only from the accept-terms flag: true gives ORT_ACCEPT_TERMS, false
				// gives ORT_CREDENTIALS.
				TOpnRealmType type = realm2.GetAcceptTermsRequired() ? TOpnRealmType.ORT_ACCEPT_TERMS 
						: TOpnRealmType.ORT_CREDENTIALS;
				boolean autoLogin = realm2.GetAllowAutoSignIn();
				
				WfOpnRealm realm = WfOpnRealm.Create(name, displyName, type,autoLogin);
				WfOpnRealmCredsItf creds = mCredsMgr.GetCreds(name);
				realm.SetCredentials(creds);
				
				// check if user set auto login for this realm
				WfOpnRealmUserPrefsItf realmPrefs = mUserPrefsMgr.GetRealmUserPrefs(name);
				// A user preference overrides the cache's auto-sign-in default; with no preference
				// the cache value stays.
				if (realmPrefs != null)
					realm.SetAutoLogin(realmPrefs.AutoLogin());

				WfOpnRealmItf realmItf = realm;
				mRealms.add(realmItf);
			}
		}
	}
	/**
	 * Linear search with an exact, case-sensitive id match; returns the live stored realm, so
	 * callers must hold the lock while changing it.
	 */
	private WfOpnRealm GetRealmNoCopy(String realmId){
		synchronized (this) {
			int size = mRealms.size();
			for (int i = 0; i < size; i++) {
				WfOpnRealmItf itf = mRealms.get(i);
				String id = itf.GetId();
				if (realmId.compareTo(id) == 0){
					WfOpnRealm realm = WfOpnRealm.UpCast(itf);
					return realm;
				}					
			}
		}
		return null;
	}
	private ArrayList<WfOpnRealmItf> RealmListCloneForUi() {
		ArrayList<WfOpnRealmItf> ret = CreateRealmList();
		synchronized (this) {
			if (mRealms != null) {
				int size = mRealms.size();
				for (int i = 0; i < size; i++) {
					WfOpnRealmItf realm = mRealms.get(i);
					TOpnRealmType type = realm.GetType();
					// check if we should display accept terms realms
					if (type == TOpnRealmType.ORT_CREDENTIALS
							|| mUserApprovalForAcceptTerms) {
						realm = realm.Clone();
						ret.add(realm);
					}
				}
			}
		}
		return ret;
	}

	private static ArrayList<WfOpnRealmItf> CreateRealmList() {
		 ArrayList<WfOpnRealmItf> lst= new ArrayList<WfOpnRealmItf>();
		 return lst;
	}
}
