/*
 * Holds the icon, type label, statistics label and checkbox of one clean-list row, each looked up
 * once when the row is inflated.
 */
package com.privonor.wegame.service.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonor.wegame.R;

public class CleanHolder extends BaseHolder {
	ImageView ivCleanType;
	TextView tvCleanType;
	TextView tvCleanStat;
	CheckBox cbCleanIt;

	public CleanHolder(View convertView) {
		super(convertView);
		ivCleanType = (ImageView) convertView.findViewById(R.id.ivCleanType);
		tvCleanType = (TextView) convertView.findViewById(R.id.tvCleanType);
		tvCleanStat = (TextView) convertView.findViewById(R.id.tvCleanStat);
		cbCleanIt = (CheckBox) convertView.findViewById(R.id.cbCleanIt);
	}

	/**
	 * Nothing is cleared here, so the adapter must set every shown value on each bind or a
	 * recycled row keeps the previous item's text.
	 */
	@Override
	public void reset() {
	}

	@Override
	public void recycle() {

	}

}
