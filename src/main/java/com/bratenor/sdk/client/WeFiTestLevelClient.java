/*
 * Extends the low-level client with test-level remote requests and routes the service's replies
 * back to the observer. Most request methods follow one pattern: wrap the arguments in a Callable,
 * then hand it to executeRemoteRequest. The Callable is built on first use and kept in a field,
 * and later calls reset that same object with the new arguments instead of building another. The
 * notifyOn... overrides forward service callbacks to m_lowObsrvr, the observer held by the base
 * class. A static initializer adds this level's callback bits to the shared LowLevelCallbackFlags
 * mask.
 */
package com.bratenor.sdk.client;

import android.content.Context;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiWifiConfiguration;

import java.util.List;

/**
 * Low level client extended with test-level requests to the WeFi service. <br>
 * 
 * Internal use <br>
 */
public class WeFiTestLevelClient extends WeFiLowLevelClient
{
    /**
     * Each of these fields stays null until its request method first runs; after that the one
     * instance is reset and reused for every later call of that method, so each client keeps at
     * most one object per request kind.
     */
    private RemoveProfilesCallable      m_removeProfilesClbl = null;
    private ForgetApCallable            m_forgetApClbl = null;
    private KillWeFiProcessCallable     m_KillWeFiProcessClbl = null;
    private FilterWeFiScanListCallable  m_filterWeFiScanListClbl = null;
    private ResetCacheCallable          m_resetCacheClbl = null;
    private SaveCredentialsCallable     m_saveCredentialsClbl = null;
    private SendLogFileCallable         m_sendLogFileClbl = null;
    private UgmVenueWebUpdateCallable   m_ugmWebUpdate = null;
    private OpenFileCallable            m_openFileClbl = null;
    private SendAllErrorsCallable           m_sendAllErrorsClbl = null;
    private SetMockCellLocationCallable       m_setMockCellLocClbl = null;
    private SearchNetworksInVicinityCallable  m_searchNetsInVicinityClbl = null;
    private SetUserPreferenceCallable         m_setUserPreferenceClbl = null;
     
    static { LowLevelCallbackFlags = initFlags(); }
   
    /**
     * Static methods are hidden rather than overridden, so the static block of this class calls
     * this version. It starts from the base class mask and ORs in nine more callback bits, and the
     * result replaces LowLevelCallbackFlags when the class loads. For example, if the base mask
     * were 0b0011 and the extra bits were 0b1100, the stored mask would be 0b1111.
     */
    protected static Long initFlags()
    {
        Long flags = WeFiLowLevelClient.initFlags() | 
                WeFiCallbackBitFlags.onFilterScanList.getValue() |      
                WeFiCallbackBitFlags.onServerStateChanged.getValue() |  
                WeFiCallbackBitFlags.onCommCacheStateChanged.getValue() |
                WeFiCallbackBitFlags.onCommCacheFileDownloaded.getValue() |
                WeFiCallbackBitFlags.onRealmListUpdate.getValue() |
                WeFiCallbackBitFlags.onGetProfileListResponse.getValue() |
                WeFiCallbackBitFlags.onExtendedStateChanged.getValue() |
                WeFiCallbackBitFlags.onWeANDSFSearchResponse.getValue() |
                WeFiCallbackBitFlags.onGetFileListResponse.getValue();
        return flags;
    }   
    
    //--------------------------------------------------------------------
    public void setServiceName(String serviceName) 
    {
      // Only stores the name in the base-class field; no remote request is sent here.
      m_serviceName = serviceName;
    }
    
    @Override
    public IWefiSettingChanger settingChanger()
    {
      // Exposes the base-class m_clientSettingChanger publicly, through the IWefiSettingChanger
      // interface.
      return m_clientSettingChanger;
    }
   
