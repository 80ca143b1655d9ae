/* Stand-in for the maker's library com.shejiaomao (not to be had): a ListView with a "load more" footer. */
package com.shejiaomao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The footer is a TextView added before any adapter, so getAdapter() is a HeaderViewListAdapter.
 * It is VISIBLE, reading "Load more", while pull-load is enabled and GONE (measured 0 high) when
 * not; a tap on it, or startLoadMore(), shows "Loading…" and calls onLoadMore(). There is no
 * pull-down header: onRefresh is never called.
 */
public class XListView extends ListView {
	private static final String TEXT_LOAD_MORE = "Load more";
	private static final String TEXT_LOADING = "Loading\u2026";

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView footer;
	private IXListViewListener listener;
	private boolean pullLoadEnable;
	private boolean pullRefreshEnable;
	private boolean loading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				if (getVisibility() == GONE) {
					setMeasuredDimension(0, 0);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
		};
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		footer.setPadding(pad, pad, pad, pad);
		footer.setGravity(Gravity.CENTER);
		footer.setText(TEXT_LOAD_MORE);
		footer.setVisibility(GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoadEnable && !loading) {
					startLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** true shows the footer (reset to "Load more"), false hides it. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		loading = false;
		footer.setText(TEXT_LOAD_MORE);
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	/** Kept for the caller; there is no pull-to-refresh header. */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	/** Shows "Loading…" and calls the listener's onLoadMore(). */
	public void startLoadMore() {
		loading = true;
		footer.setText(TEXT_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}
}
