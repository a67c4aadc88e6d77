/*
 * Adapter that turns a scan of visible Wi-Fi access points, plus category headers and one cellular
 * row, into list rows. scanUpdated swaps in a new VisibleSpotsData built from the scan and asks
 * the list to redraw. getView then picks one of three layouts by item type, reuses recycled rows
 * through view holders stored as tags, and fills them. AP rows are filled from the item's
 * WeFiAPInfo. The cell row is filled from the active cell in the host activity's current state,
 * read at bind time. Every use of the host casts m_context to SpotsActivity and rethrows a cast
 * failure with a message naming the context.
 */
package com.bratenor.ui.spotslist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSignalStrength;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.spotlist.R;
import com.bratenor.ui.spotslist.view.CellImageView;
import com.bratenor.ui.spotslist.view.SpotImageView;

import java.util.ArrayList;

public class VisibleSpotsAdapter extends BaseAdapter implements ListAdapter {
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

    /**
     * Created once from the constructor's context; every row layout is inflated through it.
     */
    private LayoutInflater m_inflater;
    /**
     * Stays null until the first scanUpdated call; getCount reports 0 in that case, so the list
     * asks for no rows before data exists.
     */
    private VisibleSpotsData m_data;

    /**
     * Expected to be a SpotsActivity, because state is read through its getState; the cast is
     * repeated at each use rather than stored.
     */
    private final Context m_context; 
    
    public VisibleSpotsAdapter(Context activity) {
        super();
        m_context = activity;
        m_inflater = LayoutInflater.from(activity);
    }

    /**
     * Replaces the whole data set instead of merging, so rows from an older scan vanish.
     * notifyDataSetChanged makes the list rebind the visible rows against the new data.
     */
    public void scanUpdated(ArrayList<WeFiAPInfo> visibleAps) {
        try {
            SpotsActivity context = (SpotsActivity)m_context;
            m_data = new VisibleSpotsData(visibleAps, context);
            notifyDataSetChanged();
        } catch (ClassCastException e) {
            throw (new ClassCastException(m_context.toString() + " failed cast to SpotsActivity"));
        }
    }

    public int getCount() {
        return (m_data==null)?0:m_data.size();
    }

    public Object getItem(int position) {
        return m_data.get(position);
    }

    /**
     * The id is just the position, so the same AP can get a different id after a rescan.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must cover every value getItemViewType returns, since Android requires types from 0 up to
     * this count minus one to keep recycled views of different layouts apart.
     */
    public int getViewTypeCount() {
        return 3;
    }

    public int getItemViewType(int position) {
        VisibleSpotsData.Item item = m_data.get(position);
        return item.getType();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ApViewHolder apHolder;
        CellViewHolder cellHolder;
        CategoryViewHolder categoryHolder;
        View resultView = convertView;
        // Android hands back a convertView only from a row of the same view type, so the tag cast
        // in each branch matches the holder created for that layout.
        switch (getItemViewType(position)) {
            case VisibleSpotsData.TYPE_AP:
                if(resultView == null) {
                    // Inflated without a parent; the new row is then returned to the list, which
                    // attaches it.
                    resultView = m_inflater.inflate(R.layout.spots_list_item_checkable, null);
                    
                    apHolder = composeNewApViewHolder(resultView);
                    
                    resultView.setTag(apHolder);
                } else {
                    apHolder = (ApViewHolder) resultView.getTag();
                }

                VisibleSpotsData.ApItem ap = (VisibleSpotsData.ApItem)getItem(position);

                setApViewHolderData(apHolder, ap);
                break;
            case VisibleSpotsData.TYPE_CATEGORY:
                if(resultView == null) {
                    resultView = m_inflater.inflate(R.layout.spots_category, null);

                    categoryHolder = new CategoryViewHolder();

                    categoryHolder.categoryName = (TextView) resultView.findViewById(R.id.category_text_id);

                    resultView.setTag(categoryHolder);
                } else {
                    categoryHolder = (CategoryViewHolder) resultView.getTag();
                }

                VisibleSpotsData.CategoryItem category = (VisibleSpotsData.CategoryItem)getItem(position);

                categoryHolder.categoryName.setText(category.getName());
                break;
            case VisibleSpotsData.TYPE_CELL:
                if(resultView == null) {
                    resultView = m_inflater.inflate(R.layout.spots_list_item_cell, null);
                    
                    cellHolder = composeNewCellViewHolder(resultView);
                    
                    resultView.setTag(cellHolder);
                } else {
                    cellHolder = (CellViewHolder) resultView.getTag();
                }
                // The cell row ignores its item and reads the current active cell from the
                // activity state each time it is bound.
                setCellViewHolderData(cellHolder);
                break;
        }
        return resultView;
    }

