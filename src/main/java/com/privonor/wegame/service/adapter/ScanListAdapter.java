/*
 * Lists apps found by a scan, showing each one's icon, name and a fixed suggestion, with a button
 * that asks the system to uninstall it; the outcome returns to the hosting activity keyed by row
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
import com.shejiaomao.util.PackageUtil;
import com.shejiaomao.widget.BaseListAdapter;
import com.privonor.wegame.R;

public class ScanListAdapter extends BaseListAdapter<AppInfo> {

	public ScanListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ScanHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_scan, null);
			holder = new ScanHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ScanHolder) convertView.getTag();
		}

		final AppInfo result = getItem(position);

		holder.ivAppLogo.setImageDrawable(PackageUtil.getPackageInfoDrawable(
				context, result.getPackageName()));
		holder.tvAppName.setText(result.getAppName());
		String scanSuggest = context.getString(R.string.label_scan_suggest);
		holder.tvScanSuggest.setText(scanSuggest);
		// The listener is replaced on every bind so a recycled button uninstalls the current row's
		// package, not the one it first showed.
		holder.ibUninstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri packageURI = Uri.parse("package:" + result.getPackageName());
				// The request code is the row position, and the adapter's context must be an
				// Activity for the cast below to work.
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
						packageURI);
				((Activity) context).startActivityForResult(uninstallIntent,
						position);
			}
		});

		return convertView;
	}

}
