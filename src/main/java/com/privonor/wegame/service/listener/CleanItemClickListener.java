/*
 * Makes a tap anywhere on a clean-list row act like a tap on its cbCleanIt checkbox, so the
 * checkbox's own click handling runs; rows without one are ignored.
 */
package com.privonor.wegame.service.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.privonor.wegame.R;

public class CleanItemClickListener implements AdapterView.OnItemClickListener {
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckBox cb = (CheckBox) view.findViewById(R.id.cbCleanIt);
		if (cb != null) {
			cb.performClick();
		}
	}

}
