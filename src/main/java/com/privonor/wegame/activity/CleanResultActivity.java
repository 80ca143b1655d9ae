/*
 * Lists the clean results stored by CleanFileDao and shows their count and total size. The user
 * can select rows and hand them to CleanResultTask. initParams must run first because
 * initComponents sums the loaded list. bindEvent needs the adapter that initComponents creates.
 * Back and up both bring HomeActivity forward with CLEAR_TOP.
 */
package com.privonor.wegame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.shejiaomao.app.BaseActivity;
import com.shejiaomao.app.SlideOutGestureListener;
import com.shejiaomao.core.util.ListUtil;
import com.privonor.wegame.R;
import com.privonor.wegame.db.CleanFileDao;
import com.privonor.wegame.service.adapter.CleanListAdapter;
import com.privonor.wegame.service.listener.CleanItemClickListener;
import com.privonor.wegame.service.task.CleanResult;
import com.privonor.wegame.service.task.CleanResultTask;

import java.util.List;

public class CleanResultActivity extends BaseActivity {
	private List<CleanResult> cleanResultList;
	private CleanListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clean_result);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSlideDirection(SlideOutGestureListener.SlideDirection.None);
		
		initParams();
		initComponents();
		bindEvent();
	}
	
	@Override
	protected void initParams() {
		CleanFileDao dao = new CleanFileDao(this);
		cleanResultList = dao.findCleanResultList();
	}

	@Override
	protected void initComponents() {
		TextView tvCleanResult = (TextView) findViewById(R.id.tvCleanResult);
		int resultCount = 0;
		long resultSize = 0;
		// A null or empty list leaves count and size at 0, so the "none" text is shown. For
		// example, sizes 1024 and 2048 give a count of 2 and a total of 3072 bytes, which
		// formatFileSize renders with a unit.
		if (ListUtil.isNotEmpty(cleanResultList)) {
			resultCount = cleanResultList.size();
			for (CleanResult result : cleanResultList) {
				resultSize += result.getSize();
			}
		}
		if (resultCount == 0) {
			tvCleanResult.setText(R.string.label_clean_result_none);
		} else {
			String text = getString(R.string.label_clean_result
					,resultCount, Formatter.formatFileSize(this, resultSize));
			tvCleanResult.setText(text);
		}
		
		ListView lvClean = (ListView) findViewById(R.id.lvClean);
		adapter = new CleanListAdapter(this);
		// The adapter, kept in a field, also tracks which rows are selected; the button handler
		// below reads that selection.
		adapter.addToLast(cleanResultList);
		lvClean.setAdapter(adapter);
		lvClean.setOnItemClickListener(new CleanItemClickListener());
	}

	@Override
	protected void bindEvent() {
		Button btnCleanSelectedItem = (Button) findViewById(R.id.btnCleanSelectedItem);
		btnCleanSelectedItem.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				List<CleanResult> selectedItemList = adapter.getSelectedItemList();
				// With nothing selected, the button does nothing.
				if (!ListUtil.isEmpty(selectedItemList)) {
					CleanResultTask task = new CleanResultTask(v.getContext());
					// toArray fills this exactly sized array, so the task receives one CleanResult
					// per selected row as its varargs.
					CleanResult[] params = new CleanResult[selectedItemList.size()]; 
					task.execute(selectedItemList.toArray(params));
				}
			}
			
		});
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
		Intent intent = new Intent(this, HomeActivity.class);
		// CLEAR_TOP brings an existing HomeActivity forward and finishes the activities above it,
		// this one included.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
}
