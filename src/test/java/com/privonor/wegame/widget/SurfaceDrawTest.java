/*
 * Tests the dial's and the progress ring's draw threads against a recording surface holder.
 * Surface counts lock attempts, successful locks and posts, and keeps every text drawn; its lost
 * flag makes locking return no canvas. The dial gets the holder by reflection and is waited on
 * through its isDrawing flag. The ring is driven through the SurfaceHolder callbacks as it loses,
 * regains, destroys and replaces its surface.
 */
package com.privonor.wegame.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.privonor.wegame.Looping;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/** The dial's and the ring's draw threads on a surface that records what they draw. */
@RunWith(RobolectricTestRunner.class)
public class SurfaceDrawTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Locking takes 20 ms and gives a canvas that records its texts; a lost surface gives none, and
	 * posting none throws, as on a device.
	 */
	static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * Draw threads write these while the test thread reads them, hence the thread-safe list,
		 * the atomic counters and the volatile flag.
		 */
		final List<String> texts = new CopyOnWriteArrayList<>();
		final AtomicInteger tries = new AtomicInteger();
		final AtomicInteger locked = new AtomicInteger();
		final AtomicInteger posted = new AtomicInteger();
		volatile boolean lost;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// Counts every attempt, lost or not.
			tries.incrementAndGet();
			if (lost) {
				return null;
			}
			try {
				// A slow lock lets surfaceDestroyed arrive while a frame is held.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			locked.incrementAndGet();
			// The same 240x240 size the tests pass to surfaceChanged; only drawText calls are
			// recorded.
			return new Canvas(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					texts.add(text);
				}
			};
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			if (canvas == null) {
				throw new IllegalArgumentException("canvas object must be the same instance that was previously returned by lockCanvas");
			}
			posted.incrementAndGet();
		}
	}

	/**
	 * getDeclaredField sees only the fields that the view's own class declares.
	 */
	private static Field field(Object view, String name) throws Exception {
		Field field = view.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private DialSurfaceView drawDial(Surface surface) throws Exception {
		DialSurfaceView dial = new DialSurfaceView(app, null);
		// Swaps in the recording holder before drawing starts.
		field(dial, "sfvHolder").set(dial, surface);
		dial.surfaceChanged(surface, 0, 240, 240);
		dial.setScore(47);
		Field drawing = field(dial, "isDrawing");
		// The dial clears isDrawing when its animation ends.
		Looping.until(() -> !drawing.getBoolean(dial));
		return dial;
	}

	@Test
	public void dialEndsOnTheScoreAndRunsThroughALostSurface() throws Exception {
		Surface surface = new Surface();
		drawDial(surface);
		// Each frame draws the number, then the grade.
		assertEquals("47 Danger", surface.texts.get(surface.texts.size() - 2) + " "
				+ surface.texts.get(surface.texts.size() - 1));

		Surface lost = new Surface();
		lost.lost = true;
		drawDial(lost);
		// drawDial returned, so the dial stopped without ever getting a canvas to post.
		assertEquals(0, lost.posted.get());
	}

	@Test
	public void ringRetriesALostSurfaceStopsWithItAndDrawsOnTheNext() throws Exception {
		ProgressSurfaceView ring = new ProgressSurfaceView(app, null);
		Surface surface = new Surface();
		surface.lost = true;
		ring.surfaceChanged(surface, 0, 240, 240);
		ring.surfaceCreated(surface);
		// More than two tries shows that the ring keeps retrying a lost surface.
		Looping.until(() -> surface.tries.get() > 2);
		surface.lost = false;
		Looping.until(() -> surface.posted.get() > 0);
		ring.surfaceDestroyed(surface);
		// Gives the thread time to stop before the counts are compared.
		Thread.sleep(100);
		// Every canvas locked was posted before the surface went.
		assertEquals(surface.locked.get(), surface.posted.get());

		Surface next = new Surface();
		// The same ring starts drawing again on a new surface.
		ring.surfaceCreated(next);
		Looping.until(() -> next.posted.get() > 0);
		ring.surfaceDestroyed(next);
	}
}
