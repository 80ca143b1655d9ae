/*
 * Inflates the home content layout and makes its accelerate, clean and scan buttons each start the
 * matching activity. onCreateView calls bindStart once per button, so the listeners live as long
 * as the inflated view does.
 */
package com.privonor.wegame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privonor.wegame.R;

/**
 * Home content: the score dial and the accelerate, clean and scan buttons.
 */
public class HomeContentFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_content, container, false);
		bindStart(view, R.id.btnAccelerate, AccelerateActivity.class);
		bindStart(view, R.id.btnClean, CleanActivity.class);
		bindStart(view, R.id.btnScan, ScanActivity.class);
		return view;
	}

	private void bindStart(View view, int buttonId, final Class<?> activityClass) {
		view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is built on each click, so getActivity() is read at click time rather
				// than when the button was bound.
				startActivity(new Intent(getActivity(), activityClass));
			}
		});
	}

}
