/* Stand-in for the maker's library com.shejiaomao (not to be had): failure of a library/service call. */
package com.shejiaomao.core;

public class LibException extends Exception {
	private static final long serialVersionUID = 1L;

	public LibException(String message) {
		super(message);
	}

	public LibException(String message, Throwable cause) {
		super(message, cause);
	}
}
