package com.game.sdk.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Open SDK screens by name, so that a later screen can close an earlier one.
 */
public class ActivityTaskManager {

	private static ActivityTaskManager instance;
	private final Map<String, Activity> activities = new HashMap<>();

	private ActivityTaskManager() {
	}

	public static synchronized ActivityTaskManager getInstance() {
		if (instance == null) {
			instance = new ActivityTaskManager();
		}
		return instance;
	}

	/**
	 * Registers activity under name, replacing any earlier one of that name.
	 */
	public void putActivity(String name, Activity activity) {
		activities.put(name, activity);
	}

	/**
	 * Drops the activity registered under name and finishes it if it is still open.
	 */
	public void removeActivity(String name) {
		Activity activity = activities.remove(name);
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
