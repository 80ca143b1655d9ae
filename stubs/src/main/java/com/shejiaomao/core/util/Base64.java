/* Stand-in for the maker's library com.shejiaomao (not to be had): Base64 via java.util.Base64. */
package com.shejiaomao.core.util;

public class Base64 {

	private Base64() {
	}

	/** Standard Base64 without line breaks; null for null. */
	public static byte[] encodeBase64(byte[] data) {
		return data == null ? null : java.util.Base64.getEncoder().encode(data);
	}
}
