package com.welsalia.plugin.activity;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * The plug-in's open screens, kept so that they can be closed together.
 */
public class ExitApplication {
	private static ExitApplication instance;
	private final List<Activity> activityList = new LinkedList<Activity>();

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
