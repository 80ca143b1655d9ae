/*
 * Holds one scan-result row: app icon, name, suggestion text and uninstall button, each looked up
 * once at inflation. Its reset and recycle do nothing, so the adapter rewrites every field on each
 * bind.
 */
package com.privonor.wegame.service.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonor.wegame.R;

public class ScanHolder extends BaseHolder {
	ImageView ivAppLogo;
	TextView tvAppName;
	TextView tvScanSuggest;
	ImageButton ibUninstall;

	public ScanHolder(View convertView) {
		super(convertView);
		ivAppLogo = (ImageView) convertView.findViewById(R.id.ivAppLogo);
		tvAppName = (TextView) convertView.findViewById(R.id.tvAppName);
		tvScanSuggest = (TextView) convertView.findViewById(R.id.tvScanSuggest);
		ibUninstall = (ImageButton) convertView.findViewById(R.id.ibUninstall);
	}

	@Override
	public void reset() {

	}

	@Override
	public void recycle() {

	}

}
