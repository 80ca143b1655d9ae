/* Stand-in for the maker's library com.shejiaomao (not to be had): builds a hash code from values, 31 * h + x; null counts as 0. */
package com.shejiaomao.core.util;

public class HashCodeHelper {
	private int hashCode = 17;

	private HashCodeHelper() {
	}

	/** A new helper on every call. */
	public static HashCodeHelper getInstance() {
		return new HashCodeHelper();
	}

	public HashCodeHelper appendString(String value) {
		return appendObj(value);
	}

	public HashCodeHelper appendInt(Integer value) {
		return appendObj(value);
	}

	public HashCodeHelper appendLong(Long value) {
		return appendObj(value);
	}

	public HashCodeHelper appendObj(Object value) {
		hashCode = 31 * hashCode + (value == null ? 0 : value.hashCode());
		return this;
	}

	public int getHashCode() {
		return hashCode;
	}
}
