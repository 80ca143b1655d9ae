/*
 * Animates a score dial on a transparent surface stacked above the window. Once a positive score
 * is set, a background thread turns a pointer in 3-degree steps from 135 degrees across up to 270
 * degrees, about one frame every 16 ms. Each frame redraws the background, the rotated pointer,
 * the running score, a grade badge with its text, and the scale clipped to the angle reached. The
 * surface callbacks record the size and start a ScoringTask on creation; on destruction they clear
 * the shared isDrawing flag and wait for the thread.
 */
package com.privonor.wegame.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privonor.wegame.R;
import com.privonor.wegame.service.task.ScoringTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 *  类似与仪表盘的显示控件  
 *  绘制一个旋转的表盘
 * */
public class DialSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {

	private Logger logger = LoggerFactory.getLogger(getClass());
	private SurfaceHolder sfvHolder = null;// Surface容器
	// Surface尺寸
	private int sfvWidth = 0;
	private int sfvHeight = 0;
	/**
	 * Written by the surface callbacks, and by the draw thread itself once the pointer passes its
	 * target; read by the draw thread on every pass. Volatile makes each write visible across
	 * threads.
	 */
	private volatile boolean isDrawing = true;
	private Thread drawThread = null;

	// 体验分数
	private int score = 0;

	/**
	 * Decoded on the first pass of the first draw thread and kept on the view; later threads see
	 * bgDial set and reuse all four.
	 */
	Bitmap bgDial = null;
	Bitmap icDialScale = null;
	Bitmap icDialPointer = null;
	Bitmap icDialTips = null;

	private Context context;

	public DialSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		this.setZOrderOnTop(true); // 设置画布，背景透明
		sfvHolder = this.getHolder();// 获取SurfaceHolder引用

