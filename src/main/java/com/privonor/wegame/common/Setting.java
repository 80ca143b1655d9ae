/*
 * Keeps the app's display, auto-update and notification preferences in static fields, so any code
 * can read them without a Context. loadSetting copies them from the PREFS_NAME_APP_SETTING
 * preferences file and derives a few values along the way. The getters return that snapshot, and
 * the setters change only the in-memory copy, writing nothing back to the file. Until loadSetting
 * runs, the fields hold Java defaults, apart from the two initialized below.
 */
package com.privonor.wegame.common;

import android.content.Context;
import android.content.SharedPreferences;

public class Setting {

	/**
	 * 是否现实节省模式
	 */
	private static boolean isModeFlowSave;

	private static boolean isModePowerSave;

	/**
	 * loadSetting never reads the fast-scroll and gesture flags from preferences; they start at
	 * false and true and change only through their setters.
	 */
	private static boolean isEnableFastScroll = false;

	private static boolean isEnableGesture = true;

	/**
	 * Both font sizes come from one stored value, because loadSetting copies the tweet size into
	 * the retweet size.
	 */
	private static int fontSizeOfTweet;

	private static int fontSizeOfRetweet;

	private static boolean isUpdateEnableAuto;

	private static int updateTimeInterval;

	// 自动更新条数
	private static int updateCount;

	private static boolean isUpdateContentTimeline;

	private static boolean isUpdateContentMentions;

	private static boolean isUpdateContentComments;

	private static boolean isUpdateContentCommentsAtMe;

	private static boolean isUpdateContentFollowers;

	private static boolean isUpdateNotifyVibrate;

	private static boolean isUpdateNotifyRingtone;

	private static boolean isUpdateNotifyLed;

	private static int showThumbnail;

	/**
	 * A null context returns without touching any field, so earlier values or the defaults remain.
	 * Keys missing from the file take the default passed to each get call.
	 */
	public static void loadSetting(Context context) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(
					Constants.PREFS_NAME_APP_SETTING, Context.MODE_PRIVATE);
			// 节省模式
			isModeFlowSave = prefs.getBoolean(Constants.PREFS_KEY_MODE_FLOW_SAVE, false);
			isModePowerSave = prefs.getBoolean(Constants.PREFS_KEY_MODE_POWER_SAVE, false);

			// 字体大小
			String fontSize = prefs.getString(Constants.PREFS_KEY_MODE_FONT_SIZE, "17");
			// The font size is stored as a string, and non-numeric text makes Integer.parseInt
			// throw NumberFormatException out of loadSetting. The flags set above keep their new
			// values, while every field after this point keeps its old one.
			fontSizeOfTweet = Integer.parseInt(fontSize);
			fontSizeOfRetweet = fontSizeOfTweet;

			// 启用自动升级
			isUpdateEnableAuto = prefs.getBoolean(Constants.PREFS_KEY_UPDATE_ENABLE_AUTO, true);
			String updateTime = prefs.getString(Constants.PREFS_KEY_UPDATE_TIME_INTERVAL, "30");
			// Integer.valueOf parses the string the same way, and the result is unboxed into the
			// int field, so the default "30" becomes 30.
			updateTimeInterval = Integer.valueOf(updateTime);
			// With auto-update off, every content flag loads as false whatever is stored: auto
			// false with a stored timeline true yields false. Only when auto is on does the stored
			// value, default true, decide.
			isUpdateContentTimeline = isUpdateEnableAuto && prefs.getBoolean(Constants.PREFS_KEY_UPDATE_CONTENT_TIMELINE, true);
			isUpdateContentMentions = isUpdateEnableAuto && prefs.getBoolean(Constants.PREFS_KEY_UPDATE_CONTENT_MENTIONS, true);
			isUpdateContentComments = isUpdateEnableAuto && prefs.getBoolean(Constants.PREFS_KEY_UPDATE_CONTENT_COMMENTS, true);
			isUpdateContentCommentsAtMe = isUpdateEnableAuto && prefs.getBoolean(Constants.PREFS_KEY_UPDATE_CONTENT_COMMENTS_ATME, true);
			isUpdateContentFollowers = isUpdateEnableAuto && prefs.getBoolean(Constants.PREFS_KEY_UPDATE_CONTENT_FOLLOWERS, true);