    //------------------------------------------------------
    public void removeProfiles(RemoveProfilesType removeType) throws WeFiNotInitializedException 
    , WeFiInvalidClientException    
    {
      // Same create-or-reset pattern as the other cached requests: a new Callable on the first
      // call, then reset with this client, the observer and the new removal type.
      if( m_removeProfilesClbl == null )
      {
        // The cast needs m_lowObsrvr to implement IWeFiTestLevelObserver; any other observer type
        // makes this line throw ClassCastException before the request is sent.
        m_removeProfilesClbl = new RemoveProfilesCallable( this,( IWeFiTestLevelObserver)m_lowObsrvr, removeType );
      }
      else
      {
        m_removeProfilesClbl.reset( this,( IWeFiTestLevelObserver)m_lowObsrvr, removeType );
      }

      // The two checked exceptions declared by this method come from this call and propagate
      // unchanged to the caller.
      executeRemoteRequest(m_removeProfilesClbl);
    }
    
    public void killWeFiProcess() throws WeFiNotInitializedException
    , WeFiInvalidClientException    
    {
      if( m_KillWeFiProcessClbl == null )
      {
        m_KillWeFiProcessClbl = new KillWeFiProcessCallable( this,( IWeFiTestLevelObserver)m_lowObsrvr );        
      }
      else
      {
        m_KillWeFiProcessClbl.reset( this,( IWeFiTestLevelObserver)m_lowObsrvr );
      }

      executeRemoteRequest(m_KillWeFiProcessClbl);
    }  
    
    public void resetCache( boolean isQuitNeeded ) throws WeFiNotInitializedException
    , WeFiInvalidClientException    
    {
      if( m_resetCacheClbl == null )
      {
        m_resetCacheClbl = new ResetCacheCallable( this,( IWeFiTestLevelObserver)m_lowObsrvr, isQuitNeeded );        
      }
      else
      {
        m_resetCacheClbl.reset( this,( IWeFiTestLevelObserver)m_lowObsrvr, isQuitNeeded );
      }

      executeRemoteRequest(m_resetCacheClbl);
    }      
    
    public void saveRealmCredentials(String realmId, String userName, String password, boolean autoLogin ) 
    throws WeFiNotInitializedException
    , WeFiInvalidClientException    
    {
      if( m_saveCredentialsClbl == null )
      {
        m_saveCredentialsClbl = new SaveCredentialsCallable( this, realmId, userName, password, autoLogin );        
      }
      else
      {
        m_saveCredentialsClbl.reset( this, realmId, userName, password, autoLogin );
      }

      executeRemoteRequest(m_saveCredentialsClbl);
    }       
    
    public void sendInternalCmds( WeFiInternalCmds cmd ) throws WeFiNotInitializedException
      , WeFiInvalidClientException   
    {
      // Unlike most requests here, a new Callable is built on every call, so nothing is cached
      // between commands.
      internalCmdsCallable internalCmds = new internalCmdsCallable( this, cmd );
      executeRemoteRequest(internalCmds);
    }
    
    public void sendLogMail() throws WeFiNotInitializedException
      , WeFiInvalidClientException 
    {
      if( m_sendLogFileClbl == null )
      {
        // This request is built from the client alone; no observer is passed to it.
        m_sendLogFileClbl = new SendLogFileCallable( this );
      }
      else
      {
        m_sendLogFileClbl.reset(this);
      }

      executeRemoteRequest(m_sendLogFileClbl);
    }
    
