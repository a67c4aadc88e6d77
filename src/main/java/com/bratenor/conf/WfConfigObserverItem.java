package com.bratenor.conf;

/**
 * One registration of WfConfigNotifQueue: the observed path and its observer.
 */
public class WfConfigObserverItem
{
	private String mFullPath;
	private WfConfigObserverItf mObserver;

	public static WfConfigObserverItem Create(String fullPath, WfConfigObserverItf observer)
	{
		WfConfigObserverItem self = new WfConfigObserverItem();
		self.Construct(fullPath, observer);
		return self;
	}

	private WfConfigObserverItem()
	{
	}

	private void Construct(String fullPath, WfConfigObserverItf observer)
	{
		mFullPath = fullPath;
		mObserver = observer;
	}

	public String GetFullPath()
	{
		return mFullPath;
	}

	public WfConfigObserverItf GetObserver()
	{
		return mObserver;
	}
}
