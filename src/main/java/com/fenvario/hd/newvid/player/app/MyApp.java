/*
 * Application subclass that, at process start, enables MultiDex, keeps a static handle to itself,
 * builds a shared MyImageUtil and copies saved settings into the static flags of BaseActivity. It
 * also holds an in-memory, thread-safe map from favorite track id to a type string, which callers
 * fill and query through getInstance.
 */
package com.fenvario.hd.newvid.player.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.fenvario.hd.newvid.player.BaseActivity;
import com.fenvario.hd.newvid.player.model.Constant;
import com.fenvario.hd.newvid.player.model.Track;
import com.fenvario.hd.newvid.player.utils.MyImageUtil;
import com.fenvario.hd.newvid.player.utils.MyUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MyApp extends Application {
	private static MyApp instance;
	private MyImageUtil mMyImageUtil;

	public MyImageUtil getMyImageUtil() {
		return mMyImageUtil;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate so that classes in secondary dex files can load from the start.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initState();
	}

	private void initState() {
		// getInstance returns null until this line has run in onCreate.
		instance = this;
		mMyImageUtil = new MyImageUtil(this);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		BaseActivity.isBUiltInVideoViewer = sharedPref.getBoolean("main_video_viewer", true);
		BaseActivity.isSwitchNextVideo = sharedPref.getBoolean("switch_to_next_video", true);
		BaseActivity.isPortraitMode = sharedPref.getBoolean("portrait_mode_off", false);
		BaseActivity.isSleepMode = sharedPref.getBoolean("sleep_mode_off", false);
		BaseActivity.sSortOrder = MyUtils.getGlobalPrefInt(this, Constant.PREF_SEARCH_ORDERS, 0);
		// The layout is stored as a string, so "2" parses to 2, and a non-numeric value throws
		// NumberFormatException here.
		BaseActivity.sLayout = Integer.valueOf(sharedPref.getString("layout", "0"));
	}

	public static MyApp getInstance() {
		return instance;
	}

	private ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<String, String>();

	public void addToFavoriteMap(Track track) {
		// putIfAbsent keeps the first type stored for an id, and ConcurrentHashMap rejects a null
		// id or type with a NullPointerException.
		mFavoriteMap.putIfAbsent(track.getId(), track.getType());
	}

	public void removeFromFavoriteMap(Track track) {
		mFavoriteMap.remove(track.getId());
	}

	public void removeFromFavoriteMap(String trackId) {
		// The concatenation turns a null id into the string "null" instead of passing null to
		// remove.
		mFavoriteMap.remove("" + trackId);
	}

	public boolean isFavorite(Track track) {
		return mFavoriteMap.containsKey(track.getId());
	}

	public void clearFavoriteMap() {
		mFavoriteMap.clear();
	}

	public void addToFavoriteMap(String id, String value) {
		mFavoriteMap.putIfAbsent(id, value);
	}
}
