/*
 * Inflates the sliding menu layout and makes each of its five entries start a screen. My games and
 * settings open their activities directly, while the three about entries all open
 * AboutHtmlActivity with an "HTML" extra naming the page. All the intents are built once in
 * onCreateView and reused on every click.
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
 * The sliding menu: my games, settings and the three about pages.
 */
public class HomeMenuFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_menu, container, false);
		bindStart(view, R.id.tvMenuMyGame, new Intent(getActivity(), MyGameActivity.class));
		bindStart(view, R.id.tvMenuSettings, new Intent(getActivity(), SettingsActivity.class));
		bindStart(view, R.id.tvMenuFeatures, aboutIntent(AboutHtmlActivity.FEATURES_HTML));
		bindStart(view, R.id.tvMenuAgreements, aboutIntent(AboutHtmlActivity.AGREEMENTS_HTML));
		bindStart(view, R.id.tvMenuPrivace, aboutIntent(AboutHtmlActivity.PRIVACE_HTML));
		return view;
	}

	/**
	 * The extra key "HTML" is what HomeTest reads back, expecting features.html, agreements.html
	 * or privace.html here.
	 */
	private Intent aboutIntent(String html) {
		Intent intent = new Intent(getActivity(), AboutHtmlActivity.class);
		intent.putExtra("HTML", html);
		return intent;
	}

	/**
	 * Unlike the content fragment's bindStart, the intent is fixed at bind time, so getActivity()
	 * is read while the view is being created.
	 */
	private void bindStart(View view, int entryId, final Intent intent) {
		view.findViewById(entryId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intent);
			}
		});
	}

}
