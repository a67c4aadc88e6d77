package com.bratenor.types;

import com.bratenor.xcpt.WfException;

public enum TAffinity
{
 	APA_NONE                 (0),		//*< AP not considered as affinity.
	APA_HOME_OR_FRIEND       (1),		//*< AP belongs to home or friend.
	APA_WORKPLACE            (2),		//*< AP belongs to workplace.
	APA_MY_MOBILE_HOTSPOT    (3),		//*< AP belongs to user's mobile device
	APA_LOCAL_OTHER          (4),		//*< AP belongs to a set of trusted APs for the area. 
	;
	/**
	 * Values are matched by mId, not by ordinal, so an unknown number such as 5 throws WfException
	 * and the ids must stay unique.
	 */
	public static TAffinity FromIntToEnum (int IntAffinity)
			throws WfException
	{
		TAffinity Affinity;
		Search:
		{
			for (TAffinity c : values ())
			{
				if (c.mId == IntAffinity)
				{
					Affinity = c;
					break Search;
				}
			}
			throw new WfException ("Illegal TAffinity: " + IntAffinity);
		}
		return Affinity;
	}
	public int FromEnumToInt ()
	{
		return mId;
	}

	private int mId;
	private TAffinity (int id)
	{
		mId = id;
	}
}
