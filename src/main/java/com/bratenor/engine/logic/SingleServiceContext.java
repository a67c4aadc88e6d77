/*
 * Acts as the service-side application singleton. init sets up logging, the command and event
 * objects, campaign defaults and the hosting app's package info; outside watchdog mode it also
 * loads the stored SDK package set, prunes uninstalled packages and looks for external connection
 * managers. checkWeFiRunAllowed decides in a fixed priority whether the engine may run, and
 * reports any failure reason to the events listener. Two Gson files under the home directory
 * persist the set of reporting SDK packages and a map of engine app infos keyed by package name;
 * both are rewritten on change. The app-info map keeps the connection-manager, measurer and UXT
 * flags exclusive across entries, and a changed or removed package forces registration on the next
 * server talk.
 */
package com.bratenor.engine.logic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.bratenor.base.BaseUtil;
import com.bratenor.engine.BasicCmdsImpl;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.EngineEventsLstnr;
import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.events.EventsHandler;
import com.bratenor.engine.factory.GlobalFactoriesPool;
import com.bratenor.engine.monitor.WeFiSpecificMonitorInfo;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.engine.util.WeFiWatcherReceiver;
import com.bratenor.infra.Global;
import com.bratenor.infra.IAnalyticsPrefs;
import com.bratenor.infra.MultipleServicesHelper;
import com.bratenor.infra.SidManager;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.ActivityManagerItf;
import com.bratenor.infra.os.factories.CellCommands;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.sdk.common.GsonConvert;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.sdk.common.WeFiPackageInfoUtil;
import com.bratenor.types.pkg.WfPackageItf;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Reached through getInstance, which casts the base singleton, so that cast only succeeds when the
 * registered singleton is this class.
 */
public class SingleServiceContext extends SingleWeFiApp {

	/**
	 * Logger for the app-info list flow: reading, saving, package validation and forced
	 * re-registration.
	 */
	private static LoggerWrapper MIL = LoggerWrapper.getLogger(LogSection.MULTIPLE_INSTANCES);
	
	private EngineEventsLstnr  m_engnEvntsLstnr;
	private WeFiSpecificMonitorInfo m_specificMonitorInfo;
	/**
	 * Static so it can be set before the instance exists; init calls it only when the instance is
	 * not a watchdog.
	 */
	private static IServiceInitListener s_serviceInitListener;
	/**
	 * When true, init blocks its thread for ten seconds before base init; no code in this class
	 * sets it to true.
	 */
	private boolean m_enableServiceTimer = false;
	/**
	 * Written by resetAppSettings and read by eraseCache, which always sets it back to NONE when
	 * it finishes.
	 */
	private EResetMode m_shouldEraseCache = EResetMode.NONE;
	/**
	 * A watchdog instance skips the init listener, SDK package loading, package validation, the
	 * external connection manager check and the alarm.
	 */
	private boolean m_isWatchDog = false;
	/**
	 * Host packages that reported in, never including this app's own package because addPackage
	 * filters it out; kept in ReportedSdkPackages.txt and replaced by the file's contents at init.
	 */
	private HashSet<WeANDSFCallingAppInfo> m_reportedSdkPackages = new HashSet<WeANDSFCallingAppInfo>();
	private File m_sdkPkgsHashSetFile = null;
	private File m_appInfhashSetFile = null;
	/**
	 * Stays null if the package lookup in init fails, and getReportedSdkPackages then returns an
	 * empty list.
	 */
	private WeANDSFCallingAppInfo m_activeApp;
	private static final String REPORTED_SDK_PACKAGES_FILE_NAME = "ReportedSdkPackages.txt";
	/**
	 * The TypeToken keeps the generic element type at runtime, so Gson rebuilds
	 * WeANDSFCallingAppInfo entries instead of generic maps.
	 */
	private static final Type SDK_PKGS_HASHSET_TYPE = new TypeToken<HashSet<WeANDSFCallingAppInfo>>(){}.getType();
	/**
	 * Keyed by package name; null until the first getAppInfLst call loads it.
	 */
	private HashMap<String, WeFiEngineAppInfo> m_appInfLst;
	private static final Type APPINFO_HASHSET_TYPE = new TypeToken<HashMap<String, WeFiEngineAppInfo>>(){}.getType();
	private static final String APP_INFO_HASHSET_FILE = "AppInfo.txt";
	/**
	 * Set to false when validateInstalledPackages finds removed packages; each call that sets
	 * false restamps m_lastStopServerTalkTime.
	 */
	private boolean m_isInfoAvailable = true;
	private boolean m_otherManagerInstalled;
	private Handler m_mainHandler;
	/**
	 * Split from a semicolon-separated preference, so "a.b;c.d" gives two names and a null
	 * preference gives an empty array.
	 */
	private String[] m_externalCmList;
	private long m_lastStopServerTalkTime = 0;//timestamp - last time when isInfoAvailable - false
	private WeFiEventsInitFailedReason m_initFailReason;
	/**
	 * Filled by isWeFiAlreadyInstalled and returned by getInitFailDescription for
	 * WEFI_ALREADY_INSTALLED.
	 */
	private String m_otherWefiPackageName;
	
