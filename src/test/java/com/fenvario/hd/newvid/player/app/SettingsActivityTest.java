/*
 * Drives SettingsActivity under Robolectric. Each test checks that a preference row saves its
 * value, updates BaseActivity's statics and, for layout, sleep and portrait changes, restarts the
 * app when the screen is left. open() builds the activity with the launch intent and takes its
 * preference screen. click() fires a row as a list tap would. leave() tears the activity down and
 * reports the restart, if any. Queued and delayed work on the main looper runs only when a test
 * idles it, which is how dialogs and the delayed finish are stepped through.
 */
package com.fenvario.hd.newvid.player.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.fenvario.hd.newvid.player.BaseActivity;
import com.fenvario.hd.newvid.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * The store address that both the share row and the rate row must send.
	 */
	private static final String MARKET_LINK = "https://market.android.com/details?id=com.fenvario.hd.newvid.player";
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private ActivityController<SettingsActivity> controller;
	private PreferenceScreen screen;

	@Before
	public void clearRestartFlag() throws Exception {
		// The real restart ends the process, which clears this static; Robolectric keeps the process.
		Field restart = SettingsActivity.class.getDeclaredField("isRestartApp");
		// The field is private, so reflection has to open it before the write.
		restart.setAccessible(true);
		// The target is null because the field is static.
		restart.setBoolean(null, false);
	}

	private void open() {
		// The activity gets the same intent a launcher would send.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(SettingsActivity.class, launch).setup();
		screen = ((PreferenceFragment) controller.get().getFragmentManager()
				.findFragmentById(android.R.id.content)).getPreferenceScreen();
	}

	/** Clicks a preference as its row in the list would. */
	private void click(String key) {
		// The preference's order is passed as its list position. The two agree while the rows are
		// flat and ordered as added, as on this screen.
		screen.onItemClick(null, null, screen.findPreference(key).getOrder(), 0);
	}

	/** Leaves the screen; returns the launch intent that a restart started, else null. */
	private Intent leave() {
		// Any restart happens during this teardown, so the started intent is read only after it.
		controller.pause().stop().destroy();
		Intent next = shadowOf(app).getNextStartedActivity();
		// A restart both starts the launch activity and kills the process, which the shadow
		// records, so either both happened or neither did.
		assertEquals(next != null, ShadowProcess.wasKilled(Process.myPid()));
		return next;
	}

	@Test
	public void screenShowsLayoutAndSavedCheckboxes() {
		prefs.edit().putBoolean("portrait_mode_off", true).commit();
		open();
		// With nothing saved, the layout value 0 shows as "List"; the layout test sees "Grid" for
		// 1.
		assertEquals("List", screen.findPreference("layout").getSummary().toString());
		assertTrue(((CheckBoxPreference) screen.findPreference("main_video_viewer")).isChecked());
		assertTrue(((CheckBoxPreference) screen.findPreference("switch_to_next_video")).isChecked());
		assertTrue(((CheckBoxPreference) screen.findPreference("portrait_mode_off")).isChecked());
		assertFalse(((CheckBoxPreference) screen.findPreference("sleep_mode_off")).isChecked());
		// The cast holds only because the summary is styled text carrying a color span.
		Spanned summary = (Spanned) screen.findPreference("main_video_viewer").getSummary();
		ForegroundColorSpan[] spans = summary.getSpans(0, summary.length(), ForegroundColorSpan.class);
		assertEquals(Color.WHITE, spans[0].getForegroundColor());
		assertEquals("Share app", screen.findPreference("share_app").getTitle().toString());
		assertEquals("Rate app", screen.findPreference("rate_app").getTitle().toString());
	}

	@Test
	public void layoutPickIsShownSavedAndRestartsTheApp() {
		open();
		click("layout");
		// Idling runs the work queued by the click, so the latest dialog is the layout picker.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// Item 1 was picked. After idling, it is stored as the string "1", sLayout becomes 1 and
		// the summary shows "Grid".
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Grid", screen.findPreference("layout").getSummary().toString());
		assertEquals(1, BaseActivity.sLayout);
		assertEquals("1", prefs.getString("layout", null));
		// A recreate must not restart the app, so nothing is started yet; the pending restart
		// still fires once the screen is left.
		controller.recreate();
		assertNull(shadowOf(app).getNextStartedActivity());
		Intent restart = leave();
		// The restart targets the launch activity, which here is SettingsActivity itself.
		assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
		int newClearedTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// The mask keeps only the two flags, so other flags on the intent do not affect the check.
		assertEquals(newClearedTask, restart.getFlags() & newClearedTask);
		BaseActivity.sLayout = 0;
		// Zeroing the static and then rerunning onCreate shows that the choice survives through
		// the preferences alone, as it must after the real process kill.
		app.onCreate();
		assertEquals(1, BaseActivity.sLayout);
	}

	@Test
	public void sleepAndPortraitAreSavedAndRestartOnlyWhenChanged() {
		open();
		// One tap turns the box from its saved false to true; the listener stores the new value
		// and marks a restart.
		click("sleep_mode_off");
		assertTrue(BaseActivity.isSleepMode);
		assertTrue(prefs.getBoolean("sleep_mode_off", false));
		assertNotNull(leave());

		// Each half leaves the screen before the next open, so each restart is seen on its own.
		open();
		click("portrait_mode_off");
		assertTrue(BaseActivity.isPortraitMode);
		assertTrue(prefs.getBoolean("portrait_mode_off", false));
		assertNotNull(leave());
	}

	@Test
	public void unchangedSleepOrPortraitDoesNotRestart() {
		open();
		for (String key : new String[] {"sleep_mode_off", "portrait_mode_off"}) {
			Preference preference = screen.findPreference(key);
			// Calling the listener with false, the value already saved, models a change that makes
			// no real difference, so no restart is marked.
			preference.getOnPreferenceChangeListener().onPreferenceChange(preference, false);
		}
		assertNull(leave());
	}

	@Test
	public void nextVideoAndViewerAreSavedWithoutRestart() {
		open();
		// Both boxes start checked, so one tap each turns them off.
		click("switch_to_next_video");
		click("main_video_viewer");
		assertFalse(BaseActivity.isSwitchNextVideo);
		assertFalse(BaseActivity.isBUiltInVideoViewer);
		assertFalse(prefs.getBoolean("switch_to_next_video", true));
		assertFalse(prefs.getBoolean("main_video_viewer", true));
		// These two settings take effect without a restart, so leaving starts nothing.
		assertNull(leave());
	}

	@Test
	public void shareOpensChooserWithMarketLink() {
		open();
		click("share_app");
		// Only the chooser is recorded as started; the send intent travels inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share app", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The subject comes from the share row's summary string resource, not from a literal.
		assertEquals(app.getString(R.string.settings_share_app_summary), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(MARKET_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateViewsMarketLink() {
		open();
		click("rate_app");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(MARKET_LINK, view.getDataString());
	}

	@Test
	public void backShowsHudFinishesAfterOneSecondAndHidesHudOnDestroy() {
		open();
		// Back does not finish at once: it shows the HUD and posts the finish one second later.
		controller.get().onBackPressed();
		ProgressDialog hud = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(hud.isShowing());
		// KProgressHUD joins its label and its details label with a newline, which gives this
		// message.
		assertEquals("Loading\nLoading...", shadowOf(hud).getMessage().toString());
		// At 900 ms the posted finish has not yet run; 200 ms more passes the one-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertFalse(controller.get().isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(controller.get().isFinishing());
		// Finishing leaves the HUD up; it is hidden only when the activity is destroyed.
		assertTrue(hud.isShowing());
		controller.pause().stop().destroy();
		assertFalse(hud.isShowing());
		// Drains anything still queued after destroy; the test passes only if none of it throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
	}

	@Test
	public void upFinishesTheScreen() {
		open();
		// The home item is the action bar's up arrow, and the activity finishes on it.
		shadowOf(controller.get()).clickMenuItem(android.R.id.home);
		assertTrue(controller.get().isFinishing());
	}
}
