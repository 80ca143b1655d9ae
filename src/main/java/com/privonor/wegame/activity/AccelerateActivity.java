/*
 * Shows an animated GIF while an AccelerateTask, started with this activity, runs in the
 * background. The animation plays only while the screen is resumed and shows its cover frame when
 * paused. The Back key is consumed, so the up button is the screen's own way out; it cancels an
 * unfinished task before finishing.
 */
package com.privonor.wegame.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.view.MenuItem;
import com.shejiaomao.app.BaseActivity;
import com.shejiaomao.widget.GifView;
import com.privonor.wegame.R;
import com.privonor.wegame.service.task.AccelerateTask;

public class AccelerateActivity extends BaseActivity {
	private GifView ivGifView;
	private AccelerateTask task;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accelerate);
		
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
		// The GIF is read from a raw stream of the drawable resource and decoded synchronously
		// before the cover is shown.
		ivGifView.setGifImage(getResources().openRawResource(R.drawable.ic_accelerate_anim));
		ivGifView.showCover();
		
		task = new AccelerateTask(this);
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true swallows Back entirely, so the user cannot leave this way while the
			// task runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
