/* Stand-in for the maker's library com.shejiaomao (not to be had): null-safe list checks. */
package com.shejiaomao.core.util;

import java.util.List;

public class ListUtil {

	private ListUtil() {
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNotEmpty(List<?> list) {
		return !isEmpty(list);
	}
}
