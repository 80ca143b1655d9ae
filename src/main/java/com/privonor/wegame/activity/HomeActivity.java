/*
 * The main screen. On create it starts the Umeng update check and analytics and shows or removes
 * the floating window according to the stored setting. It also builds a sliding menu holding
 * HomeMenuFragment behind a HomeContentFragment. The up button and the Menu key both toggle the
 * sliding menu. Back must be pressed twice within five seconds to leave. onResume and onPause
 * report the session to MobclickAgent.
 */
package com.privonor.wegame.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.shejiaomao.app.SlidingFragmentActivity;
import com.shejiaomao.widget.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.privonor.wegame.R;
import com.privonor.wegame.common.Constants;
import com.privonor.wegame.floatwindow.FloatWindowUtils;

import java.util.Date;

public class HomeActivity extends SlidingFragmentActivity {
	private Date lastBackKeyPressedAt;  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//测试模式 默认false
        MobclickAgent.setDebugMode(false);
        //非wifi下升级
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);	
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.onError(this);
        
        SharedPreferences preferences = 
				this.getSharedPreferences(Constants.PREF_SETTINGS, Context.MODE_PRIVATE);
		// The setting is stored as an int; only PREF_SETTINGS_VALUE_ON creates the window, and any
		// other value removes it. The application context is passed, not the activity.
		int enableFloatWindow = preferences.getInt(Constants.PREF_SETTINGS_FLOAT_WINDOW,
				Constants.PREF_SETTINGS_FLOAT_WINDOW_DEFAULT);
		if (enableFloatWindow == Constants.PREF_SETTINGS_VALUE_ON) {
			FloatWindowUtils.createFloatWindow(getApplicationContext());
		} else {
			FloatWindowUtils.removeFloatWindow(getApplicationContext());
		}
        
		setTitle(R.string.app_name);
		
		// 设置左侧菜单
		setBehindContentView(R.layout.home_menu_frame);
		// The menu fragment is added only on first creation; after recreation the fragment manager
		// restores it from saved state, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			HomeMenuFragment frag = new HomeMenuFragment();
			t.replace(R.id.menu_frame, frag);
			t.commit();
		}
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSupportActionBar().setHomeButtonEnabled(true);
        
		setContentView(R.layout.activity_home);
		
		// Unlike the menu, the content fragment is replaced on every create, including recreation.
		this.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeContentFragment()).commit();
		initComponents();
		bindEvent();
	}
	
	protected void initComponents(){
		
	}
	
	protected void bindEvent(){
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything gives an empty options menu; the Menu key is
		// handled in onKeyDown instead.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggle();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press, or any press more than 5000 ms after the last recorded one, stores
			// the time and shows a toast. A press within 5000 ms falls through to default
			// handling. Example: presses at 0 ms and 3000 ms leave; presses at 0 ms and 6000 ms
			// only show the toast again.
			if (lastBackKeyPressedAt == null || 
					(System.currentTimeMillis() - lastBackKeyPressedAt.getTime()) > 5000) {
				lastBackKeyPressedAt = new Date();
				Toast.makeText(this, R.string.msg_keycode_back, Toast.LENGTH_SHORT).show();
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