    //-----------------------------------------------------
    public void runWefiWithoutEULA( Context appContext, String packageName )
    {
      // Starts the engine service directly through SingleWeFiApp with the flag set to true. It
      // bypasses executeRemoteRequest, so it declares neither checked exception.
      SingleWeFiApp.startEngineService( true, appContext );
    }
    //-----------------------------------------------------
    public void filterScanList( List<WeFiAPInfo> aps ) throws WeFiNotInitializedException
    , WeFiInvalidClientException    
    {
      if( m_filterWeFiScanListClbl == null )
      {
        // The list of access points is passed on as is; this method does not copy it.
        m_filterWeFiScanListClbl = new FilterWeFiScanListCallable( this, (IWeFiTestLevelObserver)m_lowObsrvr , aps );
      }
      else
      {
        m_filterWeFiScanListClbl.reset( this, (IWeFiTestLevelObserver)m_lowObsrvr, aps );
      }

      executeRemoteRequest(m_filterWeFiScanListClbl);
    }
    //----------------------------------------
    public void forgetAp(WeFiAPInfo apInfo) throws WeFiNotInitializedException
    , WeFiInvalidClientException
    {
      if( m_forgetApClbl == null )
      {
        m_forgetApClbl = new ForgetApCallable( this,( IWeFiTestLevelObserver)m_lowObsrvr, apInfo );
      }
      else
      {
        m_forgetApClbl.reset( this,( IWeFiTestLevelObserver)m_lowObsrvr, apInfo );
      }

      executeRemoteRequest(m_forgetApClbl);
    }
    //----------------------------------------
    public void setMockCellLocation(WeFiLocation cellLoc) throws WeFiNotInitializedException
      , WeFiInvalidClientException
    {
      if( m_setMockCellLocClbl == null )
      {
        // Same pattern as forgetAp; the location is passed to the Callable unchanged.
        m_setMockCellLocClbl = new SetMockCellLocationCallable( this,( IWeFiTestLevelObserver)m_lowObsrvr, cellLoc );
      }
      else
      {
        m_setMockCellLocClbl.reset( this,( IWeFiTestLevelObserver)m_lowObsrvr, cellLoc );
      }

      executeRemoteRequest(m_setMockCellLocClbl);
    }
    //----------------------------------------
    public void openFile(String fileName, boolean isCopyOnly) throws WeFiNotInitializedException
      , WeFiInvalidClientException
    {
      if( m_openFileClbl == null )
      {
        m_openFileClbl = new OpenFileCallable( this,( IWeFiTestLevelObserver)m_lowObsrvr, fileName, isCopyOnly );
      }
      else
      {
        m_openFileClbl.reset( this,( IWeFiTestLevelObserver)m_lowObsrvr, fileName, isCopyOnly );
      }

      executeRemoteRequest(m_openFileClbl);
    }
    //----------------------------------------
    public void sendAllErrors() throws WeFiNotInitializedException
      , WeFiInvalidClientException
    {
      if( m_sendAllErrorsClbl == null )
      {
        m_sendAllErrorsClbl = new SendAllErrorsCallable( this,( IWeFiTestLevelObserver)m_lowObsrvr );
      }
      else
      {
        m_sendAllErrorsClbl.reset( this,( IWeFiTestLevelObserver)m_lowObsrvr );
      }

      executeRemoteRequest(m_sendAllErrorsClbl);
    }
    //----------------------------------------
    public void ugmVenueWebUpdate( WeANDSFWifiInfoRequest apInfo, WeFiApAffinity affinity
        , WeANDSFUgmCategory ugmCategory, UgmDialogType type )
        throws WeFiNotInitializedException, WeFiInvalidClientException
    {
      if( m_ugmWebUpdate == null )
      {
        // This Callable takes no observer. It receives the four update arguments exactly as given.
        m_ugmWebUpdate = new UgmVenueWebUpdateCallable( this, apInfo, affinity, ugmCategory
                                                          , type);
      }
      else
      {
        m_ugmWebUpdate.reset( this,  apInfo, affinity, ugmCategory, type );
      }

      executeRemoteRequest(m_ugmWebUpdate);
    }
    //----------------------------------------
    public void SendStatisticsEvent(WeFiStatEventsITF statEvent) throws WeFiNotInitializedException
        , WeFiInvalidClientException
    {
      // Like sendInternalCmds, a fresh Callable is built on each call and not stored.
      SendStatisticsEventCallable statEventCall = new SendStatisticsEventCallable(this, 
                  (IWeFiTestLevelObserver)m_lowObsrvr,  statEvent);
      executeRemoteRequest(statEventCall);
    }
    public void searchNetworksInVicinity( WeANDSFSearchFilter searchRequest ) 
        throws WeFiNotInitializedException, WeFiInvalidClientException
    {
      if( m_searchNetsInVicinityClbl == null )
      {
        // The third argument is false both here and in reset, so a caller cannot change it through
        // this method.
        m_searchNetsInVicinityClbl = new SearchNetworksInVicinityCallable(
            this, searchRequest, false);
      }
      else
      {
        m_searchNetsInVicinityClbl.reset( this, searchRequest, false );
      }

      executeRemoteRequest(m_searchNetsInVicinityClbl);
    }
    
