/*
 * Shows three on/off settings as checkboxes and keeps each one in step with an int stored in one
 * private SharedPreferences file. The saved values are read into the boxes first. Listeners are
 * then attached that write the new value on every change. The float-window box also creates or
 * removes the floating window at once.
 */
package com.privonor.wegame.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.actionbarsherlock.view.MenuItem;
import com.shejiaomao.app.BaseActivity;
import com.privonor.wegame.R;
import com.privonor.wegame.common.Constants;
import com.privonor.wegame.floatwindow.FloatWindowUtils;

public class SettingsActivity extends BaseActivity {
	
	private CheckBox mCBFloatWindow = null;
	private CheckBox mCBAccelerate = null;
	private CheckBox mCBScan = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initParams();
		// initParams must run first because both later steps use the checkbox fields it fills;
		// initComponents runs before bindEvent so that setting the saved states fires no listener,
		// which would otherwise rewrite the preferences or toggle the window.
		initComponents();
		bindEvent();
	}
	
	@Override
	protected void initParams() {
		mCBFloatWindow = (CheckBox)findViewById(R.id.cbSettingFloatWindow);
		mCBAccelerate = (CheckBox)findViewById(R.id.cbSettingAccelerate);
		mCBScan = (CheckBox)findViewById(R.id.cbSettingScanInstall);
	}

	@Override
	protected void initComponents() {
		int spFloatWindowValue = getSharedPreferencesValue(Constants.PREF_SETTINGS_FLOAT_WINDOW,
				Constants.PREF_SETTINGS_FLOAT_WINDOW_DEFAULT);
		// Only a stored value equal to PREF_SETTINGS_VALUE_ON checks a box; any other int,
		// including an unknown one, shows the box unchecked.
		mCBFloatWindow.setChecked(spFloatWindowValue == Constants.PREF_SETTINGS_VALUE_ON);
		int spAccelerateValue = getSharedPreferencesValue(Constants.PREF_SETTINGS_ACCELERATE,
				Constants.PREF_SETTINGS_ACCELERATE_DEFAULT);
		mCBAccelerate.setChecked(spAccelerateValue == Constants.PREF_SETTINGS_VALUE_ON);
		int spScanValue = getSharedPreferencesValue(Constants.PREF_SETTINGS_SCAN,
				Constants.PREF_SETTINGS_SCAN_DEFAULT);
		mCBScan.setChecked(spScanValue == Constants.PREF_SETTINGS_VALUE_ON);
	}

	@Override
	protected void bindEvent() {
		if (mCBFloatWindow != null) {
			mCBFloatWindow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					switchSharedPreferencesValue(Constants.PREF_SETTINGS_FLOAT_WINDOW,
							isChecked ? Constants.PREF_SETTINGS_VALUE_ON : Constants.PREF_SETTINGS_VALUE_OFF);
					if (isChecked) {
						// Passes the application context, which outlives this activity, instead of
						// the activity itself.
						FloatWindowUtils.createFloatWindow(getApplicationContext());
					} else {
						FloatWindowUtils.removeFloatWindow(getApplicationContext());
					}
				}
			});
		}
		if (mCBAccelerate != null) {
			mCBAccelerate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					switchSharedPreferencesValue(Constants.PREF_SETTINGS_ACCELERATE,
							isChecked ? Constants.PREF_SETTINGS_VALUE_ON : Constants.PREF_SETTINGS_VALUE_OFF);
				}
			});
		}
		if (mCBScan != null) {
			mCBScan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					switchSharedPreferencesValue(Constants.PREF_SETTINGS_SCAN,
							isChecked ? Constants.PREF_SETTINGS_VALUE_ON : Constants.PREF_SETTINGS_VALUE_OFF);
				}
			});
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up just finishes this screen; every change was already written by the listeners, so
			// nothing is lost.
			finish();
			result = true;
			break;
		}
		if (!result) {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Returns 0 rather than defValue when no preferences object is obtained; otherwise a missing
	 * key yields defValue.
	 */
	private int getSharedPreferencesValue(String name, int defValue) {
		int value = 0;
		SharedPreferences sp = getSharedPreferences(Constants.PREF_SETTINGS, Context.MODE_PRIVATE);
		if (sp != null) {
			value = sp.getInt(name, defValue);
		}
		
		return value;
	}
	
	private void switchSharedPreferencesValue(String name, int value) {
		SharedPreferences sp = getSharedPreferences(Constants.PREF_SETTINGS, Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(name, value);
			// commit writes synchronously on the calling UI thread, and its boolean result is
			// ignored.
			editor.commit();
		}
	}

}
