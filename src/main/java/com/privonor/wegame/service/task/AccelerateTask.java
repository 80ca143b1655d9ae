/*
 * Frees memory by killing background packages and the processes of running services, while
 * reporting progress. doInBackground records available RAM, kills eligible process packages and
 * then service processes, and measures RAM again; the difference and the kill count go into an
 * AccelerateResult. The dial and text views are only touched when the task is launched from
 * AccelerateActivity. onPostExecute then routes the result by caller: it opens
 * AccelerateResultActivity, or it broadcasts a finish action for the float window or for the app
 * widget.
 */
package com.privonor.wegame.service.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.widget.TextView;

import com.shejiaomao.core.entity.AppInfo;
import com.shejiaomao.core.util.ArrayUtil;
import com.shejiaomao.core.util.ListUtil;
import com.shejiaomao.util.HardwareUtil;
import com.shejiaomao.util.PackageUtil;
import com.privonor.wegame.R;
import com.privonor.wegame.activity.AccelerateActivity;
import com.privonor.wegame.activity.AccelerateResultActivity;
import com.privonor.wegame.appwidget.AccelerateAppWidget;
import com.privonor.wegame.common.Constants;
import com.privonor.wegame.floatwindow.FloatWindowActivity;
import com.privonor.wegame.widget.ProgressSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccelerateTask extends AsyncTask<Void, String, AccelerateResult>  {
    private Logger logger = LoggerFactory.getLogger(getClass());
    
    private Context context;
    
    private ProgressSurfaceView sfvDial;
    private TextView tvProgress;
    
    /**
     * Views are looked up only for AccelerateActivity; for any other context they stay null, so
     * every use below is guarded by the same instanceof test.
     */
    public AccelerateTask(Context context) {
        this.context = context;
        if (context instanceof AccelerateActivity) {
            sfvDial = (ProgressSurfaceView) ((AccelerateActivity) context).findViewById(R.id.sfvDial);
            tvProgress = (TextView) ((AccelerateActivity) context).findViewById(R.id.tvProgress);
        }
    }
    

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
    }

    @Override
    protected AccelerateResult doInBackground(Void... params) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();

        long availMemory = HardwareUtil.getRamAvailMemory(context);
        
        AccelerateResult result = new AccelerateResult();
        int killedProccessCount = 0;
        List<ActivityManager.RunningAppProcessInfo> proccessList = activityManager.getRunningAppProcesses();
        // At most 100 running services are returned.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
        
        // The progress denominator covers both loops; e.g. 10 processes and 5 services give 15
        // steps.
        int maxProgress = proccessList.size() + serviceList.size();
        
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Package names of all activities answering the home intent; these are excluded from
        // killing in both loops.
        List<ResolveInfo> homeList = packageManager.queryIntentActivities(intent, 0);
        
        List<String> homeNameList = new ArrayList<String>();
        for (ResolveInfo temp : homeList) {
            homeNameList.add(temp.activityInfo.packageName);
        }
        
        if (ListUtil.isNotEmpty(proccessList)) {
            for (int i = 0; i < proccessList.size(); i++) {
                ActivityManager.RunningAppProcessInfo apinfo = proccessList.get(i);
                logger.trace("pid: {}, proccessName: {}, importance: {}", apinfo.pid, apinfo.processName, apinfo.importance);
                // This app's own process is skipped, and the continue also skips its progress
                // step.
                if (apinfo.processName.equals("com.privonor.wegame")) {
                    continue;
                }
                // Larger importance values mean less important processes, so only perceptible or
                // lower-ranked ones are targeted; foreground and visible processes are left alone.
                if (apinfo.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE) {
                    String[] pkgList = apinfo.pkgList;
                    for (int j = 0; j < pkgList.length; j++) {
                        if (!homeNameList.contains(pkgList[j])) {
                            PackageUtil.killProcess(context, pkgList[j]);
                            // The count is per package, so one process hosting three non-launcher
                            // packages adds three.
                            killedProccessCount++;
                        }
                        logger.trace("-------: {}", pkgList[j]);
                    }
                    
                    try {
                        // A short pause after each targeted process; an interrupt only ends the
                        // pause early.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                    }
                    
                    AppInfo appInfo = PackageUtil.getAppInfo(context, apinfo.processName);
                    // Shows the app label when the process name resolves to an installed app,
                    // otherwise the raw process name.
                    publishProgress(appInfo != null ? appInfo.getAppName() : apinfo.processName);
                }
                
                if (context instanceof AccelerateActivity) {
                    // E.g. with 15 steps, after process index 4 the dial reads 100*5/15 ≈ 33.3.
                    float currentProgress = 100.0F * (i + 1) / maxProgress;
                    sfvDial.setProgress(currentProgress);
                }
            }
        }
        
        if (ListUtil.isNotEmpty(serviceList)) {
            for (int i = 0; i < serviceList.size(); i++) {
                ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
                logger.trace("service pid: {}, proccessName: {}, importance: {}", serviceInfo.pid, serviceInfo.process);
                
                // The home launchers and this app are spared here too, as in the process loop.
                if (!serviceInfo.process.equals("com.privonor.wegame")
                        && !homeNameList.contains(serviceInfo.process)) {
                    PackageUtil.killProcess(context, serviceInfo.process);
                }
                
                if (context instanceof AccelerateActivity) {
                    // Service steps continue after the processes: with 10 processes and 5
                    // services, service index 0 gives 100*11/15 ≈ 73.3 and the last gives 100.
                    float currentProgress = 100.0F * (proccessList.size() + i + 1) / maxProgress;
                    sfvDial.setProgress(currentProgress);
                }
            }
        }
        
        long newAvailMemory = HardwareUtil.getRamAvailMemory(context);
        // Positive when memory was freed; other processes can make it zero or negative.
        result.setFreedMemorySize(newAvailMemory - availMemory);
        result.setKilledProccessCount(killedProccessCount);
        
        SharedPreferences preferences = context.getSharedPreferences(
                Constants.PREF_APP_TOOLS,
                Context.MODE_PRIVATE);
        // Highest available RAM seen after any run; the -1 default makes the first run always
        // store its value.
        long maxAvailMemory = preferences.getLong(
                Constants.PREF_KEY_MAX_AVAIL_MEMORY,
                -1);
        if (newAvailMemory > maxAvailMemory) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(Constants.PREF_KEY_MAX_AVAIL_MEMORY, newAvailMemory);
            editor.commit();
        }
        
        return result;
    }

    
    
    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // tvProgress is null outside AccelerateActivity, hence the same type check.
        if (!ArrayUtil.isEmpty(values) && context instanceof AccelerateActivity) {
            String text = context.getString(R.string.label_accelerating, values[0]);
            tvProgress.setText(text);
        }
    }


    @Override
    protected void onPostExecute(AccelerateResult result) {
        super.onPostExecute(result);
        // A context that is neither of these two activity types gets the app-widget broadcast.
        if (context instanceof AccelerateActivity) {
            Intent intent = new Intent(context, AccelerateResultActivity.class);
            intent.putExtra("Accelerate_Result", result);
            context.startActivity(intent);
        } else if (context instanceof FloatWindowActivity) {
            Intent i = new Intent();  
            i.setAction(FloatWindowActivity.ACTION_ACCELERATE_FINISH);  
            i.putExtra("Accelerate_Result", result);  
            context.sendBroadcast(i);
        } else {
            Intent i = new Intent();  
            i.setAction(AccelerateAppWidget.ACTION_ACCELERATE_FINISH);  
            i.putExtra("Accelerate_Result", result);  
            context.sendBroadcast(i);
        }
    }    
    

}
