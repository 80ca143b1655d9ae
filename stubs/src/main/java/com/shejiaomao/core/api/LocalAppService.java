/* Stand-in for the maker's library com.shejiaomao (not to be had): in-process AppService answering from known_apps.tsv instead of the server. */
package com.shejiaomao.core.api;

import com.shejiaomao.core.LibException;
import com.shejiaomao.core.entity.AppInfo;
import com.shejiaomao.core.entity.AppStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Known apps come from known_apps.tsv next to this class, one per line:
 * appId TAB appType TAB vendor TAB officialKeyMd5 TAB lastVersion ('#' starts a comment line).
 * A null request list is a bad request and throws LibException.
 */
public class LocalAppService implements AppService {
	private static final String DATA_FILE = "known_apps.tsv";

	private static Map<String, String[]> knownApps;

	@Override
	public List<AppInfo> getAppTypeList(List<AppInfo> appInfoList) throws LibException {
		if (appInfoList == null) {
			throw new LibException("appInfoList is null");
		}
		Map<String, String[]> known = getKnownApps();
		List<AppInfo> result = new ArrayList<AppInfo>();
		for (AppInfo asked : appInfoList) {
			String[] row = asked == null || asked.getAppId() == null ? null : known.get(asked.getAppId());
			if (row != null) {
				AppInfo appInfo = new AppInfo();
				appInfo.setAppId(asked.getAppId());
				appInfo.setAppType(Integer.valueOf(row[1]));
				appInfo.setVendor(row[2]);
				result.add(appInfo);
			}
		}
		return result;
	}

	@Override
	public List<AppStatus> getAppStatusList(List<AppStatus> appStatusList) throws LibException {
		if (appStatusList == null) {
			throw new LibException("appStatusList is null");
		}
		Map<String, String[]> known = getKnownApps();
		List<AppStatus> result = new ArrayList<AppStatus>();
		for (AppStatus asked : appStatusList) {
			if (asked == null) {
				continue;
			}
			String[] row = asked.getAppId() == null ? null : known.get(asked.getAppId());
			AppStatus status = new AppStatus();
			status.setAppId(asked.getAppId());
			status.setPublicKey(asked.getPublicKey());
			status.setVersion(asked.getVersion());
			boolean forged = row != null && !row[3].equalsIgnoreCase(asked.getPublicKey());
			status.setAppStatus(forged ? 1 : 0);
			status.setLastVersion(row == null || isAtLeast(asked.getVersion(), row[4]));
			result.add(status);
		}
		return result;
	}

	/** True when version >= latest, or when either is not an integer. */
	private static boolean isAtLeast(String version, String latest) {
		try {
			return Long.parseLong(version.trim()) >= Long.parseLong(latest.trim());
		} catch (RuntimeException e) {
			return true;
		}
	}

	private static synchronized Map<String, String[]> getKnownApps() throws LibException {
		if (knownApps != null) {
			return knownApps;
		}
		InputStream in = LocalAppService.class.getResourceAsStream(DATA_FILE);
		if (in == null) {
			throw new LibException(DATA_FILE + " not found");
		}
		Map<String, String[]> apps = new HashMap<String, String[]>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] row = line.split("\t");
				for (int i = 0; i < row.length; i++) {
					row[i] = row[i].trim();
				}
				if (row.length < 5 || !row[1].matches("-?\\d+")) {
					throw new LibException("bad line in " + DATA_FILE + ": " + line);
				}
				apps.put(row[0], row);
			}
		} catch (IOException e) {
			throw new LibException("cannot read " + DATA_FILE, e);
		}
		knownApps = apps;
		return knownApps;
	}
}
