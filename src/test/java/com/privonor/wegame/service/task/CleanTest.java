/*
 * Robolectric tests of junk cleaning. Home's button opens the scan screen, which fills the dial,
 * records the files it finds by type through CleanFileDao and starts the result screen. The result
 * screen lists one ticked row per type, and clicking a row toggles its box. The clean button
 * deletes the files of the ticked types under a progress dialog, then goes home. The static
 * helpers here are shared with ScanGameTest through a static import.
 */
package com.privonor.wegame.service.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.privonor.wegame.Looping;
import com.privonor.wegame.R;
import com.privonor.wegame.activity.*;
import com.privonor.wegame.common.CleanType;
import com.privonor.wegame.db.CleanFile;
import com.privonor.wegame.db.CleanFileDao;
import com.privonor.wegame.device.Device;
import com.privonor.wegame.floatwindow.FloatWindowUtils;
import com.privonor.wegame.widget.ProgressSurfaceView;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CleanTest {

	@After
	public void removeFloatWindow() {
		FloatWindowUtils.removeFloatWindow(RuntimeEnvironment.getApplication());
	}

	/**
	 * Polls until the activity starts something and returns that intent; the one-slot array lets
	 * the lambda store it.
	 */
	static Intent next(Activity a) throws Exception {
		Intent[] i = new Intent[1];
		Looping.until(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Works only on rows already built by populateItems.
	 */
	static boolean ticked(ListView lv, int row) {
		return ((CheckBox) lv.getChildAt(row).findViewById(R.id.cbCleanIt)).isChecked();
	}

	/**
	 * Sends Back and returns what it started, or null if it started nothing.
	 */
	static Intent back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return shadowOf(a).getNextStartedActivity();
	}

	static void assertHome(Intent intent) {
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		// The flag is checked as a mask, so other flags may be set as well.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	static File file(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** Home -> Clean -> result rows grouped by type -> only the ticked type is deleted. */
	@Test
	public void cleanFromHomeDeletesTickedTypesOnly() throws Exception {
		Device.setUpStandard();
		// None of these three files is found: the lists below hold only game.apk and two logs, so
		// a name that merely contains apk or log, such as catalog, is not matched.
		Device.putFile("a/x.apk.bak", 5);
		Device.putFile("a/catalog", 7);
		Device.putFile("a/apk.txt", 9);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnClean).performClick();
		CleanActivity clean = Robolectric.buildActivity(CleanActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		Intent result = next(clean);
		assertEquals(100f, ((ProgressSurfaceView) clean.findViewById(R.id.sfvDial)).getProgress(), 0);

		CleanFileDao dao = new CleanFileDao(clean);
		List<CleanFile> apks = dao.findByCleanType(CleanType.Apk);
		assertEquals(1, apks.size());
		assertEquals(file("Download/game.apk").getPath(), apks.get(0).getPath());
		assertEquals(Device.GAME_APK_SIZE, (long) apks.get(0).getSize());
		assertEquals(2, dao.findByCleanType(CleanType.Log).size());

		CleanResultActivity res = Robolectric.buildActivity(CleanResultActivity.class, result).setup().get();
		long logs = Device.APP_LOG_SIZE + Device.OLD_LOG_SIZE;
		// The 2 matches the two type rows, not the three files; the size is all three files added
		// together.
		assertEquals(res.getString(R.string.label_clean_result, 2,
				Formatter.formatFileSize(res, Device.GAME_APK_SIZE + logs)), text(res.findViewById(R.id.tvCleanResult)));
		ListView lv = (ListView) res.findViewById(R.id.lvClean);
		// Robolectric builds ListView rows only when asked to.
		shadowOf(lv).populateItems();
		assertEquals(2, lv.getChildCount());
		View row = lv.getChildAt(0);
		// Logs come first and APKs second.
		assertEquals(res.getString(R.string.label_clean_type_log), text(row.findViewById(R.id.tvCleanType)));
		assertEquals(res.getString(R.string.label_clean_stat, 2, Formatter.formatFileSize(res, logs)),
				text(row.findViewById(R.id.tvCleanStat)));
		assertEquals(res.getString(R.string.label_clean_type_apk), text(lv.getChildAt(1).findViewById(R.id.tvCleanType)));
		assertTrue(ticked(lv, 0) && ticked(lv, 1));

		// Each click toggles a row: row 0 goes off, and row 1 goes off and back on.
		shadowOf(lv).performItemClick(0);
		shadowOf(lv).performItemClick(1);
		shadowOf(lv).performItemClick(1);
		assertFalse(ticked(lv, 0));
		assertTrue(ticked(lv, 1));
		res.findViewById(R.id.btnCleanSelectedItem).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(res.getString(R.string.msg_clean_selected_item), shadowOf(dialog).getMessage());
		// Cleaning ends by going home, with the dialog dismissed.
		assertHome(next(res));
		assertFalse(dialog.isShowing());
		// Only the ticked APK is deleted; the logs stay on disk and in the table.
		assertFalse(file("Download/game.apk").exists());
		assertTrue(file("logs/app.log").exists() && file("logs/old.log").exists());
		// With no rows left, the DAO returns null rather than an empty list.
		assertNull(dao.findByCleanType(CleanType.Apk));
		assertEquals(2, dao.findByCleanType(CleanType.Log).size());
	}

	/** Nothing found: the "none" label, no rows, the button does nothing, Back goes home. */
	@Test
	public void nothingFoundNothingCleaned() throws Exception {
		// There is no standard device here, only storage, the media provider and one plain text
		// file.
		Device.mountExternalStorage();
		Device.registerMediaProvider();
		Device.putFile("notes.txt", 100);
		CleanActivity clean = Robolectric.buildActivity(CleanActivity.class).setup().get();
		CleanResultActivity res = Robolectric.buildActivity(CleanResultActivity.class, next(clean)).setup().get();
		assertEquals(res.getString(R.string.label_clean_result_none), text(res.findViewById(R.id.tvCleanResult)));
		res.findViewById(R.id.btnCleanSelectedItem).performClick();
		// The button neither opens a dialog nor starts anything.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(res).getNextStartedActivity());
		assertHome(back(res));
	}
}
