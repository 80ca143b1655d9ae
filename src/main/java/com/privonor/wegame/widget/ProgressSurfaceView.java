/*
 * Draws a ring progress indicator on a transparent surface stacked above the window. As soon as
 * the surface is created, a draw thread starts and about every 16 ms redraws the ring's bounds:
 * the background ring, then the highlight ring clipped to a sector from straight up, clockwise, to
 * the angle given by progress. setProgress can be called at any time, as each frame reads the
 * current value. Destroying the surface stops the loop, waits for the thread and clears the shared
 * holder.
 */
package com.privonor.wegame.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privonor.wegame.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 环形进度条控件 */
public class ProgressSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {

	private Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Volatile because surfaceDestroyed clears it on the UI thread while the draw thread checks it
	 * on each pass.
	 */
	private volatile SurfaceHolder sfvHolder = null;// Surface容器
	// Surface尺寸
	private int sfvWidth = 0;
	private int sfvHeight = 0;
	private volatile boolean isDrawing = true;
	private Thread drawThread = null;

	private Bitmap icRingBackground = null;
	private Bitmap icRingHighlight = null;
	
	private float progress = 0;//[0f, 100f]

	private Context context;

	public ProgressSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		this.setZOrderOnTop(true); // 设置画布，背景透明
		sfvHolder = this.getHolder();// 获取SurfaceHolder引用

		sfvHolder.setFormat(PixelFormat.TRANSLUCENT);
		sfvHolder.addCallback(this);
	}
	
	public float getProgress() {
		return progress;
	}
	
	/**
	 * Not clamped; the draw loop ends only once the value is above 100.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		logger.debug("SurfaceView change");
		sfvWidth = width;
		sfvHeight = height;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		logger.debug("SurfaceView create");
		// The holder is cleared when the surface is destroyed, so a new surface brings it back.
		sfvHolder = holder;
		isDrawing = true;

		// Each created surface gets a new thread with fresh angles, while the decoded bitmaps
		// carry over on the view.
		drawThread = new DrawThread(context, sfvWidth, sfvHeight);
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		logger.debug("SurfaceView destroy");
		// The surface must not be touched once this returns, so the loop is stopped and its frame
		// in progress waited for before the holder is cleared.
		isDrawing = false;
		if (drawThread != null) {
			try {
				drawThread.join();
			} catch (InterruptedException e) {
			}
		}
		sfvHolder = null;
	}

	class DrawThread extends Thread {

		static final int DRAW_INTERVAL = 16;

		// 从正北方向开始绘制
		float startAngle = -90;
		float sweepAngle = 0;

		int width = 0;
		int height = 0;

		// 初始化画笔
		Paint paint;

		public DrawThread(Context context, int width, int height) {
			this.width = width;
			this.height = height;

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
		}

		@Override
		public void run() {
			while (isDrawing) {
				//创建图片（只需要创建一次）
				if (null == icRingBackground) {
					icRingBackground = BitmapFactory.decodeResource(
							getResources(), R.drawable.ic_ring_background);
					icRingHighlight = BitmapFactory.decodeResource(
							getResources(), R.drawable.ic_ring_highlight);
				}

				if (null != sfvHolder) {
					long tickTime = System.currentTimeMillis();

					Canvas canvas = null;
					try {

						// 背景层
						float bgLeft = (sfvWidth - icRingBackground.getWidth()) / 2f;
						float bgTop = (sfvHeight - icRingBackground.getHeight()) / 2f;
						float bgRight = bgLeft + icRingBackground.getWidth();
						float bgBottom = bgTop + icRingBackground.getHeight();
						float cx = sfvWidth / 2f;
						// Both rings are centred on the surface; cy works out to half its height,
						// and the clip's radius comes from the highlight's width.
						float cy = bgTop + icRingBackground.getHeight() / 2f;

						Rect rect = new Rect();
						rect.set((int) bgLeft, (int) bgTop, (int) bgRight,
								(int) bgBottom);
						// 指定绘制哪个范围, 通过Rect对象指定范围,实际是减少了绘制的范围，更加高效
						canvas = sfvHolder.lockCanvas(rect);

						// 透明背景
						canvas.drawColor(Color.TRANSPARENT,
								PorterDuff.Mode.CLEAR);

						canvas.drawBitmap(icRingBackground, bgLeft, bgTop,
								paint);
						canvas.save();

						// 高亮层(切割圆)
						bgLeft = (sfvWidth - icRingHighlight.getWidth()) / 2f;
						bgTop = (sfvHeight - icRingHighlight.getHeight()) / 2f;

						float radius = icRingHighlight.getWidth() / 2f;

						// The sector runs clockwise from -90, straight up, to sweepAngle, built
						// from the centre, the two ray ends and the arc between them.
						Path path = new Path();
						path.moveTo(cx, cy);
						path.lineTo(
								(float) (cx + radius
										* Math.cos(startAngle * Math.PI / 180)),
								(float) (cy + radius
										* Math.sin(startAngle * Math.PI / 180)));
						path.lineTo((float) (cx + radius
								* Math.cos(sweepAngle * Math.PI / 180)),
								(float) (cy + radius
										* Math.sin(sweepAngle * Math.PI / 180)));
						path.close();

						RectF rectF = new RectF(cx - radius, cy - radius, cx
								+ radius, cy + radius);
						path.addArc(rectF, startAngle, sweepAngle - startAngle);
						canvas.clipPath(path);

						canvas.drawBitmap(icRingHighlight, bgLeft, bgTop,
								paint);
						canvas.save();

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// A failed lock gives no canvas, and there is nothing to post then.
						if (null != sfvHolder && null != canvas) {
							sfvHolder.unlockCanvasAndPost(canvas);
						}

						// Progress maps at 3.6 degrees per point, so 25 gives -90 + 90 = 0, the 3
						// o'clock position, shown from the next frame. 100 gives exactly 270,
						// which does not pass the check, so the loop keeps redrawing at full
						// progress and ends only above 100.
						sweepAngle = startAngle + (3.6f * progress);

						// 退出绘制线程
						if (sweepAngle > 270)
							isDrawing = false;
					}

					// 计算此次绘制的时间，判断是否达到预设的DRAW_INTERVAL
					// 如果小于预设值，则让线程等待指定的时间
					try {
						// The pause sits outside the frame's try block, so a frame that throws is
						// still followed by it.
						long drawTime = System.currentTimeMillis() - tickTime;
						if (drawTime < DRAW_INTERVAL)
							Thread.sleep(DRAW_INTERVAL - drawTime);
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
