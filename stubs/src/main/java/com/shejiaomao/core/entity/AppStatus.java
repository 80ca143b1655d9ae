/* Stand-in for the maker's library com.shejiaomao (not to be had): an app's scan status as asked of and answered by the app service. */
package com.shejiaomao.core.entity;

import java.io.Serializable;

public class AppStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	private String appId;
	/** MD5 hex of the app's Base64 encoded signing key. */
	private String publicKey;
	private String version;
	/** 1 when the app's key is not the official one, else 0. */
	private int appStatus;
	private boolean lastVersion;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}

	public boolean isLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(boolean lastVersion) {
		this.lastVersion = lastVersion;
	}

	@Override
	public String toString() {
		return "AppStatus[appId=" + appId + ", publicKey=" + publicKey + ", version=" + version
				+ ", appStatus=" + appStatus + ", lastVersion=" + lastVersion + "]";
	}
}
