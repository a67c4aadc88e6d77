/*
 * Base for the home screen's fragments. It keeps the host HomeScreenActivity and the inflated root
 * view for subclasses, leaves initFragment and updateFragment to them, and offers view lookup,
 * bulk visibility changes and a single waiting dialog.
 */
package com.bratenor.ui.main.homescreen;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.dialog.LoaderDialog;

public abstract class HomeScreenFragment extends Fragment {
	
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
	protected HomeScreenActivity m_homeScreenActivity;
	protected View m_fragmentView;
	private Dialog m_waitingDialog;

	abstract void initFragment(WeFiExtendedState currentState);

	abstract void updateFragment(WeFiExtendedState currentState);
		
	@Override
	public void onAttach(Activity homeScreenActivity) {
		super.onAttach(homeScreenActivity);
		try{
			// If the host is not a HomeScreenActivity, the stack trace is printed and
			// m_homeScreenActivity stays null.
			m_homeScreenActivity = (HomeScreenActivity) homeScreenActivity;
		} catch (ClassCastException e){
			e.printStackTrace();
		}
	}
	
	protected View findViewCheckNoNull(int viewId){
		// Needs m_fragmentView to be set first, as subclasses do in onCreateView. A missing view
		// finishes the host activity, but null is still returned.
		View view = m_fragmentView.findViewById(viewId);
		if(view==null){
			getActivity().finish();
		}
		return view;
	}
	
	protected void setVisible(int visible, View ... viewList){
		for(View view : viewList){
			view.setVisibility(visible);
		}
	}
	
	protected void checkFragment(){
		if(!isAdded()){
			
		}
	}
	
	protected void showWaitingDialog(){
		m_waitingDialog = new LoaderDialog(m_homeScreenActivity);
		m_waitingDialog.show();
	}
	
	protected void dismissWaitingDialog(){
		// The null check makes repeated calls do nothing; clearing the field marks that no dialog
		// is shown.
		if(m_waitingDialog != null){
			m_waitingDialog.dismiss();
			m_waitingDialog = null;
		}
	}
}
