/*
 * Shows the user's games in an XListView that loads in pages. Pull to load more is on and pull to
 * refresh is off. Each load-more callback runs a new MyGameTask for this activity. initComponents
 * ends with startLoadMore, called after the adapter and listener are attached. Back and up both
 * just finish.
 */
package com.privonor.wegame.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.view.MenuItem;
import com.shejiaomao.app.BaseActivity;
import com.shejiaomao.widget.XListView;
import com.privonor.wegame.R;
import com.privonor.wegame.service.adapter.MyGameListAdapter;
import com.privonor.wegame.service.listener.MyGameItemClickListener;
import com.privonor.wegame.service.task.MyGameTask;

public class MyGameActivity extends BaseActivity {
	private MyGameListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_game);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		initParams();
		initComponents();
		bindEvent();
		
	}

	@Override
	protected void initParams() {
	}

	@Override
	protected void initComponents() {
		XListView lvGame = (XListView) findViewById(R.id.lvGame);
		lvGame.setPullLoadEnable(true);
		lvGame.setPullRefreshEnable(false);
		
		adapter = new MyGameListAdapter(this);
		lvGame.setAdapter(adapter);
		lvGame.setOnItemClickListener(new MyGameItemClickListener());
		lvGame.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh is disabled above, so this callback does nothing.
				return;
			}

			@Override
			public void onLoadMore() {
				// A new task is built per call because an AsyncTask instance can be executed only
				// once.
				new MyGameTask(MyGameActivity.this).execute();
			}
			
		});
		lvGame.startLoadMore();
	}

	@Override
	protected void bindEvent() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			goBackHome();
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackHome();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void goBackHome() {
		// Finishing pops this screen back to the one that started it.
		finish();
	}
}
