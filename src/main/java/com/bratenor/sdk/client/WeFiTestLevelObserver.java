/*
 * Adapts test-level observer callbacks to a WeFiEventsLstnr. Most callbacks log the event and
 * forward it to the listener, often under a differently named listener method, while the rest have
 * empty bodies and drop the event. The init reply is split into a success path and a failure path,
 * with WeANDSFResults values mapped to WeFiEventsInitFailedReason by a private switch.
 * Extended-state changes are dispatched on their event type. Only the one-argument constructor
 * sets the listener; with the no-argument constructor, any callback that reaches the listener
 * throws NullPointerException.
 */
package com.bratenor.sdk.client;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPasswordSetResult;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkServiceVersion;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSearchEndReason;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWifiConfiguration;

import java.util.List;

public class WeFiTestLevelObserver implements IWeFiTestLevelObserver
{
    /**
     * A single static logger shared by all instances of this observer.
     */
    protected static final LogChannel LOG = BaseLogger.getLogger();
    
    /**
     * The target of every forwarding callback; it stays null unless the one-argument constructor
     * supplied it.
     */
    private WeFiEventsLstnr m_eventLstnr = null;
    
    /**
     * Leaves m_eventLstnr null, so only callbacks that never touch the listener are usable with
     * this instance.
     */
    public WeFiTestLevelObserver()
    {
        
    }
    
    public WeFiTestLevelObserver( WeFiEventsLstnr eventLstnr)
    {
        m_eventLstnr = eventLstnr;
    }

  /**
   * Callbacks with empty bodies, such as this one, consume the event; nothing is logged or passed
   * to the listener.
   */
  @Override
  public void onInternetSearchEnded(WeFiSearchEndReason endReason, WeFiExtendedState currentState)
  {
    
  }
  
  @Override
  public void onApListRefreshed(WeFiExtendedState fullState)
  {
    
  }
  
  @Override
  public void onApListRefreshedNoChange()
  {
    
  }
  
  @Override
  public void onConnectRequestEnded(WeFiConnectEndReason reason,
      WeFiExtendedState currentState)
  {
    
  }
  
  @Override
  public void onPasswordSet(WeFiAPInfo apInfo, WeFiPasswordSetResult pswdErr)
  {
    
  }
  
  @Override
  public void onWeFiExtendedStateReceived(WeFiExtendedState currState)
  {
    
  }
  
