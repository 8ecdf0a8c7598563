/*
 * Static helpers: one reads an int from the default shared preferences, falling back to a given
 * value, and the other relaunches the app in a fresh task.
 */
package com.fenvario.hd.newvid.player.utils;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class MyUtils {
	public static int getGlobalPrefInt(Context context, String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	}

	/** Starts the launch activity in a new, cleared task, then ends this process. */
	public static void restartApplication(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		// Ending the process after the start clears every static, so the new task begins with
		// MyApp loading the settings again.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
