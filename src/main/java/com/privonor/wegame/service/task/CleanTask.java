/*
 * Scans external storage for cleanable items, records each one as a CleanFile in the database,
 * then opens CleanResultActivity. Before API 11 it walks the directory tree, recording .apk and
 * .log files and empty folders, with the dial tracking entries visited against a precomputed file
 * count. From API 11 it instead queries the media store twice, once per suffix, and sets the dial
 * in thirds; empty folders are not found on this path. The returned list is always null, so the
 * results exist only as the saved records.
 */
package com.privonor.wegame.service.task;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.shejiaomao.core.util.ArrayUtil;
import com.shejiaomao.core.util.FileUtil;
import com.privonor.wegame.R;
import com.privonor.wegame.activity.CleanActivity;
import com.privonor.wegame.activity.CleanResultActivity;
import com.privonor.wegame.common.CleanType;
import com.privonor.wegame.common.Scoring;
import com.privonor.wegame.db.CleanFile;
import com.privonor.wegame.db.CleanFileDao;
import com.privonor.wegame.widget.ProgressSurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CleanTask extends AsyncTask<Void, String, List<CleanResult>> {
    private Logger logger = LoggerFactory.getLogger(getClass());
    
    private CleanActivity context;
    
    private TextView tvProgress;
    private CleanFileDao cleanFileDao;
    private ProgressSurfaceView sfvDial;
    /**
     * Total external file count from Scoring, used as the denominator for the dial during the
     * walk.
     */
    private int fileCount;
    /**
     * Entries classified so far, incremented once for each file or directory visited.
     */
    int scanCount = 0;
    
    
    public CleanTask(CleanActivity context) {
        this.context = context;
        this.tvProgress = (TextView) context.findViewById(R.id.tvProgress);
        this.cleanFileDao = new CleanFileDao(context);
        this.sfvDial = (ProgressSurfaceView) context.findViewById(R.id.sfvDial);
    }
    
    
    @TargetApi(11)
    @Override
    protected List<CleanResult> doInBackground(Void... params) {
        File esDir = Environment.getExternalStorageDirectory();
        // The count from statExternalFileCount is narrowed to int.
        fileCount = (int) new Scoring(context).statExternalFileCount();
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                scanDir(esDir);
            } else {
                String volumeName = "external";
                Uri uri = MediaStore.Files.getContentUri(volumeName);
                
                sfvDial.setProgress(100f/3f);
                scanDirByMediaCategory(uri, ".apk");
                sfvDial.setProgress(200f/3f);
                scanDirByMediaCategory(uri, ".log");
                sfvDial.setProgress(100f);
                
                
            }
        } catch (IOException e) {
           // An I/O error, such as one from getCanonicalPath, stops the walk; it is logged and the
           // task still finishes normally.
           logger.error("IO", e);
        }
        return null;
    }
    
    
    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (!ArrayUtil.isEmpty(values)) {
            String text = context.getString(R.string.label_cleaning, values[0]);
            tvProgress.setText(text);
        }
    }


    private void scanDir(File dir) throws IOException {
        // Checking isCancelled at every entry lets a cancel stop the recursion early.
        if (dir == null || isCancelled()) {
            return;
        }
        // Each entry is classified before descending, so a directory counts toward scanCount as
        // well as its children.
        classify(dir);
        if (logger.isTraceEnabled()) {
            logger.trace("listDir: {}", dir.getAbsolutePath());
        }
        
        if (dir.isFile()) {
            // Only files are reported to the progress text, by their canonical path.
            publishProgress(dir.getCanonicalPath());
        } else {
            File[] list = dir.listFiles();
            // listFiles returns null for unreadable directories, and those are skipped.
            if (list != null && list.length > 0) {
                for (File file : list) {
                    scanDir(file);
                }
            }
        }
    }

    
    private void classify(File file) {
        if (file == null) {
            return;
        }
        scanCount++;
        // This is float math: e.g. 50 of 200 entries gives 25. A zero fileCount yields Infinity
        // rather than an exception.
        sfvDial.setProgress(100.0F * scanCount / fileCount);
        long size = file.length();
        String filePath = file.getAbsolutePath();
        CleanType cleanType = null;
        if (file.isFile()) {
            String fileExt = FileUtil.getFileExtensionFromName(filePath);
            if ("apk".equalsIgnoreCase(fileExt)) {
                cleanType = CleanType.Apk;
            } else if ("log".equalsIgnoreCase(fileExt)) {
                cleanType = CleanType.Log;
            }
        } else {
            // A directory with no entries at all, whether files or subfolders, is recorded as
            // EmptyFolder.
            if (ArrayUtil.isEmpty(file.list())) {
                cleanType = CleanType.EmptyFolder;
            }
        }
        
        if (cleanType != null) {
            CleanFile cleanFile = new CleanFile();
            cleanFile.setPath(filePath);
            cleanFile.setSize(size);
            cleanFile.setType(cleanType);
            cleanFile.setCreatedAt(new Date());
            
            cleanFileDao.save(cleanFile);
        }
    }
    
    
    @TargetApi(11)
    private void scanDirByMediaCategory(Uri uri, String suffix) {
        String[] columns = {
                MediaStore.Files.FileColumns.DATA, 
                MediaStore.Files.FileColumns.SIZE
        };
        // Matches paths ending in the suffix; SQLite's LIKE ignores ASCII case, which matches the
        // equalsIgnoreCase test used by the walk.
        String selection = MediaStore.Files.FileColumns.DATA + " LIKE '%" + suffix +"'";
        Cursor cursor = context.getContentResolver().query(uri, columns, 
                                                           selection, 
                                                           null, 
                                                           null);
        if (cursor == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("fail to query uri: {}", uri);
            }
            return;
        }
        
        while (cursor.moveToNext()) {
                CleanFile cleanFile = new CleanFile();
                cleanFile.setPath(cursor.getString(0));
                cleanFile.setSize (cursor.getLong(1));
                cleanFile.setCreatedAt(new Date());
                // Only the two suffixes passed by doInBackground map to a type; any other suffix
                // leaves the type unset.
                if (suffix.equals(".apk")) {
                    cleanFile.setType(CleanType.Apk);
                } else if (suffix.equals(".log")) {
                    cleanFile.setType(CleanType.Log);
                }
                logger.debug("Retrieved {} info >>> count:{} size:{}", suffix, cursor.getString(0), cursor.getLong(1));
                cleanFileDao.save(cleanFile);
        } 
        
        cursor.close();
    }


    @Override
    protected void onPostExecute(List<CleanResult> result) {
        super.onPostExecute(result);
        // Opens the result screen whatever the scan found; the result argument is not read.
        Intent intent = new Intent(context, CleanResultActivity.class);
        context.startActivity(intent);
    }

}
