/*
 * Runs the widget's tap-to-accelerate cycle. A tap starts an AccelerateTask and a frame animation,
 * and the finish broadcast stores the result message and clears the busy flag. State lives in
 * static fields so it lasts across broadcasts. A static Handler steps the icon frames and stops,
 * showing a toast, once the run is done and the animation has passed its ramp.
 */
package com.privonor.wegame.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.Gravity;
import android.widget.Toast;

import com.privonor.wegame.R;
import com.privonor.wegame.service.task.AccelerateResult;
import com.privonor.wegame.service.task.AccelerateTask;

public class AccelerateWidgetUpdateReceiver extends BroadcastReceiver {

	private static boolean mIsAccelerating = false;
	
	private static Context mContext = null;
	
	private static final int MSG_TO_NEXT_STATE = 3001;
	
	private static int mCurPicIndex = 0;
	
	
	/**
	 * Number of frames stepped so far; 0 means no animation is running, which onReceive checks
	 * before starting another.
	 */
	private static int count = 0;
	
	private static String mStrShow = null;
	
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			int delayTime = 0;

			if(msg.what == MSG_TO_NEXT_STATE) {
				mCurPicIndex = (mCurPicIndex + 1) % 3;
				
				switchUIState(mContext, mCurPicIndex);
				// After 80 frames the loop ticks every 100 ms until the finish broadcast clears
				// mIsAccelerating; it then resets count, shows frame 0 and the toast, and posts
				// nothing more.
				if(count >= 80) {
					if (mIsAccelerating) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TO_NEXT_STATE), 100);
					} else {
						count = 0;
						switchUIState(mContext, 0);
						showEndToastString(mContext, mStrShow);
					}
					
				} else {
					// Delays shrink from 40 ms to 11 ms at the start, hold at 10 ms, then grow
					// again to 39 ms before frame 80; for example, count 5 waits 35 ms and count
					// 60 waits 20 ms.
					if(count < 30) {
						delayTime = 40 - count;
					}else if(40 <= count  && count <= 50) {
						delayTime = 10;
					}else if(count > 50 && count < 80) {
						delayTime = count - 40;
					}
					
					count++;
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TO_NEXT_STATE), delayTime);
				}
			}
		}
	};
	
	private AccelerateTask mTask = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		
		String action = intent.getAction();
		if (AccelerateAppWidget.ACTION_UPDATE_ACCELERATE_WIDGET
				.equals(action)) {
			if (!mIsAccelerating) {
				mIsAccelerating = true;
				// A tap after the finish broadcast but before the last frame joins the running
				// animation, which count keeps above 0 until it ends.
				if (count == 0) {
					startAppWidgetUIAnimation();
				}
				
				mTask = new AccelerateTask(context);
				mTask.execute();
			}
		} else if (AccelerateAppWidget.ACTION_ACCELERATE_FINISH
				.equals(action)) {
			
			// Shown as the freed amount when the broadcast carries no result.
			String resultMemory = "10M";
			if (intent.hasExtra("Accelerate_Result")) {
				AccelerateResult result = (AccelerateResult) intent.getSerializableExtra("Accelerate_Result");
				
				resultMemory = Formatter.formatShortFileSize(context, result.getFreedMemorySize());
			}
			mStrShow = context.getString(R.string.str_accelerate_finish, resultMemory);
			mIsAccelerating = false;
			
		}
	}
	
	private static void showEndToastString(Context context, String str) {
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	private void startAppWidgetUIAnimation() {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_TO_NEXT_STATE));
	}
	
	private static void switchUIState(Context context, int index) {
		AccelerateAppWidget.switchIconPic(context, index);
	}

}
