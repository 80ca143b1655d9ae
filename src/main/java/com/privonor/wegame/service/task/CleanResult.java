package com.privonor.wegame.service.task;

import com.privonor.wegame.common.CleanType;

/**
 * The files recorded for one clean type: how many there are and their total size in bytes.
 */
public class CleanResult {

	private CleanType type;

	private int count;

	private long size;

	public CleanType getType() {
		return type;
	}

	public void setType(CleanType type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

}
