/*
 * Checks Scoring.analyze on the standard device. The memory part compares available memory with
 * the stored best or, when none is stored, with 80 percent of RAM, and acceleration is needed when
 * that part is below 0.4. Clean and scan need is judged on ratios against 0.18. The home dial must
 * show the same score and animate the buttons that need attention. analyze() keeps each run's
 * score in the score field, which best() and the assertions read.
 */
package com.privonor.wegame.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privonor.wegame.Looping;
import com.privonor.wegame.R;
import com.privonor.wegame.activity.HomeActivity;
import com.privonor.wegame.db.AppStatusDao;
import com.privonor.wegame.db.CleanFile;
import com.privonor.wegame.db.CleanFileDao;
import com.privonor.wegame.device.Device;
import com.privonor.wegame.floatwindow.FloatWindowUtils;
import com.shejiaomao.core.entity.AppStatus;
import com.shejiaomao.util.HardwareUtil;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScoringTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The score from the latest analyze() call.
	 */
	private int score;

	@Before
	public void setUp() {
		Device.setUpStandard();
	}

	@After
	public void removeFloatWindow() {
		FloatWindowUtils.removeFloatWindow(ctx);
	}

	@Test
	public void dialShowsScoreAndLightsNeededButtons() throws Exception {
		// A stored best of twice the available memory gives a memory part of 0.25, below 0.4, so
		// acceleration is needed; the recorded log file makes cleaning needed.
		best(2 * Device.AVAIL_MEMORY);
		recordClean();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		SurfaceView dial = (SurfaceView) home.findViewById(R.id.sfvDial);
		for (SurfaceHolder.Callback callback : shadowOf(dial).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(dial.getHolder());
			callback.surfaceChanged(dial.getHolder(), 1, 240, 240);
		}
		Field field = dial.getClass().getDeclaredField("score");
		field.setAccessible(true);
		// The dial gets its score only after background work posts it, so the looper runs until
		// the field is no longer 0.
		Looping.until(() -> field.getInt(dial) != 0);
		Scoring scoring = analyze();
		// Scoring the same state again must give the value the dial shows.
		assertEquals(score, field.getInt(dial));
		assertTrue(scoring.isNeedAccelerate() && scoring.isNeedClean() && !scoring.isNeedScan());

		int[][] lit = { { R.id.btnAccelerate, R.drawable.anim_accelerate, R.drawable.selector_btn_accelerate_highlight },
				{ R.id.btnClean, R.drawable.anim_clean, R.drawable.selector_btn_clean_highlight } };
		for (int[] button : lit) {
			Drawable background = home.findViewById(button[0]).getBackground();
			assertTrue(((AnimationDrawable) background).isRunning());
			assertEquals(button[1], shadowOf(background).getCreatedFromResId());
		}
		// Scan is not needed, so its background is not an animation.
		assertFalse(home.findViewById(R.id.btnScan).getBackground() instanceof AnimationDrawable);
		// After three seconds the two running animations have given way to their highlight
		// selectors.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		for (int[] button : lit) {
			assertEquals(button[2], shadowOf(home.findViewById(button[0]).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void memoryAgainstStoredBestOrEightyPercentOfRam() {
		long ram = HardwareUtil.getRamMemory();
		Device.setMemory(ram * 6 / 10); // 0.5 * 0.6 / 0.8 = 0.375
		assertTrue(analyze().isNeedAccelerate());
		Device.setMemory(ram * 7 / 10); // 0.4375
		assertFalse(analyze().isNeedAccelerate());

		long avail = Device.AVAIL_MEMORY;
		Device.setMemory(avail);
		assertTrue(best(2 * avail).isNeedAccelerate()); // 0.25
		int quarter = score;
		assertFalse(best(avail * 5 / 4).isNeedAccelerate()); // 0.4 is not below 0.4
		best(avail); // 0.5
		// Raising the memory part from 0.25 to 0.5 adds 25 points, give or take one, so each 0.01
		// of that part is worth about one point.
		assertEquals(25, score - quarter, 1);
		int half = score;
		best(avail / 2); // 1.0, capped at 0.5
		assertEquals(half, score);
	}

	@Test
	public void cleanAndScanNeededBelowPointEighteen() {
		// a fresh string, as a device's binder hands it
		ShadowEnvironment.setExternalStorageState(new String("mounted"));
		Scoring scoring = analyze();
		assertFalse(scoring.isNeedClean() || scoring.isNeedScan());
		recordClean(); // 1 result among 5 files: 0.16
		AppStatus risky = new AppStatus();
		risky.setAppId("com.example.cards");
		risky.setAppStatus(1);
		new AppStatusDao(ctx).save(risky); // 1 of the user apps
		scoring = analyze();
		assertTrue(scoring.isNeedClean() && scoring.isNeedScan());
		// Five more one-byte files bring the file count to 10.
		for (int i = 0; i < 5; i++) {
			Device.putFile("more/" + i, 1);
		}
		assertFalse(analyze().isNeedClean()); // 1 among 10: 0.18
	}

	@Test
	public void storageWithoutListingStillScores() throws Exception {
		try (Stream<Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
			// Deleting the deepest paths first empties each directory before it is removed, and
			// the storage root itself goes too.
			files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
		analyze(); // mounted, but its directory lists as null
	}

	private Scoring best(long maxAvail) {
		// Stores the best available memory that scoring compares with, then scores again.
		ctx.getSharedPreferences("Pref_App_Tools", 0).edit().putLong("Pref_Key_Max_Avail_Memory", maxAvail).commit();
		return analyze();
	}

	private Scoring analyze() {
		Scoring scoring = new Scoring(ctx);
		score = scoring.analyze();
		return scoring;
	}

	/**
	 * Puts a one-byte log file on the device and records it in the database as a file of type Log.
	 */
	private void recordClean() {
		CleanFile file = new CleanFile();
		file.setPath(Device.putFile("a.log", 1).getPath());
		file.setSize(1L);
		file.setType(CleanType.Log);
		new CleanFileDao(ctx).save(file);
	}
}
