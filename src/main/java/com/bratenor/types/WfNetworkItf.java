package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;

/**
 * A network the engine can connect through (a Wi-Fi beacon, for one), with its connection type
 * and the ranking data the connection picker weighs.
 *
 * @see BeaconItf
 */
public interface WfNetworkItf extends WfUnknownItf
{
	/**
	 * @return the connection type of this network
	 */
	TConnType GetConnType();

	/**
	 * @return the grade of this network in the priority order
	 */
	int GetPriorityGrade();

	/**
	 * @return the index of this network in the priority list, -1 when it has none
	 */
	int GetPriorityIndex();

	/**
	 * @return how many times reselection away from this network was recommended
	 */
	int GetNumReselectRecommendations();

	/**
	 * @return information a third party attached to this network, or null
	 */
	Wf3rdPartyInfoItf Get3rdPartyInfo();
}
