/*
 * Robolectric tests that drive the floating icon and its panel with synthetic touch events and
 * check what each gesture moves, shows or starts. The icon is found among the window manager's
 * views once Home has started. Its drag and tap are checked through FloatWindowUtils.params and
 * the intent they start. The panel's press zones are checked through its visibility, whether it
 * finishes and the activities it starts. The icon window and ScreenshotUtils.frameBufferPath are
 * static, so both are reset after every test.
 */
package com.privonor.wegame.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.privonor.wegame.Looping;
import com.privonor.wegame.R;
import com.privonor.wegame.activity.HomeActivity;
import com.privonor.wegame.activity.MyGameActivity;
import com.privonor.wegame.common.Constants;
import com.privonor.wegame.device.Device;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Device.setUpStandard();
	}

	@After
	public void removeIcon() {
		// The icon window outlives the activity that added it; removing it keeps a later test's
		// get(0) from finding an icon left by an earlier one.
		FloatWindowUtils.removeFloatWindow(app);
		// screenshot() points this static path at a generated file, so it is put back here.
		ScreenshotUtils.frameBufferPath = "/dev/graphics/fb0";
	}

	private static void touch(View v, int action, float x, float y) {
		// Down and event times are both 0; x and y are relative to the view that receives the
		// event.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Down at (x0,y0), up at (x1,y1) on the panel's icon (120x120: zones at 1/4, 1/3, 2/3, 3/4). */
	private static void press(Activity a, float x0, float y0, float x1, float y1) {
		View icon = a.findViewById(R.id.ivFloatWindow);
		touch(icon, MotionEvent.ACTION_DOWN, x0, y0);
		touch(icon, MotionEvent.ACTION_UP, x1, y1);
	}

	private static Activity panel() {
		return Robolectric.buildActivity(FloatWindowActivity.class).setup().get();
	}

	@Test
	public void dragTapAndAccelerate() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
		// Starting Home adds the icon as a window, so it is the first view the shadow window
		// manager holds.
		View icon = wm.getViews().get(0);
		touch(icon, MotionEvent.ACTION_DOWN, 100, 100);
		touch(icon, MotionEvent.ACTION_MOVE, 130, 110);
		touch(icon, MotionEvent.ACTION_UP, 160, 130);
		// The params move by the up point minus the down point: 160 - 100 = 60 and 130 - 100 = 30.
		assertEquals(60, FloatWindowUtils.params.x);
		assertEquals(30, FloatWindowUtils.params.y);
		// A drag of that size starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		// A move of 2 by 1 still shifts the icon (x goes from 60 to 62) but counts as a tap and
		// starts the panel.
		touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
		touch(icon, MotionEvent.ACTION_UP, 12, 11);
		assertEquals(62, FloatWindowUtils.params.x);
		Intent tap = shadowOf(app).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(FloatWindowActivity.class, tap).setup().get();
		// Both points lie in the left zone: 10 and 20 are under 30, a quarter of the 120-pixel
		// icon.
		press(a, 10, 60, 20, 50);
		// Accelerating runs off the main thread, so the test polls for its toast.
		Looping.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Accelerated, 210 MB freed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void zones() {
		Activity a = panel();
		// A press acts only if down and up fall in the same zone; these three presses mix zones or
		// hit none, and the asserts below check that nothing happened.
		press(a, 60, 110, 60, 10); // close down, screenshot up
		press(a, 60, 60, 60, 60); // middle: no zone
		press(a, 10, 60, 110, 60); // accelerate down, game up
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(View.VISIBLE, a.findViewById(R.id.llFloatWindow).getVisibility());
		// 110 and 100 are both past 90, three quarters of the width, so both ends are in the game
		// zone, which opens My games.
		press(a, 110, 60, 100, 70);
		assertEquals(MyGameActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		press(a, 60, 110, 70, 100);
		assertTrue(a.isFinishing());
	}

	@Test
	public void screenshot() throws Exception {
		Activity a = panel();
		press(a, 60, 10, 60, 20);
		// The panel hides itself before the shot is taken.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.llFloatWindow).getVisibility());
		// The shot waits 4 s: at 3.9 s there is no toast yet, and at 4 s the default frame buffer
		// path yields the root message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("Taking a screenshot needs root access", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		// A frame buffer file of width x height x 4 bytes, four per pixel, lets the shot succeed.
		ScreenshotUtils.frameBufferPath = Device.putFile("fb0", dm.widthPixels * dm.heightPixels * 4).getPath();
		a = panel();
		press(a, 60, 10, 60, 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		String name = ScreenshotUtils.getScreenshotFileName();
		assertTrue(name.startsWith(Constants.CONFIG_PICTURE_NAME_PREFIX));
		assertTrue(new File(Constants.CONFIG_DEFAULT_IMAGE_FOLDER, name).length() > 0);
		assertEquals("Screenshot saved: " + name, ShadowToast.getTextOfLatestToast());
	}
}
