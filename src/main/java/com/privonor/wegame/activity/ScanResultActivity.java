/*
 * Lists the installed apps named by the scan result and says whether any were found. The package
 * names come from the launching intent and are resolved to AppInfo entries, whose count decides
 * which of two layouts shows. Leaving through Up or Back starts HomeActivity instead of simply
 * finishing.
 */
package com.privonor.wegame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.shejiaomao.app.BaseActivity;
import com.shejiaomao.app.SlideOutGestureListener;
import com.shejiaomao.core.entity.AppInfo;
import com.shejiaomao.core.util.ListUtil;
import com.shejiaomao.util.PackageUtil;
import com.privonor.wegame.R;
import com.privonor.wegame.service.adapter.ScanListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScanResultActivity extends BaseActivity {
	private ScanListAdapter adapter;
	
	private List<AppInfo> appInfoList;
	
	private LinearLayout llEmpty = null;
	private LinearLayout llNotEmpty = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_result);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSlideDirection(SlideOutGestureListener.SlideDirection.None);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// All three steps run on every resume rather than in onCreate, so the list, labels and
		// adapter are rebuilt from the intent each time the screen returns.
		initParams();
		initComponents();
		bindEvent();
	}

	@Override
	protected void initParams() {
		Intent intent = getIntent();
		List<String> packageNameList = intent.getStringArrayListExtra("Package_Name_List");
		appInfoList = new ArrayList<AppInfo>();
		if (ListUtil.isNotEmpty(packageNameList)) {
			AppInfo appInfo;
			// Names that PackageUtil cannot resolve to an AppInfo (null) are dropped, so a package
			// removed since the scan is not counted; for example, three names with one app gone
			// give a count of two.
			for (String packageName : packageNameList) {
				appInfo = PackageUtil.getAppInfo(this, packageName);
				if (appInfo != null) {
					appInfoList.add(appInfo);
				}
			}
		}
		
		llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
		llNotEmpty = (LinearLayout) findViewById(R.id.llNotEmpty);
	}

	@Override
	protected void initComponents() {
		TextView tvScanResult = (TextView) findViewById(R.id.tvScanResult);
		int resultCount = 0;
		if (ListUtil.isNotEmpty(appInfoList)) {
			resultCount = appInfoList.size();
		}
		
		// A zero count covers both a missing extra and a list whose names all failed to resolve;
		// it shows the empty layout and the safe label instead of a count.
		if (resultCount == 0) {
			llEmpty.setVisibility(View.VISIBLE);
			llNotEmpty.setVisibility(View.GONE);
		} else {
			llEmpty.setVisibility(View.GONE);
			llNotEmpty.setVisibility(View.VISIBLE);
		}
		
		if (resultCount == 0) {
			tvScanResult.setText(R.string.label_scan_result_safe);
		} else {
			tvScanResult.setText(getString(R.string.label_scan_result,
					resultCount));
		}

		ListView lvScanResult = (ListView) findViewById(R.id.lvScanResult);
		// A fresh adapter is made on each resume, so entries from an earlier pass are not carried
		// over.
		adapter = new ScanListAdapter(this);
		adapter.addToFirst(appInfoList);
		lvScanResult.setAdapter(adapter);
	}

	@Override
	protected void bindEvent() {

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			goBackHome();
			result = true;
			break;
		}
		if (!result) {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBackHome();
			result = true;
			break;
		}
		
		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

	private void goBackHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		// CLEAR_TOP finishes whatever sits above an existing HomeActivity in the task, this screen
		// included; Back comes here too, and returning true keeps the default Back handling from
		// also running.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
