/*
 * Implements the floating icon, telling a drag from a tap by how far the finger moves. A drag
 * moves the window by rewriting the shared LayoutParams from FloatWindowUtils. A tap opens
 * FloatWindowActivity. Raw screen coordinates are used because the view itself moves while being
 * dragged.
 */
package com.privonor.wegame.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

public class FloatWindowView extends ImageView {
	
	private WindowManager.LayoutParams mLayoutParams;
	
	private float mDownX;  // 按下点X坐标
	private float mDownY;  // 按下点Y坐标
	// A new icon starts where the shared params left the last one.
	private float mOriginX = FloatWindowUtils.getLayoutParams().x;  // 初始的X坐标
	private float mOriginY = FloatWindowUtils.getLayoutParams().y;  // 初始的Y坐标
	
	/**
	 * Set once a move strays more than 5 pixels from the press point on either axis, and reset on
	 * each release.
	 */
	private boolean mIsFling = false;

	private Context mContext;
	
	public FloatWindowView(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			// 设置按下点坐标
			mDownX = event.getRawX();
			mDownY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			float upX = event.getRawX();
			float upY = event.getRawY();
			// Places the window at the release point. When the gesture moved no more than 5
			// pixels, it launches the panel instead of treating the gesture as a drag.
			this.updateWindowPosition(upX, upY);
			if(!mIsFling){
				this.startFloatWindowActivity(mContext);
			}
			
			// Commits the offset as the new origin. For example, origin (0, 0), press (100, 500)
			// and release (160, 540) give an origin of (60, 40).
			mOriginX = mOriginX + upX - mDownX;
			mOriginY = mOriginY + upY - mDownY;
			
			mIsFling = false; // 重置
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = event.getRawX();
			float curY = event.getRawY();
			
			if((Math.abs(mDownX - curX) > 5) || (Math.abs(mDownY - curY) > 5)){
				mIsFling = true;
			}
			
			if(mIsFling){
				this.updateWindowPosition(curX, curY);
			}
			break;
		}
		
		return true;
	}
	
	private void updateWindowPosition(float x, float y){
		mLayoutParams = FloatWindowUtils.getLayoutParams();
		// The new position is the origin plus the finger's offset from the press point, truncated
		// to whole pixels.
		mLayoutParams.x = (int)(mOriginX + x - mDownX);
		mLayoutParams.y = (int)(mOriginY + y - mDownY);
    	
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.updateViewLayout(this, mLayoutParams);
	}
	
	private void startFloatWindowActivity(Context context){
		Intent i = new Intent();
		i.setClass(context, FloatWindowActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(i);
	}

}
