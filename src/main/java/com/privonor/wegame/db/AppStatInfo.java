/*
 * Holds one app's launch statistics: its id, how many times it has been started and when it was
 * last started.
 */
package com.privonor.wegame.db;

import com.shejiaomao.core.util.HashCodeHelper;

import java.io.Serializable;
import java.util.Date;

public class AppStatInfo implements Serializable {

	/**
	 * Fixed serialization version for Serializable.
	 */
	private static final long serialVersionUID = -7832812203205019794L;

	private String appId;

	private Integer startCount;

	private Date lastStartedAt;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public Integer getStartCount() {
		return startCount;
	}

	public void setStartCount(Integer startCount) {
		this.startCount = startCount;
	}

	public Date getLastStartedAt() {
		return lastStartedAt;
	}

	public void setLastStartedAt(Date lastStartedAt) {
		this.lastStartedAt = lastStartedAt;
	}

	/**
	 * Equal only when id, start count and last start time all match. A distinct instance with any
	 * of its own fields null is never equal to anything.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}

		AppStatInfo obj = (AppStatInfo) o;

		if (appId == null || startCount == null || lastStartedAt == null) {
			return false;
		}

		return appId.equals(obj.getAppId()) && startCount.equals(obj.getStartCount()) && lastStartedAt.equals(obj.getLastStartedAt());
	}

	/**
	 * Hashes the same three fields that equals compares.
	 */
	@Override
	public int hashCode() {
		HashCodeHelper hashCodeHelper = HashCodeHelper.getInstance();
		hashCodeHelper.appendString(this.appId).appendInt(this.startCount).appendObj(this.lastStartedAt);
		return hashCodeHelper.getHashCode();
	}

}
