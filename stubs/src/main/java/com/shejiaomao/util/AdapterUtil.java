/* Stand-in for the maker's library com.shejiaomao (not to be had): unwraps the adapter a ListView wraps for headers/footers. */
package com.shejiaomao.util;

import android.widget.Adapter;
import android.widget.WrapperListAdapter;

import com.shejiaomao.widget.BaseListAdapter;

public class AdapterUtil {

	private AdapterUtil() {
	}

	/** The adapter under a HeaderViewListAdapter (any WrapperListAdapter), else the adapter itself. */
	public static Adapter getAdapter(Adapter adapter) {
		if (adapter instanceof WrapperListAdapter) {
			return ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		return adapter;
	}

	/** As getAdapter, when that is a BaseListAdapter; else null. */
	public static BaseListAdapter<?> getBaseListAdapter(Adapter adapter) {
		Adapter unwrapped = getAdapter(adapter);
		return unwrapped instanceof BaseListAdapter ? (BaseListAdapter<?>) unwrapped : null;
	}
}
