/*
 * Decides when to launch the UGM dialog activity for the connected access point, and records each
 * SSID it was launched for, both in memory and in a text file under the app home directory, so
 * that SSID does not trigger it again. init must run first. It sets the file and, when the UGM
 * setting is on, reads one SSID per line into the set. checkIfUGMPopUpNeeded is then fed each new
 * extended state. When every condition holds, it starts UgmDialogActivity in a new task, adds the
 * SSID to the set and appends it to the file through updateUgmIgnoredSpots.
 */
package com.bratenor.ui.base.dialog;

import android.content.Intent;
import android.text.TextUtils;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiProfileStatus;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiUgmStatus;
import com.bratenor.ui.base.WeFiActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashSet;

public class UgmPopupMan
{
  protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);
 
  /**
   * SSIDs the dialog was already launched for, loaded from the file and added to during this run;
   * lookups are exact string matches, and a duplicate SSID is stored once.
   */
  private HashSet<String> m_displayUGMSet = new HashSet<String>();
  /**
   * Null until init runs, and updateUgmIgnoredSpots writes to it, so init must come before any
   * check.
   */
  private File m_ugmIgnoredSsid;  
  
  public void init()
  {
    m_ugmIgnoredSsid = new File(SingleWeFiApp.getInstance().getHomeDir(), "ugmIgnore.txt");

    // When the setting is off, nothing is loaded.
    if (SingleWeFiApp.settingChanger().getShowUGMDialogForUserProfiles())
    {
      if (m_ugmIgnoredSsid.exists())
      {
        try
        {
          FileInputStream fis = new FileInputStream(m_ugmIgnoredSsid);
          BufferedReader buffReader = new BufferedReader(new InputStreamReader(fis));

          String line = null;
          // readLine drops the line terminator, which matches the "\n" that updateUgmIgnoredSpots
          // appends after each SSID.
          while ((line = buffReader.readLine()) != null)
          {
            // Entries are stored as read, for matching against SSIDs.
            String ugmIgnoredSpot = line;

            LOG.v("PopupMan loading ignored UGM spot ", ugmIgnoredSpot);
            m_displayUGMSet.add(ugmIgnoredSpot);
          }
          buffReader.close();
          fis.close();
        }
        catch (Throwable e)
        {
          // A read failure is only logged; lines read before it stay in the set.
          LOG.e("PopupMan error reading ugm ignored SSids ", e);
        }
      }
    }
  }

  public void checkIfUGMPopUpNeeded(WeFiExtendedState newState)
  {
    if (SingleWeFiApp.settingChanger().getShowUGMDialogForUserProfiles())
    {
      // A null state or MONITOR connection mode never launches the dialog.
      if (newState != null && newState.getConnectionMode() != WeFiConnectionModeType.MONITOR)
      {
        WeFiAPInfo currentAP = newState.getActiveAP();

        if (currentAP != null)
        {
          String ssid = currentAP.getSSID();
          WeANDSFInternetStatus inetStatus = newState.getInetRes();
          WeFiProfileStatus profileStatus = currentAP.getProfileStatus();
          WeFiUgmStatus ugmStatus = currentAP.getUgmStatus();
          WeFiApAffinity apAffinity = currentAP.getAffinity();
          WeANDSFApCategories apCategory = currentAP.getCategory();
          boolean activeAPOpn = currentAP.getIsOpn();
          WeFiServerState srvrState = newState.getServerState();
          // True when this SSID was loaded from the file or launched earlier in this run.
          boolean dialogPresented = m_displayUGMSet.contains(ssid);
          
          LOG.d("check UGM dialog display ssid: " , ssid , " inetStat: " , inetStatus , " profStat: " , profileStatus , " ugmStat: " , ugmStatus , " aff: " 
                 , apAffinity , " cat: " , apCategory , " opn: " , activeAPOpn , " srvrState: " , srvrState , " alreadyShown: " , dialogPresented);
          // All nine tests must pass. For example, a non-OPN network with a profile not created by
          // WeFi, no affinity or category, verified internet, server state SEND_BEHAVIOR and an
          // SSID not yet in the set launches the dialog; the same state with server state outside
          // the three accepted ones does not.
          if (WeFiUgmStatus.UGMS_ALLOWED.equals(ugmStatus)
            && WeFiApAffinity.APA_NONE.equals(apAffinity)
            && WeANDSFApCategories.NONE.equals(apCategory)
            && WeFiProfileStatus.HAS_PROFILE_NOT_CREATED_BY_WEFI.equals(profileStatus)
            && !activeAPOpn
            && (!TextUtils.isEmpty(ssid))
            && isConnectPacketSent(newState)
            && WeANDSFInternetStatus.WF_INTERNET_VERIFIED.equals(inetStatus)
            && !dialogPresented)
          {
            Intent intent = new Intent(SingleWeFiApp.getInstance().App(), UgmDialogActivity.class);
  
            intent.putExtra("wefiextendedstate", newState);
            intent.putExtra("ugmtype", UgmDialogType.UGM_DIALOG_TAG_POPUP.getValue());
            // An activity started from the application context rather than an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WeFiActivity.finishStoppedActivities();
            SingleWeFiApp.getInstance().App().startActivity(intent);
  
            // The in-memory set stops repeats in this run, and the file entry stops them after the
            // next init.
            m_displayUGMSet.add(ssid);
            updateUgmIgnoredSpots(ssid);
          }
        }
      }
    }
  }

  /**
   * Returns true only for SEND_TOPOLOGY, SEND_BEHAVIOR and CONVERSATION_SUCCEEDED, and false for
   * every other server state.
   */
  private boolean isConnectPacketSent(WeFiExtendedState state)
  {
    boolean retVal = false;
    WeFiServerState serverState = state.getServerState();

    switch (serverState)
    {
      case SEND_TOPOLOGY:
      case SEND_BEHAVIOR:
      case CONVERSATION_SUCCEEDED:
        retVal = true;
        break;
      default:
        break;

    }

    return retVal;
  }

  private void updateUgmIgnoredSpots(String ssid)
  {
    try
    {
      // Append mode keeps earlier entries, so the file grows by one line per launch.
      FileOutputStream fos = new FileOutputStream(m_ugmIgnoredSsid, true);
      OutputStreamWriter ugmIgnoredListWriter = new OutputStreamWriter(fos);
      String ssidLine = BaseUtil.buildStr(ssid, "\n");

      ugmIgnoredListWriter.append(ssidLine);
      LOG.v("PopupMan adding spot to ignorelist ", ssid);
      ugmIgnoredListWriter.flush();
      ugmIgnoredListWriter.close();
      fos.close();
    }
    catch (IOException e)
    {
      // A write failure is only logged; the SSID is still in the in-memory set, so only this run
      // skips it.
      LOG.e("ProfilesTracker error writing to wefi profile snapshot ", e);
    }
  }
}
