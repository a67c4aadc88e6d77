/*
 * Shows a popup announcing a recommended Wi-Fi access point and reports statistics events about
 * it. onCreate takes the extended state from the launching intent, falls back to
 * getCurrentState(), puts the access point's SSID into the upper text and picks the click type to
 * report from a boolean extra. onResume reports that the popup was displayed and notifies the app.
 * spocWindowOpenSpotList later reports the click, opens the spots list and closes the popup.
 */
package com.bratenor.ui.base.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.NotificationClickedEvent;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.R;

public class SpocPopupWindowActivity extends DisplayDialogActivity
{

    private final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);
    /**
     * Set in onCreate and read in spocWindowOpenSpotList; if it is still null when the handler
     * runs, the click is logged as an error instead of reported.
     */
    private WeFiNotifClickType m_notifType = null;
    private WeFiExtendedState m_state;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoc_window);
        TextView upperText = (TextView) findViewById(R.id.spocPopUpUpperTextView);
        // The intent's state is preferred so the text matches the state that raised the popup;
        // getCurrentState() is only the fallback.
        m_state = getIntent().getParcelableExtra("wefiextendedstate");
        if(m_state == null)
        {
            m_state = getCurrentState();
        }
        WeFiAPInfo availableAP = (m_state != null) ? m_state.getWiFiAvailability().RecommendedAccessPoint() : null;
        if(availableAP != null && upperText != null)
        {
            upperText.setText(BaseUtil.buildStr(availableAP.getSSID(), " ", getString(R.string.wifiConnectionAvailable)));
        }
        // A missing extra defaults to true, so the popup then counts as shown while cellular is
        // connected.
        boolean isCellConnected = getIntent().getBooleanExtra(getString(R.string.ExtraForNotifIntent), true);
        if(isCellConnected)
        {
            this.m_notifType = WeFiNotifClickType.NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_CELL_CONNECTED;
        }
        else
        {
            this.m_notifType = WeFiNotifClickType.NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_NOT_CONNECTED;
        }
    }

    @Override
    protected void onResume()
    {
        try
        {
            super.onResume();
            // Uses the state kept from onCreate, so the displayed event names the same access
            // point as the text.
            WeFiAPInfo availableAP = (m_state != null) ? m_state.getWiFiAvailability().RecommendedAccessPoint() : null;
            NotificationClickedEvent ncEvent = new NotificationClickedEvent(WeFiNotifClickType.NCT_SPOC_POPUP_DISPLAYED, availableAP);
            GuiSingleWefiApp.getInstance().cmds().sendStatisticsEvent(ncEvent);
            GuiSingleWefiApp.getInstance().cmds().notifySpocDisplayed();
        }
        catch(Throwable ex)
        {
            ErrorReportsMngr.errorReport(ex);
        }
    }

    public void spocWindowOpenSpotList(View view)
    {
        try
        {
            if(m_notifType != null)
            {
                // Unlike onResume, the click event reads a fresh state, so its access point may
                // differ from the one shown.
                WeFiExtendedState currentState = getCurrentState();
                WeFiAPInfo availableAP = (currentState != null) ? currentState.getWiFiAvailability().RecommendedAccessPoint() : null;
                NotificationClickedEvent ncEvent = new NotificationClickedEvent(m_notifType, availableAP);
                GuiSingleWefiApp.getInstance().cmds().sendStatisticsEvent(ncEvent);
            }
            else
            {
                LOG.e("SpocPopupWindowActivity.spocWindowOpenSpotList - notifType is null");
            }
            // Runs even when m_notifType is null, so the spots list opens whether or not a click
            // was reported.
            GuiSingleWefiApp.getInstance().showSpotsList();
            finish();
        }
        catch(Throwable ex)
        {
            ErrorReportsMngr.errorReport(ex);
        }

    }

    @Override
    public WeFiActivityType getActivityType()
    {
        return null;
    }

}