			// 通知提醒
			isUpdateNotifyVibrate = prefs.getBoolean(Constants.PREFS_KEY_UPDATE_NOTIFY_VIBRATE, true);
			// Unlike the content flags, the notification flags don't depend on the auto-update
			// switch, and each defaults to true.
			isUpdateNotifyRingtone = prefs.getBoolean(Constants.PREFS_KEY_UPDATE_NOTIFY_RINGTONE, true);
			isUpdateNotifyLed = prefs.getBoolean(Constants.PREFS_KEY_UPDATE_NOTIFY_LED, true);
		}
	}

	public static boolean isModeFlowSave() {
		return isModeFlowSave;
	}

	public static void setModeFlowSave(boolean isModeFlowSave) {
		Setting.isModeFlowSave = isModeFlowSave;
	}

	public static boolean isModePowerSave() {
		return isModePowerSave;
	}

	public static void setModePowerSave(boolean isModePowerSave) {
		Setting.isModePowerSave = isModePowerSave;
	}

	public static boolean isUpdateEnableAuto() {
		return isUpdateEnableAuto;
	}

	/**
	 * Changing the auto-update switch here does not recompute the content flags; they keep their
	 * loaded values until loadSetting runs again.
	 */
	public static void setUpdateEnableAuto(boolean isUpdateEnableAuto) {
		Setting.isUpdateEnableAuto = isUpdateEnableAuto;
	}

	public static int getUpdateTimeInterval() {
		return updateTimeInterval;
	}

	public static void setUpdateTimeInterval(int updateTimeInterval) {
		Setting.updateTimeInterval = updateTimeInterval;
	}

	public static boolean isUpdateContentTimeline() {
		return isUpdateContentTimeline;
	}

	public static void setUpdateContentTimeline(boolean isUpdateContentTimeline) {
		Setting.isUpdateContentTimeline = isUpdateContentTimeline;
	}

	public static boolean isUpdateContentMentions() {
		return isUpdateContentMentions;
	}

	public static void setUpdateContentMentions(boolean isUpdateContentMentions) {
		Setting.isUpdateContentMentions = isUpdateContentMentions;
	}

	public static boolean isUpdateContentComments() {
		return isUpdateContentComments;
	}

	public static void setUpdateContentComments(boolean isUpdateContentComments) {
		Setting.isUpdateContentComments = isUpdateContentComments;
	}

	public static boolean isUpdateContentCommentsAtMe() {
		return isUpdateContentCommentsAtMe;
	}

	public static void setUpdateContentCommentsAtMe(boolean isUpdateContentCommentsAtMe) {
		Setting.isUpdateContentCommentsAtMe = isUpdateContentCommentsAtMe;
	}

	public static boolean isUpdateContentFollowers() {
		return isUpdateContentFollowers;
	}

	public static void setUpdateContentFollowers(boolean isUpdateContentFollowers) {
		Setting.isUpdateContentFollowers = isUpdateContentFollowers;
	}

	public static boolean isUpdateNotifyVibrate() {
		return isUpdateNotifyVibrate;
	}

	public static void setUpdateNotifyVibrate(boolean isUpdateNotifyVibrate) {
		Setting.isUpdateNotifyVibrate = isUpdateNotifyVibrate;
	}

	public static boolean isUpdateNotifyRingtone() {
		return isUpdateNotifyRingtone;
	}

	public static void setUpdateNotifyRingtone(boolean isUpdateNotifyRingtone) {
		Setting.isUpdateNotifyRingtone = isUpdateNotifyRingtone;
	}

	public static boolean isUpdateNotifyLed() {
		return isUpdateNotifyLed;
	}

	public static void setUpdateNotifyLed(boolean isUpdateNotifyLed) {
		Setting.isUpdateNotifyLed = isUpdateNotifyLed;
	}

	public static int getUpdateCount() {
		return updateCount;
	}

	public static boolean isEnableFastScroll() {
		return isEnableFastScroll;
	}

	public static void setEnableFastScroll(boolean isEnableFastScroll) {
		Setting.isEnableFastScroll = isEnableFastScroll;
	}

	public static boolean isEnableGesture() {
		return isEnableGesture;
	}

	public static void setEnableGesture(boolean isEnableGesture) {
		Setting.isEnableGesture = isEnableGesture;
	}

	/**
	 * Returns the size parsed by loadSetting, 17 by default, or 0 before any load has reached that
	 * step.
	 */
	public static int getFontSizeOfTweet() {
		return fontSizeOfTweet;
	}

	public static void setFontSizeOfTweet(int fontSizeOfTweet) {
		Setting.fontSizeOfTweet = fontSizeOfTweet;
	}

	public static int getFontSizeOfRetweet() {
		return fontSizeOfRetweet;
	}

	public static void setFontSizeOfRetweet(int fontSizeOfRetweet) {
		Setting.fontSizeOfRetweet = fontSizeOfRetweet;
	}

}
