/*
 * Launches whichever activity the package's launch intent names, fires the surface callbacks
 * Robolectric never fires, then runs the main looper for about five seconds so background work can
 * post its results. It then prints the visible views' texts and surface scores and draws the decor
 * view into a PNG. Last, it presses the menu key and prints the menu frame. surfaceViews and print
 * both walk the view tree depth first.
 */
package com.privonor.wegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privonor.wegame.device.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): opens the app as a launcher would on the standard device, prints
 * what the home screen shows and writes target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Device.setUpStandard();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the manifest's launcher entry rather than a fixed name, so the
		// command follows whichever activity is declared there.
		Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(home, launch).setup().get();
		View decor = activity.getWindow().getDecorView();

		// Robolectric makes no surfaces: tell each SurfaceView's callbacks, as the compositor would.
		for (SurfaceView view : surfaceViews(decor, new java.util.ArrayList<SurfaceView>())) {
			SurfaceHolder holder = view.getHolder();
			for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(holder);
				// The size passed is the view's laid-out size after setup().
				callback.surfaceChanged(holder, 1, view.getWidth(), view.getHeight());
			}
		}
		// One hundred rounds of a 50 ms sleep and an idle give real background threads about five
		// seconds to post results, which each idle() then runs.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		System.out.println("Title: " + activity.getTitle());
		print(decor);
		// A decor that was never laid out measures 0, and createBitmap rejects a zero size; the
		// 320x480 floor avoids that.
		int w = Math.max(decor.getWidth(), 320);
		int h = Math.max(decor.getHeight(), 480);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/start.png");
		FileOutputStream fos = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		System.out.println("Picture of the window: " + out.getAbsolutePath());
		// The menu key slides the content aside and shows the menu.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		System.out.println("Menu (menu key):");
		print(activity.findViewById(R.id.menu_frame));
	}

	private static java.util.List<SurfaceView> surfaceViews(View view, java.util.List<SurfaceView> found) {
		if (view instanceof SurfaceView) {
			found.add((SurfaceView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				surfaceViews(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	private static void print(View view) throws Exception {
		// Invisible and gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A view without an id has getId() of -1, so it prints an empty name instead of looking up
		// a resource entry.
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getClass().getSimpleName() + " " + name + ": " + ((TextView) view).getText());
		} else if (view instanceof SurfaceView) {
			// Reads a field named score declared on the SurfaceView's own class; getDeclaredField
			// throws if that class does not declare it, which stops the printout.
			Field score = view.getClass().getDeclaredField("score");
			score.setAccessible(true);
			System.out.println(view.getClass().getSimpleName() + " " + name + ": score " + score.get(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

}
