/*
 * Robolectric tests of the home screen. The launcher intent must open HomeActivity with its menu
 * and content fragments, and the menu key and the home item toggle the sliding menu. Back needs
 * two presses within five seconds to exit, and every menu entry and button starts its screen. The
 * Pref_Settings preferences decide whether the float window is shown, and the settings check boxes
 * write them at once. The float window is removed after each test so that floating() starts from
 * none.
 */
package com.privonor.wegame.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.privonor.wegame.R;
import com.privonor.wegame.floatwindow.FloatWindowUtils;
import com.privonor.wegame.floatwindow.FloatWindowView;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file that the settings screen writes; Robolectric gives each test fresh
	 * storage.
	 */
	private final SharedPreferences prefs = ctx.getSharedPreferences("Pref_Settings", 0);

	@After
	public void removeFloatWindow() {
		FloatWindowUtils.removeFloatWindow(ctx);
	}

	@Test
	public void startTogglesMenuAndExitsOnSecondBack() throws Exception {
		HomeActivity home = home();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof HomeMenuFragment);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeContentFragment);
		assertTrue(floating());
		key(home, KeyEvent.KEYCODE_MENU);
		assertTrue(home.getSlidingMenu().isMenuShowing());
		shadowOf(home).clickMenuItem(android.R.id.home);
		assertFalse(home.getSlidingMenu().isMenuShowing());

		key(home, KeyEvent.KEYCODE_BACK);
		assertEquals(ctx.getString(R.string.msg_keycode_back), ShadowToast.getTextOfLatestToast());
		// a press more than 5 s after the hint only hints again
		Field last = HomeActivity.class.getDeclaredField("lastBackKeyPressedAt");
		last.setAccessible(true);
		// Backdating the stored press by 5.1 s puts it outside the 5 s window, so this press
		// counts as a first press again: it shows a second hint and the activity keeps running.
		last.set(home, new Date(System.currentTimeMillis() - 5100));
		key(home, KeyEvent.KEYCODE_BACK);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(home.isFinishing());
		// This press comes within 5 s of the one before, so the activity finishes.
		key(home, KeyEvent.KEYCODE_BACK);
		assertTrue(home.isFinishing());

		// With the float window preference at 0, a freshly built home screen must not add the
		// window.
		prefs.edit().putInt("Pref_Float_Window", 0).commit();
		home();
		assertFalse(floating());
	}

	@Test
	public void menuAndButtonsStartTheirScreens() {
		HomeActivity home = home();
		// Each row holds the view id to click, the expected activity class, and the expected HTML
		// extra, or null for screens that take none.
		Object[][] entries = { { R.id.tvMenuMyGame, MyGameActivity.class, null },
				{ R.id.tvMenuSettings, SettingsActivity.class, null },
				{ R.id.tvMenuFeatures, AboutHtmlActivity.class, "features.html" },
				{ R.id.tvMenuAgreements, AboutHtmlActivity.class, "agreements.html" },
				{ R.id.tvMenuPrivace, AboutHtmlActivity.class, "privace.html" },
				{ R.id.btnAccelerate, AccelerateActivity.class, null },
				{ R.id.btnClean, CleanActivity.class, null }, { R.id.btnScan, ScanActivity.class, null } };
		for (Object[] entry : entries) {
			Intent started = click(home, (Integer) entry[0]);
			assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
			// For null rows this checks that no HTML extra was put at all.
			assertEquals(entry[2], started.getStringExtra("HTML"));
		}
	}

	@Test
	public void settingsTicksStoreAndApplyAtOnce() {
		prefs.edit().putInt("Pref_Accelerate", 0).commit();
		Intent intent = click(home(), R.id.tvMenuSettings);
		Activity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		CheckBox floatWindow = settings.findViewById(R.id.cbSettingFloatWindow);
		CheckBox accelerate = settings.findViewById(R.id.cbSettingAccelerate);
		CheckBox scan = settings.findViewById(R.id.cbSettingScanInstall);
		// With nothing stored, the float window and scan boxes start ticked; accelerate starts
		// unticked because it was set to 0 above.
		assertTrue(floatWindow.isChecked() && !accelerate.isChecked() && scan.isChecked());

		floatWindow.performClick();
		// Each tick writes 1 or 0 at once and adds or removes the float window without leaving the
		// settings screen.
		assertEquals(0, prefs.getInt("Pref_Float_Window", -1));
		assertFalse(floating());
		floatWindow.performClick();
		assertEquals(1, prefs.getInt("Pref_Float_Window", -1));
		assertTrue(floating());
		accelerate.performClick();
		scan.performClick();
		assertEquals(1, prefs.getInt("Pref_Accelerate", -1));
		assertEquals(0, prefs.getInt("Pref_Scan", -1));
	}

	@Test
	public void aboutPagesLoadWithTheirTitles() throws Exception {
		HomeActivity home = home();
		int[][] pages = { { R.id.tvMenuFeatures, R.string.title_features },
				{ R.id.tvMenuAgreements, R.string.title_agreements }, { R.id.tvMenuPrivace, R.string.title_privace } };
		for (int[] page : pages) {
			Intent intent = click(home, page[0]);
			String html = intent.getStringExtra("HTML");
			Activity about = Robolectric.buildActivity(AboutHtmlActivity.class, intent).setup().get();
			assertEquals(ctx.getString(page[1]), about.getTitle().toString());
			assertEquals("file:///android_asset/html/" + html,
					shadowOf((android.webkit.WebView) about.findViewById(R.id.wvContainer)).getLastLoadedUrl());
			// Opening the asset proves the page exists; open throws if it does not.
			ctx.getAssets().open("html/" + html).close();
		}
	}

	private HomeActivity home() {
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// getNextStartedActivity takes the next intent from Robolectric's queue of started
		// activities, so each click's intent is read before the next click.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void key(Activity activity, int code) {
		// Sends a down and then an up event, as a real key press would, so handlers acting on
		// either one see it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private boolean floating() {
		// True when the views held by Robolectric's window manager include a FloatWindowView.
		return ((ShadowWindowManagerImpl) Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE))).getViews().stream()
				.anyMatch(v -> v instanceof FloatWindowView);
	}
}