		sfvHolder.setFormat(PixelFormat.TRANSLUCENT);
		sfvHolder.addCallback(this);
	}
	
	public void setScore(int score) {
		this.score = score;

		// A score of 0 or less is stored but starts nothing; each positive call starts another
		// draw thread, which reads score when it is built.
		if (score > 0) {
			drawThread = new DrawThread(context, sfvWidth, sfvHeight);
			drawThread.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		sfvWidth = width;
		sfvHeight = height;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Resets the flag that a later draw thread loops on; the cast needs the view to sit in an
		// Activity.
		isDrawing = true;

		// 启动评分任务
		new ScoringTask((Activity) context).execute();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The draw loop ends at its next check of isDrawing. The surface must not be touched once
		// this returns, so the frame in progress is waited for.
		isDrawing = false;
		if (drawThread != null) {
			try {
				drawThread.join();
			} catch (InterruptedException e) {
			}
		}
	}

	class DrawThread extends Thread {

		static final int DRAW_INTERVAL = 16;

		// 0~100分对应270˚的刻度
		float startAngle = 135;
		float sweepAngle = 0;
		float rotate = 0;

		float perRotate = 3;

		// 每次重新绘制的时间间隔
		int timeInterval = 1;
		String grade = "";

		Paint paint = null;

		public DrawThread(Context context, int width, int height) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);

			// Maps 0-100 points onto 270 degrees, 2.7 per point: a score of 50 gives 135 + 135 =
			// 270, so the pointer sweeps from 135 to 270.
			sweepAngle = startAngle + (score * 270f / 100f);
			// Grade bands are below 60, 60 to 79, 80 to 89, and 90 or more.
			rotate = startAngle;

			//分数等级
			if (score < 60) {
				grade = context.getString(R.string.label_grade_danger);
			} else if (score < 80) {
				grade = context.getString(R.string.label_grade_soso);
			} else if (score < 90) {
				grade = context.getString(R.string.label_grade_well);
			} else {
				grade = context.getString(R.string.label_grade_healthy);
			}
		}

		@Override
		public void run() {
			while (isDrawing) {
				if (null == bgDial) {
					bgDial = BitmapFactory.decodeResource(getResources(),
							R.drawable.bg_dial);
					icDialScale = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_dial_scale);
					icDialPointer = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_dial_pointer);

					// The same bounds as the grade text.
					if (score < 60) {
						icDialTips = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_dial_tips_danger);
					} else if (score < 80) {
						icDialTips = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_dial_tips_soso);
					} else if (score < 90) {
						icDialTips = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_dial_tips_well);
					} else {
						icDialTips = BitmapFactory.decodeResource(
								getResources(),
								R.drawable.ic_dial_tips_healthy);
					}
				}

				if (null != sfvHolder) {
					long tickTime = System.currentTimeMillis();
					Canvas canvas = null;

					try {
						
						float bgLeft = (sfvWidth - bgDial.getWidth()) / 2f;
						float bgTop = (sfvHeight - bgDial.getHeight()) / 2f;
						float bgRight = bgLeft + bgDial.getWidth();
						float bgBottom = bgTop + bgDial.getHeight();
						float cx = sfvWidth / 2f;
						float cy = bgTop + bgDial.getHeight() / 2f;
						Rect rect = new Rect();
						rect.set((int) bgLeft, (int) bgTop, (int) bgRight, (int) bgBottom);
						// Only the dial's bounds are locked; cy works out to half the surface
						// height.
						canvas = sfvHolder.lockCanvas(rect);
						canvas.drawColor(Color.TRANSPARENT,
								PorterDuff.Mode.CLEAR);

						// 背景层
						canvas.drawBitmap(bgDial, bgLeft, bgTop, paint);
						canvas.save();
						
						//指针
						float dialLeft = cx
								- icDialPointer.getWidth() / 2f;
								
						// The pivot sits at 79.6% of the pointer's height, so placing the bitmap's
						// top that far above cy puts the pivot on the dial centre.
						float dialTop = cy
								- icDialPointer.getHeight() * 0.796f;

						Matrix matrix = new Matrix();
						// Rotating before translating turns the bitmap about that pivot in its own
						// coordinates, by 90 degrees more than the angle the scale clip uses.
						matrix.postRotate(rotate + 90,
								icDialPointer.getWidth() / 2f,
								icDialPointer.getHeight() * 0.796f);
						matrix.postTranslate(dialLeft, dialTop);

						canvas.drawBitmap(icDialPointer, matrix, paint);
						canvas.save();
						
						//分数
						// The last frame shows the score itself, as the pointer stops at the last
						// 3-degree step not beyond it.
						int shownScore = rotate + perRotate > sweepAngle ? score
								: (int)((rotate-startAngle) / 2.7f);
						// Mid-sweep the angle run so far is turned back into points, e.g. rotate
						// 162 shows (162 - 135) / 2.7 = 10.
						paint.setTextSize(sfvHeight/6f); 
						paint.setTextAlign(Align.CENTER);
						paint.setARGB(0xff, 0x9c, 0xbc, 0x00);
						paint.setStrokeWidth(4f);
						canvas.drawText(String.valueOf(shownScore), cx, cy + icDialPointer.getHeight()*3/4f , paint);
						canvas.save();
						
						//体验
						int tipsWidth = icDialTips.getWidth();
						int tipsHeight = icDialTips.getHeight();
						float tipsLeft = cx - tipsWidth/2f;
						float tipsTop = cy + icDialPointer.getHeight()*3/4f +10;
						canvas.drawBitmap(icDialTips, tipsLeft , tipsTop, paint);
						
						float tipsTextSize = sfvHeight/18f;						
						paint.setTextSize(tipsTextSize); 
						paint.setTextAlign(Align.CENTER);
						paint.setARGB(0xff, 0xff, 0xff, 0xff);
						paint.setStrokeWidth(2f);
						canvas.drawText(grade, cx, tipsTop + tipsTextSize + tipsHeight/5f, paint);
						canvas.save();

						// 刻度层(切割圆，但按照0-100的刻度，有效圆占3/4)
						bgLeft = (sfvWidth - bgDial.getWidth()) / 2f;
						bgTop = (sfvHeight - bgDial.getHeight()) / 2f;

						float radius = bgDial.getWidth() / 2f;
						double currentAngle = rotate;

						// The clip links the centre to the points at startAngle and at the current
						// angle and adds the arc between them, so the scale shows only up to the
						// angle reached; angles grow clockwise from the positive x axis, so 135 is
						// lower left and 405 is lower right.
						Path path = new Path();
						path.moveTo(cx, cy);
						path.lineTo(
								(float) (cx + radius
										* Math.cos(startAngle * Math.PI / 180)),
								(float) (cy + radius
										* Math.sin(startAngle * Math.PI / 180)));
						path.lineTo((float) (cx + radius
								* Math.cos(currentAngle * Math.PI / 180)),
								(float) (cy + radius
										* Math.sin(currentAngle * Math.PI / 180)));

						path.close();

						RectF rectF = new RectF(cx - radius, cy - radius, cx
								+ radius, cy + radius);
						path.addArc(rectF, startAngle, (float) (currentAngle - startAngle));
						canvas.clipPath(path);
						
						canvas.drawBitmap(icDialScale, bgLeft, bgTop,
								paint);
						
						canvas.save();

					} catch (Exception e) {
						// A failed frame is only logged; the finally block still advances the
						// angle, so the loop still ends.
						logger.error("SurfaceView", e);
					} finally {
						try {
							// A failed lock gives no canvas, and there is nothing to post then.
							if (canvas != null) {
								sfvHolder.unlockCanvasAndPost(canvas);
							}

							// For a score of 50, frames are drawn at 135, 138 ... 270, 46 in all,
							// and reaching 273 ends the loop.
							rotate += perRotate;
							
							if (rotate > sweepAngle) {
								isDrawing = false;
							}

							// 计算此次绘制的时间，判断是否达到预设的DRAW_INTERVAL
							// 如果小于预设值，则让线程等待指定的时间
							long drawTime = System.currentTimeMillis() - tickTime;
							// Sleeping out the rest of 16 ms caps the loop at about 60 frames a
							// second.
							if (drawTime < DRAW_INTERVAL) {
								Thread.sleep(DRAW_INTERVAL - drawTime);
							}

						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

}
