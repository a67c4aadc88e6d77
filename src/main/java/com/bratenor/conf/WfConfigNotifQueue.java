/*
 * Collects configuration change notices and delivers them to observers on a timer thread rather
 * than on the caller's thread. AddObserver registers an observer for a path prefix. AddItem queues
 * a change only when some registered path is a prefix of the changed path, and it arms a timer
 * unless one is already pending. When the timer fires, the current queue is swapped out and the
 * observer list copied under the object lock, and the observer callbacks then run outside that
 * lock. mDeliveryLock stops two batches from being delivered at the same time.
 */
package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfConfigNotifQueue implements WfTimerObserverItf
{
	private ArrayList<WfConfigNotif>  mQueue;
	private ArrayList<WfConfigObserverItem>  mObserverItems;
	/**
	 * True while a timer is armed but has not yet fired. Deliver clears it first, so a change
	 * added during delivery arms a new timer.
	 */
	private boolean mTimerStarted = false;
	/** Held while one batch is delivered. */
	private final Object mDeliveryLock = new Object();

	public static WfConfigNotifQueue Create()
	{
		WfConfigNotifQueue self = new WfConfigNotifQueue();
		self.Construct();
		return self;
	}

	private WfConfigNotifQueue()
	{
	}

	private void Construct()
	{
		mObserverItems = CreateObserverList();
		mQueue = CreateNotifList();
	}
	
	/**
	 * Duplicates are kept: adding the same path and observer twice delivers each matching change
	 * twice, and then each RemoveObserver call removes only one of those entries.
	 */
	public void AddObserver(String fullPath,WfConfigObserverItf observer) throws WfException
	{
		synchronized(this)
		{
			if ((fullPath == null) || (observer == null))
			{
				throw new java.lang.NullPointerException();
			}

			WfConfigObserverItem observerItem = WfConfigObserverItem.Create( fullPath,observer);
			mObserverItems.add(observerItem);
		}
	}

	public void RemoveObserver(String fullPath,WfConfigObserverItf observer)
	{
		synchronized(this)
		{
			if ((fullPath == null) || (observer == null))
			{
				throw new java.lang.NullPointerException();
			}

			int count = mObserverItems.size();
			
			for (int i = 0; i<count; ++i)
			{
				WfConfigObserverItem observerItem = mObserverItems.get(i);
				
				String itemFullPath = observerItem.GetFullPath(); 
				WfConfigObserverItf itemObserver = observerItem.GetObserver(); 
				
				// The path is compared with equals and the observer by identity, and only the
				// first matching entry is removed.
				if (itemFullPath.equals(fullPath) && (itemObserver == observer))
				{
					mObserverItems.remove(i);
					break;
				}
			}
		}
	}

	public void AddItem(String fullPath,WfConfigValueItf oldValue,WfConfigValueItf newValue)
	{
		synchronized(this)
		{
	        // Changes that no observer covers are dropped here rather than queued, so an observer
	        // added later will never receive them.
	        if (IsObserved(fullPath))
	        {
	        	WfConfigNotif notif = WfConfigNotif.Create(fullPath,oldValue,newValue);
	        	mQueue.add(notif);
	        	StartTimer();
	        }
		}
	}

	private boolean IsObserved(String fullPath)
	{
		boolean ret = false;
		
		int numObservers = mObserverItems.size();
		
		for (int i = 0;i < numObservers;++i)
		{
			WfConfigObserverItem observerItem = mObserverItems.get(i);
			String observerPath = observerItem.GetFullPath();
			
			// This is a raw string prefix test: an observer on /a matches /a/b but also /ab, and
			// an empty observer path matches every change.
			if (fullPath.indexOf(observerPath) == 0)
			{
				ret = true;
				break;
			}
		}

		return ret;
	}

	private void StartTimer()
	{
        TimeFactoryItf timeFactory = TimeGlobals.GetFactory();

        try
		{
	        // Only one timer is armed per batch, and any AddItem calls made before it fires simply
	        // add to the same queue.
	        if (!mTimerStarted)
	        {
				WfTimerItf timer = timeFactory.CreateTimer();
				timer.Start(0,this,null);
				mTimerStarted = true;
	        }
		}
		catch(Throwable t)
		{
		     // If the timer fails to start, the flag stays false, so the next observed AddItem
		     // tries again, and queued changes wait until some timer fires.
		     WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,"Config queue could not start timer",t,"");
		}
	}

	@Override
	public void Timer_OnTime(WfUnknownItf context) 
	{
		// The timers fire on a pool of threads: the next batch's timer may fire while this batch
		// is still delivered, and waits for it.
		synchronized (mDeliveryLock)
		{
			Deliver();
		}
	}

	private void Deliver()
	{
		ArrayList<WfConfigNotif> queue;
		ArrayList<WfConfigObserverItem> observers;
		
		synchronized(this)
		{
			// Clearing the flag and taking the queue under the same lock AddItem uses means that
			// any change added afterwards goes into the fresh list and arms a new timer.
			mTimerStarted = false;
			queue = ExtractQueue();
			// This snapshot fixes the set of recipients for the batch: an observer removed during
			// delivery can still be called, and one added during delivery is not.
			observers = DupObserverList();
		}
		
		int queueSize = queue.size();
		
		for (int i = 0;i < queueSize;++i)
		{
			WfConfigNotif notif = queue.get(i);
			String fullPath = notif.GetFullPath();
			WfConfigValueItf oldValue = notif.GetOldValue();
			WfConfigValueItf newValue = notif.GetNewValue();
			
			int numObservers = observers.size();
			
			// Changes go out in the order they were added, and for each change, matching observers
			// are called in registration order.
			for (int k = 0;k<numObservers;++k)
			{
				WfConfigObserverItem observerItem = observers.get(k);
				String observerPath = observerItem.GetFullPath();
				
				if (fullPath.indexOf(observerPath) == 0)
				{
					WfConfigObserverItf observer = observerItem.GetObserver();
					TellObserver(fullPath,observer,oldValue,newValue);
				}
			}
		}
	}

	private void TellObserver(String fullPath,WfConfigObserverItf observer,WfConfigValueItf oldValue,WfConfigValueItf newValue)
	{
		// A null old value means the entry was created, and a null new value means it was removed.
		// When both are null, no observer method is called.
		if (oldValue != null)
		{
			if (newValue != null)
			{
				observer.WfConfig_OnValueChanged(fullPath,oldValue,newValue);
			}
			else
			{
				observer.WfConfig_OnValueRemoved(fullPath,oldValue);
			}
		}
		else if (newValue != null)
		{
			observer.WfConfig_OnValueCreated(fullPath,newValue);
		}
	}

	private ArrayList<WfConfigNotif> ExtractQueue()
	{
		ArrayList<WfConfigNotif>  queue = mQueue;
		// A fresh list takes the old one's place, so AddItem can keep queuing while the extracted
		// list is walked without the lock.
		mQueue  = CreateNotifList();
		return queue;
	}

	private ArrayList<WfConfigObserverItem> DupObserverList()
	{
		ArrayList<WfConfigObserverItem>  lst = CreateObserverList();
		
		// The lock is reentrant: Deliver already holds it when calling this method, and the block
		// still guards any caller that does not.
		synchronized(this)
		{
			int size = mObserverItems.size();
			
			for (int i=0;i<size;++i)
			{
				WfConfigObserverItem item = mObserverItems.get(i);
				lst.add(item);
			}
		}
		
		return lst;
	}

	private static ArrayList<WfConfigNotif> CreateNotifList()
	{
		ArrayList<WfConfigNotif>  lst = new ArrayList<WfConfigNotif>();
		return lst;
	}

	private static ArrayList<WfConfigObserverItem> CreateObserverList()
	{
		ArrayList<WfConfigObserverItem>  lst = new ArrayList<WfConfigObserverItem>();
		return lst;
	}
}
