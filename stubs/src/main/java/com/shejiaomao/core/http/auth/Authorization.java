/* Stand-in for the maker's library com.shejiaomao (not to be had): credentials for a service provider. */
package com.shejiaomao.core.http.auth;

import com.shejiaomao.core.ServiceProvider;

public class Authorization {
	private final ServiceProvider serviceProvider;
	private String accessToken;

	public Authorization(ServiceProvider serviceProvider) {
		this.serviceProvider = serviceProvider;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
