/* Stand-in for the maker's library com.shejiaomao (not to be had): a menu view behind a content view that slides aside to show it. */
package com.shejiaomao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The menu (behind) fills the width less the behind offset; the content lies above it. When the
 * menu shows, the content is translated right by (width - behindOffset), the menu is VISIBLE with
 * alpha 1 and the shadow is drawn at the content's left edge; when hidden, the content is back at
 * 0 and the menu is INVISIBLE with alpha (1 - fadeDegree). Switching is immediate, not animated.
 */
public class SlidingMenu extends FrameLayout {
	private static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Width of the left edge that opens the menu in TOUCHMODE_MARGIN, in dp. */
	private static final int MARGIN_DP = 48;

	private View menu;
	private View content;
	private boolean menuShowing;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private final GestureDetector gestureDetector;

	public SlidingMenu(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null || Math.abs(velocityX) < 2 * Math.abs(velocityY)) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				if (dx < 0 && menuShowing) {
					showContent();
					return true;
				}
				boolean inMargin = e1.getX() < MARGIN_DP * getResources().getDisplayMetrics().density;
				if (dx > 0 && !menuShowing && (touchModeAbove == TOUCHMODE_FULLSCREEN
						|| (touchModeAbove == TOUCHMODE_MARGIN && inMargin))) {
					showMenu();
					return true;
				}
				return false;
			}
		});
	}

	/** Puts view behind the content (replacing an earlier menu). */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		addView(view, 0, view.getLayoutParams() != null ? view.getLayoutParams()
				: new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		applyState();
	}

	/** Puts view above the menu (replacing earlier content). */
	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view, view.getLayoutParams() != null ? view.getLayoutParams()
				: new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		applyState();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getContext().getDrawable(resId);
		invalidate();
	}

	/** How much of the content stays in view when the menu shows. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		applyState();
	}

	/** How much the hidden menu is faded (0 none .. 1 fully). */
	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = Math.max(0f, Math.min(1f, fadeDegree));
		applyState();
	}

	/** 0 margin: a fling right from the left edge opens the menu; 1 fullscreen: from anywhere; 2: none. */
	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void showMenu() {
		menuShowing = true;
		applyState();
	}

	private void showContent() {
		menuShowing = false;
		applyState();
	}

	private void applyState() {
		if (menu != null) {
			if (menu.getLayoutParams() instanceof MarginLayoutParams) {
				MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
				if (lp.rightMargin != behindOffset) {
					lp.rightMargin = behindOffset;
					menu.setLayoutParams(lp);
				}
			}
			menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
			menu.setAlpha(menuShowing ? 1f : 1f - fadeDegree);
		}
		if (content != null) {
			content.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyState();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With the menu showing, a touch on the visible strip of content closes the menu.
		if (menuShowing && content != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= content.getLeft() + content.getTranslationX()) {
			showContent();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector.onTouchEvent(ev)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowDrawable != null && shadowWidth > 0 && content != null && content.getTranslationX() > 0) {
			int right = (int) (content.getLeft() + content.getTranslationX());
			shadowDrawable.setBounds(right - shadowWidth, content.getTop(), right, content.getBottom());
			shadowDrawable.draw(canvas);
		}
	}
}
