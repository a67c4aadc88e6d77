package com.bratenor.util;

/**
 * Holds one value, so that values (enum constants among them) can be kept in lists of objects.
 */
public class WfBox<T>
{
	private final T mValue;

	public static <T> WfBox<T> Create(T value)
	{
		return new WfBox<T>(value);
	}

	private WfBox(T value)
	{
		mValue = value;
	}

	public T Get()
	{
		return mValue;
	}
}