    /**
     * A null state only logs a warning, and the row's views are left as they were.
     */
    private void setCellViewHolderData(CellViewHolder holder) {
        try {
            SpotsActivity context = (SpotsActivity)m_context;
            WeFiExtendedState state = context.getState();
            if (state != null) {
                WeFiCellInfo cellInfo = state.getActiveCell();
                setCellListItemName(holder, cellInfo);
                setCellListItemStatus(holder, cellInfo);
                setCellListItemSignal(holder, cellInfo);
                setCellListItemQuality(holder, cellInfo);
                
                holder.spotImage.setCellImage(cellInfo);
            } else {
                LOG.w("Displaying cell data when state is null");
            }
        } catch (ClassCastException e) {
            throw (new ClassCastException(m_context.toString() + " failed cast to SpotsActivity"));
        }
    }

    /**
     * Quality text is shown only when the cell is powered on and has data. INVISIBLE rather than
     * GONE keeps the row's layout the same size.
     */
    private void setCellListItemQuality(CellViewHolder holder, WeFiCellInfo cellInfo) {
        if ((isCellPoweredOn(cellInfo)) && (cellInfo.isDataAvailable())) {
            setConnectionListItemQuality(holder, cellInfo.getQuality(), cellInfo.getRssi());
            holder.quality.setVisibility(View.VISIBLE);
        } else {
            holder.quality.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The dBm RSSI is converted to a mobile signal-strength level for the signal image. A
     * conversion error is reported and leaves the image level unchanged, but the image is still
     * shown.
     */
    private void setCellListItemSignal(CellViewHolder holder, WeFiCellInfo cellInfo) {
        if ((isCellPoweredOn(cellInfo)) && (cellInfo.isDataAvailable())) {
            int dbmSignal = cellInfo.getRssi();
            WeFiSignalStrength signalStrength = null;
            try {
                signalStrength = WeFiSignalStrength.convertDbmToSignalStrength(dbmSignal,
                        WeFiDataConnectionType.MOBILE);
            } catch (Exception e) {
                ErrorReportsMngr.errorReport(e);
            }
            if (signalStrength != null) {
                setConnectionListItemSignal(holder, signalStrength.getValue());
            }
            holder.spotQualityImage.setVisibility(View.VISIBLE);
        } else {
            holder.spotQualityImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The connected check comes first, so a connected cell shows "connected" even if
     * isDataAvailable is false. A powered-on cell that is not connected and has no data shows the
     * no-mobile-data text. Any other case, including a powered-off or null cell, hides the status.
     */
    private void setCellListItemStatus(CellViewHolder holder, WeFiCellInfo cellInfo) {
        int stateStr = -1;
        if (isCellPoweredOn(cellInfo)) {
            if (isCellConnected(cellInfo)) {
                stateStr = R.string.ap_list_status_connected;
            } else if (!(cellInfo.isDataAvailable())) {
                stateStr = R.string.no_mobile_data;
            }
        }
        if (stateStr != -1) {
            holder.status.setTextColor(Color.CYAN);
            holder.status.setText(stateStr);
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.status.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A cell that is not powered on, including a null one, is never treated as connected;
     * otherwise the result depends only on its data state being CONNECTED.
     */
    private boolean isCellConnected(WeFiCellInfo cellInfo) {
        boolean connected;
        if(!isCellPoweredOn(cellInfo)) {
            connected = false;
        } else {
            WeFiCellDataState cellDataState = cellInfo.getCellDataState();
            connected = (WeFiCellDataState.CONNECTED.equals(cellDataState));
        }
        
        return connected;
    }

    /**
     * Returns false for a null cell, a null service state or POWER_OFF; any other service state
     * counts as on.
     */
    private boolean isCellPoweredOn(WeFiCellInfo cellInfo) {
        boolean poweredOn = false;
        if (cellInfo != null) {
            WeFiCellServiceState cellServiceState = cellInfo.getCellServiceState();
            if (cellServiceState != null && (!cellServiceState.equals(WeFiCellServiceState.POWER_OFF))) {
                poweredOn = true;
            }
        }

        return poweredOn;
    }

    /**
     * A null cell or an empty operator name falls back to the no-carrier string, so the row always
     * has a name.
     */
    private void setCellListItemName(CellViewHolder holder, WeFiCellInfo cellInfo) {
        String networkOperatorName = (cellInfo == null) ? null : cellInfo.getHomeNetworkOperatorName();
        if (TextUtils.isEmpty(networkOperatorName)) {
            networkOperatorName = m_context.getString(R.string.spot_list_no_cellular_carrier);
        }
        holder.name.setText(networkOperatorName);
        setTextViewHighlight(holder.name, isCellConnected(cellInfo));
    }

    private void setApViewHolderData(ApViewHolder holder, VisibleSpotsData.ApItem ap) {
        WeFiAPInfo apInfo = ap.getApInfo();

        setApListItemName(holder, apInfo);
        setApListItemStatus(holder, apInfo);
        // The signal-strength value becomes the image level, which picks the drawable state for
        // the signal icon.
        setConnectionListItemSignal(holder, apInfo.getSignalStrength().getValue());
        setConnectionListItemQuality(holder, apInfo.getWiFiQuality(), apInfo.getRssi());
        
        holder.spotImage.setNewSpotImage(apInfo);
    }

    private void setApListItemName(ApViewHolder holder, WeFiAPInfo apInfo) {
        String name;
        String UNKNOWN_SSID = m_context.getString(R.string.unknownSsid);
        String ssid = apInfo.getSSID();
        // An SSID made only of whitespace is treated as missing: the unknown-SSID text is shown
        // and the BSSID is logged for tracing.
        if (!TextUtils.isEmpty(ssid.trim())) {
        	name = ssid;
        } else {
        	name = UNKNOWN_SSID;
        	LOG.w("SSID is empty! BSSID=", apInfo.getBSSIDAsString());
        }
        holder.name.setText(name);
        holder.name.setSingleLine(false);
        setTextViewHighlight(holder.name, apIsActive(apInfo));
    }

    /**
     * The colour is set in both cases because rows are recycled, and a highlight from a previous
     * binding would otherwise remain.
     */
    private void setTextViewHighlight(TextView field, boolean highlighted) {
        int colorCode = Color.WHITE;
        if (highlighted) {
            colorCode = m_context.getResources().getColor(R.color.wefi_blue);
        }
        field.setTextColor(colorCode);
    }

    private CellViewHolder composeNewCellViewHolder(View resultView) {
        CellViewHolder holder;
        holder = new CellViewHolder();
        
        setConnectionViewHolderFields(resultView, holder);
        
        holder.spotImage = (CellImageView)resultView.findViewById(R.id.spot_icon);
        return holder;
    }

    private ApViewHolder composeNewApViewHolder(View resultView) {
        ApViewHolder holder;
        holder = new ApViewHolder();
        
        setConnectionViewHolderFields(resultView, holder);
        
        holder.spotImage = (SpotImageView)resultView.findViewById(R.id.spot_icon);
        return holder;
    }

    /**
     * The AP and cell layouts share these view ids, so one routine fills the common fields of
     * either holder type.
     */
    private void setConnectionViewHolderFields(View resultView, ConnectionViewHolder holder) {
        holder.name = (TextView)resultView.findViewById(R.id.spot_name);
        holder.status = (TextView)resultView.findViewById(R.id.spot_status_line);
        holder.spotQualityImage = (ImageView)resultView.findViewById(R.id.spot_signal_image);
        holder.quality = (TextView)resultView.findViewById(R.id.spot_quality_value);
    }

    private void setConnectionListItemSignal(ConnectionViewHolder holder, int signal) {
        holder.spotQualityImage.setImageLevel(signal);
    }

    private void setConnectionListItemQuality(ConnectionViewHolder holder, int quality, int signal) {
        // The text is built from the quality value followed by the signal in parentheses, for
        // example quality 80 and RSSI -65 give 80 then (-65).
        String qualityStr = BaseUtil.buildStr(quality, "(", signal, ")");
        holder.quality.setText(qualityStr);
    }

    /**
     * Builds the AP status line in three steps. First a status string and colour are chosen from
     * whether the AP is active and what the Wi-Fi state is. Then either the BSSID plus that string
     * is written, or the BSSID alone. Last, the internet result and encryption type are appended.
     */
    private void setApListItemStatus(ApViewHolder holder,  WeFiAPInfo apInfo) {
        try {
            SpotsActivity context = (SpotsActivity)m_context;

            WeFiExtendedState wefiState = context.getState();
            int stateStr = -1;
            int colorCode = Color.WHITE;
            // For the active AP the text follows the Wi-Fi state. If the state is null, the method
            // returns before touching the status view at all.
            if (apIsActive(apInfo)) {
                if (wefiState == null) {
                    LOG.e("VisibleSpotsAdapter.setApListItemStatus: state is null");
                    return;
                }
                
                WeFiWiFiState state = wefiState.getWiFiState();
                switch (state) {
                case ASSOCIATING:
                    stateStr = R.string.ap_list_status_associating;
                    colorCode = Color.BLUE;
                    break;
                case DHCP_PHASE:
                    stateStr = R.string.ap_list_status_getting_ip;
                    colorCode = Color.BLUE;
                    break;
                case CHECKING_INTERNET:
                    stateStr = R.string.ap_list_status_verifying;
                    colorCode = Color.MAGENTA;
                    break;
                case INTERNET:
                    stateStr = R.string.ap_list_status_connected;
                    colorCode = Color.CYAN;
                    break;
                case NO_INTERNET:
                    // The mode counts as manual unless it is one of the two AUTO modes. In auto
                    // mode, NO_INTERNET leaves stateStr at -1, so only the BSSID is shown.
                    boolean inManualMode = !((WeFiConnectionModeType.AUTO_ON_SCRN_ON.equals(wefiState.getConnectionMode())) || (WeFiConnectionModeType.AUTO_ON_SCRN_OFF
                            .equals(wefiState.getConnectionMode())));
                    if (inManualMode) {
                        // Wrong credentials are checked only for APs where getIsOpn is true.
                        // Failing that, a captive portal asks for web login, and anything else
                        // reads as no internet.
                        if ((apInfo.getIsOpn()) && (isWrongCredentialsForConnectedSpot(apInfo))) {
                            stateStr = R.string.ap_list_status_wrong_credentials;
                            colorCode = m_context.getResources().getColor(R.color.red);
                        } else if (apInfo.getIsCaptivePortal()) {
                            stateStr = R.string.ap_list_status_web_login_required;
                        } else {
                            stateStr = R.string.ap_list_status_no_internet;
                        }
                    }
                    break;
                default:
                    LOG.w("VisibleSpotsAdapter.setApListItemStatus: no state found, default called");
                    break;
                }
            } else {
                // An inactive AP that lost its alternative connection shows a connectivity issue,
                // unless it is a captive portal. Otherwise an AP with a saved profile shows as
                // remembered.
                if (apInfo.getLostAlternativeConnectionStatus() && !apInfo.getIsCaptivePortal()) {
                    stateStr = R.string.ap_list_status_connectivity_issue;
                } else if (apInfo.getHasProfile()) {
                    stateStr = R.string.ap_list_status_remembered;
                }
            }

            // This check runs for active and inactive APs alike and overrides any status chosen
            // above. An AP where getIsOpn is true and whose last result is
            // WF_WISPR_WRONG_CREDENTIALS always shows the red wrong-credentials text.
            if ((apInfo.getIsOpn()) && (WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS.equals(apInfo.getLastInternetResult()))) {
                stateStr = R.string.ap_list_status_wrong_credentials;
                colorCode = m_context.getResources().getColor(R.color.red);
            }
            
            // The status string resource is resolved through the application instance and placed
            // after the BSSID with a space.
            if (stateStr != -1) {
                holder.status.setTextColor(colorCode);
                
                String lowerText = BaseUtil.buildStr(apInfo.getBSSIDAsString(), " ", SingleWeFiApp.getInstance().App().getString(stateStr));
                
                holder.status.setText(lowerText);
                holder.status.setVisibility(View.VISIBLE);
            } else {
                // With no status, the BSSID is shown in grey. A blacklisted AP gets a red "[X] "
                // prefix instead.
                holder.status.setTextColor(Color.GRAY);
                String lowerText = BaseUtil.buildStr(apInfo.getBSSIDAsString());
                if (apInfo.getUserPreference() == WeFiUserPreference.UPRF_BLACKLIST) {
                    holder.status.setTextColor(Color.RED);
                    lowerText = BaseUtil.buildStr("[X] ", lowerText);
                }
                holder.status.setText(lowerText);
                holder.status.setVisibility(View.VISIBLE);
            }
            
            holder.status.setSingleLine(false);
            holder.status.setTextSize(11);
            // Append the internet result and encryption type to the status line
            String status = holder.status.getText().toString();
            WeANDSFInternetStatus inetStt = apInfo.getLastInternetResult();
            // A connected AP reports its current internet status instead of the last recorded
            // result.
            if (apInfo.getIsConnected()) {
                inetStt = apInfo.getInternetStatus();
            }
            // A missing status or encryption type is shown as the literal text "null".
            String inet = "null";
            if (inetStt != null)
                inet = inetStt.name().replace("WF_INTERNET_", "");
            String enc = "null";
            WeANDSFEncryptionType encT = apInfo.getEncType();
            if (encT != null)
                enc = encT.name().replace("_ENCRYPTED", "");
            // NOT_ENCRYPTED loses its _ENCRYPTED suffix, becoming NOT, and is then shown as Open.
            if (enc.equals("NOT"))
                enc = "Open";
            // The final text has the form BSSID, status word, (I-inet), encryption. A result such
            // as WF_WISPR_WRONG_CREDENTIALS lacks the WF_INTERNET_ prefix and so appears in full.
            status = BaseUtil.buildStr(status, " (I-", inet, ")", " ", enc);
            holder.status.setText(status);
        } catch (ClassCastException e) {
            throw (new ClassCastException(m_context.toString() + " failed cast to SpotsActivity"));
        }
    }

    /**
     * True when either the AP's last internet result or the state's internet result is wrong
     * credentials. With a null state the result is false, even if the AP's own result is wrong
     * credentials.
     */
    private boolean isWrongCredentialsForConnectedSpot(WeFiAPInfo apInfo) {
        try {
            SpotsActivity context = (SpotsActivity)m_context;
            boolean result = false;
            WeFiExtendedState state = context.getState();
            boolean apWrong = WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS.equals(apInfo.getLastInternetResult());
            if (state != null) {
                boolean inetWrong = WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS.equals(state.getInetRes());
                result = result || apWrong || inetWrong;
            }

            return result;
        } catch (ClassCastException e) {
            throw (new ClassCastException(m_context.toString() + " failed cast to SpotsActivity"));
        }
    }

    /**
     * The do/while(false) serves only as a block to break out of. A null state gives false, and an
     * AP that reports itself connected gives true. Otherwise the AP must match the state's active
     * AP on both encryption type and BSSID.
     */
    private boolean apIsActive(WeFiAPInfo apInfo) {
        try {
            SpotsActivity context = (SpotsActivity)m_context;
            boolean result;
            do {
                WeFiExtendedState state  = context.getState();
                if (state != null) {
                    WeFiAPInfo activeAp = state.getActiveAP();
                    if (!apInfo.getIsConnected()) {
                        if (activeAp == null)  {
                            result = false;
                            break;
                        } else if (activeAp.getEncType().equals(apInfo.getEncType())== false) {
                            result = false;
                            break;
                        } else if (activeAp.getBSSIDAsString().equals(apInfo.getBSSIDAsString()) == false)  {
                            result = false;
                            break;
                        }
                    }
                    result = true;
                    break;
                } else {
                    result = false;
                    break;
                }

            } while (false);
            
            return result;
        } catch (ClassCastException e) {
            throw (new ClassCastException(m_context.toString() + " failed cast to SpotsActivity"));
        }
    }

    /**
     * AP rows are always clickable. The cell row is clickable only with a non-null state, a
     * non-empty home operator name and available data. Category rows, and any other type, are
     * disabled.
     */
    public boolean isEnabled(int position) {
        boolean result;
        VisibleSpotsData.Item item = (VisibleSpotsData.Item)getItem(position);
        int itemType = item.getType();
        boolean enabled = false;
        switch (itemType) {
        case VisibleSpotsData.TYPE_AP:
            enabled = true;
            break;
        case VisibleSpotsData.TYPE_CELL:
            try {
                SpotsActivity context = (SpotsActivity)m_context;
                WeFiExtendedState state = context.getState();
                if (state != null) {
                    WeFiCellInfo cellInfo = state.getActiveCell();
                    String networkOperatorName = (cellInfo == null) ? null : cellInfo.getHomeNetworkOperatorName();
                    boolean noNetworkOperator = TextUtils.isEmpty(networkOperatorName);
                    // When the operator name is empty, including when the cell is null, the first
                    // operand already decides the result, so isDataAvailable is never called on a
                    // null cell.
                    if (noNetworkOperator || !(cellInfo.isDataAvailable())) {
                        enabled = false;
                    } else {
                        enabled = true;
                    }
                } else {
                    result = false;
                    break;
                }
            } catch (ClassCastException e) {
                throw (new ClassCastException(m_context.toString() + " failed cast to SpotsActivity"));
            }
            break;
        }

        result = enabled;

        return result;
    }

    /**
     * Holds the header text view so a recycled category row is not searched again with
     * findViewById.
     */
    private static class CategoryViewHolder {
        TextView categoryName;
    }

    /**
     * Holds the fields common to AP and cell rows, so the shared setters accept either holder.
     * Each subclass adds only its own icon view type.
     */
    private static abstract class ConnectionViewHolder {
        TextView name;
        TextView status;
        ImageView spotQualityImage;
        TextView quality;
    }

    private static class ApViewHolder extends ConnectionViewHolder {
        SpotImageView spotImage;
    }

    private static class CellViewHolder extends ConnectionViewHolder {
        CellImageView spotImage;
    }
}
