/* Stand-in for the maker's library com.shejiaomao (not to be had): operating system of an app, stored by number. */
package com.shejiaomao.core.entity;

public enum Os {
	Android(1);

	private final int osNo;

	Os(int osNo) {
		this.osNo = osNo;
	}

	public int getOsNo() {
		return osNo;
	}

	/** Null when no Os has that number. */
	public static Os getOs(int osNo) {
		for (Os os : values()) {
			if (os.osNo == osNo) {
				return os;
			}
		}
		return null;
	}
}
