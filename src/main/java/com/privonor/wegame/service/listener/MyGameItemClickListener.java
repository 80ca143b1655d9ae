/*
 * Toggles the tapped row's llFold section between GONE and VISIBLE, so each tap expands or
 * collapses it; rows lacking llFold are left alone.
 */
package com.privonor.wegame.service.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.privonor.wegame.R;

public class MyGameItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LinearLayout llFold = (LinearLayout) view.findViewById(R.id.llFold);
		if (llFold != null) {
			// INVISIBLE counts as shown here, so a tap turns it into GONE.
			if (llFold.getVisibility() == View.GONE) {
				llFold.setVisibility(View.VISIBLE);
			} else {
				llFold.setVisibility(View.GONE);
			}
		}
	}

}
