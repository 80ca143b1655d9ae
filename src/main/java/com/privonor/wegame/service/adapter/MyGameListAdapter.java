/*
 * Lists installed games, each row showing the app's icon from the package manager, its name, and
 * when it was last started, read from a per-app statistics store. Every bind resets the holder
 * first, then fills it and replaces all row listeners so they act on the current item. The fold
 * button toggles the action panel, start launches the package and records a start, and uninstall
 * asks the system to remove the package and reports back to the hosting activity keyed by row
 * position.
 */
package com.privonor.wegame.service.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.shejiaomao.core.entity.AppInfo;
import com.shejiaomao.core.util.DateTimeUtil;
import com.shejiaomao.util.PackageUtil;
import com.shejiaomao.widget.BaseListAdapter;
import com.privonor.wegame.R;
import com.privonor.wegame.db.AppStatInfo;
import com.privonor.wegame.db.AppStatInfoDao;

public class MyGameListAdapter extends BaseListAdapter<AppInfo> {

	public MyGameListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyGameHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_my_game, null);
			holder = new MyGameHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyGameHolder) convertView.getTag();
		}
		// Resets fold state before binding; without it a panel left open on a recycled view would
		// show under another app.
		holder.reset();

		final AppInfo result = getItem(position);

		holder.ivAppLogo.setImageDrawable(PackageUtil.getPackageInfoDrawable(
				context, result.getPackageName()));
		holder.tvAppName.setText(result.getAppName());

		AppStatInfoDao appStatInfoDao = new AppStatInfoDao(context);
		// The statistics record is looked up by app id; when none exists the unknown label is
		// shown instead of a time.
		AppStatInfo appStatInfo = appStatInfoDao.getByAppId(result.getAppId());
		String lastPlayTime = null;
		if (appStatInfo == null) {
			lastPlayTime = context.getString(R.string.label_mygame_last_play_time_unknow);
		} else {
			lastPlayTime = DateTimeUtil.getLongFormat(appStatInfo.getLastStartedAt());
		}
		// Either the formatted time or the unknown label is then wrapped in the last-play
		// template.
		lastPlayTime = context.getString(R.string.label_mygame_last_play_time, lastPlayTime);
		holder.tvLastPlayTime.setText(lastPlayTime);

		final MyGameHolder finalHolder = holder;
		holder.ibFold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles on the panel's current visibility and swaps the button icon to match.
				if (finalHolder.llFold.getVisibility() == View.GONE) {
					finalHolder.llFold.setVisibility(View.VISIBLE);
					finalHolder.ibFold.setImageResource(R.drawable.selector_btn_fold_close);
				} else {
					finalHolder.llFold.setVisibility(View.GONE);
					finalHolder.ibFold.setImageResource(R.drawable.selector_btn_fold_open);
				}
			}
		});
		holder.llStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PackageUtil.startApp(context, result.getPackageName());
				// Each start through this row adds one to the start count stored for the app id,
				// the key the row reads it back by.
				AppStatInfoDao appStatInfoDao = new AppStatInfoDao(v.getContext());
				appStatInfoDao.addStartCount(result.getAppId());
			}
		});
		holder.llUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		holder.llUninstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A package: URI with ACTION_DELETE opens the system uninstall prompt for this
				// app.
				Uri packageURI = Uri.parse("package:" + result.getPackageName());
				// The row position is the request code, so the activity's result callback can tell
				// which row was uninstalled; context must be an Activity or the cast throws.
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
				((Activity) context).startActivityForResult(uninstallIntent, position);
			}
		});

		return convertView;
	}
}