	public SingleServiceContext() {
		m_isWatchDog = false;
	}

	public SingleServiceContext(boolean isWatchDog) {
		m_isWatchDog = isWatchDog;
	}

	public static SingleServiceContext getInstance() {
		return (SingleServiceContext)SingleWeFiApp.getInstance();
	}

	@Override
	protected void init(Context ctx){
		if (m_enableServiceTimer){
			// An interrupt is swallowed, so init goes on after a shorter wait.
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
			}
		}
		super.init(ctx);
		// the log settings stored in the engine's preferences
		LoggerWrapper.setMinLogLevel(EnginePrefs.getInstance().getMinLogLevel());
		LOG.setFileLogger(((EnginePrefs)EnginePrefs.getInstance()).getUseZipedFileLogger());
		// Reads the stored value and writes it back through the setting changer, so the setter's
		// handling runs once at startup with the current value.
		settingChanger().setSendCrossInternalLogs(settingChanger().getSendCrossInternalLogs());
		OsObjects.init(new OsServiceFactory());//create Objects Factory, in the service
		m_engnEvntsLstnr = new EventsHandler();
		// The settingChanger() call before this has already created m_settingChanger lazily, so
		// the factory pool gets a non-null instance.
		GlobalFactoriesPool.setSettingChangerFactory(m_settingChanger);
		m_cmds = new BasicCmdsImpl();
		// Registers the error report manager as an engine event listener, so it also receives
		// onWeFiInitFailed from checkWeFiRunAllowed.
		m_engnEvntsLstnr.add(ErrorReportsMngr.eventsLstnr());
		//do we have a campaign set?
		if (EnginePrefs.getInstance().
				getCampaignID() == WeFiPrefsDefaults.getInstance().engine_getNoCampaign()){
			int cid = WeFiPrefsDefaults.getInstance().engine_getCampaignID(); 
			LOG.d("Setting campaign to " + cid);
			EnginePrefs.getInstance().setCampaginID(cid);
		}//~if
		m_specificMonitorInfo = new WeFiSpecificMonitorInfo();
		String activePackageName = ctx.getPackageName();
		try {
			// Flags 0 ask only for basic package info; NameNotFoundException is logged and leaves
			// m_activeApp null.
			PackageInfo pckInfo = ctx.getPackageManager().getPackageInfo(activePackageName, 0);
			m_activeApp = new WeANDSFCallingAppInfo(pckInfo.versionName, pckInfo.versionCode, activePackageName);
			m_activeApp.setWefiEngineVersion(WeFiVersionManager.weFiVer());
			LOG.d("activeApp=", m_activeApp);
		}
		catch (PackageManager.NameNotFoundException e) {
			FlowLogger.e("failed to get active package info!!!");
		}
		// The listener gets the events handler built above, so it can attach its own listeners
		// before the engine runs.
		if (!m_isWatchDog && s_serviceInitListener != null){
			s_serviceInitListener.onInitFinished(ctx, m_engnEvntsLstnr);
		}//~if
		if (!m_isWatchDog){
			// Loads the reported set before validation; validateInstalledPackages loads the
			// app-info map lazily and may call resetAppInfoAndSend.
			initReportedSdkPackages();
			validateInstalledPackages();
			String packNamSeparatedBySemicolon = EnginePrefs.getInstance().getExternalCmList();
			// A null preference yields an empty array, so checkExternalCmInstalled finds no other
			// manager.
			if (packNamSeparatedBySemicolon == null){
				m_externalCmList = new String[0];	
			}
			else {
				m_externalCmList = EnginePrefs.getInstance().getExternalCmList().split(";");
			}	
			FlowLogger.i("ECM - SingleServiceContext.init - m_externalCmList=", m_externalCmList);
			// Must follow the assignment of m_externalCmList, which it iterates.
			checkExternalCmInstalled(ctx);
			WeFiWatcherReceiver.SetAlarm(ctx);
		}//if
		FlowLogger.i("App: " , ((EnginePrefs)EnginePrefs.getInstance()).getConnectivityServerUrl(),
				",Web: " , ((EnginePrefs)EnginePrefs.getInstance()).getSocialServerUrl(), 
				" ,FindWiFi: " , ((EnginePrefs)EnginePrefs.getInstance()).getFindWifiServerUrl());
	}
	
	public static void setServiceInitListener(IServiceInitListener lstnr){
		s_serviceInitListener = lstnr;
	}

	public WeFiSpecificMonitorInfo getSpecificMonitorInfo(){
		return m_specificMonitorInfo;
	}
	
	public static IWefiSettingChanger settingChanger(){
		if (m_settingChanger == null)//are we not inside an Init ?
			m_settingChanger = new SettingChanger();
		return m_settingChanger;
	}
	
	@Override
	public IAnalyticsPrefs getAnalyticsPrefs(){
		return EnginePrefs.getInstance();
	}
		
	/**
	 * determine if WeFi is allowed to run on the current installation.
	 */
	public boolean checkWeFiRunAllowed(){
		boolean result = true;
		
		m_initFailReason = WeFiEventsInitFailedReason.NO_FAIL_REASON;
		// A master found here takes precedence: if its package is still installed the reason is
		// NOT_MASTER_WEFI_APP; if it is gone no reason is set and the carrier, install and EULA
		// checks are skipped.
		WeFiEngineAppInfo master = MultipleServicesHelper.getInstance().getMasterEngineAppInfo(App());
		if(master != null)
		{  //first check whether existing wefi engine is running - it is more important 
			boolean isMasterPackageExists = WeFiPackageInfoUtil.isPackageInstalled(App(), master.getPackageName());
			FlowLogger.i("checkWeFiRunAllowed - master app: ", master, ",isMasterPackageExists=", isMasterPackageExists);
			if (isMasterPackageExists){
			m_initFailReason = WeFiEventsInitFailedReason.NOT_MASTER_WEFI_APP;
			}
		}//if
		else if(isRunningAllowedByCarrier())
		{ //only if no engine running, we check if other standalone client already installed	
			if(isWeFiAlreadyInstalled() )
			{
				m_initFailReason = WeFiEventsInitFailedReason.WEFI_ALREADY_INSTALLED; 
			}
			else if (!SingleWeFiApp.isEulaAlreadyApproved(App())){
				m_initFailReason = WeFiEventsInitFailedReason.NOT_ACCEPTED_EULA;
			}
		}
		else
		{
			m_initFailReason = WeFiEventsInitFailedReason.NOT_ALLOWED_BY_CARRIER;
		}
		// Dormant mode overrides any earlier reason, so a carrier refusal is reported as
		// STAY_IN_DORMANT_MODE.
		if (EnginePrefs.getInstance().isStayInDormant()){
			m_initFailReason = WeFiEventsInitFailedReason.STAY_IN_DORMANT_MODE;
		}
		if (!WeFiEventsInitFailedReason.NO_FAIL_REASON.equals(m_initFailReason)){
			result = false;
			FlowLogger.i("WeFi init failed - reason: " , m_initFailReason);
			// The listener is null before init, and then the failure is only logged.
			if (m_engnEvntsLstnr != null){
				m_engnEvntsLstnr.onWeFiInitFailed(m_initFailReason);
			}
		}
		return result;
	}
	
	private boolean isWeFiAlreadyInstalled(){
		boolean result = false;
		// A non-null name means another client is installed; the name is kept for the failure
		// description.
		m_otherWefiPackageName = WeFiPackageInfoUtil.getWeFiAlreadyInstalledPackageName(App());
		if(m_otherWefiPackageName != null)
		{
			result = true;
		}
		return result;
	}
	
	public WeFiEventsInitFailedReason getInitFailReason(){
		return m_initFailReason;
	}
	
	/**
	 * Only the carrier and already-installed reasons have a description; every other reason gives
	 * an empty string.
	 */
	public String getInitFailDescription(WeFiEventsInitFailedReason initFailReason){
		String desc = ""; 
		switch (initFailReason) {
			case NOT_ALLOWED_BY_CARRIER:
				desc = EnginePrefs.getInstance().getMarketReferenceUrl();		   			
				break;
			case WEFI_ALREADY_INSTALLED:
				desc = m_otherWefiPackageName;		   			
				break;
			default:
		   		break;
			}//switch
		return desc;
	}

	/**
	 * An empty alias preference means no carrier restriction, so the result is true. Otherwise it
	 * starts false, tries the installation carrier and then the SIM operator name. Any exception
	 * is reported and the value reached so far is returned.
	 */
	public boolean isRunningAllowedByCarrier() {
		boolean retVal = true;
		try {
			//get allowed carrier from the build
			String buildCarrier = EnginePrefs.getInstance().getTargetCarrierAliases();
			LOG.d("WeFi.isRunningAllowedByCarrier: buildCarrier is ", buildCarrier);
			if (!TextUtils.isEmpty(buildCarrier))
			{
				retVal = false;
				//create array from string - buildCarrier can be "AT&T, Verizon..."
				String[] buildCarrierList = buildCarrier.split(",", -1);
				if ( ( buildCarrierList != null ) && ( buildCarrierList[0] != "" ) )
				{
					//get installation carrier from application	
					String installCarrier = EnginePrefs.getInstance().getInstallationCarrier();
					installCarrier = SidManager.getOperatorNameEssence(installCarrier);

					LOG.d("WeFi.isRunningAllowedByCarrier: installation carrier is ", installCarrier);						
					
					if (!TextUtils.isEmpty(installCarrier))
					{
						//check if install carrier matches to build carrier
						retVal = CarrierExistInList(installCarrier, buildCarrierList);
					}
	
						
					//check in case installation carrier is different from allowed carrier.
					//check if home carrier matches to build carrier
					if (!retVal)
					{
						//get home carrier from device						
						CellCommands cell = OsObjects.factory().cellCmds();
						// The SIM operator name is tried only when the installation carrier was
						// empty or did not match.
						String homeOperator = SidManager.getOperatorNameEssence(cell.getSimOperatorName());
						// A null SIM name becomes an empty string so the equals check has a value;
						// it then matches only an alias whose normalized form is empty.
						if (homeOperator == null) homeOperator = ""; 
						LOG.d("WeFi.isRunningAllowedByCarrier: homeOperator is ", homeOperator);						
						retVal = CarrierExistInList(homeOperator, buildCarrierList);				
					}
					
				}
			}
		}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
		
		return retVal;
	}
	
	/**
	 * Returns true on the first alias whose normalized form equals the given value, which the
	 * caller has already normalized.
	 */
	private boolean CarrierExistInList(String homeOperator, String[] CarrierList){
		boolean retVal = false;
		
		if(CarrierList != null)
		{
			for (String toCheck:CarrierList)
			{
				if (SidManager.getOperatorNameEssence(toCheck).equals(homeOperator))
					return true;
			}
		}

		return retVal;
	}

	/**
	 * Builds comma-terminated names such as "a,b,"; an empty builder when the list is null, and
	 * null if the failure comes before the builder is created.
	 */
	public StringBuilder getRunningProcesses(){
		StringBuilder sb = null;
		try {
			ActivityManagerItf activityManager = OsObjects.factory().activityManager(); 
		    List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		    sb = new StringBuilder();
		    if (processes != null){
			    for(ActivityManager.RunningAppProcessInfo pr: processes) {
			        sb.append(pr.processName).append(",");
			    }
		    }
		}
		catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
		return sb;
	}

	public EngineEventsLstnr engineEvntsLstnr() {
		return m_engnEvntsLstnr;
	}

	@Override
	public void resetAppSettings(boolean includeQuit, EResetMode resetMode) {
		// On the quitWeFi path the mode stays stored for a later eraseCache call; the other two
		// paths erase at once.
		m_shouldEraseCache = resetMode;
		if (includeQuit){
			String LOGERROR = "WeFi.resetAppSettings(): WeFi.cmds() is null";
			LOG.i("Killing self in order to apply setting changes: ");
			// When commands are not initialized, quitWeFi cannot run, so a toast is shown and the
			// cache is erased here.
			if (cmds().isInitialized()){
				cmds().quitWeFi();
			}else {
				Toast.makeText(App(), "Can't close WeFi", Toast.LENGTH_LONG).show();
				LOG.w(LOGERROR);
				//cmds() is not initialized, so quitWeFi is not called - erase cache now
				eraseCache();
			}
		}
		else{
			eraseCache();
			// the engine runs on: its clients get the settings as they are now
			EngineContext.sendSettings(SettingsProperties.ALL_SETTINGS);
		}
	}
	
	protected void eraseCache(){
		// NONE erases nothing and only clears the mode. ALL erases the whole home directory; any
		// other mode erases only the current cross-platform storage location.
		if (!EResetMode.NONE.equals(m_shouldEraseCache)){
			LOG.i("erasing cache files, except for server environment");
			FlowLogger.i("erasing cache mode ", m_shouldEraseCache);
			// These three values are read before the preference reset and written back after it,
			// so they survive every erase.
			String webServer = settingChanger().getSocialServerUrl();
			String crashServer = settingChanger().getCrashServerUrl();
			boolean cpUseExternalStorage = settingChanger().getCpUseExternalStorage();
			String cacheDirToErase;
			if (EResetMode.ALL.equals(m_shouldEraseCache)){
			    cacheDirToErase = getHomeDir();
			}
			else {
				cacheDirToErase = getCurrentCrossPlatformStorageLocation();
			}
			File cacheDir = new File (cacheDirToErase);
			if (cacheDir.exists()){
				WeFiUtil.eraseAllFiles(cacheDir);
			}
			
			// Must come after the values above are read and before they are written back.
			EnginePrefs.getInstance().resetApplicationSettings();
			//revert to server, crash urls, because they should not change
			EnginePrefs pref = (EnginePrefs)EnginePrefs.getInstance();
			pref.setSocialServerUrl(webServer);
			pref.setCrashServerUrl(crashServer);
			pref.setCpUseExternalStorage(cpUseExternalStorage);
		}
		m_shouldEraseCache = EResetMode.NONE;
	}
	
	public String getInnerFilesDesc(){
		String desc = "";
		try{
			File mainDir = new File(getHomeDir());
			// Any exception leaves the result as an empty string.
			desc += Global.exploreDir(mainDir, getHomeDir());
		}
		catch (Exception e){
			LOG.e(new Object[]{"ERROR in getInnerFilesDesc: ", e.toString()});
		}
		return desc;
	}
	
	public List<String> getExternalCrossPlatformFilesDescAsArr(){
		List<String> filesDescArr;
		try {
			File mainDir = new File(WeFiUtil.getExternalCrossPlatformStorageLocation());
			filesDescArr = exploreDirArr(mainDir);
		}
		catch (Exception e){
			LOG.e(new Object[]{"ERROR in getExternalCrossPlatformFilesDescAsArr: ", e.toString()});
			// An error gives an empty list rather than null.
			filesDescArr = new LinkedList<String >();
		}
		return filesDescArr;
	}
	
	/**
	 * External storage is created if missing. A failed mkdirs is only logged, and the path is
	 * still returned. Without a mounted external storage, the internal one is used.
	 */
	public String getCurrentCrossPlatformStorageLocation(){
		boolean useExternal = settingChanger().getCpUseExternalStorage();
		String cpPath = useExternal ? WeFiUtil.getExternalCrossPlatformStorageLocation() : null;
		if (cpPath != null){
			File newFile = new File(cpPath);
			if (!newFile.exists()){
				if (!newFile.mkdirs()){ 
					LOG.e(new Object[]{"Directory " + cpPath +  " couldn't be created"});
				}
			}
		} else {
			cpPath = WeFiUtil.getInternalCrossPlatformStorageLocation(App());
		}
		return cpPath;
	}
		
	public String locationProviders(){
		
		// This secure setting holds the enabled location provider names as one comma-separated
		// string.
		return Global.getSecureSetting( App(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
	}

	@Override
	public IErrorReportsConfig getErrorReportsConfig() {
		// Builds a new config object on each call.
		return new EngineErrorReportsConfig();
	}

	/**
	 * Replaces the command object created in init; setNextClientModeInCM casts cmds() to
	 * ServiceCmds when the mode does not change.
	 */
	public void setServiceCmds(ServiceCmds serviceCmd) {
		m_cmds = serviceCmd;
	}
	@Override
	protected String getAppTag() {
		return "WeFiSrv";
	}

	/**
	 * The active app comes first, then each reported package that is still installed. Uninstalled
	 * ones are removed through the iterator, which avoids a concurrent modification error, and the
	 * file is rewritten after each removal and deleted if the set ends empty.
	 */
	public ArrayList<WeANDSFCallingAppInfo> getReportedSdkPackages() {
		ArrayList<WeANDSFCallingAppInfo> packList = new ArrayList<WeANDSFCallingAppInfo>();
		
		if (m_activeApp != null)
		{		
			packList.add(m_activeApp);
			Iterator<WeANDSFCallingAppInfo> it = m_reportedSdkPackages.iterator();
			while (it.hasNext())
			{
				WeANDSFCallingAppInfo pack = it.next();
				boolean isInstalled = WeFiPackageInfoUtil.isPackageInstalled(App(), pack.packageName());
				
				if (isInstalled)
				{
					packList.add(pack);			
				}
				else
				{
					LOG.d("getReportedSdkPackages - remove uninstall package:", pack.packageName());
					it.remove();
					UpdateReportedSdkFile();
				}
			}
		}
		else
		{
			LOG.e("getReportedSdkPackages - activeApp is null");
		}
		
		return packList;
	}
	
	public void addPackage(WeANDSFCallingAppInfo hostedApp) 
	{
		// This app's own package is never added; a duplicate under the element's equals leaves the
		// set and file untouched.
		if (!hostedApp.packageName().equals(App().getPackageName()))
		{
			boolean isNewPackage = m_reportedSdkPackages.add(hostedApp);
			if (isNewPackage)
			{
				UpdateReportedSdkFile();
			}		
		}
	}
	
	private File getSdkPkgsHashSetFile(){
		if (m_sdkPkgsHashSetFile == null)
		{
			// The path is built once from the home directory and cached.
			m_sdkPkgsHashSetFile = new File(SingleWeFiApp.getInstance().getHomeDir() + "/" + REPORTED_SDK_PACKAGES_FILE_NAME);
		}
		return m_sdkPkgsHashSetFile;
	}

	private void UpdateReportedSdkFile(){
		File file = getSdkPkgsHashSetFile();
		// An empty set deletes the file instead of writing an empty one, so the next init finds no
		// file and keeps the empty set.
		if (!m_reportedSdkPackages.isEmpty())
		{
			GsonConvert.saveObjectToFile(getSdkPkgsHashSetFile(), m_reportedSdkPackages);
		}
		else if (file.exists()){//delete if no m_reportedSdkPackages
			LOG.d("m_reportedSdkPackages is empty and file exists - delete file");
			file.delete();
		}
		
	}	
	
	private void initReportedSdkPackages() {
		File file = getSdkPkgsHashSetFile();
		if (!file.exists()){
			LOG.d("initReportedSdkPackages - ReportedSdkPackages file does not exist");				
		}
		else{
			// Replaces the empty set created with the field.
			m_reportedSdkPackages = (HashSet<WeANDSFCallingAppInfo>) GsonConvert.readObjectFromFile(file, SDK_PKGS_HASHSET_TYPE);
		}
	}
	
	public ArrayList<WfPackageItf> getPkgLst() {
		ArrayList<WfPackageItf> lst = new ArrayList<WfPackageItf>();
		if (getAppInfLst() != null){
			for (WeFiEngineAppInfo appInf : getAppInfLst().values()){
				WfPackageItf pkg = CrossConversion.fromWeFiEngineAppInfo(appInf);
				lst.add(pkg);
			}
		}
		return lst;
	}

	private File getAppInfHashSetFile(){
		if (m_appInfhashSetFile == null){
			m_appInfhashSetFile = new File(SingleWeFiApp.getInstance().getHomeDir() + "/" + APP_INFO_HASHSET_FILE);
		}
		return m_appInfhashSetFile;
	}

	/**
	 * The old entry is compared before it is replaced: a first-seen package, or the same package
	 * under a different server id, forces registration. Flag exclusivity is applied after the new
	 * entry is stored.
	 */
	public void addAppInfo(WeFiEngineAppInfo appInf) {
		String packName = appInf.getPackageName();
		WeFiEngineAppInfo oldAppInfo = getAppInfLst().get(packName);
		if (needToRegisterAgain (oldAppInfo, appInf)){
			forceRegisterOnNextServerTalk();
		}
		getAppInfLst().remove(packName);
		getAppInfLst().put(packName, appInf);
		validateAppInfListIntegrity(appInf);
	}
	
	/**
	 * True when there was no earlier entry, or when the package matches and the server id differs;
	 * false when the new info is null.
	 */
	private boolean needToRegisterAgain(WeFiEngineAppInfo oldAppInfo, WeFiEngineAppInfo newAppInf){
		boolean result = false;
		if(oldAppInfo == null && newAppInf != null){
			result = true;
		}else {
			if(newAppInf != null && oldAppInfo.getPackageName().equals(newAppInf.getPackageName())){
				if(!oldAppInfo.getServerId().equals(newAppInf.getServerId())){
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * A new connection manager clears that flag on every other entry, a new UXT entry clears UXT
	 * on all others, and a new measurer clears only measurers with a matching server id. With A
	 * measuring server 1 and B server 2, adding C for server 1 clears only A.
	 */
	private void validateAppInfListIntegrity(WeFiEngineAppInfo appInf){
		if ( appInf.isConnectionManager() || appInf.isMeasurer() || appInf.isUxtEnable() ){
			for (WeFiEngineAppInfo ai: getAppInfLst().values()){
				if(ai != null && !ai.equals(appInf)){
					if (appInf.isConnectionManager()){
						ai.setConnectionManager(false);
					}
					if (appInf.isMeasurer() && appInf.compServerID(ai.getServerId())){
						ai.setMeasurer(false);
					}
					if (appInf.isUxtEnable()) ai.setUxtEnable(false);
				}
			}
		}
	}

	/**
	 * Loads from file on first use, so later calls share the same map.
	 */
	public HashMap<String, WeFiEngineAppInfo> getAppInfLst() {
		if (m_appInfLst == null){
			readAppInfLst();
		}
		return m_appInfLst;
	}
	
	public String getAppListAsString(){
		// Does not trigger loading; returns an empty string before the map is first read.
		return (m_appInfLst != null) ? BaseUtil.buildStrColl(m_appInfLst.values(), "\n") : "";
	}

	private void readAppInfLst() {
		try{
			File appsFile = getAppInfHashSetFile();
			if (appsFile.exists()){
				m_appInfLst = (HashMap<String, WeFiEngineAppInfo>) GsonConvert.readObjectFromFile(appsFile, APPINFO_HASHSET_TYPE);
			}
			MIL.d("readAppInfLst:list=", BaseUtil.buildStr(m_appInfLst));
		}
		catch(Throwable e){
			ErrorReportsMngr.errorReport(e);
		}
		// A missing or unreadable file gives a new map that holds only this engine's own current
		// info.
		if (m_appInfLst == null){
			m_appInfLst = new HashMap<String, WeFiEngineAppInfo>();
			WeFiEngineAppInfo currentApp = MultipleInstancesHelper.getCurrentEngineAppInfo(SingleWeFiApp.getInstance().App());
			m_appInfLst.put(currentApp.getPackageName(), currentApp);
		}
	}
	
	public void saveAppInfLst(){
		try{
			// Refreshes this app's own entry through addAppInfo, which may force registration and
			// clear flags on other entries, before the whole map is written.
			WeFiEngineAppInfo mostUpdatedSelf = MultipleInstancesHelper.getCurrentEngineAppInfo(App());
			addAppInfo(mostUpdatedSelf);
			MIL.d("saveAppInfLst:list=", BaseUtil.buildStr(m_appInfLst));
			File appsFile = getAppInfHashSetFile();
			GsonConvert.saveObjectToFile(appsFile, m_appInfLst);
		}
		catch(Throwable e){
			ErrorReportsMngr.errorReport(e);
		}
	}

	/**
	 * Package names that are not in the map are ignored.
	 */
	private void removeFromAppInfLst(ArrayList<String> pkgLst){
		for (String pkg : pkgLst){
			getAppInfLst().remove(pkg);
		}
	}
	
	/**
	 * Collects the known package names and asks which are no longer installed. Any removal marks
	 * info unavailable, drops those entries and resets and rebroadcasts this app's info. Errors
	 * are reported, not thrown.
	 */
	public void validateInstalledPackages(){
		try{
			ArrayList<String> knownPkgLst = new ArrayList<String>();
			for (WeFiEngineAppInfo appInf : getAppInfLst().values()){
				knownPkgLst.add(appInf.getPackageName());
			}
			ArrayList<String> missingPkgs = WeFiPackageInfoUtil.getMissingPackages(App(), knownPkgLst);
			if (!missingPkgs.isEmpty()){
				MIL.d("Identified removed packages: ", missingPkgs);
				setInfoAvailable(false);
				removeFromAppInfLst(missingPkgs);
				resetAppInfoAndSend("uninstall package");
			}
		}
		catch(Throwable e){
			ErrorReportsMngr.errorReport(e);
		}
	}
	
	public void forceRegisterOnNextServerTalk(){
		MIL.d("forceRegisterOnNextServerTalk");
		// Zeroing this preference is the signal that makes the next server talk register again.
		EnginePrefs.getInstance().setWfConfidentialCnc(0);
	}
	
	/**
	 * The preferences are set before saveAppInfLst, which rebuilds this app's entry through
	 * getCurrentEngineAppInfo, and the init intent carrying the reason is sent last.
	 */
	public void resetAppInfoAndSend(String reason){
		boolean uxtEnableInServer = EnginePrefs.getInstance().getServerUxtEnabled();
		if (uxtEnableInServer){
			EnginePrefs.getInstance().setWfUxtEnabledLocally(true);
		}
		
		boolean defaultCm = WeFiPrefsDefaults.getInstance().engine_getConnectionManager();
		EnginePrefs.getInstance().setConnectionManager(defaultCm);
		// The client mode is chosen again only when the build default makes this app the
		// connection manager.
		if (defaultCm) {setNextClientModeInCM();}
		//when we reset app info and send - default is to be measurer
		EnginePrefs.getInstance().setMeasurer(true);
		forceRegisterOnNextServerTalk();
		saveAppInfLst();
		MultipleInstancesHelper.sendInitServiceIntent(App(), reason);
	}
	
	public ProvisionClientMode setNextClientModeInCM(){
		//order of priority: 1) server mode, 2) other CM installed, 3) user request, 4) default mode
		ProvisionClientMode serverMode = EnginePrefs.getInstance().getServerProvisionClientMode();
		ProvisionClientMode userRequestedMode = EnginePrefs.getInstance().getLastClientModeRequestedByApi();
		// ACTIVE_MODE is the fallback. With server DONT_CARE, another manager installed and the
		// user asking for ACTIVE, the result is MONITOR_MODE; with everything DONT_CARE, no other
		// manager and a non-monitor build default, it stays ACTIVE_MODE.
		ProvisionClientMode nextMode = ProvisionClientMode.ACTIVE_MODE;
		boolean defaultBuildModeIsMonitor = WeFiPrefsDefaults.getInstance().engine_getMonitorMode();
		
		if (!serverMode.equals(ProvisionClientMode.DONT_CARE)){
			nextMode = serverMode;
		}
		else if (m_otherManagerInstalled){
			nextMode = ProvisionClientMode.MONITOR_MODE;
		}
		else if (!userRequestedMode.equals(ProvisionClientMode.DONT_CARE)){
			nextMode = userRequestedMode;
		}
		else if (defaultBuildModeIsMonitor){
			nextMode = ProvisionClientMode.MONITOR_MODE;
		}
		LOG.d("ECM - getNextClientModeInCM returns ", nextMode, ",serverMode=", serverMode, ",userRequestedMode=", userRequestedMode, 
				",defaultBuildModeIsMonitor=", defaultBuildModeIsMonitor, ",isOtherCm=", m_otherManagerInstalled);
		
		ProvisionClientMode oldMode = EnginePrefs.getInstance().monitorMode();
		// A different mode is applied through the setting changer; an unchanged mode only triggers
		// a status notification.
		if(nextMode != oldMode){
			LOG.ds("ECM - change client mode to ", nextMode);
			settingChanger().setMonitorMode(nextMode);
		}
		else{
			// don't change mode, but still notify users so they know the actual mode  
			((ServiceCmds)cmds()).notifyConnectionModeStatus();
		}
		return nextMode;
	}
	
	public boolean checkAppInfoListForUxt(){
		boolean result = false;
		// Stops at the first entry with UXT enabled.
		for (WeFiEngineAppInfo appInf: getAppInfLst().values()){
			if (appInf.isUxtEnable()){
				result = true;
				break;
			}
		}
		return result;
	}
	
	public boolean checkAppInfoListForMeasurer(String serverId){
		boolean result = false;
		for (WeFiEngineAppInfo appInf: getAppInfLst().values()){
			// Stops at the first measurer whose server id matches per compServerID.
			if (appInf.isMeasurer() && appInf.compServerID(serverId)){
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean isInfoAvailable() {
		return m_isInfoAvailable;
	}

	public void setInfoAvailable(boolean isInfoAvailable) {
		if (m_isInfoAvailable != isInfoAvailable){
			LOG.ds("setInfoAvailable to ", isInfoAvailable);
		}
		m_isInfoAvailable = isInfoAvailable;
		// The timestamp is refreshed on every false call, even when the flag was already false.
		if(!isInfoAvailable){
			m_lastStopServerTalkTime = System.currentTimeMillis();
		}
	}
	
	

	public long getLastStopServerTalkTime() {
		return m_lastStopServerTalkTime;
	}

	public void setMainHandler(Handler h){
		m_mainHandler = h;
	}
	
	public void showToast(final String text, final int duration) {
		// The toast is posted to the main handler's thread; without a handler the message is only
		// logged. An error while showing is reported together with the text.
		if (m_mainHandler != null) {
			m_mainHandler.post(new Runnable() {
				@Override
				public void run() {
					try
					{
						Toast.makeText(App(), text, duration).show();
					}
					catch (Throwable t) {
						ErrorReportsMngr.errorReport(t, "message=", text);
					}
				}
			});
		} else {
			LOG.e(new Object[]{ getClass().getName(), ".showToast: Main handler is null, can't toast message: ", text });
		}
	}
	
	public String[] getExternalCmList(){
		return m_externalCmList;
	}

	public boolean getOtherManagerInstalled() {
		return m_otherManagerInstalled;
	}

	public  void setOtherManagerInstalled(boolean installed) {
		LOG.d("ECM - setOtherManagerInstalled - newVal=", installed);
		// Acts only on a change, and chooses the client mode again only while this app is the
		// connection manager.
		if (installed != m_otherManagerInstalled){
			m_otherManagerInstalled = installed;
			if (EnginePrefs.getInstance().getConnectionManager()){
				setNextClientModeInCM();
			}
		}
	}

	void checkExternalCmInstalled(Context context){
		// Stops at the first installed package. When this app is not the connection manager,
		// m_otherManagerInstalled keeps its old value.
		if (EnginePrefs.getInstance().getConnectionManager()){
			boolean isOtherMngInstalled = false;
			PackageManager pm = context.getPackageManager();
			for (String managerPackage : m_externalCmList)
			{
				isOtherMngInstalled = isInstalled(managerPackage, pm);
				if (isOtherMngInstalled) {break;}
			}
			setOtherManagerInstalled(isOtherMngInstalled);
			LOG.d("ECM - SingleServiceContext.checkExternalCmInstalled, m_otherManagerInstalled=", m_otherManagerInstalled);
		}
		else {
			LOG.d("CM=false - no need to check other CMs");
		}
	}
	
    private boolean isInstalled(String packageName, PackageManager packageManager) {
		boolean installed = true;
		try {
		// Only NameNotFoundException marks the package as missing; any other outcome counts as
		// installed.
		packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		installed = false;
		}
		return installed;
		}
}
