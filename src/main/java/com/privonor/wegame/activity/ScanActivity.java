/*
 * Shows a looping scan animation while a ScanTask, started on creation, runs alongside it, and
 * lets the user leave through Up or Back. The GIF plays only between onResume and onPause and
 * shows its cover otherwise. The task is cancelled when the user leaves early or the screen is
 * destroyed.
 */
package com.privonor.wegame.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.view.MenuItem;
import com.shejiaomao.app.BaseActivity;
import com.shejiaomao.widget.GifView;
import com.privonor.wegame.R;
import com.privonor.wegame.service.task.ScanTask;

public class ScanActivity extends BaseActivity {
	private GifView ivGifView;
	
	private ScanTask task;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initComponents();
	}
	
	@Override
	protected void initParams() {
		
	}

	@Override
	protected void initComponents() {
		ivGifView = (GifView) findViewById(R.id.ivGifView);
		ivGifView.setGifImageType(GifView.GifImageType.SYNC_DECODER);
		ivGifView.setGifImage(getResources().openRawResource(R.drawable.ic_scan_anim));
		// The cover stays up until onResume starts the animation, and onPause returns to it.
		ivGifView.showCover();
		
		// The task gets this activity and starts as soon as the views are set, so scanning runs
		// while the animation plays; the field keeps it so that leaving can cancel it.
		task = new ScanTask(this);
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
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			goBackHome();
			result = true;
			break;
		}
		if (!result) {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBackHome();
			result = true;
			break;
		}
		
		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	private void goBackHome() {
		// Only an unfinished task is cancelled, with interruption allowed, before the screen
		// closes; Up and Back both come here and report the event as handled.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
		finish();
	}

}
