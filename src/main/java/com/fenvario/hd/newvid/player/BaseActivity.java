package com.fenvario.hd.newvid.player;

import android.app.Activity;

/**
 * The app's base activity. Its statics hold the settings that MyApp loads at start and
 * SettingsActivity changes.
 */
public class BaseActivity extends Activity {
	public static boolean isBUiltInVideoViewer;
	public static boolean isSwitchNextVideo;
	public static boolean isPortraitMode;
	public static boolean isSleepMode;
	public static int sSortOrder;
	public static int sLayout;
}
