package com.game.sdk.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.game.sdk.bean.UserInfo;

/**
 * The accounts that signed in on this device, oldest first. The login screen offers the last
 * one for quick login; callers re-save an account (delete, then save) to make it the last.
 */
public class UserLoginInfodao extends SQLiteOpenHelper {

	private static final String DB_NAME = "sdk_user_login.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "userlogin";

	private static UserLoginInfodao instance;

	private UserLoginInfodao(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized UserLoginInfodao getInstance(Context context) {
		if (instance == null) {
			instance = new UserLoginInfodao(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * Whether an account of that name is saved.
	 */
	public synchronized boolean findUserLoginInfoByName(String username) {
		try (Cursor c = getReadableDatabase().rawQuery(
				"SELECT _id FROM " + TABLE + " WHERE username = ?", new String[]{nonNull(username)})) {
			return c.moveToFirst();
		}
	}

	/**
	 * Saves the account as the latest one.
	 */
	public synchronized void saveUserLoginInfo(String username, String password) {
		ContentValues values = new ContentValues();
		values.put("username", nonNull(username));
		values.put("password", nonNull(password));
		getWritableDatabase().insert(TABLE, null, values);
	}

	public synchronized void deleteUserLoginByName(String username) {
		getWritableDatabase().delete(TABLE, "username = ?", new String[]{nonNull(username)});
	}

	/**
	 * The most recently saved account (username and password only), or null when none is saved.
	 */
	public synchronized UserInfo getUserInfoLast() {
		try (Cursor c = getReadableDatabase().rawQuery(
				"SELECT username, password FROM " + TABLE + " ORDER BY _id DESC LIMIT 1", null)) {
			if (!c.moveToFirst()) {
				return null;
			}
			UserInfo info = new UserInfo();
			info.username = c.getString(0);
			info.password = c.getString(1);
			return info;
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
