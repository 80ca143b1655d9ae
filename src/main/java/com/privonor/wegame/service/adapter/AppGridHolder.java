/*
 * Caches the logo and name views of one grid cell and starts each new cell with an empty name.
 */
package com.privonor.wegame.service.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonor.wegame.R;

public class AppGridHolder extends BaseHolder {
	ImageView ivAppLogo;
	TextView tvAppName;

	public AppGridHolder(View convertView) {
		super(convertView);
		ivAppLogo = (ImageView) convertView.findViewById(R.id.ivAppLogo);
		tvAppName = (TextView) convertView.findViewById(R.id.tvAppName);
		reset();
	}

	@Override
	public void reset() {
		// The null check lets a layout without this id still build a holder.
		if (tvAppName != null) {
			tvAppName.setText("");
		}
		
	}

	@Override
	public void recycle() {
		
	}

}
