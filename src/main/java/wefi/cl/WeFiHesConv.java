package wefi.cl;

import java.util.ArrayList;

/**
 * Conversions between the core's collections and the arrays that the Hessian objects carry.
 */
public class WeFiHesConv
{
	/**
	 * Copies the list into the array (which must hold list.size() elements) and returns it; null for a null list.
	 */
	public static <T> T[] FromList(ArrayList<T> list, T[] array)
	{
		if (list == null)
			return null;
		return list.toArray(array);
	}
}
