/*
 * Shows an animated GIF while a CleanTask, started with this activity, runs in the background. The
 * animation plays only while the screen is resumed and shows its cover frame when paused. Both
 * Back and the up button go through goBackHome, which cancels an unfinished task and then
 * finishes.
 */
package com.privonor.wegame.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.view.MenuItem;
import com.shejiaomao.app.BaseActivity;
import com.shejiaomao.widget.GifView;
import com.privonor.wegame.R;
import com.privonor.wegame.service.task.CleanTask;

public class CleanActivity extends BaseActivity {
	private GifView ivGifView;
	private CleanTask task;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clean);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Only initComponents is called, since initParams and bindEvent are empty here.
		initComponents();
	}
	
	@Override
	protected void initParams() {
	}

	@Override
	protected void initComponents() {
		ivGifView = (GifView) findViewById(R.id.ivGifView);
		ivGifView.setGifImageType(GifView.GifImageType.SYNC_DECODER);
		ivGifView.setGifImage(getResources().openRawResource(R.drawable.ic_clean_anim));
		ivGifView.showCover();
		
		task = new CleanTask(this);
		task.execute();
	}

	@Override
	protected void bindEvent() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ivGifView.showAnimation();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ivGifView.showCover();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ivGifView.destroy();
		// A screen destroyed mid-run, as on rotation, drops its task; a finished one is not touched.
		task.cancel(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			goBackHome();
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed and handled like the up button, so the task is cancelled before the
			// screen closes.
			goBackHome();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void goBackHome() {
		// cancel(true) also asks for the running thread to be interrupted; a finished task is
		// skipped.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
		finish();
	}
	
	
}
