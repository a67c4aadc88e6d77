package com.bratenor.engine.statistics;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bratenor.base.BaseUtil;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.ConnectivityMngrItf;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.sdk.common.WeFiDataConnectionType;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.Map;

/**
 * Network interface finder
 * <p>
 * Has a static map for network interface names
 * At first static usage of the class, the map is filled with the 
 * network interface names saved in preferences
 * <p>
 * The class uses following sources of information:
 * -system network information services via connectivity manager
 *  -system interface enumeration
 *  -heuristic methods
 * <p>
 *  When interface name cannot be retrieved from map or updated - it uses the heuristic methods
 *	and then adds/updated the interface name in the map and preferences
 *   
 *  Note: when interface name is empty or null - it means that the interface is not connected
 *  or its name could not be detected.
 */
class NetworkInterfaceFinder {

	/**
	 * Maps each connection type to its last detected interface name. This map is the only
	 * in-memory copy of the names saved in preferences. All access is static and unsynchronized.
	 */
	private static Map<WeFiDataConnectionType, String> m_interfaceNames = new EnumMap<WeFiDataConnectionType, String>(WeFiDataConnectionType.class);
	private final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Statistics);
	
	/**
	 * Report threshold for consecutive SocketExceptions. It doubles every time it is reached and
	 * is never lowered.
	 */
	private static int NUM_OF_SOCKET_EXCEPTIONS_TO_REPORT = 20;
	private static int s_numOfSocketExceptions = 0;
	
	static {
		// loads known names from preferences
		loadInterfaceNames();
	}
	
	public static String getInterfaceName(WeFiDataConnectionType iface_type) {
		
		// retrieve from map
		String interfaceName = m_interfaceNames.get(iface_type);
	
		// if we don't have it - detect it with heuristic methods
		if (TextUtils.isEmpty(interfaceName)) {
			// An empty stored name counts as unknown and triggers detection.
			interfaceName = detectInterface(iface_type);
		}
		
		return interfaceName;
	}

	private static String detectInterface(WeFiDataConnectionType iface_type) {
		
		String interfaceName = m_interfaceNames.get(iface_type);
		if (TextUtils.isEmpty(interfaceName)){
			ConnectivityMngrItf connectivityCmds = OsObjects.factory().connectivityMngr();
			
			// 1. get connectivity manager network info - just for logging
			NetworkInfo activeifaceInfo = connectivityCmds.getActiveNetworkInfo();
			if (activeifaceInfo == null) {
				LOG.d("NetworkInterfaceFinder: cannot find an active network info");
			}
			// 2 is the verbose log level
			if (Logger.isLevelAllowed(LogSection.Statistics, 2)){
				LOG.v("NetworkInterfaceFinder: active network info: ", activeifaceInfo);
			}
			
			// 2. get requested interface's info
			boolean ifaceConnected = isInterfaceConnected(iface_type);
			// A disconnected type returns null and is not saved, so an earlier saved name is kept
			// for the next connection.
			if (! ifaceConnected) {
				// not connected interfaces get with null name, but in map they are not saved
				interfaceName = null;
			} else {
				
				// 3. get interface which an associated IP address - and see this is the interface we are looking for
				ArrayList<NetworkInterfaceData> activeInterfaces = getActiveInterfaces();
				if (activeInterfaces.size() == 0) {
					// if we are connected we should probably be able to have an interface with IP address
					// if it's not the case something must be wrong since we are supposed to be in connected state 
					LOG.w("NetworkInterfaceFinder: cannot find an active interface");
				}
				
				// try to find interface using heuristic methods
				interfaceName = findInterfaceName(iface_type, activeInterfaces);
				if (TextUtils.isEmpty(interfaceName)) {
					LOG.w("NetworkInterfaceFinder: found several active interfaces: ", activeInterfaces);
				}
				
				// save interface name in the map and preferences
				saveInterfaceName(iface_type, interfaceName);
			}
		}
		
		return interfaceName;
	}

	public static boolean isInterfaceConnected(WeFiDataConnectionType iface_type) {
		
		boolean connected = false;
		ConnectivityMngrItf connectivityCmds = OsObjects.factory().connectivityMngr();
		
		NetworkInfo ifaceInfo = connectivityCmds.getNetworkInfo(iface_type);
		if (ifaceInfo == null) {
			LOG.d("NetworkInterfaceFinder: cannot find NetworkInfo for interface type ", iface_type);
		} else {
			// 2 is the verbose log level
			if (Logger.isLevelAllowed(LogSection.Statistics, 2)){
				LOG.v("NetworkInterfaceFinder: requested network info: ", ifaceInfo);
			}
			connected = ifaceInfo.isConnected();
		}
		
		return connected;
	}
	
	/**
	 * Tries to find the given type interface name - using heuristic methods
	 * @param iface_type - the requested interface type - for which an interface name should be found
	 * @param activeInterfaces - all the active networking interfaces - known to the system
	 * @return the found interface name or null if none found
	 */
	private static String findInterfaceName(WeFiDataConnectionType iface_type,
			ArrayList<NetworkInterfaceData> activeInterfaces) {
		String singleInterfaceName;
		// A single IPv4 interface is taken as the answer whatever the requested type.
		if (activeInterfaces.size() == 1) {
			
			// we have a single interface - so it it with the big probability
			singleInterfaceName = activeInterfaces.get(0).m_networkInterface.getName();
			
		} else {
			// we have a list of interfaces - lest's try to reduce the list to see if we get a single interface

			// first try to filter interfaces that we know for sure that they are not the requested one
			singleInterfaceName = filterKnownInterfaces(activeInterfaces);
			
			// The IP match is tried only for WIFI, and only when the known-name filter did not
			// yield a single interface.
			if (TextUtils.isEmpty(singleInterfaceName) && WeFiDataConnectionType.WIFI.equals(iface_type)) {
				
				// try to filter interfaces according to IP of wifi - since we know for sure the ip of on going wifi connection
				int wifiIP = OsObjects.factory().wifiCmds().getIp();
				
				String ipString = String.format("%d.%d.%d.%d",
						// least significant byte as the first part of the IP address
						wifiIP&0xff, (wifiIP>>8)&0xff, (wifiIP>>16)&0xff, 
						// most significant byte as the last part of the IP address
						(wifiIP>>24)&0xff);
				
				for (NetworkInterfaceData itrNI : activeInterfaces) {
					String itrInterfaceIP = itrNI.m_ip.getHostAddress();
					if (itrInterfaceIP.equals(ipString)) {
						LOG.d("NetworkInterfaceFinder: filtered active interfaces by IP");
						singleInterfaceName = itrNI.m_networkInterface.getName();
						break;
					}
				}
			}
		}
		
		return singleInterfaceName;
	}
	
	/**
	 * Finds between the active interfaces of the unknown network interfaces
	 * @param activeInterfaces - list of all active external interfaces
	 * @return if the list of active interfaces contains only a single interface that is not in the map
	 * returns the interface name. Otherwise, returns null
	 */
	private static String filterKnownInterfaces(
			ArrayList<NetworkInterfaceData> activeInterfaces) {
		String singleInterfaceName = null;
		String itrInterfaceName;
		int countUnknownInterfaces = 0;
		for (NetworkInterfaceData itrNI : activeInterfaces) {
			itrInterfaceName = itrNI.m_networkInterface.getName();
			// A name saved for any connection type counts as known. For example, with wlan0 and
			// rmnet0 active and rmnet0 saved for another type, wlan0 is returned.
			if (! m_interfaceNames.containsValue(itrInterfaceName)) {
				++countUnknownInterfaces;
				singleInterfaceName = itrInterfaceName;
			} 
		}
		
		// Zero, or two or more, unknown interfaces give null, because no single candidate can be
		// chosen.
		if (countUnknownInterfaces == 1) {
			LOG.d("NetworkInterfaceFinder: filtered active interfaces");
		} else {
			singleInterfaceName = null;
		}
		
		return singleInterfaceName;
	}

	/**
	 * List all network interfaces having an IP address
	 * 
	 * @return list of active network interfaces having an IP address
	 */
	private static ArrayList<NetworkInterfaceData> getActiveInterfaces() {
		
		ArrayList<NetworkInterfaceData> activeInterfaces = new ArrayList<NetworkInterfaceData>();
		
		try {
			Enumeration<NetworkInterface> itrNI = NetworkInterface.getNetworkInterfaces();
			if (itrNI != null) {
				NetworkInterface iface;
				Enumeration<InetAddress> enumIpAddr;
				while (itrNI.hasMoreElements()) {
					iface = itrNI.nextElement();
					enumIpAddr = iface.getInetAddresses();
					if (enumIpAddr != null) {
						while (enumIpAddr.hasMoreElements()) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							// An exact class match keeps only IPv4 addresses. The break adds each
							// interface once, using its first non-loopback IPv4 address.
							if (!inetAddress.isLoopbackAddress() &&
									// check there is an IPv4 address, exclude IPv6
									Inet4Address.class.equals(inetAddress.getClass())) {
								activeInterfaces.add(new NetworkInterfaceData(iface, inetAddress));
								break;
							}
						}
					}
				}
			}
			
			// Any successful enumeration resets the consecutive-failure count.
			s_numOfSocketExceptions = 0;
		}
		catch (SocketException soEx){
			
			++s_numOfSocketExceptions;
			
			// avoid sending a lot of error reports, we send reports once in NUM_OF_SOCKET_EXCEPTIONS_TO_REPORT socket exceptions.
			// but make the interval to be bigger so in worse case we will have a log of size log(numberOfAllExceptions)
			if (s_numOfSocketExceptions == NUM_OF_SOCKET_EXCEPTIONS_TO_REPORT) {
				NUM_OF_SOCKET_EXCEPTIONS_TO_REPORT *= 2;
				
				String helpStr = BaseUtil.buildStr(
					"numOfSocketExceptions=", s_numOfSocketExceptions,
					", all network info= ", OsObjects.factory().connectivityMngr().getAllNetworkInfo());
				
				ErrorReportsMngr.developerForcedError(soEx, helpStr);
			}
		}

		catch(NullPointerException ex){
			LOG.e("NetworkInterfaceFinder.getActiveInterfaces - NullPointerException, ",
					ex.getMessage(), "\nstack trace - ", ex.getStackTrace());
		}
		catch (Throwable err){
			
			// not handled - report it immediately (also add all network info)
			ErrorReportsMngr.developerForcedError(err, BaseUtil.buildStr(
					"all network info= ", OsObjects.factory().connectivityMngr().getAllNetworkInfo()));
		}
		
		return activeInterfaces;
	}

	/**
	 * Saves interface name in the map and preferences
	 * @param interfaceType The type of the connection - cellular, wifi or ethernet
	 * @param ifaceName The interface name
	 */
	private static void saveInterfaceName(WeFiDataConnectionType interfaceType, String ifaceName) {
		
		String origIfacename = m_interfaceNames.get(interfaceType);
		// Empty names and unchanged names are ignored, so preferences are written only when a name
		// really changes.
		if (! TextUtils.isEmpty(ifaceName) && ! ifaceName.equals(origIfacename)) {
			
			// debugging
			// 1. warn if interface name is already used for another type 
			for (WeFiDataConnectionType itrConnType : m_interfaceNames.keySet()) {
				if (! itrConnType.equals(interfaceType)) {
					
					String itrIfacename = m_interfaceNames.get(itrConnType);
					
					if (ifaceName.equals(itrIfacename)) {
						LOG.w("NetworkInterfaceFinder: interface name ", ifaceName, " is already used for ", itrConnType);
					}
				}
			}
			
			// warn when overriding a different name
			if (!TextUtils.isEmpty(origIfacename)) {
				LOG.w("NetworkInterfaceFinder: network interface ", interfaceType, " changed. last: ", origIfacename);
			}
			// end of debugging
			
			LOG.d("NetworkInterfaceFinder: saving interface ", interfaceType, " name: ", ifaceName);
			m_interfaceNames.put(interfaceType, ifaceName);
			
			// save in preferences
			EnginePrefs.getInstance().setNetworkInterfaceName(interfaceType, ifaceName);
		}
	}
	
	/**
	 * Runs once, from the static initializer, when the class is first used. Types with an empty
	 * saved name are left out of the map.
	 */
	private static void loadInterfaceNames() {
		
		EnginePrefsItf enginePrefs = EnginePrefs.getInstance();
		String ifaceName;
		for (WeFiDataConnectionType connType : WeFiDataConnectionType.values()) {
			
			ifaceName = enginePrefs.getNetworkInterfaceName(connType);
			if (! TextUtils.isEmpty(ifaceName)) {
				
				m_interfaceNames.put(connType, ifaceName);
				LOG.d("NetworkInterfaceFinder: ", connType, " interface name: ", ifaceName);
			}
		}
		
	}

	private static class NetworkInterfaceData {

		public NetworkInterface m_networkInterface;
		public InetAddress m_ip;

		public NetworkInterfaceData(NetworkInterface networkInterface,
				InetAddress ip) {
			
			m_networkInterface = networkInterface;
			m_ip = ip;
		}

		@Override
		public String toString() {
			return BaseUtil.buildStr("Net Ifes: ", m_networkInterface,
					", ip: ", m_ip);
		}
	}
}
