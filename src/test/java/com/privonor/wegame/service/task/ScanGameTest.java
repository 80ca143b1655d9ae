/*
 * Robolectric tests of the app scan and of the My games list, reusing CleanTest's helpers. The
 * scan screen works through the user apps, stores each app's status through AppStatusDao and
 * starts the result screen. That screen lists status-1 apps with an uninstall button, or shows the
 * safe layout when there are none. Back during a scan cancels the task. The My games tests read
 * the list once it loads and check that type-2 apps come first and that stored start counts and
 * App_Info types decide the order. They also exercise a row's fold, start and uninstall controls.
 */
package com.privonor.wegame.service.task;

import static com.privonor.wegame.service.task.CleanTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.privonor.wegame.Looping;
import com.privonor.wegame.R;
import com.privonor.wegame.activity.*;
import com.privonor.wegame.db.*;
import com.privonor.wegame.device.Device;
import com.privonor.wegame.floatwindow.FloatWindowUtils;
import com.privonor.wegame.widget.ProgressSurfaceView;
import com.shejiaomao.core.entity.AppInfo;
import com.shejiaomao.core.util.DateTimeUtil;
import com.shejiaomao.util.PackageUtil;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanGameTest {

	@After
	public void removeFloatWindow() {
		FloatWindowUtils.removeFloatWindow(RuntimeEnvironment.getApplication());
	}

	/**
	 * Uninstalling is an ACTION_DELETE intent whose data is package: followed by the package name.
	 */
	static void assertUninstall(String pkg, Intent intent) {
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		assertEquals("package:" + pkg, intent.getDataString());
		// Started in a new task, the uninstall screen would hand back its result at once.
		assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** Home -> Scan -> only the app the service calls risky (status 1) is stored and listed. */
	@Test
	public void scanFromHomeListsRiskyApps() throws Exception {
		Device.setUpStandard();
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnScan).performClick();
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// Waits for the scan to finish and start its result screen.
		Intent result = next(scan);
		List<AppInfo> apps = PackageUtil.getUserAppInfos(scan);
		// The progress label is left on the last user app scanned.
		assertEquals(scan.getString(R.string.label_scanning, apps.get(apps.size() - 1).getAppName()),
				text(scan.findViewById(R.id.tvProgress)));
		assertTrue(((ProgressSurfaceView) scan.findViewById(R.id.sfvDial)).getProgress() > 0);
		AppStatusDao dao = new AppStatusDao(scan);
		assertEquals(1, dao.getAppStatusList(1).size());
		assertEquals("com.example.cards", dao.getAppStatusList(1).get(0).getAppId());
		// No app was stored with status 0; the DAO returns null rather than an empty list.
		assertNull(dao.getAppStatusList(0));

		ScanResultActivity res = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
		// The result label carries the count of risky apps, 1.
		assertEquals(res.getString(R.string.label_scan_result, 1), text(res.findViewById(R.id.tvScanResult)));
		assertEquals(View.GONE, res.findViewById(R.id.llEmpty).getVisibility());
		ListView lv = (ListView) res.findViewById(R.id.lvScanResult);
		shadowOf(lv).populateItems();
		assertEquals(1, lv.getChildCount());
		View row = lv.getChildAt(0);
		assertEquals("Cards", text(row.findViewById(R.id.tvAppName)));
		assertEquals(res.getString(R.string.label_scan_suggest), text(row.findViewById(R.id.tvScanSuggest)));
		assertNotNull(((ImageView) row.findViewById(R.id.ivAppLogo)).getDrawable());
		// The row's uninstall button asks to remove Cards.
		row.findViewById(R.id.ibUninstall).performClick();
		assertUninstall("com.example.cards", shadowOf(res).getNextStartedActivity());
	}

	/** No risky app: the safe layout, Back goes home. Back during a scan cancels it: no result screen. */
	@Test
	public void safeWhenNoneRiskyAndBackCancels() throws Exception {
		// This app and all 50 installed apps carry the same certificate, and the scan below finds
		// none of them risky.
		Device.signOwnApp(Device.OFFICIAL_CERT);
		for (int i = 0; i < 50; i++) { // 10 ms each: the scan outlasts setup()
			Device.installApp("com.example.app" + i, "App", 1, Device.OFFICIAL_CERT);
		}
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		ScanResultActivity res = Robolectric.buildActivity(ScanResultActivity.class, next(scan)).setup().get();
		assertEquals(View.VISIBLE, res.findViewById(R.id.llEmpty).getVisibility());
		assertEquals(View.GONE, res.findViewById(R.id.llNotEmpty).getVisibility());
		assertEquals(res.getString(R.string.label_scan_result_safe), text(res.findViewById(R.id.tvScanResult)));
		assertHome(back(res));

		// A second scan, whose private task field is read before Back.
		ScanActivity again = Robolectric.buildActivity(ScanActivity.class).setup().get();
		Field field = ScanActivity.class.getDeclaredField("task");
		field.setAccessible(true);
		AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field.get(again);
		// Back during a scan starts nothing and finishes the screen.
		assertNull(back(again));
		assertTrue(again.isFinishing());
		Looping.until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		// The task ends cancelled and never starts a result screen.
		assertTrue(task.isCancelled());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	static List<AppInfo> loadGames(MyGameActivity a) throws Exception {
		ListView lv = (ListView) a.findViewById(R.id.lvGame);
		// The list keeps one hidden row after the games, so more than one item means at least one
		// game has loaded; the loop leaves that row out.
		Looping.until(() -> lv.getCount() > 1);
		shadowOf(lv).populateItems();
		List<AppInfo> list = new ArrayList<>();
		for (int i = 0; i < lv.getCount() - 1; i++) {
			list.add((AppInfo) lv.getItemAtPosition(i));
		}
		return list;
	}

	/** My games: games (type 2) first; a row's fold, start and uninstall. */
	@Test
	public void myGamesListsGamesFirst() throws Exception {
		Device.setUpStandard();
		MyGameActivity a = Robolectric.buildActivity(MyGameActivity.class).setup().get();
		List<AppInfo> games = loadGames(a);
		// Every user app is listed.
		assertEquals(PackageUtil.getUserAppInfos(a).size(), games.size());
		for (int i = 0; i < games.size(); i++) {
			// The standard device has three type-2 apps, and they fill the first three rows.
			assertEquals(i < 3, Integer.valueOf(2).equals(games.get(i).getAppType()));
		}
		ListView lv = (ListView) a.findViewById(R.id.lvGame);
		// The extra row after the games is hidden.
		assertEquals(View.GONE, lv.getChildAt(games.size()).getVisibility());
		View row = lv.getChildAt(0);
		String pkg = games.get(0).getPackageName();
		assertEquals(games.get(0).getAppName(), text(row.findViewById(R.id.tvAppName)));
		// An app that was never started shows the unknown last-play label.
		assertEquals(a.getString(R.string.label_mygame_last_play_time,
				a.getString(R.string.label_mygame_last_play_time_unknow)), text(row.findViewById(R.id.tvLastPlayTime)));
		assertNotNull(((ImageView) row.findViewById(R.id.ivAppLogo)).getDrawable());
		View fold = row.findViewById(R.id.llFold);
		// The fold button toggles the hidden panel, and clicking the row opens it too.
		row.findViewById(R.id.ibFold).performClick();
		assertEquals(View.VISIBLE, fold.getVisibility());
		row.findViewById(R.id.ibFold).performClick();
		assertEquals(View.GONE, fold.getVisibility());
		shadowOf(lv).performItemClick(0);
		assertEquals(View.VISIBLE, fold.getVisibility());
		row.findViewById(R.id.llStart).performClick();
		// Start launches the package and records one start for it.
		assertEquals(pkg, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		assertEquals(1, (int) new AppStatInfoDao(a).getByAppId(pkg).getStartCount());
		row.findViewById(R.id.llUninstall).performClick();
		assertUninstall(pkg, shadowOf(a).getNextStartedActivity());
	}

	static AppInfo app(String id, int type) {
		// The id serves as both the app id and the package name.
		AppInfo app = new AppInfo();
		app.setAppId(id);
		app.setPackageName(id);
		app.setAppType(type);
		return app;
	}

	/** App_Info beats game.txt and the service; sort by type 2 (+10) and twice the starts. */
	@Test
	public void earlierSourceWinsAndStartsSort() throws Exception {
		Device.setUpStandard();
		Context c = RuntimeEnvironment.getApplication();
		// Entries saved in App_Info before the list loads.
		AppInfoDao dao = new AppInfoDao(c);
		dao.save(app("com.example.chess", 1)); // game.txt: 2
		dao.save(app("com.example.notes", 2)); // service: 1
		AppStatInfoDao stats = new AppStatInfoDao(c);
		// Six starts for Calculator.
		for (int i = 0; i < 6; i++) {
			stats.addStartCount("com.example.calc");
		}
		MyGameActivity a = Robolectric.buildActivity(MyGameActivity.class).setup().get();
		List<String> ids = new ArrayList<>();
		for (AppInfo app : loadGames(a)) {
			ids.add(app.getAppId());
		}
		// Calculator's 6 starts count 12, which beats the 10 that type 2 alone gives; the next
		// three, all type 2, tie and may come in any order.
		assertEquals("com.example.calc", ids.get(0));
		assertEquals(Set.of("com.example.racing", "com.example.cards", "com.example.notes"),
				new HashSet<>(ids.subList(1, 4)));
		// The saved types survive: Chess stays 1 and Notes stays 2, whatever the other sources
		// say, and Racing, which had no entry, is saved as 2.
		assertEquals(1, (int) dao.getByAppId("com.example.chess").getAppType());
		assertEquals(2, (int) dao.getByAppId("com.example.notes").getAppType());
		assertEquals(2, (int) dao.getByAppId("com.example.racing").getAppType());
		ListView lv = (ListView) a.findViewById(R.id.lvGame);
		// A started app shows its last start time in long format.
		assertEquals(a.getString(R.string.label_mygame_last_play_time,
				DateTimeUtil.getLongFormat(stats.getByAppId("com.example.calc").getLastStartedAt())),
				text(lv.getChildAt(0).findViewById(R.id.tvLastPlayTime)));
	}
}
