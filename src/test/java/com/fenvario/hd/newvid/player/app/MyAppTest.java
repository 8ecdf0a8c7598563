/*
 * Checks MyApp, the Application that Robolectric builds from the manifest. Its onCreate copies
 * saved preferences into BaseActivity's static settings, and it keeps a favorites map that matches
 * tracks by id. assertSettings compares all six statics at once, so each test checks the full
 * loaded state.
 */
package com.fenvario.hd.newvid.player.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.fenvario.hd.newvid.player.BaseActivity;
import com.fenvario.hd.newvid.player.model.Constant;
import com.fenvario.hd.newvid.player.model.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {
	/**
	 * Robolectric has already run this application's onCreate, so a test that writes nothing sees
	 * the settings of a clean start.
	 */
	private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

	private static void assertSettings(boolean viewer, boolean nextVideo, boolean portrait, boolean sleep,
			int sortOrder, int layout) {
		assertEquals(viewer, BaseActivity.isBUiltInVideoViewer);
		assertEquals(nextVideo, BaseActivity.isSwitchNextVideo);
		assertEquals(portrait, BaseActivity.isPortraitMode);
		assertEquals(sleep, BaseActivity.isSleepMode);
		assertEquals(sortOrder, BaseActivity.sSortOrder);
		assertEquals(layout, BaseActivity.sLayout);
	}

	@Test
	public void startReadsDefaultsWhenNothingIsSaved() {
		assertSame(app, MyApp.getInstance());
		assertNotNull(app.getMyImageUtil());
		assertSettings(true, true, false, false, 0, 0);
	}

	@Test
	public void startReadsSavedSettings() {
		// The layout is stored as a string, so "1" must come back as the int 1 in sLayout, while
		// the sort order is a plain int under Constant's key.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("main_video_viewer", false)
				.putBoolean("switch_to_next_video", false).putBoolean("portrait_mode_off", true)
				.putBoolean("sleep_mode_off", true).putInt(Constant.PREF_SEARCH_ORDERS, 2)
				.putString("layout", "1").commit();
		// onCreate is called again by hand because its automatic run happened before these values
		// were written.
		app.onCreate();
		assertSettings(false, false, true, true, 2, 1);
	}

	@Test
	public void favoriteMapAddsAndRemovesByTrackOrId() {
		Track track = new Track("7", "video");
		app.addToFavoriteMap(track);
		// A track with the same id and a null type still counts as a favorite, so matching uses
		// the id alone.
		assertTrue(app.isFavorite(new Track("7", null)));
		app.removeFromFavoriteMap(track);
		assertFalse(app.isFavorite(track));
		// The overloads that take an id, or an id and a type, must reach the same entry as the
		// Track forms.
		app.addToFavoriteMap("7", "video");
		assertTrue(app.isFavorite(track));
		app.removeFromFavoriteMap("7");
		assertFalse(app.isFavorite(track));
		app.addToFavoriteMap(track);
		app.clearFavoriteMap();
		assertFalse(app.isFavorite(track));
	}
}
