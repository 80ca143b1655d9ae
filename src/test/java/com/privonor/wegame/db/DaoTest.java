/*
 * Exercises the DAOs on DBHelper's tables. Saving an existing key replaces its row, ids containing
 * an apostrophe are stored and found, start counts grow per id, and sortAppList orders apps by a
 * weight taken from type and start count. Clean files are grouped by type into CleanResult totals.
 * Queries that find nothing return null rather than an empty list.
 */
package com.privonor.wegame.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.DatabaseUtils;

import com.privonor.wegame.common.CleanType;
import com.privonor.wegame.service.task.CleanResult;
import com.shejiaomao.core.entity.AppInfo;
import com.shejiaomao.core.entity.AppStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DAOs on DBHelper's schema in Robolectric's real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static AppInfo app(String id, Integer type) {
		AppInfo a = new AppInfo();
		a.setAppId(id);
		a.setAppType(type);
		return a;
	}

	/** Replace by App_ID, quoted ids, start counts and their order, sortAppList, game.txt. */
	@Test
	public void appInfoAndStats() {
		AppInfoDao infoDao = new AppInfoDao(context);
		// The apostrophe in the id checks that saving and lookup handle a quote.
		infoDao.save(app("it's", 1));
		AppInfo renamed = app("it's", 2);
		renamed.setAppName("New");
		infoDao.save(renamed);
		// The second save replaced the first row instead of adding a new one.
		assertEquals(1, infoDao.findAll().size());
		assertEquals("New", infoDao.getByAppId("it's").getAppName());
		assertEquals(2, infoDao.getByAppId("it's").getAppType().intValue());

		AppStatInfoDao statDao = new AppStatInfoDao(context);
		// An empty id is not counted, and with nothing counted yet the list is null.
		assertNull(statDao.addStartCount(""));
		assertNull(statDao.getAppStatInfoList());
		assertEquals(1, statDao.addStartCount("b'x").getStartCount().intValue());
		for (int i = 0; i < 3; i++) statDao.addStartCount("c");
		assertEquals(2, statDao.addStartCount("b'x").getStartCount().intValue());
		assertEquals(2, statDao.getByAppId("b'x").getStartCount().intValue());
		List<AppStatInfo> stats = statDao.getAppStatInfoList();
		assertEquals(2, stats.size());
		// c, with three starts, comes before b'x, with two.
		assertEquals("c", stats.get(0).getAppId());

		// c: 3 starts = 6; g: type 2 = 10; b'x: 2 starts = 4; e and f: 0, kept in input order
		List<AppInfo> list = new ArrayList<>(Arrays.asList(app("e", 1), app("b'x", 1), app("f", null), app("c", 1), app("g", 2)));
		infoDao.sortAppList(list);
		String order = "";
		for (AppInfo a : list) order += a.getAppId() + ",";
		assertEquals("g,c,b'x,e,f,", order);

		List<AppInfo> games = infoDao.getAppInfoListFromAsset();
		// The bundled game list holds three apps, and the second of them has type 2.
		assertEquals(3, games.size());
		assertEquals("com.example.puzzle", games.get(1).getAppId());
		assertEquals(2, games.get(1).getAppType().intValue());
	}

	/** Is_Last_Version as 1/-1; clean results grouped, largest count first; delete by path. */
	@Test
	public void appStatusAndCleanFiles() {
		AppStatusDao statusDao = new AppStatusDao(context);
		AppStatus s = new AppStatus();
		s.setAppId("a");
		s.setAppStatus(1);
		s.setLastVersion(true);
		statusDao.save(s);
		assertTrue(statusDao.getAppStatusList(1).get(0).isLastVersion());
		s.setLastVersion(false);
		statusDao.save(s);
		List<AppStatus> risky = statusDao.getAppStatusList(1);
		assertEquals(1, risky.size());
		assertFalse(risky.get(0).isLastVersion());
		// false is stored as -1, not 0.
		assertEquals(-1, DatabaseUtils.longForQuery(new DBHelper(context).getReadableDatabase(),
				"select Is_Last_Version from App_Status", null));
		// No app has status 0, and an empty result is null.
		assertNull(statusDao.getAppStatusList(0));

		CleanFileDao cleanDao = new CleanFileDao(context);
		assertNull(cleanDao.findCleanResultList());
		CleanFile apk = file("/a.apk", 100, CleanType.Apk);
		cleanDao.save(apk);
		// Saving the same path twice leaves one row.
		cleanDao.save(file("/a.apk", 100, CleanType.Apk));
		cleanDao.save(file("/1.log", 10, CleanType.Log));
		cleanDao.save(file("/2.log", 20, CleanType.Log));
		List<CleanResult> results = cleanDao.findCleanResultList();
		assertEquals(2, results.size());
		assertEquals(CleanType.Log, results.get(0).getType());
		assertEquals(2, results.get(0).getCount());
		// 10 + 20 bytes from the two log files.
		assertEquals(30, results.get(0).getSize());
		assertEquals(1, results.get(1).getCount());
		// delete returns the number of rows it removed: one for this path.
		assertEquals(1, cleanDao.delete(apk));
		assertNull(cleanDao.findByCleanType(CleanType.Apk));
		assertEquals(2, cleanDao.findByCleanType(CleanType.Log).size());
	}

	private static CleanFile file(String path, long size, CleanType type) {
		CleanFile f = new CleanFile();
		f.setPath(path);
		f.setSize(size);
		f.setType(type);
		return f;
	}
}
