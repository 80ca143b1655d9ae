/*
 * Computes a score off the UI thread with Scoring and records the three flags it reports. In
 * onPostExecute it shows the score on the dial. For each flagged action, it plays that button's
 * animation and switches the button to a highlight background after 3 seconds. The flags are
 * written in doInBackground and read only in onPostExecute. Views are looked up at that point and
 * skipped when absent.
 */
package com.privonor.wegame.service.task;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Button;

import com.privonor.wegame.R;
import com.privonor.wegame.common.Scoring;
import com.privonor.wegame.widget.DialSurfaceView;

public class ScoringTask extends AsyncTask<Void, Void, Integer> {

	private Activity context;
	private boolean isNeedAccelerate;
	private boolean isNeedClean;
	private boolean isNeedScan;

	public ScoringTask(Activity context) {
		this.context = context;
		// Flags start false, so a button is animated only when Scoring reports the need.
		this.isNeedAccelerate = false;
		this.isNeedClean = false;
		this.isNeedScan = false;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		Scoring scoring = new Scoring(context);
		int score = scoring.analyze();
		// Read after analyze from the same Scoring instance, which supplies these flags.
		isNeedAccelerate = scoring.isNeedAccelerate();
		isNeedClean = scoring.isNeedClean();
		isNeedScan = scoring.isNeedScan();
		return score;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		DialSurfaceView sfvDial = (DialSurfaceView) context.findViewById(R.id.sfvDial);
		if(sfvDial != null) {
			sfvDial.setScore(result);
		}
		
		if (isNeedAccelerate) {
			final Button btnAccelerate = (Button) context.findViewById(R.id.btnAccelerate);
			if (btnAccelerate != null) {
				btnAccelerate.setBackgroundResource(R.drawable.anim_accelerate);
				// The cast holds only if anim_accelerate inflates to an AnimationDrawable; run
				// starts its frames.
				AnimationDrawable animationDrawable = (AnimationDrawable) btnAccelerate
						.getBackground();
				animationDrawable.run();

				// Created on the UI thread in onPostExecute, so the delayed Runnable also runs
				// there and swaps in the highlight selector, ending the animation after 3000 ms.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						btnAccelerate
								.setBackgroundResource(R.drawable.selector_btn_accelerate_highlight);
					}
				}, 3000);
			}
		}

		if (isNeedClean) {
			final Button btnClean = (Button) context.findViewById(R.id.btnClean);
			if (btnClean != null) {
				btnClean.setBackgroundResource(R.drawable.anim_clean);
				AnimationDrawable animationDrawable = (AnimationDrawable) btnClean
						.getBackground();
				animationDrawable.run();

				// Same timed swap as the accelerate button, here to the clean highlight selector.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						btnClean.setBackgroundResource(R.drawable.selector_btn_clean_highlight);
					}
				}, 3000);
			}
		}

		if (isNeedScan) {
			final Button btnScan = (Button) context.findViewById(R.id.btnScan);
			if (btnScan != null) {
				btnScan.setBackgroundResource(R.drawable.anim_scan);
				AnimationDrawable animationDrawable = (AnimationDrawable) btnScan
						.getBackground();
				animationDrawable.run();
				// Same timed swap again, to the scan highlight selector.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						btnScan.setBackgroundResource(R.drawable.selector_btn_scan_highlight);
					}
				}, 3000);
			}
		}
	}

}
