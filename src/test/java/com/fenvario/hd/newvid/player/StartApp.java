/*
 * Acts as a launcher would, under Robolectric. It resolves the package's launch intent, loads that
 * activity's class by name and takes it through setup, which creates, starts and resumes it. It
 * then reads the preference screen that a PreferenceFragment placed in the content frame and
 * prints one line per top-level preference.
 */
package com.fenvario.hd.newvid.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: does the host's part, launching the package's launch activity, and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class name comes from the manifest's launch component, so the cast expects an
		// Activity subclass there.
		Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screenClass, launch).setup().get();
		// The fragment in android.R.id.content must be a PreferenceFragment, or the cast fails.
		PreferenceScreen screen = ((PreferenceFragment) activity.getFragmentManager()
				.findFragmentById(android.R.id.content)).getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference preference = screen.getPreference(i);
			// For example, a checked box titled Sleep with summary Off prints "[x] Sleep: Off",
			// and a row with no summary prints only its title.
			String line = preference.getTitle() + (preference.getSummary() == null ? "" : ": " + preference.getSummary());
			if (preference instanceof CheckBoxPreference) {
				line = (((CheckBoxPreference) preference).isChecked() ? "[x] " : "[ ] ") + line;
			}
			System.out.println(line);
		}
	}
}
