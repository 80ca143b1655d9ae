/* Stand-in for the maker's library com.shejiaomao (not to be had): installed-package helpers over PackageManager. */
package com.shejiaomao.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.shejiaomao.core.entity.AppInfo;
import com.shejiaomao.core.entity.Os;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {

	private PackageUtil() {
	}

	/** Installed packages without ApplicationInfo.FLAG_SYSTEM, in PackageManager order. */
	public static List<AppInfo> getUserAppInfos(Context context) {
		PackageManager pm = context.getPackageManager();
		List<AppInfo> appInfoList = new ArrayList<AppInfo>();
		for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
			ApplicationInfo ai = packageInfo.applicationInfo;
			if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				appInfoList.add(toAppInfo(pm, packageInfo));
			}
		}
		return appInfoList;
	}

	/** Null when the package is not installed. */
	public static AppInfo getAppInfo(Context context, String packageName) {
		PackageInfo packageInfo = getPackageInfo(context, packageName);
		return packageInfo == null ? null : toAppInfo(context.getPackageManager(), packageInfo);
	}

	/** The app's icon; null when the package is not installed. */
	public static Drawable getPackageInfoDrawable(Context context, String packageName) {
		if (packageName == null) {
			return null;
		}
		try {
			return context.getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Starts the package's launch activity in a new task; nothing when it has none. */
	public static void startApp(Context context, String packageName) {
		if (packageName == null) {
			return;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void killProcess(Context context, String packageName) {
		if (packageName == null) {
			return;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(packageName);
	}

	private static PackageInfo getPackageInfo(Context context, String packageName) {
		if (packageName == null) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	private static AppInfo toAppInfo(PackageManager pm, PackageInfo packageInfo) {
		AppInfo appInfo = new AppInfo();
		appInfo.setAppId(packageInfo.packageName);
		appInfo.setPackageName(packageInfo.packageName);
		CharSequence label = packageInfo.applicationInfo == null ? null
				: pm.getApplicationLabel(packageInfo.applicationInfo);
		appInfo.setAppName(label == null ? packageInfo.packageName : label.toString());
		appInfo.setVersionCode(String.valueOf(packageInfo.versionCode));
		appInfo.setVersionName(packageInfo.versionName);
		appInfo.setOs(Os.Android);
		return appInfo;
	}
}
