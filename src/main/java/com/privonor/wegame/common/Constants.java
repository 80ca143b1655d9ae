/*
 * Gathers the app's shared fixed values: intent actions, request, result and notification codes,
 * preference file names and keys, default intervals, and display and avatar sizes by screen
 * density. Setting reads its PREFS_KEY_* entries from the PREFS_NAME_APP_SETTING file, and Scoring
 * reads PREF_KEY_MAX_AVAIL_MEMORY from the PREF_APP_TOOLS file, so renaming any of these strings
 * orphans values already saved on a device.
 */
package com.privonor.wegame.common;

import android.os.Environment;

import java.io.File;

public final class Constants {

	/**
	 * Private so the class can't be instantiated; together with the final class, only static
	 * access remains.
	 */
	private Constants() {
	}

	// action
	public static final String ACTION_WEGAME_MAIN = "com.privonor.wegame.MAIN";

	public static final String ACTION_WEGAME_SOCIAL_GRAPH = "com.privonor.wegame.SOCIAL_GRAPH";

	// Request
	public static final int REQUEST_CODE_NET_SETTINGS = 1005;

	/**
	 * Request codes must stay distinct from one another, because a result handler tells callers
	 * apart by this value alone; they are grouped by purpose, not by number.
	 */
	public static final int REQUEST_CODE_STATUS = 1006;

	public static final int REQUEST_CODE_SETTINGS = 1007;

	public static final int REQUEST_CODE_MESSAGING = 1009;

	public static final int REQUEST_CODE_MENTIONS = 1001;

	public static final int REQUEST_CODE_TIMELINE = 1000;

	public static final int REQUEST_CODE_SPLASH = 1050;

	// OAUTH
	public static final int REQUEST_CODE_OAUTH_AUTHORIZE = 3000;

	public static final int REQUEST_CODE_OAUTH_SSO_AUTHORIZE = 3001;

	public static final int REQUEST_CODE_ACCOUNT_ADD = 3002;

	// voice
	public static final int REQUEST_CODE_VOICE_RECOGNITION = 3003;
	
	// Result
	public static final int RESULT_CODE_FAILED = 0;

	/**
	 * 0 and -1 have the same values as Android's Activity.RESULT_CANCELED and Activity.RESULT_OK,
	 * so these compare equal to the platform result codes; the custom result codes below sit well
	 * away from both.
	 */
	public static final int RESULT_CODE_SUCCESS = -1;

	public static final int RESULT_CODE_SETTING_ORIENTATION = 10070;

	public static final int RESULT_CODE_SETTING_SLIDER = 10071;

	public static final int RESULT_CODE_SETTING_FONT_SIZE = 10072;

	public static final int RESULT_CODE_SPLASH_EXIT = 10500;

	// Notification
	public static final int NOTIFICATION_NEW_HOME_TIMELINE = 2000;

	/**
	 * Notification IDs must differ, since posting with an ID already in use replaces the earlier
	 * notification.
	 */
	public static final int NOTIFICATION_NEW_MENTION = 2001;

	// Common
	public final static String CONFIG_PICTURE_NAME_PREFIX = "SheJiaoMao_";

	public final static int CONFIG_DEFAULT_CACHE_STRATEGY_DAY = 10;
	
	public final static double CONFIG_NET_SPEED_THRESHOLD = 200D;

	/**
	 * Same value as the "30" string default that Setting.loadSetting uses for
	 * PREFS_KEY_UPDATE_TIME_INTERVAL.
	 */
	public final static int CONFIG_DEFAULT_UPDATE_TIME_INTERVAL = 30;

	/**
	 * Written as 2 × 60 × 1000, which evaluates to 120,000.
	 */
	public final static int CONFIG_CLEAR_INTERVAL = 2 * 60 * 1000;

	/**
	 * Not a compile-time constant: it is built once, when Constants is first initialized, from the
	 * external storage path, a separator and "WeGame", so reading it triggers class initialization
	 * and later storage changes are not seen.
	 */
	public final static String CONFIG_DEFAULT_IMAGE_FOLDER = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "WeGame";

	public final static int DISPLAY_LDPI_WIDTH = 240;
	
	public final static int DISPLAY_MDPI_WIDTH = 320;
	
	public final static int DISPLAY_HDPI_WIDTH = 480;
	
	public final static int DISPLAY_XHDPI_WIDTH = 640;
	
	public final static String PASSPORT_USERNAME = "Passport_Username";

	public final static String PASSPORT_EMAIL = "Passport_Email";

	/**
	 * 用于设定Preference的key
	 */
	public final static String PREFS_NAME_APP_SETTING = "WEIBO_APP_SETTING";

	public final static String PREFS_NAME_USERNAME = "USERNAME";

	public final static String PREFS_NAME_EMAIL = "EMAIL";

	public final static String PREFS_NAME_ACCESS_TOKEN = "ACCESS_TOKEN";

	public final static String PREFS_NAME_POINTS = "POINTS";

	public final static String PREFS_NAME_POINTS_TITLE = "POINTS_TITLE";

	public final static String PREFS_NAME_MILITARY_RANK = "MILITARY_RANK";

	public final static String PREFS_NAME_TOTAL_POINTS = "TOTAL_POINTS";

	/**
	 * 查看模式
	 */
	public final static String PREFS_KEY_MODE_FONT_SIZE = "MODE_FONT_SIZE";

	/**
	 * Setting.loadSetting reads both save-mode flags as booleans that default to false.
	 */
	public final static String PREFS_KEY_MODE_FLOW_SAVE = "MODE_FLOW_SAVE";

