/* Stand-in for the maker's library com.shejiaomao (not to be had): list-backed adapter base; subclasses write getView. */
package com.shejiaomao.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> list = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/** Null when position is out of range. */
	@Override
	public T getItem(int position) {
		return position >= 0 && position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Appends the items; false (and nothing done) for a null or empty list. */
	public boolean addToLast(List<T> items) {
		if (items == null || items.isEmpty()) {
			return false;
		}
		list.addAll(items);
		notifyDataSetChanged();
		return true;
	}

	/** Puts the items before the current ones, in their order; false for a null or empty list. */
	public boolean addToFirst(List<T> items) {
		if (items == null || items.isEmpty()) {
			return false;
		}
		list.addAll(0, items);
		notifyDataSetChanged();
		return true;
	}
}
