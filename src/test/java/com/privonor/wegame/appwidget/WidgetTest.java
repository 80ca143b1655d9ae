/*
 * Drives the accelerate app widget through Robolectric's widget manager. A tap sends a broadcast,
 * the icon cycles through numbered frames, a toast reports the memory freed, and packages are
 * killed on the standard device. cycle advances the main looper in 10 ms steps and records each
 * new icon frame until the wanted number of toasts has been shown.
 */
package com.privonor.wegame.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.privonor.wegame.Looping;
import com.privonor.wegame.R;
import com.privonor.wegame.device.Device;
import com.privonor.wegame.device.DeviceActivityManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	private String icon(int widgetId) {
		View icon = widgets.getViewFor(widgetId).findViewById(R.id.ivIcon);
		return app.getResources().getResourceEntryName(
				shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId());
	}

	/** Runs the clock until the toasts number count; returns the icon frames shown, repeats dropped. */
	private String cycle(int widgetId, int count) throws Exception {
		String frames = "";
		// 3000 steps of 10 ms cap each call at 30 s of looper time.
		for (int i = 0; i < 3000 && ShadowToast.shownToastCount() < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			String frame = icon(widgetId).replace("ic_appwidget_accelerate_", "");
			// A frame is appended only when it changes, so the frames 1,1,2,2,3 are recorded as
			// "123".
			frames += frames.endsWith(frame) ? "" : frame;
			Thread.sleep(1);
		}
		return frames;
	}

	@Test
	public void tapAcceleratesOnceCyclingTheIcon() throws Exception {
		Device.setUpStandard();
		int[] ids = widgets.createWidgets(AccelerateAppWidget.class, R.layout.appwidget_accelerate_layout, 2);
		widgets.getViewFor(ids[1]).findViewById(R.id.llAppwidget).performClick();
		widgets.getViewFor(ids[0]).findViewById(R.id.llAppwidget).performClick();
		// Each tap sends one broadcast.
		assertEquals(2, shadowOf(app).getBroadcastIntents().size());
		String frames = cycle(ids[0], 1);
		// The run needs more than six frame changes, and its first five must follow the 1-2-3
		// order, starting from any of the three frames.
		assertTrue(frames, frames.length() > 6 && "1231231".contains(frames.substring(0, 5)));
		assertEquals("Accelerated, 210 MB freed", ShadowToast.getTextOfLatestToast());
		assertEquals("ic_appwidget_accelerate_1", icon(ids[1]));
		assertEquals(5, DeviceActivityManager.killedPackages().size());

		// Finished: the next tap accelerates again, also on views the host rebuilds from the last update.
		widgets.reconstructWidgetViewAsIfPhoneWasRotated(ids[0]);
		widgets.getViewFor(ids[0]).findViewById(R.id.llAppwidget).performClick();
		cycle(ids[0], 2);
		// The second run kills two more packages, 7 in all.
		assertEquals(7, DeviceActivityManager.killedPackages().size());

		// A tap after a run's end but before its last frame joins that animation: one toast.
		for (int finishes = 3; finishes <= 4; finishes++) {
			widgets.getViewFor(ids[0]).findViewById(R.id.llAppwidget).performClick();
			// A copy that the lambda can capture; the loop waits for the third and then the fourth
			// finish broadcast.
			int expected = finishes;
			Looping.until(() -> shadowOf(app).getBroadcastIntents().stream().filter(
					i -> AccelerateAppWidget.ACTION_ACCELERATE_FINISH.equals(i.getAction())).count() == expected);
		}
		// Thirty seconds of looper time let any pending animation end; the last two taps add only
		// one toast between them, so there are three in all.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(3, ShadowToast.shownToastCount());
	}
}
