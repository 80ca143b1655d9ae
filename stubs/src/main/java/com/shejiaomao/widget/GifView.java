/* Stand-in for the maker's library com.shejiaomao (not to be had): shows a GIF still or animated, decoded with android.graphics.Movie. */
package com.shejiaomao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * The GIF is decoded at once and drawn scaled to fit, centred. When it cannot be decoded (as
 * under Robolectric, where Movie.decodeStream yields null) the view simply draws nothing.
 */
@SuppressWarnings("deprecation")
public class GifView extends View {

	public enum GifImageType {
		SYNC_DECODER
	}

	/** Redraw interval while animating, in ms. */
	private static final int FRAME_DELAY = 40;

	private GifImageType gifImageType = GifImageType.SYNC_DECODER;
	private Movie movie;
	private boolean animating;
	private long animationStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Decoding is always synchronous here, whatever the type. */
	public void setGifImageType(GifImageType gifImageType) {
		this.gifImageType = gifImageType;
	}

	/** Decodes the GIF and closes the stream. */
	public void setGifImage(InputStream is) {
		movie = null;
		if (is != null) {
			try {
				movie = Movie.decodeStream(is);
			} catch (RuntimeException | LinkageError e) {
				movie = null;
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		if (movie != null && (movie.width() <= 0 || movie.height() <= 0)) {
			movie = null;
		}
		requestLayout();
		invalidate();
	}

	/** Shows the first frame, still. */
	public void showCover() {
		animating = false;
		invalidate();
	}

	/** Plays the GIF in a loop from its start. */
	public void showAnimation() {
		animating = true;
		animationStart = SystemClock.uptimeMillis();
		invalidate();
	}

	/** Stops the animation and drops the decoded GIF. */
	public void destroy() {
		animating = false;
		movie = null;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = movie == null ? 0 : movie.width();
		int h = movie == null ? 0 : movie.height();
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Movie m = movie;
		if (m == null) {
			return;
		}
		int duration = m.duration();
		int time = 0;
		if (animating && duration > 0) {
			time = (int) ((SystemClock.uptimeMillis() - animationStart) % duration);
		}
		m.setTime(time);

		int availW = getWidth() - getPaddingLeft() - getPaddingRight();
		int availH = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = Math.min((float) availW / m.width(), (float) availH / m.height());
		if (scale > 0) {
			canvas.save();
			canvas.translate(getPaddingLeft() + (availW - m.width() * scale) / 2f,
					getPaddingTop() + (availH - m.height() * scale) / 2f);
			canvas.scale(scale, scale);
			m.draw(canvas, 0, 0);
			canvas.restore();
		}
		if (animating && duration > 0) {
			postInvalidateDelayed(FRAME_DELAY);
		}
	}
}
