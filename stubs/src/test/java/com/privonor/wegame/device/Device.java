// Stands in for what a phone holds and Robolectric lacks (other apps and their certificates,
// running processes and services, memory, mounted external storage with files and its media
// provider); shared by the start command and the tests.
package com.privonor.wegame.device;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public final class Device {
	/** Test certificate whose key hash is 528bb57d322155c4661e1744c4eaf541. */
	public static final byte[] OFFICIAL_CERT = Base64.getDecoder().decode(
			"MIIBfTCCASOgAwIBAgIUD2JQn+DCwPHuGrITwAclasXbUI8wCgYIKoZIzj0EAwIwEzERMA8GA1UEAwwIb2ZmaWNpYWwwIBcNMjYxMjE3MDA0NDI4WhgPMjEyNjExMjMwMDQ0MjhaMBMxETAPBgNVBAMMCG9mZmljaWFsMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEFvADxJLioBbBFJ58QZ7OQfIBbZUF1nr9lqQLr5N9kzphyMcpvU2ly3MSspMtSozz5hvOwIXo9Y7FmJjHHZigtaNTMFEwHQYDVR0OBBYEFB6CBowCOaq+Thc6CPUq81hV17+pMB8GA1UdIwQYMBaAFB6CBowCOaq+Thc6CPUq81hV17+pMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSAAwRQIgG7+Hk3R3i6zsFT/zrpgifQIkzhi2jed4yMr1XCTgrhgCIQCtFTbjXMTbI6SsZzHV7OOL/TrUGjgirhSwl2ahPBXpQg==");
	/** Test certificate whose key hash is 79c53886c3f00000d29cdfcdcdc6d394. */
	public static final byte[] OTHER_CERT = Base64.getDecoder().decode(
			"MIIBdzCCAR2gAwIBAgIUHPdw3myeOQQgPOqTJSl3thyPueYwCgYIKoZIzj0EAwIwEDEOMAwGA1UEAwwFb3RoZXIwIBcNMjYxMjE3MDA0NDI4WhgPMjEyNjExMjMwMDQ0MjhaMBAxDjAMBgNVBAMMBW90aGVyMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE4A/3RT9Sjt8SKR/XR+7rVONboX1O0XHf8s54fsHLbXw93TsCS7RTx2YhXf/+ETdXmXIct3joltlxDtkUesWjiKNTMFEwHQYDVR0OBBYEFB5n6G6ToeB6OWYjSPblrgLOrWeUMB8GA1UdIwQYMBaAFB5n6G6ToeB6OWYjSPblrgLOrWeUMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSAAwRQIgYDKn5kenO+CIrKK9+gSTAkziBYRXZiI8v0pOUn3uSsUCIQDmpN5AWha286FKr2os5STEUQa12rpwsNG01gXoeA4gIg==");

	private static final long MB = 1024 * 1024;
	/** Standard device: total and available memory, and what the two killable processes hold. */
	public static final long TOTAL_MEMORY = 2048 * MB;
	public static final long AVAIL_MEMORY = 400 * MB;
	public static final long RACING_MEMORY = 120 * MB;
	public static final long CHESS_MEMORY = 80 * MB;
	/** Standard device: sizes of the files the cleaner finds. */
	public static final long GAME_APK_SIZE = 2 * MB;
	public static final long APP_LOG_SIZE = 10 * 1024;
	public static final long OLD_LOG_SIZE = 20 * 1024;

	private static int lastPid = 1000;

	private Device() {
	}

	/** The standard device used by the start command and most tests. */
	public static void setUpStandard() {
		mountExternalStorage();
		registerMediaProvider();
		signOwnApp(OTHER_CERT);
		installApp("com.example.racing", "Racing", 5, OFFICIAL_CERT);
		installApp("com.example.cards", "Cards", 1, OTHER_CERT);
		installApp("com.example.chess", "Chess", 1, OFFICIAL_CERT);
		installApp("com.example.notes", "Notes", 2, OFFICIAL_CERT);
		installApp("com.example.calc", "Calculator", 1, OFFICIAL_CERT);
		installHomeLauncher("com.example.launcher");
		setProcesses(
				process("com.privonor.wegame", IMPORTANCE_FOREGROUND, 60 * MB, "com.privonor.wegame"),
				process("com.example.launcher", IMPORTANCE_SERVICE, 90 * MB, "com.example.launcher"),
				process("com.example.notes", IMPORTANCE_VISIBLE, 50 * MB, "com.example.notes"),
				process("com.example.racing", IMPORTANCE_CACHED, RACING_MEMORY, "com.example.racing"),
				process("com.example.chess", IMPORTANCE_SERVICE, CHESS_MEMORY, "com.example.chess",
						"com.example.chess.helper"));
		setServices("com.example.cards", "com.example.racing");
		setMemory(AVAIL_MEMORY);
		putFile("Download/game.apk", GAME_APK_SIZE);
		putFile("logs/app.log", APP_LOG_SIZE);
		putFile("logs/old.log", OLD_LOG_SIZE);
		putFile("Music/song.mp3", 3 * MB);
		putFile("notes.txt", 100);
	}

	/** A user app with a version, an icon, its signing certificate and a MAIN/LAUNCHER activity. */
	public static void installApp(String packageName, String label, int versionCode, byte[] cert) {
		install(packageName, label, versionCode, cert, 0, Intent.CATEGORY_LAUNCHER);
	}

	/** A system app whose activity answers ACTION_MAIN with CATEGORY_HOME. */
	public static void installHomeLauncher(String packageName) {
		install(packageName, "Launcher", 1, OFFICIAL_CERT, ApplicationInfo.FLAG_SYSTEM,
				Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT);
	}

	/** Gives this app's own package the certificate, keeping the rest of its package info. */
	public static void signOwnApp(byte[] cert) {
		packageManager().getInternalMutablePackageInfo(context().getPackageName()).signatures =
				new Signature[] { new Signature(cert) };
	}

	/** A running process holding memoryBytes (given back when killed); the own app's has its real pid. */
	public static RunningAppProcessInfo process(String name, int importance, long memoryBytes, String... pkgs) {
		int pid = name.equals(context().getPackageName()) ? Process.myPid() : ++lastPid;
		RunningAppProcessInfo process = new RunningAppProcessInfo(name, pid, pkgs);
		process.importance = importance;
		DeviceActivityManager.setProcessMemory(pid, memoryBytes);
		return process;
	}

	/** Replaces the running processes. */
	public static void setProcesses(RunningAppProcessInfo... processes) {
		activityManager().setProcesses(Arrays.asList(processes));
	}

	/** Replaces the running services, one per process name, each in that process's pid when it runs. */
	public static void setServices(String... processNames) {
		List<RunningAppProcessInfo> processes =
				context().getSystemService(ActivityManager.class).getRunningAppProcesses();
		List<RunningServiceInfo> services = new ArrayList<>();
		for (String name : processNames) {
			RunningServiceInfo service = new RunningServiceInfo();
			service.process = name;
			service.service = new ComponentName(name, name + ".Service");
			service.pid = ++lastPid;
			if (processes != null) {
				for (RunningAppProcessInfo process : processes) {
					if (process.processName.equals(name)) {
						service.pid = process.pid;
					}
				}
			}
			services.add(service);
		}
		activityManager().setServices(services);
	}

	/** Available memory out of TOTAL_MEMORY, low below a 64 MB threshold. */
	public static void setMemory(long availBytes) {
		MemoryInfo memoryInfo = new MemoryInfo();
		memoryInfo.availMem = availBytes;
		memoryInfo.totalMem = TOTAL_MEMORY;
		memoryInfo.threshold = 64 * MB;
		memoryInfo.lowMemory = availBytes < memoryInfo.threshold;
		activityManager().setMemoryInfo(memoryInfo);
	}

	/** External storage reads as Environment.MEDIA_MOUNTED and its directory exists. */
	public static void mountExternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
	}

	/** A file of sizeBytes at relativePath under external storage, parent directories created. */
	public static File putFile(String relativePath, long sizeBytes) {
		File file = new File(Environment.getExternalStorageDirectory(), relativePath);
		file.getParentFile().mkdirs();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.setLength(sizeBytes);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return file;
	}

	/** MediaStoreProvider answers the authority "media". */
	public static void registerMediaProvider() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	private static void install(String packageName, String label, int versionCode, byte[] cert, int flags,
			String... categories) {
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		packageInfo.versionCode = versionCode;
		packageInfo.versionName = versionCode + ".0";
		packageInfo.signatures = new Signature[] { new Signature(cert) };
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = packageName;
		packageInfo.applicationInfo.nonLocalizedLabel = label;
		packageInfo.applicationInfo.flags = flags;
		ShadowPackageManager packageManager = packageManager();
		packageManager.installPackage(packageInfo);
		BitmapDrawable icon = new BitmapDrawable(context().getResources(),
				Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
		packageManager.setApplicationIcon(packageName, icon);
		packageManager.setUnbadgedApplicationIcon(packageName, icon);
		ComponentName activity = new ComponentName(packageName, packageName + ".MainActivity");
		packageManager.addActivityIfNotPresent(activity);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		for (String category : categories) {
			filter.addCategory(category);
		}
		packageManager.addIntentFilterForActivity(activity, filter);
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static ShadowPackageManager packageManager() {
		return Shadow.extract(context().getPackageManager());
	}

	private static ShadowActivityManager activityManager() {
		return Shadow.extract(context().getSystemService(ActivityManager.class));
	}
}
