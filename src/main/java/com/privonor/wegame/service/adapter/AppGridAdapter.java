/*
 * Builds one grid cell per app. It reuses recycled views through a holder kept as the view tag,
 * then fills the cell with the app's icon, looked up by package name, and its name.
 */
package com.privonor.wegame.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shejiaomao.core.entity.AppInfo;
import com.shejiaomao.util.PackageUtil;
import com.shejiaomao.widget.BaseListAdapter;
import com.privonor.wegame.R;

/**
 * One grid cell per app: its icon and name.
 */
public class AppGridAdapter extends BaseListAdapter<AppInfo> {

	public AppGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppGridHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item_app, null);
			holder = new AppGridHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AppGridHolder) convertView.getTag();
			// A recycled cell comes back with its holder from the tag; reset runs on that holder
			// before the new app is bound.
			holder.reset();
		}

		AppInfo appInfo = getItem(position);
		holder.ivAppLogo.setImageDrawable(PackageUtil.getPackageInfoDrawable(
				context, appInfo.getPackageName()));
		holder.tvAppName.setText(appInfo.getAppName());

		return convertView;
	}

}
