/* Stand-in for the maker's library com.shejiaomao (not to be had): null-safe array checks. */
package com.shejiaomao.core.util;

public class ArrayUtil {

	private ArrayUtil() {
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}
}
