/* Stand-in for the maker's library com.shejiaomao (not to be had): date formatting. */
package com.shejiaomao.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

	private DateTimeUtil() {
	}

	/** "yyyy-MM-dd HH:mm:ss" in the default time zone; null for a null date. */
	public static String getLongFormat(Date date) {
		return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
