package com.bratenor.hessian;

import com.bratenor.types.TAffinity;
import com.bratenor.types.hes.TAffinityType;

/**
 * Conversions from the core's enums to the enums the server protocol uses.
 */
public class WfHesConvert
{
	private WfHesConvert() {}

	/**
	 * APA_NONE gives AFT_NOT_ASSIGNED; every other affinity has its namesake (home or friend is a
	 * residence, workplace an office).
	 */
	public static TAffinityType TAffinity2TAffinityType(TAffinity affinity)
	{
		TAffinityType type;
		switch (affinity)
		{
		case APA_HOME_OR_FRIEND:
			type = TAffinityType.AFT_RESIDENCE;
			break;
		case APA_WORKPLACE:
			type = TAffinityType.AFT_OFFICE;
			break;
		case APA_MY_MOBILE_HOTSPOT:
			type = TAffinityType.AFT_MY_MOBILE_HOTSPOT;
			break;
		case APA_LOCAL_OTHER:
			type = TAffinityType.AFT_LOCAL_OTHER;
			break;
		case APA_NONE:
		default:
			type = TAffinityType.AFT_NOT_ASSIGNED;
			break;
		}
		return type;
	}
}
