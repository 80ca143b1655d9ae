/*
 * Runs a small transparent panel, opened by tapping the floating icon, with four touch zones:
 * close, screenshot, accelerate and open the game list. A press picks a zone and shows its
 * highlighted icon. The release fires the zone's action only if it lands in the same zone. The
 * accelerate action starts a background task. Its completion comes back as a broadcast, which the
 * receiver turns into a toast; the receiver is registered only while the activity is resumed. The
 * screenshot action hides the panel and runs the capture after a delay through the handler.
 */
package com.privonor.wegame.floatwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privonor.wegame.R;
import com.privonor.wegame.activity.MyGameActivity;
import com.privonor.wegame.service.task.AccelerateResult;
import com.privonor.wegame.service.task.AccelerateTask;

public class FloatWindowActivity extends Activity {
	
	/**
	 * The action of the broadcast that the acceleration task sends when it finishes. It may carry
	 * an AccelerateResult under the extra "Accelerate_Result".
	 */
	public static final String ACTION_ACCELERATE_FINISH = "com.privonor.wegame.FloatWindowActivity.ACTION_FINISH";
	private static final int MSG_TAKE_SCREEN_SHOT = 3011;
	
	private ImageView ivFloatIcon = null;
	/**
	 * The icon drawable's minimum width and height, read in onResume. The zone bounds are computed
	 * from them.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Set on the first down and cleared on up, so that a repeated down does not re-pick the zone
	 * mid-gesture.
	 */
	private boolean mHasDown = false;
	/**
	 * The zone picked on press: 0 for none, 1 for close, 2 for screenshot, 3 for accelerate and 4
	 * for game.
	 */
	private int mDownArea = 0;
	/**
	 * Guards against starting overlapping acceleration tasks.
	 */
	private boolean mAccelerating = false;
	private AccelerateTask mTask;
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(ACTION_ACCELERATE_FINISH.equals(intent.getAction())){
				mAccelerating = false;
				// This text is shown when the broadcast carries no result.
				String strMemory = "10M";
				if(intent.hasExtra("Accelerate_Result")){
					AccelerateResult data = (AccelerateResult)intent.getSerializableExtra("Accelerate_Result");
					strMemory = Formatter.formatShortFileSize(context, data.getFreedMemorySize());
				}
				String strShow = getString(R.string.str_accelerate_finish, strMemory);
				showToastString(FloatWindowActivity.this, strShow);
			}
		}
	};
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TAKE_SCREEN_SHOT) {
				// Runs on the main thread 4000 ms after startScreenShot has hidden the panel. It
				// always finishes the activity after the toast, whatever the outcome.
				boolean result = ScreenshotUtils.screenshotFromFrameBuffer(FloatWindowActivity.this);
				
				String strShow;
				if (result) {
					strShow = getResources().getString(R.string.str_screenshot_success, ScreenshotUtils.getScreenshotFileName());
					showToastString(FloatWindowActivity.this, strShow);
				}else{
					strShow = getResources().getString(R.string.str_screenshot_need_root);
					showToastString(FloatWindowActivity.this, strShow);
				}
				
				FloatWindowActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_float_window);

		ivFloatIcon = (ImageView) this.findViewById(R.id.ivFloatWindow);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(ivFloatIcon != null) {
			mWidth = ivFloatIcon.getDrawable().getMinimumWidth();
			mHeight = ivFloatIcon.getDrawable().getMinimumHeight();
		}
		
		this.setTouchListener();
		// A finish broadcast sent while paused is missed, so a task found finished clears the flag.
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.FINISHED) {
			mAccelerating = false;
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_ACCELERATE_FINISH);
		// Registered on each resume and unregistered in onPause, so broadcasts arrive only while
		// the panel is in the foreground.
		this.registerReceiver(mReceiver, filter);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		this.unregisterReceiver(mReceiver);
	}
	
	private void setTouchListener() {
		if (ivFloatIcon != null) {
			ivFloatIcon.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					float x = 0;
					float y = 0;
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						x = event.getX();
						y = event.getY();
						
						if(mHasDown){
							break;
						}
						mHasDown = true;
						// The zones are checked in the order bottom, top, left, right, and the
						// first match wins. With a 120×120 drawable: bottom is x 30–90 with y ≥
						// 80, top is x 30–90 with y ≤ 40, left is x ≤ 40 with y 30–90, and right
						// is x ≥ 80 with y 30–90. A press at (35, 85) falls in both the bottom and
						// left zones but counts as close.
						if (x >= mWidth / 4 && (x <= mWidth * 3 / 4) && y >= mHeight * 2 / 3) {
							ivFloatIcon.setImageResource(R.drawable.ic_desktop_tools_close);
							mDownArea = 1;
						} else if (x >= mWidth / 4 && (x <= mWidth * 3 / 4) && y <= mHeight / 3) {
							ivFloatIcon.setImageResource(R.drawable.ic_desktop_tools_screenshot);
							mDownArea = 2;
						} else if (x <= mWidth / 3 && (y >= mHeight / 4) && ( y <= mHeight * 3 / 4)) {
							ivFloatIcon.setImageResource(R.drawable.ic_desktop_tools_accerate);
							mDownArea = 3;
						} else if (x >= mWidth * 2 / 3 && (y >= mHeight / 4) && ( y <= mHeight * 3 / 4)) {
							ivFloatIcon.setImageResource(R.drawable.ic_desktop_tools_game);
							mDownArea = 4;
						} else {
							mDownArea = 0;
						}						
						break;
						
					case MotionEvent.ACTION_MOVE:
						break;
						
					case MotionEvent.ACTION_UP:
						mHasDown = false;
						ivFloatIcon.setImageResource(R.drawable.ic_desktop_tools);
						// Resets the icon on every release. It does nothing more when the press
						// began outside every zone.
						if(mDownArea == 0){
							break;
						}
						
						x = event.getX();
						y = event.getY();
						int area = 0;
						// Recomputes the zone for the release point with the same bounds and order
						// as on press. Sliding off the zone before lifting therefore cancels the
						// action.
						if (x >= mWidth / 4 && (x <= mWidth * 3 / 4) && y >= mHeight * 2 / 3) {
							area = 1;
						} else if (x >= mWidth / 4 && (x <= mWidth * 3 / 4) && y <= mHeight / 3) {
							area = 2;
						} else if (x <= mWidth / 3 && (y >= mHeight / 4) && ( y <= mHeight * 3 / 4)) {
							area = 3;
						} else if (x >= mWidth * 2 / 3 && (y >= mHeight / 4) && ( y <= mHeight * 3 / 4)) {
							area = 4;
						}
						
						if(mDownArea == area){
							switch(mDownArea){
							case 1: // 关闭
								FloatWindowActivity.this.finishActivity();
								break;
							case 2: // 截屏
								FloatWindowActivity.this.startScreenShot();
								break;
							case 3: // 加速
								FloatWindowActivity.this.startAccelerateTask();
								break;
							case 4: // 游戏
								FloatWindowActivity.this.startMyGameActivity();
								break;
							}
						}
						
						break;
					default:
						break;
					}
					return true;
				}

			});
		}
	}
	
	private void startAccelerateTask(){
		// Blocks a second task until the finish broadcast, or a resume that finds the task
		// finished, clears the flag.
		if(mAccelerating){
			return;
		}
		
		mTask = new AccelerateTask(this);
		mTask.execute();
		mAccelerating = true;
	}
	
	private void startMyGameActivity(){
		Intent i = new Intent();
		i.setClass(this, MyGameActivity.class);
		// NEW_TASK is set along with RESET_TASK_IF_NEEDED for the game list.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		this.startActivity(i);
	}

	private void finishActivity() {
		this.finish();
	}
	
	private void startScreenShot() {
		LinearLayout llFloatWindow = (LinearLayout) this.findViewById(R.id.llFloatWindow);
		if(llFloatWindow != null){
			// Hides the panel so that it stays out of the capture. The handler then waits 4
			// seconds before taking it.
			llFloatWindow.setVisibility(View.INVISIBLE);
		}
		this.mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TAKE_SCREEN_SHOT), 4000);
	}
	
	private void showToastString(Context context, String str){
		Toast t = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
}
