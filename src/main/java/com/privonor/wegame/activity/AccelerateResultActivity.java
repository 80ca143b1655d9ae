/*
 * Shows the outcome of an acceleration run, read as a serialized AccelerateResult from the
 * "Accelerate_Result" extra: freed memory, killed process count, and a grid of apps filled by
 * AccelerateResultTask. Two tiles show the first two records from AppStatInfoDao, padded from
 * installed user apps when fewer exist. Tapping a tile launches that app and adds one to its
 * stored start count. initParams must run before initComponents, which reads result; Back and up
 * both bring HomeActivity forward instead of finishing.
 */
package com.privonor.wegame.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.shejiaomao.app.BaseActivity;
import com.shejiaomao.app.SlideOutGestureListener;
import com.shejiaomao.core.entity.AppInfo;
import com.shejiaomao.core.util.ListUtil;
import com.shejiaomao.util.PackageUtil;
import com.privonor.wegame.R;
import com.privonor.wegame.db.AppStatInfo;
import com.privonor.wegame.db.AppStatInfoDao;
import com.privonor.wegame.service.adapter.AppGridAdapter;
import com.privonor.wegame.service.listener.AccelerateResultItemClickListener;
import com.privonor.wegame.service.task.AccelerateResult;
import com.privonor.wegame.service.task.AccelerateResultTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccelerateResultActivity extends BaseActivity {
	private AccelerateResult result;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accelerate_result);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSlideDirection(SlideOutGestureListener.SlideDirection.None);
		
		initParams();
		initComponents();
		bindEvent();
	}
	
	@Override
	protected void initParams() {
		Intent intent = getIntent();
		result = (AccelerateResult) intent.getSerializableExtra("Accelerate_Result");
	}
	
	@Override
	protected void initComponents() {
		TextView tvAccelerateResultMemory = (TextView) findViewById(R.id.tvAccelerateResultMemory);
		// The freed byte count is turned into a short rounded size string with its unit before
		// being placed into the label text.
		String resultMemory = Formatter.formatShortFileSize(this, result.getFreedMemorySize());
		tvAccelerateResultMemory.setText(getString(R.string.label_accelerate_result_memory, resultMemory));
		
		TextView tvAccelerateResultProccess = (TextView) findViewById(R.id.tvAccelerateResultProccess);
		// The killed process count fills the format argument of the label string.
		tvAccelerateResultProccess.setText(getString(R.string.label_accelerate_result_proccess, result.getKilledProccessCount()));
		
		GridView gvApp = (GridView) findViewById(R.id.gvApp);
		AppGridAdapter adapter = new AppGridAdapter(this);
		gvApp.setAdapter(adapter);
		gvApp.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvApp.setOnItemClickListener(new AccelerateResultItemClickListener());
		
		// The task receives this activity; it is started only after the grid, adapter and click
		// listener are set up.
		AccelerateResultTask task = new AccelerateResultTask(this);
		task.execute();
	}

	@Override
	protected void bindEvent() {
		AppStatInfoDao dao = new AppStatInfoDao(this);
		List<AppStatInfo> appStatInfoList = dao.getAppStatInfoList();
		// The code below always reads entries 0 and 1, so the list is padded to two entries with
		// start count 0. With no records, the first two user apps fill it. With one record, the
		// first user app is appended. Where there are fewer user apps, an entry without an app id
		// stands in, and its tile keeps the layout defaults.
		if (ListUtil.isEmpty(appStatInfoList)) {
			appStatInfoList = new ArrayList<AppStatInfo>();
			List<AppInfo> appInfoList = PackageUtil.getUserAppInfos(this);
			
			AppInfo appInfo = appInfoList.size() > 0 ? appInfoList.get(0) : new AppInfo();
			AppStatInfo appStatInfo = new AppStatInfo();
			appStatInfo.setAppId(appInfo.getAppId());
			appStatInfo.setStartCount(0);
			appStatInfo.setLastStartedAt(new Date());
			appStatInfoList.add(appStatInfo);
			
			appInfo = appInfoList.size() > 1 ? appInfoList.get(1) : new AppInfo();
			appStatInfo = new AppStatInfo();
			appStatInfo.setAppId(appInfo.getAppId());
			appStatInfo.setStartCount(0);
			appStatInfo.setLastStartedAt(new Date());
			appStatInfoList.add(appStatInfo);
			
		} else if (appStatInfoList.size() == 1) {
			List<AppInfo> appInfoList = PackageUtil.getUserAppInfos(this);
			AppInfo appInfo = appInfoList.size() > 0 ? appInfoList.get(0) : new AppInfo();
			AppStatInfo appStatInfo = new AppStatInfo();
			appStatInfo.setAppId(appInfo.getAppId());
			appStatInfo.setStartCount(0);
			appStatInfo.setLastStartedAt(new Date());
			appStatInfoList.add(appStatInfo);
		}
		
		ImageView ivMostStartCountApp = (ImageView) findViewById(R.id.ivMostStartCountApp);
		ImageView ivMoreStartCountApp = (ImageView) findViewById(R.id.ivMoreStartCountApp);
		TextView tvMostStartCountApp = (TextView) findViewById(R.id.tvMostStartCountApp);
		TextView tvMoreStartCountApp = (TextView) findViewById(R.id.tvMoreStartCountApp);
		TextView tvMostStartCount = (TextView) findViewById(R.id.tvMostStartCount);
		TextView tvMoreStartCount = (TextView) findViewById(R.id.tvMoreStartCount);
		
		// Entry 0 is shown as the most started app and entry 1 as the next, in the order
		// getAppStatInfoList returns them.
		final AppStatInfo mostAppStatInfo = appStatInfoList.get(0);
		String appId = mostAppStatInfo.getAppId();
		AppInfo appInfo = PackageUtil.getAppInfo(this, appId);
		// When no app info is found for the id, the tile gets no icon, name, count or click
		// listener.
		if (appInfo != null) {
			ivMostStartCountApp.setImageDrawable(
					PackageUtil.getPackageInfoDrawable(this, appInfo.getAppId()));
			ivMostStartCountApp.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The app is launched before its count is bumped. The number shown here is set
					// once and is not refreshed after a tap.
					PackageUtil.startApp(v.getContext(), mostAppStatInfo.getAppId());
					AppStatInfoDao dao = new AppStatInfoDao(v.getContext());
					dao.addStartCount(mostAppStatInfo.getAppId());
				}
				
			});
			tvMostStartCountApp.setText(appInfo.getAppName());
			// Appending "" turns the int into text; passing the bare int to setText would be read
			// as a string resource id.
			tvMostStartCount.setText(mostAppStatInfo.getStartCount() + "");
		}
		final AppStatInfo moreAppStatInfo = appStatInfoList.get(1);
		appId = moreAppStatInfo.getAppId();
		appInfo = PackageUtil.getAppInfo(this, appId);
		if (appInfo != null) {
			ivMoreStartCountApp.setImageDrawable(
					PackageUtil.getPackageInfoDrawable(this, appInfo.getAppId()));
			ivMoreStartCountApp.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					PackageUtil.startApp(v.getContext(), moreAppStatInfo.getAppId());
					
					AppStatInfoDao dao = new AppStatInfoDao(v.getContext());
					dao.addStartCount(moreAppStatInfo.getAppId());
				}
				
			});
			tvMoreStartCountApp.setText(appInfo.getAppName());
			tvMoreStartCount.setText(moreAppStatInfo.getStartCount() + "");
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			goBackHome();
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed and behaves like the up button.
			goBackHome();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void goBackHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		// CLEAR_TOP brings an existing HomeActivity forward and finishes the activities above it,
		// this one included.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
}
