/* Stand-in for the maker's library com.shejiaomao (not to be had): memory figures of the device. */
package com.shejiaomao.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class HardwareUtil {

	private HardwareUtil() {
	}

	/** Available RAM in bytes, from ActivityManager.MemoryInfo. */
	public static long getRamAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	/** Total RAM in bytes from the MemTotal line of /proc/meminfo; 0 when unreadable. */
	public static long getRamMemory() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("MemTotal:")) {
					String kb = line.replaceAll("\\D+", "");
					return kb.isEmpty() ? 0 : Long.parseLong(kb) * 1024;
				}
			}
		} catch (IOException | NumberFormatException e) {
			return 0;
		}
		return 0;
	}
}
