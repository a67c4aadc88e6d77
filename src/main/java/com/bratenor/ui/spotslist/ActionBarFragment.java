package com.bratenor.ui.spotslist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.spotlist.R;

/**
 * The bar above the spots list: Wi-Fi on/off and automatic mode on/off, showing the engine's state
 * and sending the user's switch to the engine.
 */
public class ActionBarFragment extends Fragment {
	private ToggleButton m_wifiOn;
	private ToggleButton m_autoMode;
	/** Set while the state is shown, so that showing it sends nothing back. */
	private boolean m_updating;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.action_bar_layout, container, false);
		m_wifiOn = (ToggleButton) view.findViewById(R.id.WiFiOnToggleButton);
		m_autoMode = (ToggleButton) view.findViewById(R.id.AutoModeToggleButton);
		m_wifiOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!m_updating) {
					GuiSingleWefiApp.getInstance().cmds().setWiFi(isChecked);
				}
			}
		});
		m_autoMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!m_updating) {
					GuiSingleWefiApp.getInstance().cmds().setAutoMode(isChecked);
				}
			}
		});
		return view;
	}

	/** Shows Wi-Fi on unless it is off or turning off, and automatic mode in the two AUTO modes. */
	public void updateState(WeFiExtendedState state) {
		if (state == null || m_wifiOn == null) {
			return;
		}
		m_updating = true;
		WeFiWiFiState wifi = state.getWiFiState();
		m_wifiOn.setChecked(wifi != WeFiWiFiState.DISABLED && wifi != WeFiWiFiState.DISABLING);
		WeFiConnectionModeType mode = state.getConnectionMode();
		m_autoMode.setChecked(mode == WeFiConnectionModeType.AUTO_ON_SCRN_ON || mode == WeFiConnectionModeType.AUTO_ON_SCRN_OFF);
		m_updating = false;
	}
}
