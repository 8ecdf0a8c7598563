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
	private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

	@Test
	public void startReadsDefaultsWhenNothingIsSaved() {
		assertSame(app, MyApp.getInstance());
		assertNotNull(app.getMyImageUtil());
		assertTrue(BaseActivity.isBUiltInVideoViewer);
		assertTrue(BaseActivity.isSwitchNextVideo);
		assertFalse(BaseActivity.isPortraitMode);
		assertFalse(BaseActivity.isSleepMode);
		assertEquals(0, BaseActivity.sSortOrder);
		assertEquals(0, BaseActivity.sLayout);
	}

	@Test
	public void startReadsSavedSettings() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("main_video_viewer", false)
				.putBoolean("switch_to_next_video", false).putBoolean("portrait_mode_off", true)
				.putBoolean("sleep_mode_off", true).putInt(Constant.PREF_SEARCH_ORDERS, 2)
				.putString("layout", "1").commit();
		app.onCreate();
		assertFalse(BaseActivity.isBUiltInVideoViewer);
		assertFalse(BaseActivity.isSwitchNextVideo);
		assertTrue(BaseActivity.isPortraitMode);
		assertTrue(BaseActivity.isSleepMode);
		assertEquals(2, BaseActivity.sSortOrder);
		assertEquals(1, BaseActivity.sLayout);
	}

	@Test
	public void favoriteMapAddsAndRemovesByTrackOrId() {
		Track track = new Track("7", "video");
		app.addToFavoriteMap(track);
		assertTrue(app.isFavorite(new Track("7", null)));
		app.removeFromFavoriteMap(track);
		assertFalse(app.isFavorite(track));
		app.addToFavoriteMap("7", "video");
		assertTrue(app.isFavorite(track));
		app.removeFromFavoriteMap("7");
		assertFalse(app.isFavorite(track));
		app.addToFavoriteMap(track);
		app.clearFavoriteMap();
		assertFalse(app.isFavorite(track));
	}
}
