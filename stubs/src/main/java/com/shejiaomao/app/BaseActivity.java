/* Stand-in for the maker's library com.shejiaomao (not to be had): base activity with the init steps and slide-out-to-close (a fling to the right finishes it unless set otherwise). */
package com.shejiaomao.app;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.actionbarsherlock.app.SherlockActivity;

public abstract class BaseActivity extends SherlockActivity {
	private SlideOutGestureListener.SlideDirection slideDirection = SlideOutGestureListener.SlideDirection.Right;
	private SlideOutGestureListener slideListener;
	private GestureDetector gestureDetector;

	protected abstract void initParams();

	protected abstract void initComponents();

	protected abstract void bindEvent();

	/** Right (the default) or Left: a fling that way finishes the activity; None turns it off. */
	public void setSlideDirection(SlideOutGestureListener.SlideDirection slideDirection) {
		this.slideDirection = slideDirection;
		if (slideListener != null) {
			slideListener.setSlideDirection(slideDirection);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (slideDirection != SlideOutGestureListener.SlideDirection.None) {
			if (gestureDetector == null) {
				slideListener = new SlideOutGestureListener(this);
				slideListener.setSlideDirection(slideDirection);
				gestureDetector = new GestureDetector(this, slideListener);
			}
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
