// Stands in for the device's activity manager: killBackgroundProcesses really ends a package's
// background processes and gives their memory back; the rest is Robolectric's ShadowActivityManager.
package com.privonor.wegame.device;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class DeviceActivityManager extends ShadowActivityManager {
	private static final List<String> killedPackages = new ArrayList<>();
	private static final Map<Integer, Long> memoryByPid = new HashMap<>();
	private static Application application;

	@RealObject
	private ActivityManager activityManager;

	/** Every package passed to killBackgroundProcesses in this test (or run), in call order. */
	public static List<String> killedPackages() {
		ofThisTest();
		return killedPackages;
	}

	/** The memory the process with this pid holds, given back when it is killed. */
	public static void setProcessMemory(int pid, long bytes) {
		ofThisTest();
		memoryByPid.put(pid, bytes);
	}

	/** A snapshot, as on a device: killing a process does not change a list already handed out. */
	@Implementation
	@Override
	protected List<RunningAppProcessInfo> getRunningAppProcesses() {
		List<RunningAppProcessInfo> processes = super.getRunningAppProcesses();
		return processes == null ? null : new ArrayList<>(processes);
	}

	@Implementation
	@Override
	protected void killBackgroundProcesses(String packageName) {
		super.killBackgroundProcesses(packageName);
		killedPackages().add(packageName);
		List<RunningAppProcessInfo> processes = getRunningAppProcesses();
		if (processes == null) {
			return;
		}
		List<RunningAppProcessInfo> left = new ArrayList<>();
		long freed = 0;
		for (RunningAppProcessInfo process : processes) {
			if (process.importance > RunningAppProcessInfo.IMPORTANCE_VISIBLE
					&& process.pkgList != null && Arrays.asList(process.pkgList).contains(packageName)) {
				Long memory = memoryByPid.remove(process.pid);
				freed += memory == null ? 0 : memory;
			} else {
				left.add(process);
			}
		}
		setProcesses(left);
		if (freed > 0) {
			MemoryInfo memoryInfo = new MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
			memoryInfo.availMem += freed;
			memoryInfo.lowMemory = memoryInfo.availMem < memoryInfo.threshold;
			setMemoryInfo(memoryInfo);
		}
	}

	/**
	 * Robolectric runs no @Resetter of a shadow named in robolectric.properties, so this state is
	 * dropped when a new test's application appears.
	 */
	private static void ofThisTest() {
		if (application != RuntimeEnvironment.getApplication()) {
			application = RuntimeEnvironment.getApplication();
			killedPackages.clear();
			memoryByPid.clear();
		}
	}
}
