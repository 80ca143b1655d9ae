/*
 * Holds one installed-game row: icon, name and last-play line, plus a fold button that shows or
 * hides a panel with start, update and uninstall actions.
 */
package com.privonor.wegame.service.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privonor.wegame.R;

public class MyGameHolder extends BaseHolder {
	ImageView ivAppLogo;
	TextView tvAppName;
	TextView tvLastPlayTime;
	ImageButton ibFold;
	LinearLayout llFold;
	LinearLayout llStart;
	LinearLayout llUpdate;
	LinearLayout llUninstall;

	public MyGameHolder(View convertView) {
		super(convertView);
		ivAppLogo = (ImageView) convertView.findViewById(R.id.ivAppLogo);
		tvAppName = (TextView) convertView.findViewById(R.id.tvAppName);
		tvLastPlayTime = (TextView) convertView.findViewById(R.id.tvLastPlayTime);
		ibFold = (ImageButton) convertView.findViewById(R.id.ibFold);
		llFold = (LinearLayout) convertView.findViewById(R.id.llFold);
		llStart = (LinearLayout) convertView.findViewById(R.id.llStart);
		llUpdate = (LinearLayout) convertView.findViewById(R.id.llUpdate);
		llUninstall = (LinearLayout) convertView.findViewById(R.id.llUninstall);
	}

	@Override
	public void reset() {
		// Collapses the action panel and shows the open icon; the adapter calls this before each
		// bind so a recycled row never opens already expanded for a different game.
		llFold.setVisibility(View.GONE);
		ibFold.setImageResource(R.drawable.selector_btn_fold_open);
	}

	@Override
	public void recycle() {

	}

}
