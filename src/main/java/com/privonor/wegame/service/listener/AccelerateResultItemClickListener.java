/*
 * Handles a tap on an accelerate-result grid cell: it unwraps the grid's adapter, looks up the
 * tapped app, launches it by package name and then records one more start for that app's id.
 */
package com.privonor.wegame.service.listener;

import android.view.View;
import android.widget.AdapterView;

import com.shejiaomao.core.entity.AppInfo;
import com.shejiaomao.util.AdapterUtil;
import com.shejiaomao.util.PackageUtil;
import com.privonor.wegame.db.AppStatInfoDao;
import com.privonor.wegame.service.adapter.AppGridAdapter;

public class AccelerateResultItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppGridAdapter adapter = (AppGridAdapter) AdapterUtil.getAdapter(parent.getAdapter());
		AppInfo app = adapter.getItem(position);
		// Nothing is launched or counted when the adapter has no item at this position.
		if (app == null) {
			return;
		}
		
		PackageUtil.startApp(view.getContext(), app.getPackageName());
		
		AppStatInfoDao dao = new AppStatInfoDao(view.getContext());
		dao.addStartCount(app.getAppId());
	}

}
