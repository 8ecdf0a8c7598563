/*
 * Settings screen: a PreferenceActivity hosts SettingsFragment, which loads preferences from XML,
 * copies each change into the static flags of BaseActivity and sets isRestartApp for the changes
 * that need a restart. Pressing back shows a spinning HUD, finishes the activity after one second
 * and requests an interstitial ad that is shown once it loads. When the activity is destroyed for
 * good and a restart was flagged, MyUtils restarts the application so the new layout, sleep or
 * portrait setting takes effect.
 */
package com.fenvario.hd.newvid.player.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.fenvario.hd.newvid.player.BaseActivity;
import com.fenvario.hd.newvid.player.R;
import com.fenvario.hd.newvid.player.utils.MyUtils;

public class SettingsActivity extends PreferenceActivity {
	/**
	 * It is static so the listeners in the nested static fragment can set it and onDestroy can
	 * read it; nothing in this class sets it back to false.
	 */
	private static boolean isRestartApp = false;
	/**
	 * Built in onCreate and dismissed both in onDestroy and by the back-press timer, so it must
	 * exist before either of them runs.
	 */
	public KProgressHUD kProgressHUD;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActionBar actionBar = getActionBar();
		if (actionBar !=null) {
			// Styling depends on the platform's internal action_bar_title view id; if no view is
			// found, the exception is swallowed and the title keeps its default look.
			try {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
				int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
				TextView titleView = findViewById(titleId);
				actionBar.setBackgroundDrawable(new ColorDrawable(0xFFF2F2F2));
				titleView.setTextColor(Color.BLACK);
			} catch (Exception e) {

			}
		}
		super.onCreate(savedInstanceState);
		// The fragment replaces the window's root content view, so this activity uses no layout
		// file of its own.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		kProgressHUD = new KProgressHUD(this);
		kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setCancellable(false)
				.setAnimationSpeed(2)
				.setLabel("Loading")
				.setDimAmount(0.5f);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This takes the HUD down with the activity even if the 3.5 s timer has not fired yet.
		kProgressHUD.dismiss();
		// A restart applies the layout, sleep and portrait changes made on this screen, once it is
		// left rather than recreated for a configuration change.
		if (isRestartApp && !isChangingConfigurations()) {
			MyUtils.restartApplication(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The up arrow in the action bar finishes the screen at once, without the HUD, the delay
		// or the ad of the back key.
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed (){
		// This replaces the default back behavior: the screen stays up for one second with the HUD
		// showing, then the Handler finishes it.
		kProgressHUD.show();
		kProgressHUD.setDetailsLabel("Loading...").show();
		// Only onFinish acts: it dismisses the HUD 3.5 s after back is pressed, unless onDestroy,
		// after the activity is finished at 1 s, has already dismissed it.
		new CountDownTimer(3500, 1000) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				// Stop the kProgressHUD
				kProgressHUD.dismiss();
			}
		}.start();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (SettingsActivity.this != null)
				finish(); //Finish current activity after 1 seconds
			}
		},1000);
		// The ad request starts at the same moment as the one-second delay.
		ShowFullAds();
	}

	private InterstitialAd mInterstitialAd;
	/**
	 * Creates a new InterstitialAd on each call, loads it with a default request and shows it from
	 * onAdLoaded; the failure, open, leave and close callbacks do nothing.
	 */
	public void ShowFullAds() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id));
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mInterstitialAd.loadAd(adRequest);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override public void onAdLoaded() {
				showInterstitial();
			}
			@Override public void onAdFailedToLoad(int errorCode) {
			}
			@Override public void onAdOpened() {
			}
			@Override public void onAdLeftApplication() {
			}
			@Override public void onAdClosed() {
			}
		});
	}

	private void showInterstitial() {
		// Shows the ad only when it reports itself loaded; otherwise nothing happens.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * Each listener returns true, so the new value is saved after it is copied into the statics of
	 * BaseActivity.
	 */
	public static class SettingsFragment extends PreferenceFragment {
		protected static final String TAG = "MySettings";

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.settings);
			final String[] entries_layout = getResources().getStringArray(R.array.entries_layout);
			final ListPreference layout = (ListPreference) findPreference("layout");
			// The stored layout value is an index string into entries_layout, so value "1" shows
			// entries_layout[1] as the summary; a value outside the array throws.
			Integer index = Integer.valueOf(layout.getValue());
			layout.setSummary(entries_layout[index]);
			layout.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					Integer index = Integer.valueOf(newValue.toString());
					// Every layout change requests a restart, without comparing it to the current
					// value.
					isRestartApp = true;
					BaseActivity.sLayout = index;
					layout.setSummary(entries_layout[index]);
					return true;
				}
			});
			CheckBoxPreference sleepPref = (CheckBoxPreference) findPreference("sleep_mode_off");
			sleepPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					boolean valueFlag = (Boolean) newValue;
					// A restart is requested only when the checkbox differs from the current flag;
					// for example, checking it while isSleepMode is already true leaves
					// isRestartApp as it was.
					if (BaseActivity.isSleepMode != valueFlag) {
						isRestartApp = true;
					}
					BaseActivity.isSleepMode = valueFlag;
					return true;
				}
			});
			CheckBoxPreference switchNextVideoPref = (CheckBoxPreference) findPreference("switch_to_next_video");
			switchNextVideoPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Takes effect directly, with no restart, as the video viewer option below
					// does.
					BaseActivity.isSwitchNextVideo = (Boolean) newValue;
					return true;
				}
			});
			CheckBoxPreference portraitPref = (CheckBoxPreference) findPreference("portrait_mode_off");
			portraitPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					boolean valueFlag = (Boolean) newValue;
					// Same rule as the sleep option: only a real change of the flag asks for a
					// restart.
					if (BaseActivity.isPortraitMode != valueFlag) {
						isRestartApp = true;
					}
					BaseActivity.isPortraitMode = valueFlag;
					return true;
				}
			});
			CheckBoxPreference pref = (CheckBoxPreference) findPreference("main_video_viewer");
			pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					BaseActivity.isBUiltInVideoViewer = (Boolean) newValue;
					return true;
				}
			});
			Spannable summary = new SpannableString(getString(R.string.settings_video_viewer_summary));
			// Colors the whole summary white, from index 0 to its length.
			summary.setSpan(new ForegroundColorSpan(Color.WHITE), 0, summary.length(), 0);
			pref.setSummary(summary);
			Preference shareApp = findPreference("share_app");
			shareApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Opens a chooser to share a plain-text store link built from this app's
					// package name; returning false marks the click as not handled.
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_share_app_summary));
					sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://market.android.com/details?id=" + getActivity().getPackageName());
					startActivity(Intent.createChooser(sharingIntent, getString(R.string.settings_share_app)));
					return false;
				}
			});
			Preference rateApp = findPreference("rate_app");
			rateApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Opens the same store link in whatever app handles ACTION_VIEW for it.
					String url = "https://market.android.com/details?id=" + getActivity().getPackageName();
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);
					return false;
				}
			});
		}
	}
}