  @Override
  public void onWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion sdkServiceVer){
    
  }
  
  @Override
  public void onRequestError(WeFiRequests reqType, WeANDSFResults error)
  {
      // Forwards the request type and the error unchanged, without logging them.
      m_eventLstnr.onRequestError(reqType, error);
  }
  
  @Override
  public void onMeasurementRequest(WeFiExtendedState currState)
  {
    
  }
  
  @Override
  public void onUnregister()
  {
    
  }
  
  @Override
  public void OnSettingsChanged(WeFiExtendedState newState, SettingsProperties property, WeFiSettingsData settings)
  {
    LOG.d("WeFiTestLevelObserver - OnSettingsChanged,settings=", settings);
    m_eventLstnr.onSettingsChange( newState, property, settings );
  }
  
  @Override
  public void OnApAffinityChanged(String ssid, String bssid, WeFiApAffinity aff)
  {
    
  }
  
  @Override
  public void OnServerStateChanged(WeFiExtendedState newState)
  {
    // newState must not be null, because getServerState is read for the log line before the event
    // is forwarded.
    LOG.d("WeFiTestLevelObserver - OnServerStateChanged, ",newState.getServerState());
    m_eventLstnr.onServerStateChanged( newState );
  }
  
  @Override
  public void OnCommCacheStateChanged(CommCacheState state)
  {
    LOG.d("WeFiTestLevelObserver - OnCommCacheStateChanged, ",state);
    // Only the start and complete states reach the listener; any other state is logged and then
    // ignored. A complete download is always reported as SUCCESS. A null state throws
    // NullPointerException at the equals call.
    if (state.equals(CommCacheState.DOWNLOAD_START))
    {
          m_eventLstnr.onCommCacheDowloadStart();
    }
    else if (state.equals(CommCacheState.DOWNLOAD_COMPLETE))
    {
          m_eventLstnr.onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult.SUCCESS);
    }
  }
  
  @Override
  public void OnCommCacheFileDownloaded(String fileName, String fullPath, String httpResult)
  {
    LOG.d("WeFiTestLevelObserver - OnCommCacheFileDownloaded, ",fileName);
    // The listener receives all three values; only the file name is logged.
    m_eventLstnr.CommCache_OnDowloadComplete( fileName, fullPath, httpResult );
  }
  
  @Override
  public void onInitReply(WeANDSFResults initResult, WeFiBasicState currState, String initFailDesc)
  {
    LOG.d("WeFiTestLevelObserver - onInitReply,state=", currState);
    // A success with a state calls init. A success with a null state reaches no listener method.
    // Any other result calls initFailed whether or not a state came with it. For example,
    // KEY_EXPIRED skips this branch and leads to initFailed with the KEY_EXPIRED reason and
    // initFailDesc. The cast requires the state to actually be a WeFiExtendedState.
    if( currState != null && initResult.equals( WeANDSFResults.OK ) )
    {
        m_eventLstnr.init( (WeFiExtendedState)currState );
    }
    
    if( !initResult.equals( WeANDSFResults.OK ))
    {
        m_eventLstnr.initFailed( fromWeFiResult( initResult ), initFailDesc );
    }
  }
  
  private WeFiEventsInitFailedReason fromWeFiResult( WeANDSFResults initResult )
  {
      // Any result value without a case keeps NO_FAIL_REASON and logs an error, so initFailed can
      // still be called with NO_FAIL_REASON.
      WeFiEventsInitFailedReason result = WeFiEventsInitFailedReason.NO_FAIL_REASON;
      
      switch ( initResult )
      {
      case INVALID_KEY:
          result = WeFiEventsInitFailedReason.INVALID_KEY;
          break;
      case EULA_NOT_ACCEPTED:
          result = WeFiEventsInitFailedReason.NOT_ACCEPTED_EULA;
          break;
      case KEY_EXPIRED:
          result = WeFiEventsInitFailedReason.KEY_EXPIRED;
          break;
      case INIT_FAILED_NOT_ALLOWED_BY_CARRIER:
          result = WeFiEventsInitFailedReason.NOT_ALLOWED_BY_CARRIER;
          break;
      case INIT_FAILED_WEFI_ALREADY_INSTALLED:
          result = WeFiEventsInitFailedReason.WEFI_ALREADY_INSTALLED;
          break;
      case KEY_LEVEL_TOO_LOW:
          result = WeFiEventsInitFailedReason.KEY_LEVEL_TOO_LOW;
          break;
      case INIT_FAILED_NOT_MASTER_WEFI_APP:
          result = WeFiEventsInitFailedReason.NOT_MASTER_WEFI_APP;
          break;
      case BINDING_FAILED:
          result = WeFiEventsInitFailedReason.BINDING_FAILED;
          break;
      case INIT_FAILED_DORMANT_MODE:
           result = WeFiEventsInitFailedReason.STAY_IN_DORMANT_MODE;
           break;
  
      default:
          LOG.e("fromWeFiResult - can't convert from ", initResult );
          break;
      }
      
      return result;
  }
  
  @Override
  public void onWeFiAutoModeChanged(WeFiBasicState currState)
  {
    LOG.d("WeFiTestLevelObserver - onWeFiAutoModeChanged,state=", currState);
    // Reported to the listener as a connection-mode change, and the cast assumes the basic state
    // is a WeFiExtendedState.
    m_eventLstnr.onConnectionModeChanged( (WeFiExtendedState)currState );
  }
  
  @Override
  public void onWiFiStateChanged(WeFiBasicState currState)
  {
    LOG.d("WeFiTestLevelObserver - onWiFiStateChanged,state=", currState);
    m_eventLstnr.onWiFiStateChanged( (WeFiExtendedState)currState );
  }
  
  @Override
  public void onServiceDisconnected()
  {
      LOG.d("WeFiTestLevelObserver - onServiceDisconnected");
      // Reported to the listener as a quit, with null as the argument.
      m_eventLstnr.onQuit( null );
  }
  
  @Override
  public void OnRealmListUpdate(List<WeFiOpnRealmInfo> realmList)
  {
    LOG.d("WeFiTestLevelObserver - OnRealmListUpdate,realmList=", realmList);
    m_eventLstnr.onRealmListUpdate( realmList );
  }
  
  @Override
  public void OnPrefListUpdate(List<WeFiSpotPreference> prefList)
  {     
    LOG.d("WeFiTestLevelObserver - OnPrefListUpdate,prefList=", prefList);
    m_eventLstnr.onPreferncesListUpdate( prefList );
  }
  
  @Override
  public void OnExtendedStateChanged(WeFiExtendedState currState, WeFiSdkStateChangedEvents eventType)
  {
    LOG.d("WeFiTestLevelObserver - OnExtendedStateChanged,eventType=", eventType, ",state=", currState);
    // Event types without a case, and any new ones, fall to the default branch and are only
    // logged. A null eventType throws NullPointerException at the switch.
    switch( eventType )
    {
        case CellDataStateChanged:
        {
            m_eventLstnr.onCellDataStateChanged( currState );
        }
        break;
        
        case CellPhoneTypeChanged:
        {
            m_eventLstnr.onCellPhoneTypeChanged( currState );
        }
        break;
        
        case CellTypeChanged:
        {
            m_eventLstnr.onCellTypeChanged( currState );
        }
        break;
        
        case CellServiceStateChanged:
        {
            m_eventLstnr.onCellServiceStateChanged( currState );
        }
        break;
        
        case WiMaxtateChanged:
        {
            m_eventLstnr.onWiMaxtateChanged( currState );
        }
        break;
        
        case AirplaneModeChanged:
        {
            m_eventLstnr.onAirplaneModeChanged( currState );
        }
        break;
        
        case CellSignalStrengthChanged:
        {
            m_eventLstnr.onCellSignalStrengthChanged( currState );
        }
        break;
        
        case DataAvailableChanged:
        {
            m_eventLstnr.onDataAvailableChanged( currState );
        }
        break;
        
        case UGMUpdateFinished:
        {
            m_eventLstnr.onUGMUpdateFinished( currState );
        }
        break;
        
        default:
        break;
    }
  }
  
  @Override
  public void onGetWeFiTechState(String weFiTechState)
  {
    m_eventLstnr.onGetWeFiTechState( weFiTechState );
  }
  
  @Override
  public void onGetSessions(String sessions)
  {
    m_eventLstnr.onGetSessions( sessions );
  }
  
  @Override
  public void onGetFileList(List<String> fileList)
  {
    m_eventLstnr.onGetFileList( fileList );
  }
  
  @Override
  public void onGetprofileList(WeFiWifiConfiguration profileList)
  {
      // The listener receives only the profile list taken from the configuration, so profileList
      // must not be null.
      List<WeFiDetailedWiFiConf> profiles = profileList.getProfiles();
    m_eventLstnr.onGetProfilesList( profiles );
  }
  
  @Override
  public void onRemoveAllProfilesRequest(boolean isIncludeEncProf)
  {
    
  }
  
  @Override
  public void onForgetApRequest(WeFiAPInfo apInfo)
  {
    
  }
  
  @Override
  public void onCreateProfileRequest(String apSsid, String mac, WeANDSFEncryptionType encMode, String password, WeFiAPInfo.EapConfig eapConfig)
  {
    
  }
  
  @Override
  public void onSearchResponse(List<WeANDSFSearchResponse> networks, boolean isUpdated)
  {
    // Forwards the networks and the isUpdated flag unchanged, without logging.
    m_eventLstnr.onSearchResponse( networks, isUpdated);
  }
}
