/* Stand-in for the maker's library com.shejiaomao (not to be had): digests. */
package com.shejiaomao.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

	private EncryptUtil() {
	}

	/** MD5 of the UTF-8 bytes as 32 lower-case hex digits; null for null. */
	public static String getMD5(String str) {
		if (str == null) {
			return null;
		}
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder hex = new StringBuilder(32);
		for (byte b : digest) {
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}
}
