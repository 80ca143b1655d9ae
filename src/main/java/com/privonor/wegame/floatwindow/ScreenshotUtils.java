/*
 * Captures the screen by reading raw frame-buffer bytes sized to the display, repacking them from
 * RGBA byte order into ARGB ints, and saving the bitmap as a PNG under the image folder. A
 * successful call leaves the new file's name in a static field, which getScreenshotFileName reads
 * afterwards, so callers must take a screenshot first.
 */
package com.privonor.wegame.floatwindow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.privonor.wegame.common.Constants;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Takes a screenshot by reading the frame buffer, which only root may read, as 32-bit RGBA pixels
 * at the display's size.
 */
public class ScreenshotUtils {
	private static final Logger logger = LoggerFactory.getLogger(ScreenshotUtils.class);

	public static String frameBufferPath = "/dev/graphics/fb0";

	private static String screenshotFileName;

	/**
	 * Writes the screen as a PNG into Constants.CONFIG_DEFAULT_IMAGE_FOLDER. Returns false when the
	 * frame buffer cannot be read or the file cannot be written.
	 */
	public static boolean screenshotFromFrameBuffer(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Four bytes per pixel: a 480x800 display needs 1,536,000 bytes, and readFully throws an
		// IOException if the stream ends sooner.
		byte[] pixels = new byte[width * height * 4];
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(frameBufferPath));
			in.readFully(pixels);
		} catch (IOException e) {
			logger.debug("frame buffer", e);
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}

		int[] colors = new int[width * height];
		for (int i = 0; i < colors.length; i++) {
			int r = pixels[i * 4] & 0xff;
			int g = pixels[i * 4 + 1] & 0xff;
			int b = pixels[i * 4 + 2] & 0xff;
			int a = pixels[i * 4 + 3] & 0xff;
			// R, G, B, A bytes become one ARGB int; the & 0xff masks above stop sign extension, so
			// a byte 0x80 gives 128 rather than -128.
			colors[i] = (a << 24) | (r << 16) | (g << 8) | b;
		}
		Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);

		File folder = new File(Constants.CONFIG_DEFAULT_IMAGE_FOLDER);
		// The result of mkdirs is not checked; if the folder still does not exist, opening the
		// output stream throws and the method returns false.
		folder.mkdirs();
		String fileName = Constants.CONFIG_PICTURE_NAME_PREFIX + System.currentTimeMillis() + ".png";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			logger.debug("screenshot", e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {}
			}
		}

		// Set only after both reading and writing succeed, so a failed call leaves the previous
		// name in place.
		screenshotFileName = fileName;
		return true;
	}

	public static String getScreenshotFileName() {
		return screenshotFileName;
	}

}
