/* Stand-in for the maker's library com.shejiaomao (not to be had): the service an Authorization is for. */
package com.shejiaomao.core;

public enum ServiceProvider {
	SelfService
}
