/*
 * Reads facts about installed packages and values kept in the app's private settings, and builds
 * the objects the rest of the app needs from them. Package lookups go through the PackageManager
 * and turn a missing-package error into a logged default of null or 0. The settings getters each
 * open the same preferences file by name, and getAccessToken joins two of them into the token that
 * getAuthorization wraps. The two getPublicKey methods parse a package's first signing certificate
 * to obtain its key.
 */
package com.privonor.wegame.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import com.shejiaomao.core.ServiceProvider;
import com.shejiaomao.core.entity.AppInfo;
import com.shejiaomao.core.http.auth.Authorization;
import com.shejiaomao.core.util.StringUtil;
import com.shejiaomao.util.PackageUtil;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Util {
	private static final Logger logger = LoggerFactory.getLogger(Util.class.getSimpleName());
	
	/**
	 *获得当前应用程序的版本名称
	 */
	public static String getVersionName(Context context) {
		// Stays null when the context is null or the package lookup fails.
		String versionName = null;

		if (context != null) {
			try {
				String packageName = context.getPackageName();
				PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
				versionName = pi.versionName;
			} catch (NameNotFoundException e) {
				logger.debug(e.getMessage(), e);
			}
		}

		return versionName;
	}

	/**
	 * 获得当前应用程序的版本号
	 */
	public static int getVersionCode(Context context) {
		// Zero is the result both for a null context and for a failed lookup.
		int versionCode = 0;

		if (context != null) {
			try {
				String packageName = context.getPackageName();
				PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
				versionCode = pi.versionCode;
			} catch (NameNotFoundException e) {
				logger.debug(e.getMessage(), e);
			}
		}

		return versionCode;
	}

	/**
	 * 获取在AndroidManifest.xml中在application里面定义的 元数据meta-data
	 */
	public static String getApplicationMetaData(Context context, String name) {
		String metaData = null;

		if (context != null && !StringUtil.isEmpty(name)) {
			String packageName = context.getPackageName();
			try {
				ApplicationInfo app = context.getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_META_DATA);

				// Values come back through toString, so a numeric meta-data entry is returned as
				// its decimal text; an absent key leaves the result null.
				Object obj = app.metaData.get(name);
				if (obj != null) {
					metaData = obj.toString();
				}
			} catch (NameNotFoundException e) {
				logger.debug(e.getMessage(), e);
			}
		}

		return metaData;
	}
	
	public static String getPassportUsername(Context context) {
		// 获取程序配置参数
		SharedPreferences settings = context.getSharedPreferences(Constants.PREFS_NAME_APP_SETTING, Context.MODE_PRIVATE);
		String username = settings.getString(Constants.PREFS_NAME_USERNAME, null);
		return username;
	}

	public static String getPassportAccessToken(Context context) {
		// 获取程序配置参数
		SharedPreferences settings = context.getSharedPreferences(Constants.PREFS_NAME_APP_SETTING, Context.MODE_PRIVATE);
		String accessToken = settings.getString(Constants.PREFS_NAME_ACCESS_TOKEN, null);
		return accessToken;
	}
	
	/**
	 * The result has the form username_token. A value missing from the settings reads as null in
	 * its part, so with nothing stored the result is null_null.
	 */
	public static String getAccessToken(Context context) {
		String username = getPassportUsername(context);
		String accessToken = getPassportAccessToken(context);
		logger.debug("username:{}", username);
		return username + "_" + accessToken;
	}

	public static int getPoints(Context context) {
		// 获取程序配置参数
		SharedPreferences settings = context.getSharedPreferences(Constants.PREFS_NAME_APP_SETTING, Context.MODE_PRIVATE);
		int points = settings.getInt(Constants.PREFS_NAME_POINTS, 0);
		return points;
	}
	
	/**
	 * The package name itself is the preference key, so each package has its own stored integer,
	 * read as 0 when none was saved.
	 */
	public static int getChannelPoints(Context context, String packageName) {
		// 获取程序配置参数
		SharedPreferences settings = context.getSharedPreferences(Constants.PREFS_NAME_APP_SETTING, Context.MODE_PRIVATE);
		int channelPoints = settings.getInt(packageName, 0);
		return channelPoints;
	}

	/**
	 * 获取授权信息Authorization
	 * 
	 * @return Authorization
	 */
	public static Authorization getAuthorization(Context context) {
		if (context == null) {
			return null;
		}
		
		// The token set here is the combined username_token text from getAccessToken, not the raw
		// stored token.
		Authorization authorization = new Authorization(ServiceProvider.SelfService);
		String pAccessToken = Util.getAccessToken(context);
		authorization.setAccessToken(pAccessToken);
		
		return authorization;
	}
	
	public static AppInfo getAppInfo(Context context) {
		if (context == null) {
			return null;
		}
		
		String packageName = context.getPackageName();
		// Passes the app's own package name to PackageUtil; a null context returns null before
		// this call is reached.
		AppInfo appInfo = PackageUtil.getAppInfo(context, packageName);
		return appInfo;
	}
	
	/**
	 * Looks up the package with its signatures, takes only the first one, parses its bytes as an
	 * X.509 certificate and returns that certificate's public key. Null is returned for a null
	 * context, an empty name, an unknown package or a certificate that cannot be parsed, and each
	 * of the last two is logged.
	 */
	public static PublicKey getPublicKey(Context context, String packageName) {
		PublicKey publicKey = null;
		if (context == null || StringUtil.isEmpty(packageName)) {
			return publicKey;
		}
		
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature sign = packageInfo.signatures[0];
			byte[] signArray = sign.toByteArray();
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			ByteArrayInputStream inputStream = new ByteArrayInputStream(signArray);
			X509Certificate cert = (X509Certificate)certFactory.generateCertificate(inputStream); 
			publicKey = cert.getPublicKey();
		} catch (NameNotFoundException e) {
			logger.error("error", e);
		} catch (CertificateException e) {
			logger.error("error", e);
		}
		
		return publicKey;
	}
	
	/**
	 * Same certificate-to-key steps as the two-argument form, applied to the app's own package.
	 */
	public static PublicKey getPublicKey(Context context) {
		PublicKey publicKey = null;
		
		String packageName = context.getPackageName();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature sign = packageInfo.signatures[0];
			byte[] signArray = sign.toByteArray();
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			ByteArrayInputStream inputStream = new ByteArrayInputStream(signArray);
			X509Certificate cert = (X509Certificate)certFactory.generateCertificate(inputStream); 
			publicKey = cert.getPublicKey();
		} catch (NameNotFoundException e) {
			logger.error("error", e);
		} catch (CertificateException e) {
			logger.error("error", e);
		}
		
		return publicKey;
	}
}
