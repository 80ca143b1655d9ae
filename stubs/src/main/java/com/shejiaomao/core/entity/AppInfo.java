/* Stand-in for the maker's library com.shejiaomao (not to be had): an app as the app service and PackageUtil describe it. */
package com.shejiaomao.core.entity;

import java.io.Serializable;

public class AppInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String appId;
	private String appName;
	private Integer appType;
	private String packageName;
	private String vendor;
	private String versionCode;
	private String versionName;
	private Os os;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Integer getAppType() {
		return appType;
	}

	public void setAppType(Integer appType) {
		this.appType = appType;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public Os getOs() {
		return os;
	}

	public void setOs(Os os) {
		this.os = os;
	}

	/** The number of os, null when os is null. */
	public Integer getOsNo() {
		return os == null ? null : os.getOsNo();
	}

	@Override
	public String toString() {
		return "AppInfo[appId=" + appId + ", appName=" + appName + ", appType=" + appType
				+ ", packageName=" + packageName + ", vendor=" + vendor + ", versionCode="
				+ versionCode + ", versionName=" + versionName + ", os=" + os + "]";
	}
}
