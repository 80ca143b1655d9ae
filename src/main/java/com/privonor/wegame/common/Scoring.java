/*
 * Rates the device as an int score and sets three advice flags for memory acceleration, file
 * cleaning and app scanning. analyze adds four weighted fractions: free memory (0.5), external
 * files beyond the clean-result count (0.2), user apps beyond the status-list count (0.2), and
 * apps against external root entries (0.1). The flags stay false until analyze runs, and the
 * setters override them until the next run.
 */
package com.privonor.wegame.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.shejiaomao.core.entity.AppStatus;
import com.shejiaomao.core.util.ListUtil;
import com.shejiaomao.util.HardwareUtil;
import com.shejiaomao.util.PackageUtil;
import com.privonor.wegame.db.AppStatusDao;
import com.privonor.wegame.db.CleanFileDao;
import com.privonor.wegame.service.task.CleanResult;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Scoring {
	private Logger logger = LoggerFactory.getLogger(getClass());

	private Context context;

	private boolean isNeedAccelerate;

	private boolean isNeedClean;

	private boolean isNeedScan;

	public Scoring(Context context) {
		this.context = context;
		isNeedAccelerate = false;
		isNeedClean = false;
		isNeedScan = false;
	}

	/**
	 * The summed fraction is multiplied by 100 and truncated toward zero, e.g. 0.5 + 0.2 + 0.16 +
	 * 0.05 = 0.91 scores about 91.
	 */
	public int analyze() {
		long availMemory = HardwareUtil.getRamAvailMemory(context);
		long ramMemory = HardwareUtil.getRamMemory();
		
		SharedPreferences preferences = context.getSharedPreferences(
				Constants.PREF_APP_TOOLS, Context.MODE_PRIVATE);
		long maxAvailMemory = preferences.getLong(
				Constants.PREF_KEY_MAX_AVAIL_MEMORY, -1);
		float memoryFactor = 0.5f * availMemory / maxAvailMemory;
		// -1 is the getLong default for an unsaved maximum; the quotient above is then replaced by
		// one against 80% of total RAM, e.g. 1.6 free of 4 gives 0.5 × 1.6 / 3.2 = 0.25.
		if (maxAvailMemory == -1) {
			memoryFactor = 0.5f * availMemory / (ramMemory * 0.80f);
		}

		if (memoryFactor > 0.5f) {
			memoryFactor = 0.5f;
		}

		// Below 0.4 means free memory is under 80% of the reference.
		isNeedAccelerate = memoryFactor < 0.4f;
		
		float cleanFactor = 0.2f;
		//统计外部存储的文件数
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {
			long fileCount = statExternalFileCount();
			CleanFileDao cleanFileDao = new CleanFileDao(context);
			List<CleanResult> cleanResultList = cleanFileDao.findCleanResultList();
			int cleanFileCount = 0;
			if(ListUtil.isNotEmpty(cleanResultList)) {
				cleanFileCount = cleanResultList.size();
			}
			// 1000 files with 150 clean results give 0.2 × 850 / 1000 = 0.17, under 0.18, which
			// flags a clean; the flag trips once clean results pass about a tenth of the files.
			cleanFactor = 0.2f * (fileCount - cleanFileCount) / fileCount;
			isNeedClean = cleanFactor < 0.17999999f;
		}
		
		int appCount = PackageUtil.getUserAppInfos(context).size();
		//获取应用信息
		AppStatusDao appStatusDao = new AppStatusDao(context);
		List<AppStatus> appStatusList = appStatusDao.getAppStatusList(1);
		int appStatusCount = 0;
		if(ListUtil.isNotEmpty(appStatusList)) {
			appStatusCount = appStatusList.size();
		}
		
		// Same rule for apps: 50 user apps with 10 status records give 0.2 × 40 / 50 = 0.16, which
		// flags a scan.
		float scanFactor = 0.2f * (appCount - appStatusCount) / appCount;
		isNeedScan = scanFactor < 0.17999999f;
		
		int rootFileCount = 0;
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File file = Environment.getExternalStorageDirectory();
			// The listing is null when it cannot be read, and then counts as empty.
			String[] fileNames = file.list();
			rootFileCount = fileNames == null ? 0 : fileNames.length;
		}
		
		// 50 apps and 50 root entries give 0.1 × 50 / 100 = 0.05; with no root entries the factor
		// reaches the full 0.1.
		float appGenerateFileFactor = 0.1f * appCount / (rootFileCount + appCount);
		
		float totalFactor = memoryFactor + cleanFactor + scanFactor + appGenerateFileFactor;
		int score = (int) (totalFactor * 100);
		return score;
	}

	@TargetApi(11)
	public long statExternalFileCount() {
		long count = 0;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (Build.VERSION.SDK_INT < 11) {
				File file = Environment.getExternalStorageDirectory();
				count = statFileCount(file);
			} else {
				try {
					// From API 11 one MediaStore query over the files table gives the count, and
					// the summed size is only logged. A null or empty cursor leaves 0, while a
					// thrown exception falls back to walking the tree.
					String[] projection = new String[] { "count(*)",
							"sum(_size)" };
					Cursor cursor = context.getContentResolver().query(
							Uri.parse("content://media/external/file"),
							projection, null, null, null);

					if (cursor != null) {
						if (cursor.moveToFirst()) {
							count = cursor.getLong(0);
							long size = cursor.getLong(1);
							logger.debug("MediaStore count:{} size:{}", count,
									size);
						}

						cursor.close();
					}
				} catch (Exception e) {
					File file = Environment.getExternalStorageDirectory();
					count = statFileCount(file);
				}
			}

		}

		return count;
	}

	/**
	 * Counts every file and directory beneath f, not f itself, recursing into subdirectories; an
	 * unreadable or non-directory f adds 0.
	 */
	private int statFileCount(File f) {
		int count = 0;

		if (f == null) {
			return count;
		}

		File[] files = f.listFiles();

		if (files == null || files.length == 0) {
			return count;
		}

		for (int i = 0, length = files.length; i < length; i++) {
			count++;

			if (files[i].isDirectory()) {
				File file = new File(files[i].getAbsolutePath());
				count = count + statFileCount(file);
			}
		}

		return count;
	}

	public boolean isNeedAccelerate() {
		return isNeedAccelerate;
	}

	public void setNeedAccelerate(boolean isNeedAccelerate) {
		this.isNeedAccelerate = isNeedAccelerate;
	}

	public boolean isNeedClean() {
		return isNeedClean;
	}

	public void setNeedClean(boolean isNeedClean) {
		this.isNeedClean = isNeedClean;
	}

	public boolean isNeedScan() {
		return isNeedScan;
	}

	public void setNeedScan(boolean isNeedScan) {
		this.isNeedScan = isNeedScan;
	}
}
