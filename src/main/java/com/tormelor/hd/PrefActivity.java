/*
 * Shows a settings screen built from R.xml.pref, where the "gdpr_change" entry opens a consent
 * dialog unless adFree is true. Choosing yes or no stores 1 or 0 under "appodeal" in the default
 * preferences, then opens a second dialog whose text matches the choice. The choice is passed from
 * the click handler to gdpr_result_p through the GDPR_result field, so the field is set before
 * that method runs. The stored language is reapplied on pause.
 */
package com.tormelor.hd;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class PrefActivity extends PreferenceActivity {
	SharedPreferences sPref_settings_p;
	Integer GDPR_result;
	Boolean adFree;
	ImageView iv_pref,iv_pref1;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref);

		sPref_settings_p = PreferenceManager.getDefaultSharedPreferences(this);
		adFree = sPref_settings_p.getBoolean("adFree", false);
		// Assumes pref.xml declares the "gdpr_change" key; the listener and the adFree disabling
		// both depend on it.
		Preference prefgdpr = (Preference) findPreference("gdpr_change");
		prefgdpr.setOnPreferenceClickListener(oclPref);
		if (adFree) {
			prefgdpr.setEnabled(false);
		}
		
		iv_pref = new ImageView(this);
		iv_pref1 = new ImageView(this);
		iv_pref.setImageResource(R.drawable.white_sq);
		iv_pref1.setImageResource(R.drawable.white_sq);

	}

	Preference.OnPreferenceClickListener oclPref = new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			View view = LayoutInflater.from(PrefActivity.this).inflate(
					R.layout.activity_gdpr, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PrefActivity.this);
			builder.setView(view);

			TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
			TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
			TextView tv_appodeal_text = (TextView) view
					.findViewById(R.id.tv_appodeal_text);

			String link = getString(R.string.learn_more);
			String maintext = getString(R.string.gdpr_main_text);

			// Links the first occurrence of the learn_more text inside the main text. For example,
			// a 10-character link found at index 25 spans 25 to 35. The main text must contain the
			// link text.
			int index = maintext.indexOf(link);
			int index2 = index + link.length();
			SpannableString ss = new SpannableString(maintext);
			ss.setSpan(new URLSpan("https://www.appodeal.com/privacy-policy"),
					index, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Without LinkMovementMethod the URLSpan would be drawn but not clickable.
			tv_appodeal_text.setMovementMethod(LinkMovementMethod.getInstance());

			tv_appodeal_text.setText(ss);

			// Back and outside taps cannot close the dialog, so it closes only after yes or no has
			// stored a value.
			builder.setCancelable(false);

			final AlertDialog alertDialog = builder.create();
			alertDialog.show();

			tv_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GDPR_result = 1;

					// apply() writes asynchronously; the result dialog opens without waiting for
					// the write.
					sPref_settings_p.edit().putInt("appodeal", GDPR_result)
							.apply();
					alertDialog.dismiss();
					gdpr_result_p();
				}
			});
			tv_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GDPR_result = 0;

					sPref_settings_p.edit().putInt("appodeal", GDPR_result)
							.apply();
					alertDialog.dismiss();
					gdpr_result_p();
				}
			});

			return true;
		}
	};


	public void gdpr_result_p() {
		View view = LayoutInflater.from(PrefActivity.this).inflate(
				R.layout.activity_gdpr_result, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(PrefActivity.this);
		builder.setView(view);

		TextView tv_result_text = (TextView) view
				.findViewById(R.id.tv_result_text);
		LinearLayout lv_ll_button = (LinearLayout) view
				.findViewById(R.id.ll_button_close);

		// Only 0 and 1 set text, and both handlers assign one of these just before calling this
		// method.
		if (GDPR_result == 0) {
			tv_result_text.setText(R.string.gdpr_disagree_text);
		}
		if (GDPR_result == 1) {
			tv_result_text.setText(R.string.gdpr_agree_text);
		}

		// This dialog can be dismissed by Back as well as by the close button.
		builder.setCancelable(true);

		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		
		lv_ll_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
				
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		loadLang();
	}

	/**
	 * Same as Forth.loadLang: reads "Language" from CommonPrefs and sets it as the default locale
	 * and the resource locale.
	 */
	protected void loadLang() {
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				MODE_PRIVATE);
		String language = prefs.getString("Language", "");
		Locale locale = new Locale(language);

		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;

		getBaseContext().getResources().updateConfiguration(config,
				null);
	}

}
