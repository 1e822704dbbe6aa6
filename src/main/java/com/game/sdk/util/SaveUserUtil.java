package com.game.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The last account used, kept in a file on shared storage (PreferencesUtils.PRE_DIR/user) so it
 * outlives a reinstall: the login screen falls back to it on a first install whose database has
 * no saved login.
 */
public class SaveUserUtil {

	public static final String USER_FILE = "user";
	private static final String KEY_NAME = "username";
	private static final String KEY_PASSWORD = "password";

	private static File userFile(String name) {
		return new File(new File(Environment.getExternalStorageDirectory(), PreferencesUtils.PRE_DIR), name);
	}

	/**
	 * Writes name and password to the user file; false when it cannot be written.
	 */
	public static boolean saveCurrentUser(String username, String password, Context context) {
		File file = userFile(USER_FILE);
		File dir = file.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		Properties user = new Properties();
		user.setProperty(KEY_NAME, username == null ? "" : username);
		user.setProperty(KEY_PASSWORD, password == null ? "" : password);
		try (OutputStream out = new FileOutputStream(file)) {
			user.store(out, null);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Whether the saved-user file of that name exists.
	 */
	public static boolean filesUserExit(String name) {
		return userFile(name).isFile();
	}

	public static String getUserName(Context context) {
		return read().getProperty(KEY_NAME, "");
	}

	public static String getUserPassword(Context context) {
		return read().getProperty(KEY_PASSWORD, "");
	}

	private static Properties read() {
		Properties user = new Properties();
		File file = userFile(USER_FILE);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				user.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return user;
	}
}
