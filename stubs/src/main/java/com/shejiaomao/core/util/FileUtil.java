/* Stand-in for the maker's library com.shejiaomao (not to be had): file name helpers. */
package com.shejiaomao.core.util;

public class FileUtil {

	private FileUtil() {
	}

	/** The text after the last '.' of the file name (directories in a path are ignored), as is; "" when none. */
	public static String getFileExtensionFromName(String fileName) {
		if (fileName == null) {
			return "";
		}
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
