/*
 * Loads the device's user apps in the background, fills each app's type and vendor from three
 * sources in turn, then appends the list to the game list view. Apps with a nonzero type in the
 * local database are resolved first. The rest are looked up in the asset list, and any still
 * unresolved are sent to the app service. The list is saved whenever the asset or service pass
 * ran, then sorted and handed to onPostExecute through the appInfoList field.
 */
package com.privonor.wegame.service.task;

import android.os.AsyncTask;

import com.shejiaomao.core.ApiFactory;
import com.shejiaomao.core.LibException;
import com.shejiaomao.core.ServiceProvider;
import com.shejiaomao.core.api.AppService;
import com.shejiaomao.core.entity.AppInfo;
import com.shejiaomao.core.http.auth.Authorization;
import com.shejiaomao.core.util.ListUtil;
import com.shejiaomao.util.AdapterUtil;
import com.shejiaomao.util.PackageUtil;
import com.shejiaomao.widget.XListView;
import com.privonor.wegame.R;
import com.privonor.wegame.activity.MyGameActivity;
import com.privonor.wegame.db.AppInfoDao;
import com.privonor.wegame.service.adapter.MyGameListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyGameTask extends AsyncTask<Void, Void, Void> {
	
	private MyGameActivity context;
	private XListView lvGame;
	private MyGameListAdapter adapter;
	
	private Logger logger = LoggerFactory.getLogger(getClass()); 
	
	private List<AppInfo> appInfoList;
	public MyGameTask(MyGameActivity context) {
		this.context = context;
		// The activity's layout must already contain lvGame with an adapter, since both are looked
		// up here at construction.
		lvGame = (XListView) this.context.findViewById(R.id.lvGame);
		adapter = (MyGameListAdapter) AdapterUtil.getBaseListAdapter(lvGame.getAdapter());
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		Authorization auth = new Authorization(ServiceProvider.SelfService);
		AppService appService = ApiFactory.getAppService(auth);
		
		AppInfoDao appInfoDao = new AppInfoDao(context);
		boolean isNeedSave = false;
		appInfoList = PackageUtil.getUserAppInfos(context);
		
		List<AppInfo> dbList = appInfoDao.findAll();	
		// The copy holds the same AppInfo objects, so setting a type through it also updates
		// appInfoList; entries leave it once resolved.
		List<AppInfo> unknowList = new ArrayList<AppInfo>();
		unknowList.addAll(appInfoList);
		
		// 查找本地数据库
		if(ListUtil.isNotEmpty(dbList)) {
			for(AppInfo appInfo : appInfoList) {
				int pos = indexOfList(dbList, appInfo);
				if(pos != -1) {
					AppInfo temp = dbList.get(pos);
					// A null or zero type counts as unknown, so the app stays in unknowList for
					// the next source.
					if(temp.getAppType() != null && temp.getAppType() != 0) {
						appInfo.setAppType(temp.getAppType());
						appInfo.setVendor(temp.getVendor());
						unknowList.remove(appInfo);
					}
				}
			}
		}
		
		// 查找预加载数据库
		if(ListUtil.isNotEmpty(unknowList)) {
			// Set as soon as any app is unresolved after the database pass, even if the asset list
			// then resolves none of them.
			isNeedSave = true;
			List<AppInfo> assetList = appInfoDao.getAppInfoListFromAsset();
			for(int i = 0; i < unknowList.size(); i++) {
				AppInfo appInfo = unknowList.get(i);
				int pos = indexOfList(assetList, appInfo);
				if(pos != -1) {
					AppInfo temp = assetList.get(pos);
					if(temp.getAppType() != null && temp.getAppType() != 0) {
						appInfo.setAppType(temp.getAppType());
						appInfo.setVendor(temp.getVendor());
						
						unknowList.remove(i);
						// Stepping back keeps the next element from being skipped: removing index
						// 2 of 5 moves the old index 3 into slot 2.
						i--;
					}
				}
				
			}
		}
		
		// 查找服务器数据库
		try {
			if(ListUtil.isNotEmpty(unknowList)) {
				isNeedSave = true;
				List<AppInfo> serviceList = appService.getAppTypeList(unknowList);
				for(AppInfo appInfo : serviceList) {
					// The service returns its own objects, so they are matched back to appInfoList
					// by app id.
					int pos = indexOfList(appInfoList, appInfo);
					if(pos != -1) {
						AppInfo temp = appInfoList.get(pos);
						if(appInfo.getAppType() != null && appInfo.getAppType() != 0) {
							temp.setAppType(appInfo.getAppType());
							temp.setVendor(appInfo.getVendor());
						}
					}

				}				
			}
		} catch (LibException e) {
			// On failure, apps keep whatever types earlier passes gave, and the save below still
			// runs because isNeedSave is already true.
			logger.debug("MyGame", e);
		}
		
		// 持久化
		if(isNeedSave) {
			appInfoDao.save(appInfoList);
		}
		appInfoDao.sortAppList(appInfoList);
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		adapter.addToLast(appInfoList);
		// Pull-to-load is turned off because the whole list arrives in this one pass.
		lvGame.setPullLoadEnable(false);
	}
	
	/**
	 * Linear scan by app id with no early exit, so the last matching index wins; -1 means no
	 * match.
	 */
	private int indexOfList(List<AppInfo> appInfoList, AppInfo appInfo) {
		int indexOf = -1;
		for(int i = 0; i < appInfoList.size(); i++) {
			AppInfo temp = appInfoList.get(i);
			if(appInfo.getAppId().equals(temp.getAppId())) {
				indexOf = i;
			}
		}
		return indexOf;
	}
}
