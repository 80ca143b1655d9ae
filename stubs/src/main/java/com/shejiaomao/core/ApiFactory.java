/* Stand-in for the maker's library com.shejiaomao (not to be had): hands out the app service, here the in-process LocalAppService. */
package com.shejiaomao.core;

import com.shejiaomao.core.api.AppService;
import com.shejiaomao.core.api.LocalAppService;
import com.shejiaomao.core.http.auth.Authorization;

public class ApiFactory {

	private ApiFactory() {
	}

	/** The authorization is accepted but not checked: the local service needs none. */
	public static AppService getAppService(Authorization auth) {
		return new LocalAppService();
	}
}
