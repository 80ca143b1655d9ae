/*
 * Deletes the files found by a scan for each requested clean type behind a cancelable progress
 * dialog, then returns to HomeActivity. For each CleanResult, its type's CleanFile records are
 * loaded from the database, and each record is deleted together with its file.
 */
package com.privonor.wegame.service.task;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.shejiaomao.core.util.ArrayUtil;
import com.shejiaomao.core.util.ListUtil;
import com.shejiaomao.util.CompatUtil;
import com.privonor.wegame.R;
import com.privonor.wegame.activity.HomeActivity;
import com.privonor.wegame.common.CleanType;
import com.privonor.wegame.db.CleanFile;
import com.privonor.wegame.db.CleanFileDao;

import java.io.File;
import java.util.List;

public class CleanResultTask extends AsyncTask<CleanResult, Void, Void> {
    
    private Context context;
    
    private ProgressDialog dialog;
    
    public CleanResultTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        dialog = ProgressDialog.show(context, null, context.getString(R.string.msg_clean_selected_item));
        dialog.setCancelable(true);
        // Cancelling the dialog cancels the task; AsyncTask then calls onCancelled instead of
        // onPostExecute, so the return to HomeActivity does not happen.
        dialog.setOnCancelListener(onCancelListener);
    }

    
    @TargetApi(11)
    @Override
    protected Void doInBackground(CleanResult... params) {

        if (!ArrayUtil.isEmpty(params)) {
            CleanFileDao cleanFileDao = new CleanFileDao(context);
            for (CleanResult cleanResult : params) {
                CleanType cleanType = cleanResult.getType();
                
                List<CleanFile> cleanFileList = cleanFileDao.findByCleanType(cleanType);
                if (ListUtil.isNotEmpty(cleanFileList)) {
                    for (CleanFile cleanFile : cleanFileList) {
                        // The record is removed before the file, so a failed file delete leaves no
                        // database entry behind.
                        cleanFileDao.delete(cleanFile);
                        
                        // Before API 11 the file is deleted directly; from API 11 the row whose
                        // _data column equals the path is deleted through the external Files
                        // content URI.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            new File(cleanFile.getPath()).delete();
                        } else {
                            String volumeName = "external";
                            Uri uri = MediaStore.Files.getContentUri(volumeName);
                            context.getContentResolver().delete(uri, "_data=?", new String[] { cleanFile.getPath() });
                        }
                    }
                }
            }
        }
        return null;
    }

    
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Any exception from dismiss, for example when the dialog's window is gone, is swallowed
        // so navigation still happens.
        try {
            dialog.dismiss();
        } catch (Exception e) {    
        }
        
        // context must be an Activity, since it is cast for startActivity; CLEAR_TOP finishes
        // activities stacked above an existing HomeActivity in the task.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) context).startActivity(intent);
        CompatUtil.overridePendingTransitionSlideOutToRight(context);
    }

    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        
        @Override
        public void onCancel(DialogInterface dialog) {
            cancel(true);
        }
    };

}
