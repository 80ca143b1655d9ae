/* Stand-in for the maker's library com.shejiaomao (not to be had): a horizontal fling in the set direction finishes the activity. */
package com.shejiaomao.app;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.shejiaomao.util.CompatUtil;

public class SlideOutGestureListener extends GestureDetector.SimpleOnGestureListener {

	public enum SlideDirection {
		None, Left, Right
	}

	/** Minimal horizontal travel of a fling, in dp. */
	private static final float MIN_DISTANCE_DP = 80;

	private final Activity activity;
	private SlideDirection slideDirection = SlideDirection.Right;

	public SlideOutGestureListener(Activity activity) {
		this.activity = activity;
	}

	public void setSlideDirection(SlideDirection slideDirection) {
		this.slideDirection = slideDirection == null ? SlideDirection.None : slideDirection;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null || slideDirection == SlideDirection.None) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		float minDistance = MIN_DISTANCE_DP * activity.getResources().getDisplayMetrics().density;
		if (Math.abs(dx) < minDistance || Math.abs(dx) < 2 * Math.abs(dy)) {
			return false;
		}
		if (slideDirection == SlideDirection.Right && dx > 0) {
			activity.finish();
			CompatUtil.overridePendingTransitionSlideOutToRight(activity);
			return true;
		}
		if (slideDirection == SlideDirection.Left && dx < 0) {
			activity.finish();
			return true;
		}
		return false;
	}
}
