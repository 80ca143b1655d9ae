/* Stand-in for the maker's library com.shejiaomao (not to be had): null-safe string checks. */
package com.shejiaomao.core.util;

public class StringUtil {

	private StringUtil() {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
