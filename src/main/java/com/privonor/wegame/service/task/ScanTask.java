/*
 * Walks the user apps in the background, showing each name and moving a progress dial. It then
 * builds one status record per app from an MD5 of its Base64-encoded public key plus its version
 * code, and sends all of them to the app service. Returned entries with status 1 are saved through
 * AppStatusDao. onPostExecute passes their app ids to ScanResultActivity, or shows a failure toast
 * and finishes if the service call threw. appStatusList and isFailed carry the outcome from the
 * background thread to onPostExecute.
 */
package com.privonor.wegame.service.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.shejiaomao.core.ApiFactory;
import com.shejiaomao.core.LibException;
import com.shejiaomao.core.ServiceProvider;
import com.shejiaomao.core.api.AppService;
import com.shejiaomao.core.entity.AppInfo;
import com.shejiaomao.core.entity.AppStatus;
import com.shejiaomao.core.http.auth.Authorization;
import com.shejiaomao.core.util.ArrayUtil;
import com.shejiaomao.core.util.Base64;
import com.shejiaomao.core.util.EncryptUtil;
import com.shejiaomao.core.util.ListUtil;
import com.shejiaomao.util.PackageUtil;
import com.privonor.wegame.R;
import com.privonor.wegame.activity.ScanActivity;
import com.privonor.wegame.activity.ScanResultActivity;
import com.privonor.wegame.common.Util;
import com.privonor.wegame.db.AppStatusDao;
import com.privonor.wegame.widget.ProgressSurfaceView;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScanTask extends AsyncTask<Void, String, Void> {
	
	private ScanActivity context;
	private TextView tvProgress;
	private ProgressSurfaceView sfvDial;
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	private List<AppStatus> appStatusList;
	private boolean isFailed = false;
	public ScanTask(ScanActivity context) {
		this.context = context;
		
		tvProgress = (TextView) this.context.findViewById(R.id.tvProgress);
		sfvDial = (ProgressSurfaceView) this.context.findViewById(R.id.sfvDial);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		List<AppInfo> appInfoList = PackageUtil.getUserAppInfos(context);
		// With no apps nothing is sent, appStatusList stays null, and the result screen opens with
		// an empty list.
		if(!ListUtil.isEmpty(appInfoList)) {
			int size = appInfoList.size();
			for(int i = 0; i < size; i++) {
				AppInfo appInfo = appInfoList.get(i);
				// Runs onProgressUpdate on the UI thread, which writes this name into tvProgress.
				publishProgress(appInfo.getAppName());
				try {
					// Pauses 10 ms per app; an interrupt is only logged and the loop goes on.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					logger.trace("slepp", e);
				}
				// Percent of apps passed before the current one: with 4 apps it goes 0, 25, 50, 75
				// and never reaches 100.
				sfvDial.setProgress(i * 100f / size);
			}
			
			Authorization auth = new Authorization(ServiceProvider.SelfService);
			auth.setAccessToken("xxsdf");
			AppService appService = ApiFactory.getAppService(auth);
			appStatusList = new ArrayList<AppStatus>();
			PublicKey key;
			String publicKey;
			for(AppInfo appInfo : appInfoList) {
				AppStatus appStatus = new AppStatus();
				appStatus.setAppId(appInfo.getAppId());
				
				key = Util.getPublicKey(context, appInfo.getPackageName());
				// The key's encoded bytes become a Base64 string, and that string, not the raw
				// bytes, is what gets hashed below.
				publicKey = new String(Base64.encodeBase64(key.getEncoded()));
				logger.debug("{}-->{}", appInfo.getPackageName(), publicKey);
				publicKey = EncryptUtil.getMD5(publicKey);
				appStatus.setPublicKey(publicKey);
				appStatus.setVersion(appInfo.getVersionCode() + "");
				appStatusList.add(appStatus);
			}
			try {
				// Cancellation is checked only here, before the network call; both loops above run
				// to the end regardless.
				if(!isCancelled()) {
					// The service response replaces the request list, so onPostExecute reads the
					// returned statuses.
					appStatusList = appService.getAppStatusList(appStatusList);
					if(ListUtil.isNotEmpty(appStatusList)) {
						AppStatusDao appStatusDao = new AppStatusDao(context);
						for(AppStatus appStatus : appStatusList) {
							logger.debug("{}: {}", appStatus.getAppId(), appStatus.getAppStatus());
							// Only entries with status 1 are stored; the others are just logged.
							if(appStatus.getAppStatus() == 1) {
								appStatusDao.save(appStatus);
							}
						}
					}				
				}
			} catch (LibException e) {
				logger.debug(e.getMessage(), e);
				// onPostExecute then tells of the failure instead of opening the result screen,
				// whose empty list would read as safe.
				appStatusList = null;
				isFailed = true;
			}
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		if(!ArrayUtil.isEmpty(values)) {
			String text = context.getString(R.string.label_scanning, values[0]);
			tvProgress.setText(text);
		}
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (isFailed) {
			Toast.makeText(context, R.string.msg_scan_failed, Toast.LENGTH_SHORT).show();
			context.finish();
			return;
		}
		
		// Stays empty when no apps were found. The result screen is started either way.
		ArrayList<String> packageNameList = new ArrayList<String>();
		if(ListUtil.isNotEmpty(appStatusList)) {
			for(AppStatus appStatus : appStatusList) {
				if(appStatus.getAppStatus() == 1) {
					packageNameList.add(appStatus.getAppId());
				}
			}
		}
		
		Intent intent = new Intent(context, ScanResultActivity.class);
		// The extra holds app ids taken from the status entries, under this key.
		intent.putStringArrayListExtra("Package_Name_List", packageNameList);
		
		context.startActivity(intent);
	}
}
