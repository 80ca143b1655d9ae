/*
 * Lists the results of a clean scan, one row per result kind, showing its label, file count and
 * total size, and tracks which results the user has ticked. Tick state lives in selectedItemList
 * rather than in the recycled checkboxes: getView reads it to set each box, the box listener
 * writes it, and addToLast marks new results as ticked, so callers read getSelectedItemList to
 * learn what to clean.
 */
package com.privonor.wegame.service.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;

import com.shejiaomao.widget.BaseListAdapter;
import com.privonor.wegame.R;
import com.privonor.wegame.service.task.CleanResult;

import java.util.ArrayList;
import java.util.List;

public class CleanListAdapter extends BaseListAdapter<CleanResult> {

	/**
	 * Starts empty; results added through addToLast are put here too, so they show as ticked by
	 * default.
	 */
	private List<CleanResult> selectedItemList = new ArrayList<CleanResult>();

	public CleanListAdapter(Context context) {
		super(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CleanHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_clean, null);
			holder = new CleanHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CleanHolder) convertView.getTag();
		}
		final CleanResult result = getItem(position);
		switch (result.getType()) {
		case AppCache:
			holder.tvCleanType.setText(R.string.label_clean_type_cache);
			break;
		case Apk:
			holder.tvCleanType.setText(R.string.label_clean_type_apk);
			break;
		case Log:
			holder.tvCleanType.setText(R.string.label_clean_type_log);
			break;
		case EmptyFolder:
			holder.tvCleanType.setText(R.string.label_clean_type_empty_folder);
			break;
		case ExpiredFile:
			holder.tvCleanType.setText(R.string.label_clean_type_expired_file);
			break;
		}
		// The byte total is turned into a unit-scaled string before it is inserted with the count
		// into the stat template.
		String fileSize = Formatter.formatFileSize(context, result.getSize());

		String cleanStat = context.getString(R.string.label_clean_stat,
				result.getCount(), fileSize);
		holder.tvCleanStat.setText(cleanStat);
		final CleanHolder finalHolder = holder;
		// Set from the list on every bind because the checkbox may belong to a recycled row that
		// showed another result.
		holder.cbCleanIt.setChecked(selectedItemList.contains(result));
		holder.cbCleanIt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time onClick runs the checkbox has already toggled, so isChecked gives
				// the new state.
				if (finalHolder.cbCleanIt.isChecked()) {
					selectedItemList.add(result);
				} else {
					selectedItemList.remove(result);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public List<CleanResult> getSelectedItemList() {
		return selectedItemList;
	}

	/**
	 * Replaces the list outright, so later binds and clicks read and write the passed list.
	 */
	public void setSelectedItemList(List<CleanResult> selectedItemList) {
		this.selectedItemList = selectedItemList;
	}

	@Override
	public boolean addToLast(List<CleanResult> list) {
		boolean isSuccess =  super.addToLast(list);
		// Items are marked selected only when the base adapter accepted the batch.
		if (isSuccess) {
			this.selectedItemList.addAll(list);
		}
		return isSuccess;
	}
}
