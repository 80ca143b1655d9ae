/*
 * Builds the app list shown after acceleration. The constructor takes the activity's gvApp
 * adapter. doInBackground reads the user-installed apps and fills in each app's type and vendor
 * from three sources in turn: the local database, a bundled asset list, then the remote app
 * service, each only for apps the previous source left unknown. The list is saved back when
 * anything was unknown, then sorted, and onPostExecute appends it to the adapter on the UI thread.
 */
package com.privonor.wegame.service.task;

import android.os.AsyncTask;
import android.widget.GridView;

import com.shejiaomao.core.ApiFactory;
import com.shejiaomao.core.LibException;
import com.shejiaomao.core.ServiceProvider;
import com.shejiaomao.core.api.AppService;
import com.shejiaomao.core.entity.AppInfo;
import com.shejiaomao.core.http.auth.Authorization;
import com.shejiaomao.core.util.ListUtil;
import com.shejiaomao.util.AdapterUtil;
import com.shejiaomao.util.PackageUtil;
import com.privonor.wegame.R;
import com.privonor.wegame.activity.AccelerateResultActivity;
import com.privonor.wegame.db.AppInfoDao;
import com.privonor.wegame.service.adapter.AppGridAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccelerateResultTask extends AsyncTask<Void, Void, Void> {
    private Logger logger = LoggerFactory.getLogger(getClass());
    
    private AccelerateResultActivity context;
    
    private GridView gvApp;
    
    private AppGridAdapter adapter;
    
    /**
     * Filled in the background and handed to the adapter once the task finishes.
     */
    private List<AppInfo> appInfoList;
    
    public AccelerateResultTask(AccelerateResultActivity context) {
        this.context = context;
        
        gvApp = (GridView) context.findViewById(R.id.gvApp);
        adapter = (AppGridAdapter) AdapterUtil.getBaseListAdapter(gvApp.getAdapter());
    }

    @Override
    protected Void doInBackground(Void... params) {
        Authorization auth = new Authorization(ServiceProvider.SelfService);
        AppService appService = ApiFactory.getAppService(auth);
        AppInfoDao appInfoDao = new AppInfoDao(context);
        
        boolean isNeedSave = false;
        
        appInfoList = PackageUtil.getUserAppInfos(context);
        List<AppInfo> dbList = appInfoDao.findAll();
        // Copy of all installed apps; entries are removed once a source gives them a type, so
        // whatever remains is still unknown.
        List<AppInfo> unknowList = new ArrayList<AppInfo>();
        unknowList.addAll(appInfoList);
        
        if (ListUtil.isNotEmpty(dbList)) {
            for (Iterator<AppInfo> iter = appInfoList.iterator(); iter.hasNext();) {
                AppInfo appInfo = iter.next();
                int pos = indexOfList(dbList, appInfo);
                if (pos != -1) {
                    AppInfo temp = dbList.get(pos);
                    // A null or zero type counts as unknown, so such a record is not copied and
                    // the app stays in unknowList.
                    if (temp.getAppType() != null && temp.getAppType() != 0) {
                        appInfo.setAppType(temp.getAppType());
                        appInfo.setVendor(temp.getVendor());
                        unknowList.remove(appInfo);
                    }
                }
            }
        }
        // Reaching the asset or network step means the database lacked some apps, so the merged
        // list must be saved.
        if (ListUtil.isNotEmpty(unknowList)) {
            isNeedSave = true;
            List<AppInfo> assetList = appInfoDao.getAppInfoListFromAsset();
            for (int i = 0; i < unknowList.size(); i++) {
                AppInfo appInfo = unknowList.get(i);
                int pos = indexOfList(assetList, appInfo);
                if (pos != -1) {
                    AppInfo temp = assetList.get(pos);
                    if (temp.getAppType() != null && temp.getAppType() != 0) {
                        appInfo.setAppType(temp.getAppType());
                        appInfo.setVendor(temp.getVendor());
                        // Removing by index shifts later items left, and i-- makes the loop
                        // revisit the same index. E.g. removing item 2 of 5 moves the old item 3
                        // to index 2, which is checked next.
                        unknowList.remove(i);
                        i--;
                    }
                }
            }
        }
        try {
            if (ListUtil.isNotEmpty(unknowList)) {
                isNeedSave = true;
                List<AppInfo> responseList = appService.getAppTypeList(unknowList);
                // Results are matched back by appId into appInfoList, whose objects are the ones
                // saved and shown; unknowList is not updated here.
                for (Iterator<AppInfo> iter = responseList.iterator(); iter.hasNext();) {
                    AppInfo temp = iter.next();
                    int pos = indexOfList(appInfoList, temp);
                    if (pos != -1) {
                        AppInfo appInfo = appInfoList.get(pos);
                        if (temp.getAppType() != null && temp.getAppType() != 0) {
                            appInfo.setAppType(temp.getAppType());
                            appInfo.setVendor(temp.getVendor());
                            
                        }
                       
                    }
                }
            }
        } catch (LibException e) {
            // A failed remote lookup is only logged; those apps stay untyped, but the list is
            // still saved and sorted below.
            logger.debug("MyGame", e);
        }
        
        if (isNeedSave) {
            appInfoDao.save(appInfoList);
        }
        
        appInfoDao.sortAppList(appInfoList);
        
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        adapter.addToLast(appInfoList);
    }
    
    /**
     * Linear scan that returns the last index whose appId equals appInfo's, or -1 when nothing
     * matches or the list is empty; appInfo's id must be non-null.
     */
    private int indexOfList(List<AppInfo> appInfoList, AppInfo appInfo) {
        int indexOf = -1;
        for (int i = 0; i < appInfoList.size(); i++) {
            AppInfo temp = appInfoList.get(i);
            if (appInfo.getAppId().equals(temp.getAppId())) {
                indexOf = i;
            }
        }
        return indexOf;
    }

}
