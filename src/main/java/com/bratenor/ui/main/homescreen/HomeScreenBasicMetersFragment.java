/*
 * Fragment on the home screen that inflates a two-meter layout and fills a Wi-Fi meter and a
 * mobile meter; onCreateView must run first so that findComponents binds both views before
 * initFragment sets their values.
 */
package com.bratenor.ui.main.homescreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.main.R;
import com.bratenor.ui.main.view.MeterView;

public class HomeScreenBasicMetersFragment extends HomeScreenFragment {
	
	private MeterView m_wifiMeterView;
	private MeterView m_mobileMeterView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			m_fragmentView = inflater.inflate(R.layout.home_screen_basic_meters_fragment_layout, container, false);
			findComponents();
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
		return m_fragmentView;
	}

	@Override
	void initFragment(WeFiExtendedState state) {
		initMeters();
	}

	@Override
	void updateFragment(WeFiExtendedState state) {
	}

	private void findComponents() {
		m_wifiMeterView = (MeterView)findViewCheckNoNull(R.id.wifiMeterView);
		m_mobileMeterView = (MeterView)findViewCheckNoNull(R.id.mobilMeterView);
	}
	
	/**
	 * Both meters get a scale of 100, so the fixed values 60.5 and 39.5 fill them to 60.5% and
	 * 39.5%; the state passed to initFragment is not read.
	 */
	private void initMeters(){
		m_wifiMeterView.setMaxValue(100.0);
		m_mobileMeterView.setMaxValue(100.0);
		m_wifiMeterView.setValue(60.5);
		m_mobileMeterView.setValue(39.5);
	}
}