    public void setUserPreference(WeFiSpotPreference userPref)
        throws WeFiNotInitializedException, WeFiInvalidClientException
    {
      if( m_setUserPreferenceClbl == null )
      {
        // Takes only the client and the preference; no observer is cast or passed here.
        m_setUserPreferenceClbl = new SetUserPreferenceCallable(this, userPref);
      }
      else
      {
        m_setUserPreferenceClbl.reset( this, userPref );
      }

      executeRemoteRequest(m_setUserPreferenceClbl);
    }
    
    /**
     * Forward the service notifications to the low level observer.
     */
    @Override
    protected void notifyOnServerStateChanged(final WeFiExtendedState newState) 
    { m_lowObsrvr.OnServerStateChanged( newState ); }
    
    /**
     * Each notify override below passes its arguments straight to m_lowObsrvr on the calling
     * thread, with no filtering or thread switch.
     */
    @Override
    protected void notifyOnCommCacheStateChanged(final CommCacheState state) 
    { m_lowObsrvr.OnCommCacheStateChanged( state ); }
    
    @Override
    protected void notifyOnCommCacheFileDownloaded(final String fileName
                                            , final String fullPath, final String httpResult) 
    { m_lowObsrvr.OnCommCacheFileDownloaded( fileName, fullPath, httpResult ); }
    
    @Override
    protected void notifyOnRealmListUpdate(final List<WeFiOpnRealmInfo> realmList) 
    { m_lowObsrvr.OnRealmListUpdate( realmList ); }
    
    @Override
    protected void notifyOnPrefListUpdate(final List<WeFiSpotPreference> prefList) 
    { m_lowObsrvr.OnPrefListUpdate( prefList ); }
      
    @Override
    protected void notifyOnExtendedStateChanged( final WeFiExtendedState currState, 
            final WeFiSdkStateChangedEvents eventType )
    {
        m_lowObsrvr.OnExtendedStateChanged(currState, eventType);
    }
    
    @Override
    protected void notifyOnWeANDSFSearchResponse( final List<WeANDSFSearchResponse> searchResponseList
                                                  , final boolean isUpdated )
    {
        // This is the only forwarder that checks the observer's type: when m_lowObsrvr is not an
        // IWeFiTestLevelObserver, the search results are dropped without a call or an error.
        if (m_lowObsrvr instanceof IWeFiTestLevelObserver)
        {
            ( (IWeFiTestLevelObserver)m_lowObsrvr ).onSearchResponse(searchResponseList, isUpdated);
        }
    }
    
    @Override
    protected void notifyOnGetWeFiTechStateResponse(final String weFiTechState) 
    { m_lowObsrvr.onGetWeFiTechState( weFiTechState ); }
    
    @Override
    protected void notifyOnGetSessionsResponse(final String sessions) 
    { m_lowObsrvr.onGetSessions( sessions ); }
    
    @Override
    protected void notifyOnGetFileListResponse(final List<String> fileList) 
    { m_lowObsrvr.onGetFileList( fileList ); }
    
    @Override
    protected void notifyOnGetProfileListResponse(final WeFiWifiConfiguration profileList) 
    { m_lowObsrvr.onGetprofileList( profileList ); }
    
    /**
     * Because LowLevelCallbackFlags is static, the OR affects every client in the process, and
     * bits can only be added, never cleared. A null extraFlags throws NullPointerException when it
     * is unboxed. With a mask of 0b0101 and extra flags of 0b0010, the stored mask becomes 0b0111.
     */
    public void updateCallbackFlags(final Long extraFlags)
    { LowLevelCallbackFlags = LowLevelCallbackFlags | ( extraFlags ); }
  
}