	public final static String PREFS_KEY_MODE_POWER_SAVE = "MODE_POWER_SAVE";

	/**
	 * 自动更新的设定Key
	 */
	// 自动更新
	public final static String PREFS_KEY_UPDATE_ENABLE_AUTO = "UPDATE_ENABLE_AUTO";

	// 更新周期
	public final static String PREFS_KEY_UPDATE_TIME_INTERVAL = "UPDATE_TIME_INTERVAL";

	// 微博
	public final static String PREFS_KEY_UPDATE_CONTENT_TIMELINE = "UPDATE_CONTENT_TIMELINE";

	// 转到我的
	public final static String PREFS_KEY_UPDATE_CONTENT_MENTIONS = "UPDATE_CONTENT_MENTIONS";

	// 评论
	public final static String PREFS_KEY_UPDATE_CONTENT_COMMENTS = "UPDATE_CONTENT_COMMENTS";

	// 评论提到我的
	public final static String PREFS_KEY_UPDATE_CONTENT_COMMENTS_ATME = "UPDATE_CONTENT_COMMENTS_ATME";

	// 听众
	public final static String PREFS_KEY_UPDATE_CONTENT_FOLLOWERS = "UPDATE_CONTENT_FOLLOWERS";

	/**
	 * 通知提醒
	 */
	// 更新类别
	public final static String PREFS_KEY_UPDATE_CONTENT = "UPDATE_CONTENT";

	// 震动提醒
	public final static String PREFS_KEY_UPDATE_NOTIFY_VIBRATE = "UPDATE_NOTIFY_VIBRATE";

	// 铃声
	public final static String PREFS_KEY_UPDATE_NOTIFY_RINGTONE = "UPDATE_NOTIFY_RINGTONE";

	// 闪灯
	public final static String PREFS_KEY_UPDATE_NOTIFY_LED = "UPDATE_NOTIFY_LED";

	/**
	 * 图象设置
	 */
	public final static String PREFS_KEY_IMAGE_SHOW_THUMBNAIL = "IMAGE_SHOW_THUMBNAIL";

	public final static String PREFS_KEY_IMAGE_UPLOAD_QUALITY = "IMAGE_UPLOAD_QUALITY";

	public final static String PREFS_KEY_IMAGE_DOWNLOAD_QUALITY = "IMAGE_DOWNLOAD_QUALITY";

	// 清除缓存
	public final static String PREFS_KEY_OTHER_CLEAR_CACHE = "OTHER_CLEAR_CACHE";

	public final static int IMAGE_THUMBNAIL_WIDTH = 150;

	// Setting
	public static final int SETTING_POLICY_NO = 0;

	/**
	 * A three-way policy stored as a plain int; nothing here rejects values outside 0 to 2.
	 */
	public static final int SETTING_POLICY_YES = 1;

	public static final int SETTING_POLICY_ADAPTIVE = 2;

	// 头像小图尺寸
	public final static int IMAGE_HEAD_MINI_SIZE_LDPI = 32;

	/**
	 * Avatar sizes scale from the mdpi value by about 0.75, 1, 1.5 and 2: 42 gives 31.5, 42, 63
	 * and 84, stored rounded as 32, 42, 64 and 85, while the normal sizes below follow the same
	 * ratios exactly from 64.
	 */
	public final static int IMAGE_HEAD_MINI_SIZE_MDPI = 42;

	public final static int IMAGE_HEAD_MINI_SIZE_HDPI = 64;

	public final static int IMAGE_HEAD_MINI_SIZE_XHDPI = 85;

	// 头像尺寸
	public final static int IMAGE_HEAD_NORMAL_SIZE_LDPI = 48;

	public final static int IMAGE_HEAD_NORMAL_SIZE_MDPI = 64;

	public final static int IMAGE_HEAD_NORMAL_SIZE_HDPI = 96;

	public final static int IMAGE_HEAD_NORMAL_SIZE_XHDPI= 128;
	////////////////////////////////////////////////PREF SETTINGS///////////////////////////////////////////////
	
	//软工具
	public static final String PREF_APP_LAUNCH = "Pref_App_Launch";
	
	public static final String PREF_APP_TOOLS = "Pref_App_Tools";
	public static final String PREF_KEY_FIRST_IN = "Pref_Key_First_In";
	
	/**
	 * Off and on are stored as 0 and 1; the three *_DEFAULT values below are all 1, so those
	 * features start on.
	 */
	public static final int PREF_SETTINGS_VALUE_OFF = 0;
	public static final int PREF_SETTINGS_VALUE_ON = 1;
	
	public static final String PREF_SETTINGS = "Pref_Settings";
	public static final String PREF_SETTINGS_FLOAT_WINDOW = "Pref_Float_Window";
	public static final int PREF_SETTINGS_FLOAT_WINDOW_DEFAULT = 1;
	
	/**
	 * Key inside the PREF_APP_TOOLS file; Scoring.analyze reads it as a long, treats -1 as unset,
	 * and then falls back to 80% of total RAM.
	 */
	public static final String PREF_KEY_MAX_AVAIL_MEMORY = "Pref_Key_Max_Avail_Memory";
	//一键加速最大内存
	public static final String PREF_SETTINGS_ACCELERATE = "Pref_Accelerate";
	public static final int PREF_SETTINGS_ACCELERATE_DEFAULT = 1;
	
	public static final String PREF_SETTINGS_SCAN = "Pref_Scan";
	public static final int PREF_SETTINGS_SCAN_DEFAULT = 1;
}
