/*
 * Checks Util's readers of the app's own version and manifest meta-data, its stored user name and
 * token, and another package's signing key. It also checks that Setting.loadSetting fills
 * Setting's static values from preferences, using defaults when nothing is stored. Each
 * loadSetting call replaces whatever the previous one read.
 */
package com.privonor.wegame.common;

import static org.junit.Assert.*;

import android.content.Context;

import com.privonor.wegame.device.Device;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Util on the app's own manifest, preferences and installed packages; Setting.loadSetting. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Version and meta-data of the own package, the joined passport, an installed package's key. */
	@Test
	public void packageAndPrefs() throws Exception {
		assertEquals("1.0", Util.getVersionName(context));
		assertEquals(1, Util.getVersionCode(context));
		assertEquals("default", Util.getApplicationMetaData(context, "UMENG_CHANNEL"));
		// A missing meta-data key gives null rather than throwing.
		assertNull(Util.getApplicationMetaData(context, "NONE"));
		context.getSharedPreferences(Constants.PREFS_NAME_APP_SETTING, Context.MODE_PRIVATE).edit()
				.putString(Constants.PREFS_NAME_USERNAME, "u1").putString(Constants.PREFS_NAME_ACCESS_TOKEN, "t9").commit();
		// The stored user name and access token, joined by an underscore.
		assertEquals("u1_t9", Util.getAccessToken(context));

		Device.installApp("com.example.racing", "Racing", 5, Device.OFFICIAL_CERT);
		// The key returned must equal the public key of the certificate the package was installed
		// with.
		assertEquals(CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(Device.OFFICIAL_CERT)).getPublicKey(),
				Util.getPublicKey(context, "com.example.racing"));
		// A package that is not installed gives null.
		assertNull(Util.getPublicKey(context, "com.example.none"));
	}

	/** Defaults, then all five content flags false once auto update is off. */
	@Test
	public void loadSetting() {
		Setting.loadSetting(context);
		assertEquals(17, Setting.getFontSizeOfTweet());
		assertEquals(17, Setting.getFontSizeOfRetweet());
		assertEquals(Constants.CONFIG_DEFAULT_UPDATE_TIME_INTERVAL, Setting.getUpdateTimeInterval());
		assertTrue(Setting.isUpdateEnableAuto() && Setting.isUpdateContentTimeline() && Setting.isUpdateContentMentions()
				&& Setting.isUpdateContentComments() && Setting.isUpdateContentCommentsAtMe() && Setting.isUpdateContentFollowers());
		assertTrue(Setting.isUpdateNotifyVibrate() && Setting.isUpdateNotifyRingtone() && Setting.isUpdateNotifyLed());
		assertFalse(Setting.isModeFlowSave() || Setting.isModePowerSave());

		context.getSharedPreferences(Constants.PREFS_NAME_APP_SETTING, Context.MODE_PRIVATE).edit()
				.putBoolean(Constants.PREFS_KEY_UPDATE_ENABLE_AUTO, false).commit();
		// With auto update off, all five content flags read false, although none of them was
		// stored as false.
		Setting.loadSetting(context);
		assertFalse(Setting.isUpdateEnableAuto() || Setting.isUpdateContentTimeline() || Setting.isUpdateContentMentions()
				|| Setting.isUpdateContentComments() || Setting.isUpdateContentCommentsAtMe() || Setting.isUpdateContentFollowers());
	}
}
