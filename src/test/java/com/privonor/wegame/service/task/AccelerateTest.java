/*
 * Robolectric tests of memory acceleration: the task that ends background packages, the screen
 * that runs it, and the result screen. accelerateFromHome follows Home's button into the running
 * screen and waits for it to start the result screen. It then checks the ended packages, the
 * stored best free memory, and the result grid and its launches. The other tests feed the task a
 * custom process list, or the result screen a bare AccelerateResult. These pin which packages are
 * ended and how the grid and the start-count labels are ordered. State passes between steps
 * through the Pref_App_Tools preferences, AppStatInfoDao start counts and DeviceActivityManager's
 * record of ended packages.
 */
package com.privonor.wegame.service.task;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.privonor.wegame.Looping;
import com.privonor.wegame.R;
import com.privonor.wegame.activity.AccelerateActivity;
import com.privonor.wegame.activity.AccelerateResultActivity;
import com.privonor.wegame.activity.HomeActivity;
import com.privonor.wegame.db.AppStatInfoDao;
import com.privonor.wegame.device.Device;
import com.privonor.wegame.device.DeviceActivityManager;
import com.privonor.wegame.floatwindow.FloatWindowUtils;
import com.privonor.wegame.widget.ProgressSurfaceView;
import com.shejiaomao.core.entity.AppInfo;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccelerateTest {
	/**
	 * Bytes in one megabyte; 1024 * 1024 fits in int, and the long type keeps products such as 900
	 * * MB from overflowing.
	 */
	private static final long MB = 1024 * 1024;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The preference file where the task keeps the largest available memory it has measured.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("Pref_App_Tools", 0);

	@After
	public void removeFloatWindow() {
		FloatWindowUtils.removeFloatWindow(app);
	}

	@Before
	public void setUp() {
		Device.setUpStandard();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Builds the result screen, waits for its grid and returns the app names in grid order. */
	private static String grid(Activity res) throws Exception {
		GridView grid = (GridView) res.findViewById(R.id.gvApp);
		// The grid fills off the main thread; waiting for a non-empty grid also means this helper
		// never returns an empty string.
		Looping.until(() -> grid.getCount() > 0);
		String names = "";
		for (int i = 0; i < grid.getCount(); i++) {
			names += ((AppInfo) grid.getItemAtPosition(i)).getAppName() + " ";
		}
		return names.trim();
	}

	@Test
	public void accelerateFromHome() throws Exception {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnAccelerate).performClick();
		Activity acc = Robolectric.buildActivity(AccelerateActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// One-slot array so the lambda can keep the intent it polls for.
		Intent[] next = new Intent[1];
		Looping.until(() -> (next[0] = shadowOf(acc).getNextStartedActivity()) != null);
		// The record keeps order and repeats, so Racing, ended twice, appears twice.
		assertEquals(Arrays.asList("com.example.racing", "com.example.chess", "com.example.chess.helper",
				"com.example.cards", "com.example.racing"), DeviceActivityManager.killedPackages());
		// The progress label is left on the last app ended by name.
		assertEquals("Ending Chess", text(acc, R.id.tvProgress));
		assertEquals(100f, ((ProgressSurfaceView) acc.findViewById(R.id.sfvDial)).getProgress(), 0.01f);
		// Starting from no stored value, the task saves what it measured, 600 MB here.
		assertEquals(600 * MB, prefs.getLong("Pref_Key_Max_Avail_Memory", 0));

		AccelerateResultActivity res = Robolectric.buildActivity(AccelerateResultActivity.class, next[0]).setup().get();
		assertEquals("Racing Cards Chess WeGame Notes Calculator", grid(res));
		assertEquals("210 MB freed", text(res, R.id.tvAccelerateResultMemory));
		assertEquals("3 processes ended", text(res, R.id.tvAccelerateResultProccess));
		// WeGame is the most started app and Racing the next.
		assertEquals("WeGame Racing", text(res, R.id.tvMostStartCountApp) + " " + text(res, R.id.tvMoreStartCountApp));
		GridView grid = (GridView) res.findViewById(R.id.gvApp);
		// Tile 0 is Racing, the first name in the grid, so its click launches Racing.
		shadowOf(grid).performItemClick(0);
		assertEquals("com.example.racing", shadowOf(res).getNextStartedActivity().getPackage());
		res.findViewById(R.id.ivMoreStartCountApp).performClick();
		assertEquals("com.example.racing", shadowOf(res).getNextStartedActivity().getPackage());
		// Racing's stored start count reads 2 after the two launches above.
		assertEquals(2, (int) new AppStatInfoDao(app).getByAppId("com.example.racing").getStartCount());

		// Back and the action bar's home item each start one HomeActivity intent; the loop reads
		// them in order.
		res.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		res.onOptionsItemSelected(new ActionMenuItem(res, 0, android.R.id.home, 0, 0, ""));
		for (int i = 0; i < 2; i++) {
			Intent back = shadowOf(res).getNextStartedActivity();
			assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
			// The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, with no other flag set.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		}
	}

	@Test
	public void endsPackagesBelowPerceptibleButNotHomeOrOwnAndKeepsBestMemory() throws Exception {
		// Importance numbers grow as a process matters less; here the PERCEPTIBLE process is ended
		// and the one at PERCEPTIBLE - 1 is kept.
		Device.setProcesses(
				Device.process("com.privonor.wegame", IMPORTANCE_CACHED, MB, "com.privonor.wegame"),
				Device.process("shared", IMPORTANCE_PERCEPTIBLE, MB, "com.example.launcher", "com.example.notes"),
				Device.process("com.example.calc", IMPORTANCE_PERCEPTIBLE - 1, MB, "com.example.calc"));
		// Services are ended by package too, except the launcher's and this app's.
		Device.setServices("com.example.cards", "com.example.launcher", "com.privonor.wegame");
		// A stored best of 900 MB, which the assert below checks is left unchanged by the run.
		prefs.edit().putLong("Pref_Key_Max_Avail_Memory", 900 * MB).commit();
		new AccelerateTask(app).execute();
		// The task reports by broadcast, and the first broadcast carries the result.
		Looping.until(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
		AccelerateResult result = (AccelerateResult) shadowOf(app).getBroadcastIntents().get(0)
				.getSerializableExtra("Accelerate_Result");
		// Notes is ended while the launcher in the same process is kept; process packages come
		// before service packages.
		assertEquals(Arrays.asList("com.example.notes", "com.example.cards"), DeviceActivityManager.killedPackages());
		// Only the shared process counts, so the result shows one process and its 1 MB; ending
		// Cards through its service adds to neither.
		assertEquals(1, result.getKilledProccessCount());
		assertEquals(MB, result.getFreedMemorySize());
		assertEquals(900 * MB, prefs.getLong("Pref_Key_Max_Avail_Memory", 0));
	}

	@Test
	public void resultWithOneUserAppAndNoStartsFillsOneTile() throws Exception {
		for (String pkg : new String[] { "com.example.racing", "com.example.cards", "com.example.chess",
				"com.example.notes", "com.example.calc" }) {
			shadowOf(app.getPackageManager()).removePackage(pkg);
		}
		Activity res = Robolectric.buildActivity(AccelerateResultActivity.class, new Intent(app,
				AccelerateResultActivity.class).putExtra("Accelerate_Result", new AccelerateResult())).setup().get();
		assertEquals("WeGame", grid(res));
		assertEquals("WeGame 0", text(res, R.id.tvMostStartCountApp) + " " + text(res, R.id.tvMostStartCount));
		// With no second app, the more-start icon gets no click listener.
		assertFalse(res.findViewById(R.id.ivMoreStartCountApp).hasOnClickListeners());
	}

	@Test
	public void gridPutsGamesFirstThenStarts() throws Exception {
		AppStatInfoDao dao = new AppStatInfoDao(app);
		// The start counts become Cards 1, Notes 4 and Calculator 3.
		dao.addStartCount("com.example.cards");
		for (int i = 0; i < 3; i++) {
			dao.addStartCount("com.example.notes");
			dao.addStartCount("com.example.calc");
		}
		dao.addStartCount("com.example.notes");
		Intent intent = new Intent(app, AccelerateResultActivity.class)
				.putExtra("Accelerate_Result", new AccelerateResult());
		// The second visit takes the types from App_Info, saved by the first.
		for (int visit = 0; visit < 2; visit++) {
			Activity res = Robolectric.buildActivity(AccelerateResultActivity.class, intent).setup().get();
			// The games Cards, Racing and Chess come first, with Cards ahead because of its one
			// start; Notes with 4 starts and Calculator with 3 follow, then WeGame.
			assertEquals("Cards Racing Chess Notes Calculator WeGame", grid(res));
			assertEquals("Notes 4 Calculator 3", text(res, R.id.tvMostStartCountApp) + " "
					+ text(res, R.id.tvMostStartCount) + " " + text(res, R.id.tvMoreStartCountApp) + " "
					+ text(res, R.id.tvMoreStartCount));
		}
	}
}
