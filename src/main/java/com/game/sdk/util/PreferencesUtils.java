/*
 * Reads and writes SDK flags and values as static get/save pairs in one private SharedPreferences
 * file named PRE_DIR. Missing booleans read as false and missing strings as "". The saves use
 * commit, which writes synchronously and ignores the returned success flag. KeyStoreUtils.getAlias
 * stores its keystore alias under INIT_ALIAS.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;

public class PreferencesUtils {

	public static final String PRE_DIR = "game_pay_sdk";
	public static final String INIT_STATUS = "INIT_STATUS";
	public static final String INIT_PAY_STATUS = "INIT_PAY_STATUS";
	public static final String INIT_NOTICE_STATUS = "INIT_NOTICE_STATUS";
	/**
	 * Stored data lives under this exact key text, so changing it would leave existing values
	 * unread.
	 */
	public static final String INIT_CITYID_STATUS = "INIT_CITYID_TATUS";
	/**
	 * If this value is cleared, KeyStoreUtils creates a new alias, and keys for the old alias are
	 * no longer used.
	 */
	public static final String INIT_ALIAS = "INIT_ALIAS";
	public static final String AGENT_ID = "agentid";

	public static void saveInitedStatus(boolean isinit, Context atx) {
		atx.getSharedPreferences(PRE_DIR, Activity.MODE_PRIVATE).edit().putBoolean(INIT_STATUS, isinit).commit();
	}

	public static boolean getInitStatus(Context atx) {
		return atx.getSharedPreferences(PRE_DIR, Activity.MODE_PRIVATE).getBoolean(INIT_STATUS, false);
	}
	
	public static void saveAgentId(String agentId, Context acx) {
		acx.getSharedPreferences(PRE_DIR, Activity.MODE_PRIVATE).edit().putString(AGENT_ID, agentId).commit();
	}
	
	public static String getAgentId(Context atx) {
		return atx.getSharedPreferences(PRE_DIR, Activity.MODE_PRIVATE).getString(AGENT_ID, "");
	}
	
	public static void saveInitedPayStatus(boolean isinit , Context atx){
		atx.getSharedPreferences(PRE_DIR, Activity.MODE_PRIVATE).edit().putBoolean(INIT_PAY_STATUS, isinit).commit();
	}
	public static boolean getInitPayStatus(Context atx){
		return atx.getSharedPreferences(PRE_DIR, Activity.MODE_PRIVATE).getBoolean(INIT_PAY_STATUS, false);
	}
	
	public static void saveInitedNoticeStatus(boolean isinit , Context atx){
		atx.getSharedPreferences(PRE_DIR, Activity.MODE_PRIVATE).edit().putBoolean(INIT_NOTICE_STATUS, isinit).commit();
	}
	public static boolean getInitNoticeStatus(Context atx){
		return atx.getSharedPreferences(PRE_DIR, Activity.MODE_PRIVATE).getBoolean(INIT_NOTICE_STATUS, false);
	}
	
	public static void saveInitedCityidStatus(boolean isinit , Context atx){
		atx.getSharedPreferences(PRE_DIR, Activity.MODE_PRIVATE).edit().putBoolean(INIT_CITYID_STATUS, isinit).commit();
	}
	public static boolean getInitCityidStatus(Context atx){
		return atx.getSharedPreferences(PRE_DIR, Activity.MODE_PRIVATE).getBoolean(INIT_CITYID_STATUS, false);
	}
	public static void saveInitAlias(String alias,Context atx){
		atx.getSharedPreferences(PRE_DIR, Activity.MODE_PRIVATE).edit().putString(INIT_ALIAS, alias).commit();
	}
	public static String getInitAlias(Context atx){
		return atx.getSharedPreferences(PRE_DIR, Activity.MODE_PRIVATE).getString(INIT_ALIAS, "");
	}
}
