package com.bratenor.hessian;

import com.bratenor.logger.WfLog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Debug dump of a Hessian request or response: the object's class and its fields, with nested
 * objects, arrays and collections written out, e.g.
 * ReqAccessV10{os=1, cnc=0, appInfo=AppInfo{domain=wefi, ...}}.
 */
public class WfHesLog
{
	private static final String mModule = "WfHesLog";
	// Deeper objects are written by their toString only.
	private static final int MAX_DEPTH = 6;

	private WfHesLog() {}

	/**
	 * Logs the dump at debug level; below it nothing is built.
	 */
	public static void DoLog(Object packet)
	{
		if (WfLog.mLevel >= 4)
		{
			StringBuilder sb = new StringBuilder();
			Append(sb, packet, 0);
			WfLog.Debug(mModule, sb.toString());
		}
	}

	private static void Append(StringBuilder sb, Object value, int depth)
	{
		if (value == null)
		{
			sb.append("null");
			return;
		}
		Class<?> cls = value.getClass();
		if (cls.isArray())
		{
			sb.append('[');
			int length = Array.getLength(value);
			for (int i = 0; i < length; ++i)
			{
				if (i > 0)
					sb.append(", ");
				Append(sb, Array.get(value, i), depth + 1);
			}
			sb.append(']');
		}
		else if (value instanceof Collection)
		{
			sb.append('[');
			boolean first = true;
			for (Object item : (Collection<?>) value)
			{
				if (!first)
					sb.append(", ");
				first = false;
				Append(sb, item, depth + 1);
			}
			sb.append(']');
		}
		else if (IsPlain(cls) || depth >= MAX_DEPTH)
		{
			sb.append(value.toString());
		}
		else
		{
			AppendFields(sb, value, cls, depth);
		}
	}

	// Values of the JDK (String, boxed numbers, enums, ...) are written by their toString.
	private static boolean IsPlain(Class<?> cls)
	{
		String name = cls.getName();
		return cls.isEnum() || cls.isPrimitive() || name.startsWith("java.") || name.startsWith("javax.");
	}

	private static void AppendFields(StringBuilder sb, Object value, Class<?> cls, int depth)
	{
		sb.append(cls.getSimpleName()).append('{');
		boolean first = true;
		// Fields of the class and its super classes, the super class's first.
		ArrayList<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass())
			chain.add(0, c);
		for (Class<?> c : chain)
		{
			for (Field field : c.getDeclaredFields())
			{
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
					continue;
				if (!first)
					sb.append(", ");
				first = false;
				sb.append(field.getName()).append('=');
				try
				{
					field.setAccessible(true);
					Append(sb, field.get(value), depth + 1);
				}
				catch (Exception e)
				{
					sb.append('?');
				}
			}
		}
		sb.append('}');
	}
}
