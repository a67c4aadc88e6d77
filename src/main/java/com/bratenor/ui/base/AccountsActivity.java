/*
 * Shows realm accounts in two modes that share the static s_activateMenu flag: a credentials mode
 * listing realms that already have saved credentials or auto-login, and an add mode listing those
 * that still need them. Each mode switch only requests the realm list; onRealmListUpdate later
 * passes the list to the fragment's updateAccountsList, which filters it into the adapter. When
 * started by showSaveAccountCred with a realm id, the fragment holds that id until the list
 * arrives, then the activity switches to add mode and opens the dialog for that realm.
 * Long-pressing a row in credentials mode offers deleting its credentials, after which the list is
 * requested again.
 */
package com.bratenor.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.ActivityOpenedEvent;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiOpnRealmType;
import com.bratenor.ui.base.dialog.AcceptTermsAccountInfoDialog;
import com.bratenor.ui.base.dialog.WisperAccountInfoDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountsActivity extends WeFiBaseActivity
{
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

    /**
     * True in credentials mode and false in add mode; the two filter helpers set it, and the
     * header text, placeholder row, add menu item, context menu and Back key all follow it. Being
     * static, it outlives any one activity instance.
     */
    private static boolean s_activateMenu = true; 
    
    /**
     * These three references are set in onCreate and read by the fragment and by
     * onRealmListUpdate, so they point at the views of the most recently created activity.
     */
    private static VisibleAccountsFragment s_accountsList; 

    private static TextView s_accountsHeader;
    private static TextView s_notAvailabaleAccountsText;
    
    /**
     * Mode requested by the last refreshAccountsList call, or the add mode once a requested realm
     * is opened. onRealmListUpdate applies it when the asynchronous realm list arrives.
     */
    private static boolean m_showAccountsWithCredentials;

    /**
     * List fragment that filters the full realm list for the current mode, feeds the adapter, and
     * opens the credentials or accept-terms dialog for a chosen realm.
     */
    public static class VisibleAccountsFragment extends ListFragment 
    {
        private VisibleAccountsAdapter m_accountsAdapter;
        /**
         * Row under the most recent context menu; onContextItemSelected uses its realm id when
         * deleting credentials.
         */
        private WeFiOpnRealmInfo m_selectedListItem;
        /**
         * Realm id waiting to be opened; onRealmListUpdate consumes it and clears it once a
         * non-null list arrives.
         */
        private String m_selectedListItemId;
        /**
         * Last unfiltered list, kept so that tapping the placeholder row can refilter it without a
         * new request.
         */
        private List<WeFiOpnRealmInfo> m_realmList;
        
        @Override
        public void onActivityCreated(Bundle savedInstanceState) 
        {
            super.onActivityCreated(savedInstanceState);
            // updateAccountsList writes into this adapter, so it must exist before any realm list
            // is delivered.
            m_accountsAdapter = new VisibleAccountsAdapter(getActivity());
            setListAdapter(m_accountsAdapter);
            registerForContextMenu(getListView());
            if (m_selectedListItem != null) 
        	{
            	updateAccountsList(false, m_realmList);
                openAccountInfoForRealm(m_selectedListItemId);
        	}
        }
        
        /**
         * Looks the realm up by id in the last received list; when nothing matches, the other
         * overload receives null and returns without showing anything.
         */
        private void openAccountInfoForRealm(String realmToOpen)
        {
        	WeFiOpnRealmInfo realm = null;
        	for (WeFiOpnRealmInfo element : m_realmList) 
        	{
				if (realmToOpen.equals(element.getRealmId())) 
				{
					realm = element;
					break;
				}
			}
        	openAccountInfoForRealm(realm);
        }
        
        /**
         * Chooses the dialog by realm type: CREDENTIALS opens the credentials dialog, ACCEPT_TERMS
         * the accept-terms dialog, and any other type shows nothing. An IllegalArgumentException
         * from creating or showing the dialog is logged instead of propagated.
         */
        private void openAccountInfoForRealm(WeFiOpnRealmInfo realm)
        {
        	try 
        	{
        		if (realm == null)
        			return;
        		
				WeFiOpnRealmType realmType = realm.getRealmType();
				if (realmType == WeFiOpnRealmType.CREDENTIALS)
				{
					(new WisperAccountInfoDialog((AccountsActivity)getActivity(),realm)).show();
				}
				else if (realmType == WeFiOpnRealmType.ACCEPT_TERMS)
				{
					(new AcceptTermsAccountInfoDialog((AccountsActivity)getActivity(),realm)).show();
				}
			} 
        	catch(IllegalArgumentException ex)
        	{
        		LOG.w("AccountInfoDialog could not open - context=", getActivity(), ", accInfo = ", m_selectedListItem);
			}
        }

        public void setSelectedListItem(String string) {
        	m_selectedListItemId = string;
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) 	
        {
            try 
        	{
        		// In credentials mode row 0 is the null placeholder inserted by
        		// updateAccountsList; tapping it switches to add mode using the stored realm list.
        		WeFiOpnRealmInfo itemData = (WeFiOpnRealmInfo) l.getItemAtPosition(position);
        		if (itemData == null)
        			updateAccountsList(false, m_realmList);
        		else
        		{
            		showDetails(position);
            		openAccountInfoForRealm(itemData);
        		}
            } 
        	catch (Throwable e) 
            {
                ErrorReportsMngr.errorReport(e);
            }
    	}
        
        void showDetails(int index) 
        {
            getListView().setItemChecked(index, true);
        }
    
        /**
         * Filters by mode, sorts, then prepends a null placeholder in credentials mode. With a
         * null list the helpers do not run and s_activateMenu keeps its previous value, so the
         * header follows the last mode. Example: realms A (credentials, saved), B (credentials,
         * none saved) and C (accept terms, no auto-login) give [null, A] in credentials mode and
         * [B, C] in add mode.
         */
        public void updateAccountsList(boolean showAccountsWithCredentials, List<WeFiOpnRealmInfo> realmList)
        {
        	m_realmList = realmList;
        	ArrayList<WeFiOpnRealmInfo> accList = new ArrayList<WeFiOpnRealmInfo>();
        	if (realmList != null)
        	{
        		if (showAccountsWithCredentials)
        		{
        			addAccountsWithCradentials(accList,realmList);     			        			
        		}
        		else
        		{
        			addAccountsWithoutCradentials(accList,realmList);     			        			
        		}
        	}
        	// Sorting happens before the placeholder is added, since sorting by natural order
        	// throws on a null element.
        	if (!accList.isEmpty())
        	{
        		Collections.sort(accList);
        	}
        	
    		LOG.d("Updated visible accounts given to adapter:");
    		for (WeFiOpnRealmInfo acc : accList) 
    		{
    			LOG.d(acc.toString(), ", userName=", acc.getUserName());
    		}
    		
    		if (s_activateMenu)
        	{
            	accList.add(0,null);
            	s_accountsHeader.setText(R.string.accountListHeader);
        	}
        	else
        	{
        		s_accountsHeader.setText(R.string.accountChooseNewListHeader);
        	}

        	// The no-accounts text appears only in add mode with nothing to add; in credentials
        	// mode the list holds at least the placeholder.
        	if (!s_activateMenu && accList.size() == 0)
        	{
        		s_notAvailabaleAccountsText.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		s_notAvailabaleAccountsText.setVisibility(View.GONE);        		
        	}
        	
    		m_accountsAdapter.updateData(accList);
        }

		/**
		 * Keeps CREDENTIALS realms without saved credentials and ACCEPT_TERMS realms without
		 * auto-login, then switches to add mode. Because && binds tighter than ||, each type is
		 * tested only against its own flag.
		 */
		private void addAccountsWithoutCradentials( List<WeFiOpnRealmInfo> accList, List<WeFiOpnRealmInfo> realmList) 
		{
			for (WeFiOpnRealmInfo opnRealm : realmList) 
        	{
           		WeFiOpnRealmType realmType = opnRealm.getRealmType();
           		boolean hasCredentials = opnRealm.hasCredentials();
           		boolean autoLogin = opnRealm.autoLogin();

           		if ((realmType == WeFiOpnRealmType.CREDENTIALS) && !hasCredentials || 
       				(realmType == WeFiOpnRealmType.ACCEPT_TERMS) && !autoLogin) 
       			{
       				accList.add(opnRealm);
       			}
			}
			s_activateMenu = false;
		}
		
		/**
		 * The exact complement of the add-mode filter for the two realm types; realms of any other
		 * type appear in neither list. Switches to credentials mode.
		 */
		private void addAccountsWithCradentials(List<WeFiOpnRealmInfo> accList, List<WeFiOpnRealmInfo> realmList) 
		{
			for (WeFiOpnRealmInfo opnRealm : realmList) 
        	{
           		WeFiOpnRealmType realmType = opnRealm.getRealmType();
           		boolean hasCredentials = opnRealm.hasCredentials();
           		boolean autoLogin = opnRealm.autoLogin();

           		if ((realmType == WeFiOpnRealmType.CREDENTIALS) && hasCredentials || 
       				(realmType == WeFiOpnRealmType.ACCEPT_TERMS) && autoLogin) 
       			{
       				accList.add(opnRealm);
       			}
			}
			s_activateMenu = true;
		}

        @Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) 
		{
        	super.onCreateContextMenu(menu, v, menuInfo);
        	try 
        	{
    			// Records the row even when no menu is inflated; the menu appears only in
    			// credentials mode and never for the placeholder row.
    			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    			m_selectedListItem = (WeFiOpnRealmInfo) m_accountsAdapter.getItem(info.position);
    			if (s_activateMenu && m_selectedListItem != null)
    			{
				    getActivity().getMenuInflater().inflate(R.menu.accounts_context_menu, menu);
    			}
            } 
        	catch (Throwable e) 
            {
                ErrorReportsMngr.errorReport(e);
            }
		}
        
        @Override
        public boolean onContextItemSelected(MenuItem item) 
        {
        	try 
        	{
        		if ( item.getItemId() == R.id.accountCredentialsDelete ) 
        		{
        			// Saves null credentials for the selected realm, then requests the list again
        			// in credentials mode; the new list arrives through onRealmListUpdate.
        			GuiSingleWefiApp.getInstance().cmds().saveRealmCredentials(m_selectedListItem.getRealmId(), null,
							null, false);

            		refreshAccountsList(true);  // keep current mode
            	}
			}
        	catch(IllegalArgumentException ex)
        	{
        		LOG.w("AccountInfoDialog could not open - context=", getActivity(), ", accInfo = ", m_selectedListItem);
        	}
        	catch (Throwable e) 
        	{
                ErrorReportsMngr.errorReport(e);
            }

        	return super.onContextItemSelected(item);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        try 
        {
        	// A statistics event is sent on every creation, before the layout is set.
        	ActivityOpenedEvent event = new ActivityOpenedEvent(WeFiActivityType.ACCOUNTS_SCREEN_ACTIVITY);
        	GuiSingleWefiApp.getInstance().cmds().sendStatisticsEvent(event);

        	setContentView(R.layout.accounts_layout);
        	
            FragmentManager fm = getSupportFragmentManager();
            s_accountsList = (VisibleAccountsFragment) fm.findFragmentById(R.id.accounts_list);
            s_accountsHeader = (TextView) findViewById(R.id.accounts_header);
            s_notAvailabaleAccountsText = (TextView) findViewById(R.id.no_accounts_text);
            s_notAvailabaleAccountsText.setVisibility(View.GONE);
            
            // Both extras are written by showSaveAccountCred.
            boolean enter = getIntent().getBooleanExtra("hasRealm", false); 

            // Requests the list in credentials mode; the realm id stored below is consumed when
            // that list arrives in onRealmListUpdate.
            refreshAccountsList();

            if (enter)
            {
            	String opnRealmInfo = getIntent().getStringExtra("opnRealmId");
            	if(opnRealmInfo!=null)
            	{
                    s_accountsList.setSelectedListItem(opnRealmInfo);
            		
            	}
            }
        } 
        catch (Throwable e) 
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
	protected void onResume() 
    {
		super.onResume();
		// Paired with onStop and onDestroy so that the activity sits in WeFiActivity's stopped set
		// only while it is stopped.
		WeFiActivity.removeWeFiStoppedActivity(this);
	}

    @Override
    protected void onStop() 
    {
		super.onStop();
        WeFiActivity.addWeFiStoppedActivity(this);
	}

    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	WeFiActivity.removeWeFiStoppedActivity(this);
    }
    
    /**
     * Public entry that always requests credentials mode; onBackPressed uses it to leave add mode.
     */
    public void refreshAccountsList(){
    	refreshAccountsList(true);
    }

    /**
     * Only records the mode and requests the list; the display changes later, in
     * onRealmListUpdate.
     */
    private static void refreshAccountsList(boolean showAccountsWithCredentials){
    	m_showAccountsWithCredentials = showAccountsWithCredentials;
    	GuiSingleWefiApp.getInstance().cmds().requestRealmsList();
    }

    @Override
	public void onBackPressed() 
    {
        try 
        {
    		// In add mode, Back returns to credentials mode instead of closing the activity.
    		if (s_activateMenu)
    		{
    			super.onBackPressed();
    		}
    		else
    		{
    			refreshAccountsList();
    		}
		} 
        catch (Throwable e) 
        {
            ErrorReportsMngr.errorReport(e);
        }
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
		super.onCreateOptionsMenu(menu);
        try {
        	getMenuInflater().inflate(R.menu.accounts_menu, menu);
			
		} catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
		}
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
        try {
        	MenuItem menuItem = menu.findItem(R.id.addAccountMenuItem);
        	// The add-account item is visible only in credentials mode.
        	menuItem.setVisible(s_activateMenu);		}
		 catch (Throwable e) 
		 {
	            ErrorReportsMngr.errorReport(e);
		 }
    	return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	super.onOptionsItemSelected(item);
        boolean retVal = false;
		try {

	        // Enters add mode by requesting the list with the add-mode filter.
	        if (item.getItemId() == R.id.addAccountMenuItem) 
	        {
	        	refreshAccountsList(false);
	        }
	        else
	        {
	        	// This is not our menu Item
	        	retVal = false;
	        }
	    } catch (Throwable e) {
	        ErrorReportsMngr.errorReport(e);
	    }

        return retVal;
    }

	/**
	 * Starts this activity for the realm of the given access point. The realm id is read through
	 * its operator info and realm info and stays null if either is missing; hasRealm is true
	 * exactly when an id was found. FLAG_ACTIVITY_NEW_TASK is needed because the context may not
	 * be an activity.
	 */
	public static void showSaveAccountCred(Context context, WeFiAPInfo ap) 
	{
		String opnRealmId = null;
		WeFiOpnInfo opnInfo = ap.getOpnInfo();
		if (opnInfo != null) {
			WeFiOpnRealmInfo opnReamlInfo = opnInfo.getRealmInfo();
			if (opnReamlInfo != null) {
				opnRealmId = opnReamlInfo.getRealmId();
			}
		}
		LOG.d("SaveCredentialsDialog: showing opn account to ", opnRealmId);
		
 	    Intent intent = new Intent(context, AccountsActivity.class);  
 	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 	    intent.putExtra("hasRealm", (opnRealmId == null) ? false : true);
 	    intent.putExtra("opnRealmId", opnRealmId);
 	    context.startActivity(intent);		
	}
	
	@Override
	public WeFiActivityType getActivityType() 
	{
		return WeFiActivityType.ACCOUNTS_SCREEN_ACTIVITY;
	}

    @Override
    public void onRealmListUpdate(List<WeFiOpnRealmInfo> wefiOpnRealmList)
    {
    	LOG.d("AccountsActivity - onRealmListUpdate,list=", wefiOpnRealmList);
    	// A pending realm id is used only with a non-null list; a null list leaves it pending.
    	String realmToOpen = (wefiOpnRealmList != null) ? s_accountsList.m_selectedListItemId : null;
    	if (realmToOpen != null)
    	{
    		// Clearing the id makes the realm open only once; the add mode set here also carries
    		// over to later updates until another refresh changes it.
    		s_accountsList.m_selectedListItemId = null;
    		m_showAccountsWithCredentials = false;
    	}
    	s_accountsList.updateAccountsList(m_showAccountsWithCredentials, wefiOpnRealmList);
    	if (realmToOpen != null)
    	{
    		// The lookup searches the full stored list, so the dialog opens even if the realm was
    		// filtered out of the visible rows.
    		s_accountsList.openAccountInfoForRealm(realmToOpen);
    	}
    }
}
