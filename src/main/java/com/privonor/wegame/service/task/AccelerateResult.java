/*
 * Serializable holder for one acceleration run's outcome, passed in intent extras under
 * "Accelerate_Result": how many packages were killed and the change in available memory.
 */
package com.privonor.wegame.service.task;

import java.io.Serializable;

public class AccelerateResult  implements Serializable {
	private static final long serialVersionUID = 3153830278572251154L;

	private int killedProccessCount;

	/**
	 * Available RAM after the run minus available RAM before it, so it can be zero or negative.
	 */
	private long freedMemorySize;

	public int getKilledProccessCount() {
		return killedProccessCount;
	}

	public void setKilledProccessCount(int killedProccessCount) {
		this.killedProccessCount = killedProccessCount;
	}

	public long getFreedMemorySize() {
		return freedMemorySize;
	}

	public void setFreedMemorySize(long freedMemorySize) {
		this.freedMemorySize = freedMemorySize;
	}
	
}
