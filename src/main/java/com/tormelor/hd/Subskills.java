/*
 * Builds one of eight reference screens at runtime. The integer "xml" extra picks the section and
 * "ver" picks between two sets of strings and drawables; a bottom banner is shown when "reklama"
 * is 1. onCreate fills ll_sub_1 (or ll_sub_2 for the farm section) with views it creates in code.
 * In the neutrals section, Parser reads camp stats from the d2_neutrals XML for each row, and
 * tapping a unit image runs Parser_n on that image's tag before a dialog is built from the fields
 * it filled. Those shared fields are the hand-off between parsers and views, so each parse must
 * run just before its values are read. A rightward fling closes the screen, and loadLang sets the
 * default locale that both parsers check to choose Russian or English attributes.
 */
package com.tormelor.hd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * Activity that keeps almost all of its state in package-private fields, so the listeners declared
 * below can read values set up in onCreate and by the parsers.
 */
public class Subskills extends Activity {
	/**
	 * Camp summary values (n_gold, n_exp, n_hp, n_skills, n_name) are written by Parser, and unit
	 * details (n_param, n_param_v, neutral_name, neutral_des) by Parser_n. Each keeps the last
	 * parsed entry until the next matching parse overwrites it, so a parse that finds no element
	 * leaves the previous camp's or unit's text in place.
	 */
	String n_gold, n_exp, n_hp, n_skills, n_param, n_param_v, neutral_name = "", neutral_des, n_name;
	/**
	 * tv_farm_1, 8, 10, 17, 19 and 21 are fields rather than locals because oclFarm scrolls to
	 * them long after onCreate has returned.
	 */
	TextView tv_sub_1, tv_sub_hk, tv_farm_1, tv_farm_8, tv_farm_10, tv_farm_17, tv_farm_19, tv_farm_21, tv_sub_1_1,
			tv_sub_1_2, tv_sub_1_3, tv_sub_1_4;
	Typeface fontGothaProMed;
	LinearLayout ll_sub_1, ll_sub_2, ll_sub_1_3_1, ll_sub_0;
	/**
	 * xml5 selects the section (1 to 8). model is the drawable id of the last tapped unit, and
	 * skills is that unit's skill count, read as 0 to 4. sk1_icon to sk4_icon are the matching
	 * skill icon ids, and width is the screen width in pixels, which later sizes images.
	 */
	Integer xml5, ad = 0, width, model = 0, sk1_icon = 0, sk2_icon = 0, sk3_icon = 0, sk4_icon = 0, skills = 0;
	/**
	 * Square layout params whose side is a fraction of the screen width, computed in onCreate;
	 * they are used for map, rune and ward images and the enlarged single-unit image.
	 */
	LinearLayout.LayoutParams lParams_sub1;
	ScrollView sv_farm;
	private LinearLayout layout_s;
	private AdView adView_s;
	ImageView iv_sub_1_1;
	/**
	 * Per-skill strings from Parser_n. skN holds newline-separated row labels and skN_v the
	 * matching values, skN_name and skN_des the heading; only the first `skills` sets are
	 * refreshed on each parse.
	 */
	String sk1, sk1_name, sk2_name, sk3_name, sk4_name, sk1_des, sk2_des, sk3_des, sk4_des, sk2, sk3, sk4, sk1_v, sk2_v, sk3_v,
			sk4_v;
	/**
	 * ver equal to 1 selects the first set of strings and drawables, and any other value the "d2"
	 * set. reklama equal to 1 turns on the banner and the bottom padding added in onResume.
	 */
	Integer ver, reklama;
	RelativeLayout rl_sub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is set throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subskills);
		// Runs after the layout is inflated, so texts set later in onCreate, and the locale checks
		// in Parser and Parser_n, use the stored language.
		loadLang();

		layout_s = (LinearLayout) findViewById(R.id.layout_admob_sub);
		ll_sub_0 = (LinearLayout) findViewById(R.id.ll_sub_0);
		rl_sub = (RelativeLayout) findViewById(R.id.rl_sub);
		Intent i = getIntent();
		// The default is an XML resource id, and app resource ids lie far outside 1 to 8, so an
		// intent without "xml" builds no section and leaves only the title view.
		xml5 = i.getIntExtra("xml", R.xml.heronames_cages);
		ver = i.getIntExtra("ver", 1);
		reklama = i.getIntExtra("reklama", 1);

		// The banner is shown here only when the extra asks for it; onResume shows it again in
		// landscape.
		if (reklama == 1) {
			Appodeal.show(this, Appodeal.BANNER_BOTTOM);
		}

		fontGothaProMed = Typeface.createFromAsset(getAssets(), "fonts/GothaProMed.otf");

		tv_sub_1 = (TextView) findViewById(R.id.tv_sub_1);
		tv_sub_1.setTypeface(fontGothaProMed);

		ll_sub_1 = (LinearLayout) findViewById(R.id.ll_sub_1);
		ll_sub_2 = (LinearLayout) findViewById(R.id.ll_sub_2);
		RelativeLayout rl_sub = (RelativeLayout) findViewById(R.id.rl_sub);

		LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 with wrap_content lets each added text block take a share of spare space in
		// ll_sub_1.
		lParams1.weight = 1;
		LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Top margin of 30 px, used for the blocks that follow a header or image.
		lParams2.setMargins(0, 30, 0, 0);
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		Point size = new Point();
		display.getSize(size);

		// Point.x from getSize is the usable width in pixels, so it flips with orientation.
		width = size.x;

		Integer linesp_1;
		// Example: a 1080 px wide portrait screen gives round(1080 × 0.85) = 918, so lParams_sub1
		// becomes 918 × 918; a 1920 px landscape width gives round(1920 × 0.6) = 1152.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			linesp_1 = (int) Math.round(width * 0.85);
		} else {
			linesp_1 = (int) Math.round(width * 0.6);
		}

		lParams_sub1 = new LinearLayout.LayoutParams(linesp_1, linesp_1);

		// The listener consumes every touch on the background layout (returns true), so flings
		// that start on empty space also reach the detector.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		rl_sub.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
		if (xml5 == 1) // словарь
		{
			tv_sub_1.setText(R.string.slovar1);
			TextView tv_sub_1_2 = new TextView(this);
			tv_sub_1_2.setTypeface(fontGothaProMed);
			tv_sub_1_2.setText(R.string.slovar);
			// The tag of tv_sub_1, read as a string, acts as a size flag throughout: "large" picks
			// bigger text here and larger padding and image factors later. The layout must give
			// tv_sub_1 a tag, or getTag().toString() throws NullPointerException.
			if (tv_sub_1.getTag().toString().equals("large")) {
				tv_sub_1_2.setTextSize(23);
			} else {
				tv_sub_1_2.setTextSize(16);
			}
			tv_sub_1_2.setTextColor(Color.WHITE);
			tv_sub_1_2.setGravity(Gravity.LEFT);
			// Adds 1 px and doubles the line height, giving roughly double-spaced text; the same
			// spacing is used for every body block in this class.
			tv_sub_1_2.setLineSpacing(1, 2);
			ll_sub_1.addView(tv_sub_1_2, lParams1);
		} else if (xml5 == 2) // советы
		{
			tv_sub_1.setText(R.string.sovety);
			TextView tv_sub_1_2 = new TextView(this);
			tv_sub_1_2.setTypeface(fontGothaProMed);
			tv_sub_1_2.setText(R.string.tips);
			if (tv_sub_1.getTag().toString().equals("large")) {
				tv_sub_1_2.setTextSize(23);
			} else {
				tv_sub_1_2.setTextSize(16);
			}
			tv_sub_1_2.setTextColor(Color.WHITE);
			tv_sub_1_2.setGravity(Gravity.LEFT);
			tv_sub_1_2.setLineSpacing(1, 2);
			ll_sub_1.addView(tv_sub_1_2, lParams1);
		} else if (xml5 == 3) // изменения
		{
			TextView tv_sub_1_2 = new TextView(this);
			tv_sub_1_2.setTypeface(fontGothaProMed);
			if (tv_sub_1.getTag().toString().equals("large")) {
				tv_sub_1_2.setTextSize(23);
			} else {
				tv_sub_1_2.setTextSize(16);
			}
			tv_sub_1_2.setTextColor(Color.WHITE);
			tv_sub_1_2.setGravity(Gravity.LEFT);
			tv_sub_1_2.setLineSpacing(1, 2);
			ll_sub_1.addView(tv_sub_1_2, lParams1);
			tv_sub_1.setText(R.string.izmeneniya);
			if (ver == 1) {
				tv_sub_1_2.setText(R.string.changes);
			} else {
				try {
					tv_sub_1_2.setText(R.string.changes_d2);
				} catch (IndexOutOfBoundsException e) {
					Toast.makeText(this, "Ошибка...", Toast.LENGTH_LONG).show();
				}
			}
		} else if (xml5 == 4) {
			tv_sub_1.setText(R.string.mody_i_komandy);
			TextView tv_sub_1_2 = new TextView(this);
			tv_sub_1_2.setTypeface(fontGothaProMed);
			if (ver == 1) {
				tv_sub_1_2.setText(R.string.mods);
			} else {
				tv_sub_1_2.setText(R.string.mods_d2);
			}
			if (tv_sub_1.getTag().toString().equals("large")) {
				tv_sub_1_2.setTextSize(23);
			} else {
				tv_sub_1_2.setTextSize(16);
			}
			tv_sub_1_2.setTextColor(Color.WHITE);
			tv_sub_1_2.setGravity(Gravity.LEFT);
			tv_sub_1_2.setLineSpacing(1, 2);
			ll_sub_1.addView(tv_sub_1_2, lParams1);
		} else if (xml5 == 5) {
			tv_sub_1.setText(R.string.farm);
			// Inflated against ll_sub_1 only to resolve the root's layout params; the view is
			// attached to ll_sub_2 further down, which is why onResume pads ll_sub_2 for this
			// section.
			View vi = getLayoutInflater().inflate(R.layout.i_farm, ll_sub_1, false);

			sv_farm = (ScrollView) vi.findViewById(R.id.sv_farm);
			tv_farm_1 = (TextView) vi.findViewById(R.id.tv_farm_1);
			TextView tv_farm_2 = (TextView) vi.findViewById(R.id.tv_farm_2);
			TextView tv_farm_3 = (TextView) vi.findViewById(R.id.tv_farm_3);
			TextView tv_farm_4 = (TextView) vi.findViewById(R.id.tv_farm_4);
			TextView tv_farm_5 = (TextView) vi.findViewById(R.id.tv_farm_5);
			TextView tv_farm_6 = (TextView) vi.findViewById(R.id.tv_farm_6);
			TextView tv_farm_7 = (TextView) vi.findViewById(R.id.tv_farm_7);
			tv_farm_8 = (TextView) vi.findViewById(R.id.tv_farm_8);
			TextView tv_farm_9 = (TextView) vi.findViewById(R.id.tv_farm_9);
			tv_farm_10 = (TextView) vi.findViewById(R.id.tv_farm_10);
			TextView tv_farm_11 = (TextView) vi.findViewById(R.id.tv_farm_11);
			TextView tv_farm_12 = (TextView) vi.findViewById(R.id.tv_farm_12);
			TextView tv_farm_13 = (TextView) vi.findViewById(R.id.tv_farm_13);
			TextView tv_farm_14 = (TextView) vi.findViewById(R.id.tv_farm_14);
			TextView tv_farm_15 = (TextView) vi.findViewById(R.id.tv_farm_15);
			TextView tv_farm_16 = (TextView) vi.findViewById(R.id.tv_farm_16);
			tv_farm_17 = (TextView) vi.findViewById(R.id.tv_farm_17);
			TextView tv_farm_18 = (TextView) vi.findViewById(R.id.tv_farm_18);
			tv_farm_19 = (TextView) vi.findViewById(R.id.tv_farm_19);
			TextView tv_farm_20 = (TextView) vi.findViewById(R.id.tv_farm_20);
			tv_farm_21 = (TextView) vi.findViewById(R.id.tv_farm_21);
			TextView tv_farm_22 = (TextView) vi.findViewById(R.id.tv_farm_22);

			tv_farm_1.setTypeface(fontGothaProMed);
			tv_farm_2.setTypeface(fontGothaProMed);
			tv_farm_3.setTypeface(fontGothaProMed);
			tv_farm_4.setTypeface(fontGothaProMed);
			tv_farm_5.setTypeface(fontGothaProMed);
			tv_farm_6.setTypeface(fontGothaProMed);
			tv_farm_7.setTypeface(fontGothaProMed);
			tv_farm_8.setTypeface(fontGothaProMed);
			tv_farm_9.setTypeface(fontGothaProMed);
			tv_farm_10.setTypeface(fontGothaProMed);
			tv_farm_11.setTypeface(fontGothaProMed);
			tv_farm_12.setTypeface(fontGothaProMed);
			tv_farm_13.setTypeface(fontGothaProMed);
			tv_farm_14.setTypeface(fontGothaProMed);
			tv_farm_15.setTypeface(fontGothaProMed);
			tv_farm_16.setTypeface(fontGothaProMed);
			tv_farm_17.setTypeface(fontGothaProMed);
			tv_farm_18.setTypeface(fontGothaProMed);
			tv_farm_19.setTypeface(fontGothaProMed);
			tv_farm_20.setTypeface(fontGothaProMed);
			tv_farm_21.setTypeface(fontGothaProMed);
			tv_farm_22.setTypeface(fontGothaProMed);

			// Wrapping the existing layout text in <u> and passing it through Html.fromHtml
			// underlines the first five entries, which act as a tappable table of contents.
			tv_farm_1.setText(Html.fromHtml("<u>" + tv_farm_1.getText().toString() + "</u>"));
			tv_farm_2.setText(Html.fromHtml("<u>" + tv_farm_2.getText().toString() + "</u>"));
			tv_farm_3.setText(Html.fromHtml("<u>" + tv_farm_3.getText().toString() + "</u>"));
			tv_farm_4.setText(Html.fromHtml("<u>" + tv_farm_4.getText().toString() + "</u>"));
			tv_farm_5.setText(Html.fromHtml("<u>" + tv_farm_5.getText().toString() + "</u>"));
			tv_farm_1.setOnClickListener(oclFarm);
			tv_farm_2.setOnClickListener(oclFarm);
			tv_farm_3.setOnClickListener(oclFarm);
			tv_farm_4.setOnClickListener(oclFarm);
			tv_farm_5.setOnClickListener(oclFarm);
			// Tapping the title scrolls back to the first index entry (see oclFarm).
			tv_sub_1.setOnClickListener(oclFarm);

			ll_sub_2.addView(vi);

		} else if (xml5 == 6) // НЕЙТРАЛЫ
		{
			tv_sub_1.setText(R.string.neutrals);
			// Six groups: index 0 is the map with a description, and 1 to 5 are unit groups whose
			// row counts are set by nn below.
			for (int i2 = 0; i2 < 6; i2++) {
				TextView tv_sub_1_1 = new TextView(this);
				tv_sub_1_1.setTypeface(fontGothaProMed);
				if (tv_sub_1.getTag().toString().equals("large")) {
					tv_sub_1_1.setTextSize(25);
				} else {
					tv_sub_1_1.setTextSize(21);
				}
				tv_sub_1_1.setTextColor(Color.WHITE);
				tv_sub_1_1.setGravity(Gravity.LEFT);
				tv_sub_1_1.setPadding(5, 2, 5, 2);
				tv_sub_1_1.setBackgroundResource(R.color.item_build_blue);
				lParams1.setMargins(0, 80, 0, 0);
				tv_sub_1_1.setLineSpacing(1, 2);

				ll_sub_1.addView(tv_sub_1_1, lParams1);

				TextView tv_sub_1_2 = new TextView(this);
				tv_sub_1_2.setTypeface(fontGothaProMed);
				if (tv_sub_1.getTag().toString().equals("large")) {
					tv_sub_1_2.setTextSize(23);
				} else {
					tv_sub_1_2.setTextSize(16);
				}
				tv_sub_1_2.setTextColor(Color.WHITE);
				tv_sub_1_2.setGravity(Gravity.LEFT);
				tv_sub_1_2.setLineSpacing(1, 2);

				// Group 0 adds the map image at the square size before its text; the other groups
				// add text first and rows after it.
				if (i2 == 0) {
					ImageView iv_sub_1_1 = new ImageView(this);
					iv_sub_1_1.setImageResource(R.drawable.d2_neutrals_map);
					ll_sub_1.addView(iv_sub_1_1, lParams_sub1);
					ll_sub_1.addView(tv_sub_1_2, lParams2);
				} else {
					ll_sub_1.addView(tv_sub_1_2, lParams2);
					// Rows per group: 6 for group 1, 5 for groups 2 and 3, 4 for group 4 and 1 for
					// group 5. Each (ii, i2) pair below is matched by exactly one branch.
					Integer nn = 0;
					if (i2 == 1) {
						nn = 6;
					}
					if (i2 == 2 | i2 == 3) {
						nn = 5;
					}
					if (i2 == 4) {
						nn = 4;
					}
					if (i2 == 5) {
						nn = 1;
					}
					for (int ii = 0; ii < nn; ii++) {
						// Each row is a fresh copy of i_neutrals stretched to full width; the same
						// layout is reused as the body of the unit dialog in oclNeutrals.
						View vi2 = getLayoutInflater().inflate(R.layout.i_neutrals, ll_sub_1, false);
						vi2.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

						ImageView iv_neutrals1 = (ImageView) vi2.findViewById(R.id.i_iv_neutrals1);
						ImageView iv_neutrals2 = (ImageView) vi2.findViewById(R.id.i_iv_neutrals2);
						ImageView iv_neutrals3 = (ImageView) vi2.findViewById(R.id.i_iv_neutrals3);
						ImageView iv_neutrals4 = (ImageView) vi2.findViewById(R.id.i_iv_neutrals4);
						ImageView iv_neutrals5 = (ImageView) vi2.findViewById(R.id.i_iv_neutrals5);

						TextView tv_neutrals1 = (TextView) vi2.findViewById(R.id.i_tv_neutrals1);
						TextView tv_neutrals2 = (TextView) vi2.findViewById(R.id.i_tv_neutrals2);
						TextView tv_neutrals3 = (TextView) vi2.findViewById(R.id.i_tv_neutrals3);
						TextView tv_neutrals4 = (TextView) vi2.findViewById(R.id.i_tv_neutrals4);
						TextView tv_neutrals5 = (TextView) vi2.findViewById(R.id.i_tv_neutrals5);
						TextView tv_neutrals6 = (TextView) vi2.findViewById(R.id.i_tv_neutrals6);
						TextView tv_neutrals7 = (TextView) vi2.findViewById(R.id.i_tv_neutrals7);
						TextView tv_neutrals8 = (TextView) vi2.findViewById(R.id.i_tv_neutrals8);
						TextView tv_neutrals9 = (TextView) vi2.findViewById(R.id.i_tv_neutrals9);

						tv_neutrals1.setTypeface(fontGothaProMed);
						tv_neutrals2.setTypeface(fontGothaProMed);
						tv_neutrals3.setTypeface(fontGothaProMed);
						tv_neutrals4.setTypeface(fontGothaProMed);
						tv_neutrals5.setTypeface(fontGothaProMed);
						tv_neutrals6.setTypeface(fontGothaProMed);
						tv_neutrals7.setTypeface(fontGothaProMed);
						tv_neutrals8.setTypeface(fontGothaProMed);
						tv_neutrals9.setTypeface(fontGothaProMed);

						// Every image gets the same listener, which identifies the unit only by
						// the view's tag, so each visible image must also get a tag below.
						iv_neutrals1.setOnClickListener(oclNeutrals);
						iv_neutrals2.setOnClickListener(oclNeutrals);
						iv_neutrals3.setOnClickListener(oclNeutrals);
						iv_neutrals4.setOnClickListener(oclNeutrals);
						iv_neutrals5.setOnClickListener(oclNeutrals);

						// In each branch the image resource, the Parser key and the tags are set
						// together. Each tag is the same name as the drawable, and Parser_n later
						// uses it both as the XML element name and to look up the drawable. Slots
						// a camp does not use are hidden with GONE and stay untagged.
						if (ii == 0 & i2 == 1) {
							iv_neutrals1.setImageResource(R.drawable.d2_ns_kobold_foreman);
							iv_neutrals2.setImageResource(R.drawable.d2_ns_kobold_soldier);
							iv_neutrals3.setImageResource(R.drawable.d2_ns_kobold);
							iv_neutrals4.setImageResource(R.drawable.d2_ns_kobold);
							iv_neutrals5.setImageResource(R.drawable.d2_ns_kobold);
							// Fills the n_* fields for this camp; the row's text views read them
							// at the end of this iteration.
							Parser("small_camp1");
							iv_neutrals1.setTag("d2_ns_kobold_foreman");
							iv_neutrals2.setTag("d2_ns_kobold_soldier");
							iv_neutrals3.setTag("d2_ns_kobold");
							iv_neutrals4.setTag("d2_ns_kobold");
							iv_neutrals5.setTag("d2_ns_kobold");
						}
						if (ii == 1 & i2 == 1) {
							iv_neutrals1.setImageResource(R.drawable.d2_ns_hill_troll_priest);
							iv_neutrals2.setImageResource(R.drawable.d2_ns_hill_troll_berserker);
							iv_neutrals3.setImageResource(R.drawable.d2_ns_hill_troll_berserker);
							// GONE removes the slot from the layout, so the remaining images share
							// the row width.
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("small_camp2");
							iv_neutrals1.setTag("d2_ns_hill_troll_priest");
							iv_neutrals2.setTag("d2_ns_hill_troll_berserker");
							iv_neutrals3.setTag("d2_ns_hill_troll_berserker");
						}
						if (ii == 2 & i2 == 1) {
							iv_neutrals1.setImageResource(R.drawable.d2_ns_kobold_foreman);
							iv_neutrals2.setImageResource(R.drawable.d2_ns_hill_troll_berserker);
							iv_neutrals3.setImageResource(R.drawable.d2_ns_hill_troll_berserker);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("small_camp3");
							iv_neutrals1.setTag("d2_ns_kobold_foreman");
							iv_neutrals2.setTag("d2_ns_hill_troll_berserker");
							iv_neutrals3.setTag("d2_ns_hill_troll_berserker");
						}
						if (ii == 3 & i2 == 1) {
							iv_neutrals1.setImageResource(R.drawable.d2_ns_vhoul_assassin);
							iv_neutrals2.setImageResource(R.drawable.d2_ns_vhoul_assassin);
							iv_neutrals3.setImageResource(R.drawable.d2_ns_vhoul_assassin);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("small_camp4");
							iv_neutrals1.setTag("d2_ns_vhoul_assassin");
							iv_neutrals2.setTag("d2_ns_vhoul_assassin");
							iv_neutrals3.setTag("d2_ns_vhoul_assassin");
						}
						if (ii == 4 & i2 == 1) {
							iv_neutrals1.setImageResource(R.drawable.d2_ns_ghost);
							iv_neutrals2.setImageResource(R.drawable.d2_ns_fell_spirit);
							iv_neutrals3.setImageResource(R.drawable.d2_ns_fell_spirit);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("small_camp5");
							iv_neutrals1.setTag("d2_ns_ghost");
							iv_neutrals2.setTag("d2_ns_fell_spirit");
							iv_neutrals3.setTag("d2_ns_fell_spirit");
						}
						if (ii == 5 & i2 == 1) {
							iv_neutrals1.setImageResource(R.drawable.d2_ns_harpy_stormcrafter);
							iv_neutrals2.setImageResource(R.drawable.d2_ns_harpy_scout);
							iv_neutrals3.setImageResource(R.drawable.d2_ns_harpy_scout);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("small_camp6");
							iv_neutrals1.setTag("d2_ns_harpy_stormcrafter");
							iv_neutrals2.setTag("d2_ns_harpy_scout");
							iv_neutrals3.setTag("d2_ns_harpy_scout");
						}

						if (ii == 0 & i2 == 2) {
							iv_neutrals1.setImageResource(R.drawable.d2_nm_centaur_conqueror);
							iv_neutrals2.setImageResource(R.drawable.d2_nm_centaur_courser);
							iv_neutrals3.setVisibility(View.GONE);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);

							Parser("medium_camp1");
							iv_neutrals1.setTag("d2_nm_centaur_conqueror");
							iv_neutrals2.setTag("d2_nm_centaur_courser");
						}
						if (ii == 1 & i2 == 2) {
							iv_neutrals1.setImageResource(R.drawable.d2_nm_alpha_wolf);
							iv_neutrals2.setImageResource(R.drawable.d2_nm_giant_wolf);
							iv_neutrals3.setImageResource(R.drawable.d2_nm_giant_wolf);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("medium_camp2");
							iv_neutrals1.setTag("d2_nm_alpha_wolf");
							iv_neutrals2.setTag("d2_nm_giant_wolf");
							iv_neutrals3.setTag("d2_nm_giant_wolf");
						}
						if (ii == 2 & i2 == 2) {
							iv_neutrals1.setImageResource(R.drawable.d2_nm_satyr_mindstealer);
							iv_neutrals2.setImageResource(R.drawable.d2_nm_satyr_mindstealer);
							iv_neutrals3.setImageResource(R.drawable.d2_nm_satyr_banisher);
							iv_neutrals4.setImageResource(R.drawable.d2_nm_satyr_banisher);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("medium_camp3");
							iv_neutrals1.setTag("d2_nm_satyr_mindstealer");
							iv_neutrals2.setTag("d2_nm_satyr_mindstealer");
							iv_neutrals3.setTag("d2_nm_satyr_banisher");
							iv_neutrals4.setTag("d2_nm_satyr_banisher");
						}
						if (ii == 3 & i2 == 2) {
							iv_neutrals1.setImageResource(R.drawable.d2_nm_ogre_frostmage);
							iv_neutrals2.setImageResource(R.drawable.d2_nm_ogre_bruiser);
							iv_neutrals3.setImageResource(R.drawable.d2_nm_ogre_bruiser);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("medium_camp4");
							iv_neutrals1.setTag("d2_nm_ogre_frostmage");
							iv_neutrals2.setTag("d2_nm_ogre_bruiser");
							iv_neutrals3.setTag("d2_nm_ogre_bruiser");
						}
						if (ii == 4 & i2 == 2) {
							iv_neutrals1.setImageResource(R.drawable.d2_nm_mud_golem);
							iv_neutrals2.setImageResource(R.drawable.d2_nm_mud_golem);
							iv_neutrals3.setVisibility(View.GONE);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("medium_camp5");
							iv_neutrals1.setTag("d2_nm_mud_golem");
							iv_neutrals2.setTag("d2_nm_mud_golem");
						}

						if (ii == 0 & i2 == 3) {
							iv_neutrals1.setImageResource(R.drawable.d2_nm_centaur_conqueror);
							iv_neutrals2.setImageResource(R.drawable.d2_nm_centaur_courser);
							iv_neutrals3.setImageResource(R.drawable.d2_nm_centaur_courser);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("big_camp1");
							iv_neutrals1.setTag("d2_nm_centaur_conqueror");
							iv_neutrals2.setTag("d2_nm_centaur_courser");
							iv_neutrals3.setTag("d2_nm_centaur_courser");
						}
						if (ii == 1 & i2 == 3) {
							iv_neutrals1.setImageResource(R.drawable.d2_nb_satyr_tormenter);
							iv_neutrals2.setImageResource(R.drawable.d2_nm_satyr_mindstealer);
							iv_neutrals3.setImageResource(R.drawable.d2_nm_satyr_banisher);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("big_camp2");
							iv_neutrals1.setTag("d2_nb_satyr_tormenter");
							iv_neutrals2.setTag("d2_nm_satyr_mindstealer");
							iv_neutrals3.setTag("d2_nm_satyr_banisher");
						}
						if (ii == 2 & i2 == 3) {
							iv_neutrals1.setImageResource(R.drawable.d2_nb_hellbear_smasher);
							iv_neutrals2.setImageResource(R.drawable.d2_nb_hellbear);
							iv_neutrals3.setVisibility(View.GONE);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("big_camp3");
							iv_neutrals1.setTag("d2_nb_hellbear_smasher");
							iv_neutrals2.setTag("d2_nb_hellbear");
						}
						if (ii == 3 & i2 == 3) {
							iv_neutrals1.setImageResource(R.drawable.d2_nb_wildwing_ripper);
							iv_neutrals2.setImageResource(R.drawable.d2_nb_wildwing);
							iv_neutrals3.setImageResource(R.drawable.d2_nb_wildwing);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("big_camp4");
							iv_neutrals1.setTag("d2_nb_wildwing_ripper");
							iv_neutrals2.setTag("d2_nb_wildwing");
							iv_neutrals3.setTag("d2_nb_wildwing");
						}
						if (ii == 4 & i2 == 3) {
							iv_neutrals1.setImageResource(R.drawable.d2_nb_dark_troll_summoner);
							iv_neutrals2.setImageResource(R.drawable.d2_nb_hill_troll);
							iv_neutrals3.setImageResource(R.drawable.d2_nb_hill_troll);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("big_camp5");
							iv_neutrals1.setTag("d2_nb_dark_troll_summoner");
							iv_neutrals2.setTag("d2_nb_hill_troll");
							iv_neutrals3.setTag("d2_nb_hill_troll");
						}

						if (ii == 0 & i2 == 4) {
							iv_neutrals1.setImageResource(R.drawable.d2_na_black_dragon);
							iv_neutrals2.setImageResource(R.drawable.d2_na_black_drake);
							iv_neutrals3.setImageResource(R.drawable.d2_na_black_drake);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("ancient_camp1");
							iv_neutrals1.setTag("d2_na_black_dragon");
							iv_neutrals2.setTag("d2_na_black_drake");
							iv_neutrals3.setTag("d2_na_black_drake");
						}
						if (ii == 1 & i2 == 4) {
							iv_neutrals1.setImageResource(R.drawable.d2_na_granite_golem);
							iv_neutrals2.setImageResource(R.drawable.d2_na_rock_golem);
							iv_neutrals3.setImageResource(R.drawable.d2_na_rock_golem);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("ancient_camp2");
							iv_neutrals1.setTag("d2_na_granite_golem");
							iv_neutrals2.setTag("d2_na_rock_golem");
							iv_neutrals3.setTag("d2_na_rock_golem");
						}
						if (ii == 2 & i2 == 4) {
							iv_neutrals1.setImageResource(R.drawable.d2_na_thunderhide);
							iv_neutrals2.setImageResource(R.drawable.d2_na_rumblehide);
							iv_neutrals3.setImageResource(R.drawable.d2_na_rumblehide);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("ancient_camp3");
							iv_neutrals1.setTag("d2_na_thunderhide");
							iv_neutrals2.setTag("d2_na_rumblehide");
							iv_neutrals3.setTag("d2_na_rumblehide");
						}
						if (ii == 3 & i2 == 4) {
							iv_neutrals1.setImageResource(R.drawable.d2_na_prowler_shaman);
							iv_neutrals2.setImageResource(R.drawable.d2_na_prowler_acolyte);
							iv_neutrals3.setImageResource(R.drawable.d2_na_prowler_acolyte);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.GONE);
							Parser("ancient_camp4");
							iv_neutrals1.setTag("d2_na_prowler_shaman");
							iv_neutrals2.setTag("d2_na_prowler_acolyte");
							iv_neutrals3.setTag("d2_na_prowler_acolyte");
						}

						if (ii == 0 & i2 == 5) {
							// The single unit is shown enlarged in the middle slot at the square
							// size. Slots 1 and 5 are INVISIBLE rather than GONE, so they still
							// take space on either side; only the middle image is tagged.
							iv_neutrals3.setLayoutParams(lParams_sub1);
							iv_neutrals1.setVisibility(View.INVISIBLE);
							iv_neutrals2.setVisibility(View.GONE);
							iv_neutrals3.setImageResource(R.drawable.d2_roshan);
							iv_neutrals4.setVisibility(View.GONE);
							iv_neutrals5.setVisibility(View.INVISIBLE);
							Parser("roshan");
							iv_neutrals3.setTag("d2_roshan");
						}

						// Only the odd-numbered text views get parsed values; the even-numbered
						// ones keep whatever text the row layout defines. If the Parser key
						// matched nothing, these show the previous row's values.
						tv_neutrals1.setText(n_name);
						tv_neutrals3.setText(n_gold);
						tv_neutrals5.setText(n_exp);
						tv_neutrals7.setText(n_hp);
						tv_neutrals9.setText(n_skills);

						// The row is appended after the group's text, so each group reads header,
						// description, then its rows.
						ll_sub_1.addView(vi2);

					}
				}
				// Header and description are assigned after their views were added; setText on an
				// attached view still updates the display.
				if (i2 == 0) {
					tv_sub_1_1.setText(R.string.position_on_the_map);
					tv_sub_1_2.setText(R.string.d2_neutrals_des);
				}
				if (i2 == 1) {
					tv_sub_1_1.setText(R.string.neutrals_small_n);
					tv_sub_1_2.setText(R.string.neutrals_small);
				}
				if (i2 == 2) {
					tv_sub_1_1.setText(R.string.neutrals_medium_n);
					tv_sub_1_2.setText(R.string.neutrals_medium);
				}
				if (i2 == 3) {
					tv_sub_1_1.setText(R.string.neutrals_large_n);
					tv_sub_1_2.setText(R.string.neutrals_large);
				}
				if (i2 == 4) {
					tv_sub_1_1.setText(R.string.neutrals_old_n);
					tv_sub_1_2.setText(R.string.neutrals_old);
				}
				if (i2 == 5) {
					tv_sub_1_1.setText(R.string.neutrals_roshan_n);
					tv_sub_1_2.setText(R.string.neutrals_roshan);
				}
			}
		} else if (xml5 == 7) // руны
		{
			tv_sub_1.setText(R.string.runes);
			// Left padding of 15 px on the title, also used by the warding section.
			tv_sub_1.setPadding(15, 0, 0, 0);

			TextView tv_sub_1_2 = new TextView(this);
			tv_sub_1_2.setTypeface(fontGothaProMed);
			if (tv_sub_1.getTag().toString().equals("large")) {
				tv_sub_1_2.setTextSize(23);
			} else {
				tv_sub_1_2.setTextSize(16);
			}
			tv_sub_1_2.setTextColor(Color.WHITE);
			if (ver == 1) {
				tv_sub_1_2.setText(R.string.runes_des);
			} else {
				tv_sub_1_2.setText(R.string.d2_runes_des);
			}
			tv_sub_1_2.setLineSpacing(1, 2);
			ll_sub_1.addView(tv_sub_1_2, lParams1);

			// The variable is reused for a second block of tips; the first view stays in the
			// layout because it was already added.
			tv_sub_1_2 = new TextView(this);
			tv_sub_1_2.setTypeface(fontGothaProMed);
			if (tv_sub_1.getTag().toString().equals("large")) {
				tv_sub_1_2.setTextSize(23);
			} else {
				tv_sub_1_2.setTextSize(16);
			}
			tv_sub_1_2.setTextColor(Color.WHITE);
			tv_sub_1_2.setText(R.string.d2_runes_tips);
			tv_sub_1_2.setLineSpacing(1, 2);
			ll_sub_1.addView(tv_sub_1_2, lParams1);

			// Spawn map image shown at the square size between the intro text and the per-rune
			// entries.
			ImageView iv_sub_1_2 = new ImageView(this);
			if (ver == 1) {
				iv_sub_1_2.setImageResource(R.drawable.runes_spawn);
			} else {
				iv_sub_1_2.setImageResource(R.drawable.d2_runes_spawn);
			}
			ll_sub_1.addView(iv_sub_1_2, lParams_sub1);

			// Six runes for ver 1 and seven otherwise, so index 6 is only reached when ver is not
			// 1.
			Integer runes = 6;
			if (ver != 1) {
				runes = 7;
			}
			for (int i5 = 0; i5 < runes; i5++) {

				TextView tv_sub_1_1 = new TextView(this);
				tv_sub_1_1.setTypeface(fontGothaProMed);
				if (tv_sub_1.getTag().toString().equals("large")) {
					tv_sub_1_1.setTextSize(23);
				} else {
					tv_sub_1_1.setTextSize(16);
				}
				tv_sub_1_1.setTextColor(Color.WHITE);
				tv_sub_1_1.setBackgroundResource(R.color.item_build_blue);
				tv_sub_1_1.setPadding(5, 2, 5, 2);
				lParams1.setMargins(0, 70, 0, 0);
				tv_sub_1_1.setLineSpacing(1, 2);
				ll_sub_1.addView(tv_sub_1_1, lParams1);

				ImageView iv_sub_1_2_2 = new ImageView(this);
				// The image view is added empty, and its drawable is chosen by the index checks
				// below, so the order in the layout is header, image, text.
				ll_sub_1.addView(iv_sub_1_2_2, lParams2);

				tv_sub_1_2 = new TextView(this);
				tv_sub_1_2.setTypeface(fontGothaProMed);
				if (tv_sub_1.getTag().toString().equals("large")) {
					tv_sub_1_2.setTextSize(23);
				} else {
					tv_sub_1_2.setTextSize(16);
				}
				tv_sub_1_2.setTextColor(Color.WHITE);
				tv_sub_1_2.setLineSpacing(1, 2);
				ll_sub_1.addView(tv_sub_1_2, lParams2);

				if (i5 == 0) {
					tv_sub_1_1.setText(R.string.dd_rune);
					if (ver == 1) {
						iv_sub_1_2_2.setImageResource(R.drawable.rune_dd);
						tv_sub_1_2.setText(R.string.runes_dd);
					} else {
						iv_sub_1_2_2.setImageResource(R.drawable.d2_rune_dd);
						tv_sub_1_2.setText(R.string.d2_runes_dd);
					}
				}
				if (i5 == 1) {
					tv_sub_1_1.setText(R.string.haste_rune);
					if (ver == 1) {
						iv_sub_1_2_2.setImageResource(R.drawable.rune_haste);
						tv_sub_1_2.setText(R.string.runes_haste);
					} else {
						iv_sub_1_2_2.setImageResource(R.drawable.d2_rune_haste);
						tv_sub_1_2.setText(R.string.d2_runes_haste);
					}
				}
				if (i5 == 2) {
					tv_sub_1_1.setText(R.string.regeneration_rune);
					if (ver == 1) {
						iv_sub_1_2_2.setImageResource(R.drawable.rune_regeneration);
						tv_sub_1_2.setText(R.string.runes_regeneration);
					} else {
						iv_sub_1_2_2.setImageResource(R.drawable.d2_rune_regeneration);
						tv_sub_1_2.setText(R.string.d2_runes_regeneration);
					}
				}
				if (i5 == 3) {
					tv_sub_1_1.setText(R.string.invisibility_rune);
					if (ver == 1) {
						iv_sub_1_2_2.setImageResource(R.drawable.rune_invisibility);
						tv_sub_1_2.setText(R.string.runes_invisibility);
					} else {
						iv_sub_1_2_2.setImageResource(R.drawable.d2_rune_invisibility);
						tv_sub_1_2.setText(R.string.d2_runes_invisibility);
					}
				}
				if (i5 == 4) {
					tv_sub_1_1.setText(R.string.illusion_rune);
					if (ver == 1) {
						iv_sub_1_2_2.setImageResource(R.drawable.rune_illusion);
						tv_sub_1_2.setText(R.string.runes_illusion);
					} else {
						iv_sub_1_2_2.setImageResource(R.drawable.d2_rune_illusion);
						tv_sub_1_2.setText(R.string.d2_runes_illusion);
					}
				}
				if (i5 == 5) {
					tv_sub_1_1.setText(R.string.bounty_rune);
					if (ver == 1) {
						tv_sub_1_2.setText(R.string.runes_bounty);
						iv_sub_1_2_2.setImageResource(R.drawable.rune_bounty);
					} else {
						iv_sub_1_2_2.setImageResource(R.drawable.d2_rune_bounty);
						tv_sub_1_2.setText(R.string.d2_runes_bounty);
					}
				}
				// With ver equal to 1 the loop stops at 5, so this entry never shows the first-set
				// strings; the ver check keeps index 6 to the "d2" resources.
				if (i5 == 6) {
					tv_sub_1_1.setText(R.string.magic_rune);
					if (ver != 1) {
						iv_sub_1_2_2.setImageResource(R.drawable.d2_rune_arcane);
						tv_sub_1_2.setText(R.string.d2_runes_magic);
					}
				}

			}
		} else if (xml5 == 8) // АНТИКАПЫ
		{
			tv_sub_1.setText(R.string.warding);
			tv_sub_1.setPadding(15, 0, 0, 0);

			// Seven entries, each a blue header, an image at the square size with a 30 px top
			// margin, and a text block.
			for (int i6 = 0; i6 < 7; i6++) {

				TextView tv_sub_1_1 = new TextView(this);
				tv_sub_1_1.setTypeface(fontGothaProMed);
				if (tv_sub_1.getTag().toString().equals("large")) {
					tv_sub_1_1.setTextSize(23);
				} else {
					tv_sub_1_1.setTextSize(16);
				}
				tv_sub_1_1.setTextColor(Color.WHITE);
				tv_sub_1_1.setGravity(Gravity.LEFT);
				tv_sub_1_1.setPadding(5, 2, 5, 2);
				tv_sub_1_1.setBackgroundResource(R.color.item_build_blue);
				tv_sub_1_1.setLineSpacing(1, 2);
				lParams1.setMargins(0, 30, 0, 0);
				ll_sub_1.addView(tv_sub_1_1, lParams1);

				ImageView iv_antikap = new ImageView(this);
				lParams_sub1.setMargins(0, 30, 0, 0);
				ll_sub_1.addView(iv_antikap, lParams_sub1);

				TextView tv_sub_1_2 = new TextView(this);
				tv_sub_1_2.setTypeface(fontGothaProMed);
				if (tv_sub_1.getTag().toString().equals("large")) {
					tv_sub_1_2.setTextSize(23);
				} else {
					tv_sub_1_2.setTextSize(16);
				}
				tv_sub_1_2.setTextColor(Color.WHITE);
				tv_sub_1_2.setLineSpacing(1, 2);
				ll_sub_1.addView(tv_sub_1_2, lParams1);

				if (i6 == 0) {
					tv_sub_1_1.setText(R.string.wards_name);
					iv_antikap.setImageResource(R.drawable.w_0_obs_and_sentry);
					tv_sub_1_2.setText(R.string.wards_begin);
				}
				if (i6 == 1) {
					tv_sub_1_1.setText(R.string.wards_name1);
					iv_antikap.setImageResource(R.drawable.w_start);
					tv_sub_1_2.setText(R.string.wards_1);
				}
				if (i6 == 2) {
					tv_sub_1_1.setText(R.string.wards_name2);
					iv_antikap.setImageResource(R.drawable.w_early);
					tv_sub_1_2.setText(R.string.wards_2);
				}
				if (i6 == 3) {
					tv_sub_1_1.setText(R.string.wards_name3);
					iv_antikap.setImageResource(R.drawable.w_middle);
					tv_sub_1_2.setText(R.string.wards_3);
				}
				if (i6 == 4) {
					tv_sub_1_1.setText(R.string.wards_name4);
					iv_antikap.setImageResource(R.drawable.w_late);
					tv_sub_1_2.setText(R.string.wards_4);
				}
				if (i6 == 5) {
					tv_sub_1_1.setText(R.string.wards_name5);
					// Entry 5 has no picture; GONE removes its image view from the layout.
					iv_antikap.setVisibility(View.GONE);
					tv_sub_1_2.setText(R.string.wards_5);
				}
				if (i6 == 6) {
					tv_sub_1_1.setText(R.string.wards_name6);
					iv_antikap.setImageResource(R.drawable.w_antigem);
					tv_sub_1_2.setText(R.string.wards_6);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inf = getMenuInflater();
		// Options come from R.menu.first; the handler below matches its item ids.
		inf.inflate(R.menu.first, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu1:
			final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			// The market: URI opens the store page for this package when a store app handles the
			// scheme.
			marketIntent.setData(Uri.parse("market://details?id=com.tormelor.hd"));
			// When no activity can handle the market URI, the exception is swallowed and the tap
			// does nothing.
			try { this.startActivity(marketIntent); } catch (ActivityNotFoundException e) { }
			return true;
		case R.id.menu2:
			// Dialog51 is started with an icon resource, a title string and a string resource id
			// for the text; the next two cases follow the same pattern.
			Intent svyaz = new Intent(this, Dialog51.class);
			svyaz.putExtra("icon", R.drawable.stats);
			svyaz.putExtra("name", "Обратная связь");
			svyaz.putExtra("text", R.string.contact);
			startActivity(svyaz);
			return true;
		case R.id.menu3:
			Intent izmen = new Intent(this, Dialog51.class);
			izmen.putExtra("icon", R.drawable.stats);
			izmen.putExtra("name", "Изменения");
			izmen.putExtra("text", R.string.plans);
			startActivity(izmen);
			return true;
		case R.id.menu4:
			Intent about = new Intent(this, Dialog51.class);
			about.putExtra("icon", R.drawable.stats);
			about.putExtra("name", "О программе");
			about.putExtra("text", R.string.about);
			startActivity(about);
			return true;
		case R.id.menu5:
			// Launches the home screen like pressing Home; this activity is not finished and stays
			// in its task.
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.HOME");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Thresholds are in pixels, and velocity in pixels per second as reported by GestureDetector.
	 */
	private static final int SWIPE_MIN_DISTANCE = 75;
	private static final int SWIPE_MAX_OFF_PATH = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 150;
	private GestureDetector gestureDetector;

	class MyGestureDetector extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Example: a fling from (100, 500) to (200, 540) at 500 px/s drifts 40 px vertically,
			// which is within 100, and moves 100 px right, which is over 75. It is fast enough, so
			// the screen closes. A drift of 120 px is ignored whatever the speed.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			// left to right swipe closes the screen
			if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
				if (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// finish() runs first, then overridePendingTransition replaces the default
					// exit animation with the slide pair.
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			}
			// Always returns false, so the fling is never reported as consumed even when the
			// screen closes.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown is what makes GestureDetector keep tracking the gesture,
			// so onFling can fire.
			return true;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Views get the event first through normal dispatch; the detector then sees every touch
		// regardless of which child handled it, and its result becomes the return value.
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	/**
	 * Scroll handler for the farm section's index entries and title; it is attached only in
	 * section 5, so sv_farm and the tv_farm_* targets are set whenever it runs.
	 */
	OnClickListener oclFarm = new OnClickListener() {

		@Override
		public void onClick(final View v) {

			// Posting to the scroll view runs the scroll after pending layout, so getTop() returns
			// laid-out positions rather than zero.
			sv_farm.post(new Runnable() {

				@Override
				public void run() {
					// Index entries 1 to 5 jump to tv_farm_8, 10, 17, 19 and 21, and the title
					// returns to tv_farm_1. getTop() is measured within each target's parent.
					switch (v.getId()) {
					case R.id.tv_farm_1:
						sv_farm.smoothScrollTo(0, tv_farm_8.getTop());
						break;
					case R.id.tv_farm_2:
						sv_farm.smoothScrollTo(0, tv_farm_10.getTop());
						break;
					case R.id.tv_farm_3:
						sv_farm.smoothScrollTo(0, tv_farm_17.getTop());
						break;
					case R.id.tv_farm_4:
						sv_farm.smoothScrollTo(0, tv_farm_19.getTop());
						break;
					case R.id.tv_farm_5:
						sv_farm.smoothScrollTo(0, tv_farm_21.getTop());
						break;
					case R.id.tv_sub_1:
						sv_farm.smoothScrollTo(0, tv_farm_1.getTop());
						break;
					}
				}
			});
		}
	};

	/**
	 * Builds the unit detail dialog for a tapped neutral image: Parser_n loads the unit named by
	 * the tag, then the dialog shows its picture, a stat table and up to four skill blocks.
	 */
	OnClickListener oclNeutrals = new OnClickListener() {
		private String dialog_tag;

		@Override
		public void onClick(View v) {
			LinearLayout.LayoutParams lParamsDialog2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lParamsDialog2.setMargins(0, 10, 0, 10);
			// The tag is the XML element name and drawable name set in onCreate, and the whole
			// dialog depends on it.
			dialog_tag = v.getTag().toString();
			// Reuses the row layout as the dialog body: the side slots are hidden below, and the
			// middle image shows the unit picture.
			View view = LayoutInflater.from(Subskills.this).inflate(R.layout.i_neutrals, null);
			AlertDialog.Builder dialog = new AlertDialog.Builder(Subskills.this);
			dialog.setView(view);

			LinearLayout ll_neutrals = (LinearLayout) view.findViewById(R.id.ll_neutrals);
			TextView i_tv_neutrals1 = (TextView) view.findViewById(R.id.i_tv_neutrals1);
			TextView i_tv_neutrals2 = (TextView) view.findViewById(R.id.i_tv_neutrals2);
			TextView i_tv_neutrals3 = (TextView) view.findViewById(R.id.i_tv_neutrals3);
			ImageView i_iv_neutrals1 = (ImageView) view.findViewById(R.id.i_iv_neutrals1);
			ImageView i_iv_neutrals2 = (ImageView) view.findViewById(R.id.i_iv_neutrals2);
			ImageView i_iv_neutrals3 = (ImageView) view.findViewById(R.id.i_iv_neutrals3);
			ImageView i_iv_neutrals4 = (ImageView) view.findViewById(R.id.i_iv_neutrals4);
			ImageView i_iv_neutrals5 = (ImageView) view.findViewById(R.id.i_iv_neutrals5);

			i_iv_neutrals1.setVisibility(View.INVISIBLE);
			i_iv_neutrals2.setVisibility(View.GONE);
			i_iv_neutrals4.setVisibility(View.GONE);
			i_iv_neutrals5.setVisibility(View.INVISIBLE);

			// Must run before any of the fields below are read; it sets neutral_name, model,
			// n_param, n_param_v, skills and the skill fields.
			Parser_n(dialog_tag);

			i_tv_neutrals1.setTypeface(fontGothaProMed);
			i_tv_neutrals1.setText(neutral_name);

			// Example: width 1080 in portrait gives round(756) = 756 px. With the "large" tag the
			// factor becomes 0.4 (432 px), and a "large" landscape width of 1920 gives round(1920
			// × 0.2) = 384 px.
			Integer linesp;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				linesp = (int) Math.round(width * 0.7);
			} else {
				linesp = (int) Math.round(width * 0.6);
			}

			if (tv_sub_1.getTag().toString().equals("large")) {
				linesp = (int) Math.round(width * 0.4);

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					linesp = (int) Math.round(width * 0.2);
				}
			}
			i_iv_neutrals3.setLayoutParams(new LinearLayout.LayoutParams(linesp, linesp));
			i_iv_neutrals3.setImageResource(model);

			// Empties the inflated container before the stat rows and skill blocks are added.
			ll_neutrals.removeAllViews();

			String[] param, param_v;

			// Each line of n_param is a stat name and the same line of n_param_v is its value.
			// Example: "HP\nArmor" and "500\n2" give two rows. n_param_v needs at least as many
			// lines as n_param, or param_v[i] throws ArrayIndexOutOfBoundsException. String.split
			// also drops trailing empty strings, so trailing blank lines shorten a list.
			param = n_param.split("\n");
			param_v = n_param_v.split("\n");

			for (int i = 0; i < param.length; i++) {
				View vi = getLayoutInflater().inflate(R.layout.i_2rows, ll_neutrals, false);
				vi.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				TextView tv1 = (TextView) vi.findViewById(R.id.tv_2r1);
				TextView tv2 = (TextView) vi.findViewById(R.id.tv_2r2);
				tv1.setTypeface(fontGothaProMed);
				tv2.setTypeface(fontGothaProMed);
				tv1.setText(param[i]);
				tv2.setText(param_v[i]);
				// A cell whose text is empty or a single space loses its background, so blank
				// lines render as gaps rather than empty boxes.
				if (param[i].equals("") | param[i].equals(" "))
					tv1.setBackgroundResource(0);
				if (param_v[i].equals("") | param_v[i].equals(" "))
					tv2.setBackgroundResource(0);
				ll_neutrals.addView(vi);
			}

			// skills of 0 adds no skill blocks. Counts up to 4 have data sets; with a higher count
			// s_icon_des stays null and the inner loop throws NullPointerException.
			for (int i = 0; i < skills; i++) {
				View vi1 = getLayoutInflater().inflate(R.layout.dialog5, ll_neutrals, false);
				vi1.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

				ImageView iv5d = (ImageView) vi1.findViewById(R.id.iv5d);
				ImageView iv51d = (ImageView) vi1.findViewById(R.id.iv51d);
				TextView tv5d = (TextView) vi1.findViewById(R.id.tv5d);
				TextView tv51d = (TextView) vi1.findViewById(R.id.tv51d);
				LinearLayout ll_d1 = (LinearLayout) vi1.findViewById(R.id.ll_d1);
				Button btn_no_ad6 = (Button) vi1.findViewById(R.id.btn_no_ad6);

				tv5d.setTypeface(fontGothaProMed);
				tv51d.setTypeface(fontGothaProMed);
				// The button in the reused dialog5 layout is not used here.
				btn_no_ad6.setVisibility(View.GONE);

				String[] s_icon_des = null, s_icon_text = null;
				String sk_name = null, sk_des = null;
				if (i == 0) {
					sk_name = sk1_name;
					sk_des = sk1_des;
					s_icon_des = sk1.split("\n");
					s_icon_text = sk1_v.split("\n");
				}
				if (i == 1) {
					sk_name = sk2_name;
					sk_des = sk2_des;
					s_icon_des = sk2.split("\n");
					s_icon_text = sk2_v.split("\n");
				}
				if (i == 2) {
					sk_name = sk3_name;
					sk_des = sk3_des;
					s_icon_des = sk3.split("\n");
					s_icon_text = sk3_v.split("\n");
				}
				if (i == 3) {
					sk_name = sk4_name;
					sk_des = sk4_des;
					s_icon_des = sk4.split("\n");
					s_icon_text = sk4_v.split("\n");
				}

				// Labels and values are paired by line index, so skN_v needs at least as many
				// lines as skN. Each split yields at least one element, so every skill block gets
				// at least one row.
				for (int ii = 0; ii < s_icon_des.length; ii++) {
					View vi2 = getLayoutInflater().inflate(R.layout.i_2rows, ll_d1, false);
					vi2.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					TextView tv1_2 = (TextView) vi2.findViewById(R.id.tv_2r1);
					TextView tv2_2 = (TextView) vi2.findViewById(R.id.tv_2r2);
					tv1_2.setTypeface(fontGothaProMed);
					tv2_2.setTypeface(fontGothaProMed);

					// Reset to the first icon, then overwritten for later skills, so the block
					// ends up with the icon for skill i + 1; heading and description are likewise
					// rewritten on every row.
					iv5d.setImageResource(sk1_icon);
					if (i == 1)
						iv5d.setImageResource(sk2_icon);
					if (i == 2)
						iv5d.setImageResource(sk3_icon);
					if (i == 3)
						iv5d.setImageResource(sk4_icon);

					tv5d.setText(sk_name);
					tv51d.setText(sk_des);

					if (s_icon_des[ii].equals("") | s_icon_des[ii].equals(" "))
						tv1_2.setBackgroundResource(0);
					if (s_icon_text[ii].equals("") | s_icon_text[ii].equals(" "))
						tv2_2.setBackgroundResource(0);

					tv1_2.setText(s_icon_des[ii]);
					tv2_2.setText(s_icon_text[ii]);
					ll_d1.addView(vi2);
				}

				ll_neutrals.addView(vi1, lParamsDialog2);
			}
			// The button only dismisses the dialog; the empty handler takes no other action.
			dialog.setPositiveButton("Готово", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog alert = dialog.create();
			alert.show();
		}
	};

	/**
	 * Scans the whole d2_neutrals document for start tags named NC and copies that element's camp
	 * attributes into the n_* fields. The loop does not stop at a match, so if NC appears more
	 * than once the last element wins; a missing attribute yields null.
	 */
	private void Parser(String NC) {
		XmlResourceParser xrp = null;
		try {
			xrp = this.getResources().getXml(R.xml.d2_neutrals);

			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {

				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					if (xrp.getName().equals(NC)) {
						n_gold = xrp.getAttributeValue(null, "gold");
						n_exp = xrp.getAttributeValue(null, "exp");
						n_hp = xrp.getAttributeValue(null, "health");
						n_skills = xrp.getAttributeValue(null, "skills");
						// Locale.toString() is "ru" only when the default locale is language ru
						// with no country, which is what loadLang sets when the stored language is
						// "ru". Any other value uses the eng_ attribute.
						if (Locale.getDefault().toString().equals("ru")) {
							n_name = xrp.getAttributeValue(null, "name_camp");
						} else {
							n_name = xrp.getAttributeValue(null, "eng_name_camp");
						}
					}
				}
				xrp.next();
			}
		} catch (Throwable t) {
		} finally {
			// Closing the parser releases the resource XML even when the scan was cut short.
			if (xrp != null)
				xrp.close();
		}
	}

	/**
	 * Like Parser, but for a single unit: it fills model, skills, the unit's name, description and
	 * stat lists, and the first `skills` skill sets from the element named NC.
	 */
	private void Parser_n(String NC) {
		XmlResourceParser xrp = null;
		try {
			xrp = this.getResources().getXml(R.xml.d2_neutrals);
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					if (xrp.getName().equals(NC)) {
						// The tag doubles as a drawable name; getIdentifier returns 0 when no
						// drawable of that name exists.
						model = getResources().getIdentifier(NC, "drawable", "com.tormelor.hd");
						// Integer.valueOf throws NumberFormatException on a missing or non-numeric
						// attribute. The catch below then ends the scan, so skills keeps the
						// previous unit's value.
						skills = Integer.valueOf(xrp.getAttributeValue(null, "skills"));
						// The stat values are shared by both languages; only the names (n_param)
						// have an English variant.
						n_param_v = xrp.getAttributeValue(null, "n_param_v");
						if (Locale.getDefault().toString().equals("ru")) {
							neutral_name = xrp.getAttributeValue(null, "neutral_name");
							neutral_des = xrp.getAttributeValue(null, "neutral_des");
							n_param = xrp.getAttributeValue(null, "n_param");
						} else {
							neutral_name = xrp.getAttributeValue(null, "eng_neutral_name");
							neutral_des = xrp.getAttributeValue(null, "eng_neutral_des");
							n_param = xrp.getAttributeValue(null, "eng_n_param");
						}
						// Each skill's block is nested inside the previous one's, so skill N is
						// read only when skills exceeds N − 1. Skill names have no English
						// variant, unlike the descriptions and rows.
						if (skills > 0) {
							sk1_icon = getResources().getIdentifier(xrp.getAttributeValue(null, "sk1_icon"), "drawable", "com.tormelor.hd");
							sk1_name = xrp.getAttributeValue(null, "sk1_name");
							if (Locale.getDefault().toString().equals("ru")) {
								sk1_des = xrp.getAttributeValue(null, "sk1_des");
								sk1 = xrp.getAttributeValue(null, "sk1");
								sk1_v = xrp.getAttributeValue(null, "sk1_v");
							} else {
								sk1_des = xrp.getAttributeValue(null, "eng_sk1_des");
								sk1 = xrp.getAttributeValue(null, "eng_sk1");
								sk1_v = xrp.getAttributeValue(null, "eng_sk1_v");
							}
							if (skills > 1) {
								sk2_icon = getResources().getIdentifier(xrp.getAttributeValue(null, "sk2_icon"), "drawable",
										"com.tormelor.hd");
								sk2_name = xrp.getAttributeValue(null, "sk2_name");
								if (Locale.getDefault().toString().equals("ru")) {
									sk2_des = xrp.getAttributeValue(null, "sk2_des");
									sk2 = xrp.getAttributeValue(null, "sk2");
									sk2_v = xrp.getAttributeValue(null, "sk2_v");
								} else {
									sk2_des = xrp.getAttributeValue(null, "eng_sk2_des");
									sk2 = xrp.getAttributeValue(null, "eng_sk2");
									sk2_v = xrp.getAttributeValue(null, "eng_sk2_v");
								}
								if (skills > 2) {
									sk3_icon = getResources().getIdentifier(xrp.getAttributeValue(null, "sk3_icon"), "drawable",
											"com.tormelor.hd");
									sk3_name = xrp.getAttributeValue(null, "sk3_name");
									if (Locale.getDefault().toString().equals("ru")) {
										sk3_des = xrp.getAttributeValue(null, "sk3_des");
										sk3 = xrp.getAttributeValue(null, "sk3");
										sk3_v = xrp.getAttributeValue(null, "sk3_v");
									} else {
										sk3_des = xrp.getAttributeValue(null, "eng_sk3_des");
										sk3 = xrp.getAttributeValue(null, "eng_sk3");
										sk3_v = xrp.getAttributeValue(null, "eng_sk3_v");
									}
									if (skills > 3) {
										sk4_icon = getResources().getIdentifier(xrp.getAttributeValue(null, "sk4_icon"), "drawable",
												"com.tormelor.hd");
										sk4_name = xrp.getAttributeValue(null, "sk4_name");
										if (Locale.getDefault().toString().equals("ru")) {
											sk4_des = xrp.getAttributeValue(null, "sk4_des");
											sk4 = xrp.getAttributeValue(null, "sk4");
											sk4_v = xrp.getAttributeValue(null, "sk4_v");
										} else {
											sk4_des = xrp.getAttributeValue(null, "eng_sk4_des");
											sk4 = xrp.getAttributeValue(null, "eng_sk4");
											sk4_v = xrp.getAttributeValue(null, "eng_sk4_v");
										}
									}
								}
							}
						}
					}
				}
				xrp.next();
			}
		} catch (Throwable t) {
		} finally {
			if (xrp != null)
				xrp.close();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the banner with Appodeal after the activity returns to the foreground.
		Appodeal.onResume(this, Appodeal.BANNER);

		// Bottom padding keeps the end of the content clear of the banner. Later checks override
		// earlier ones: below 400 px wide gives 50, over 700 gives 100, over 1000 gives 140, and
		// the "large" tag forces 200. Example: 1080 px gives 140.
		Integer padding = 75;
		Display display1 = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display1.getMetrics(outMetrics);

		if (outMetrics.widthPixels < 400) {
			padding = 50;
		}
		if (outMetrics.widthPixels > 700) {
			padding = 100;
		}
		if (outMetrics.widthPixels > 1000) {
			padding = 140;
		}
		if (tv_sub_1.getTag().toString().equals("large")) {
			padding = 200;
		}

		// Padding is added only when the banner is on. The farm section pads ll_sub_2, where its
		// content was placed; every other section pads ll_sub_1.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT & reklama == 1) {
			if (xml5 == 5) {
				ll_sub_2.setPadding(0, 0, 0, padding);
			} else {
				ll_sub_1.setPadding(0, 0, 0, padding);
			}
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE & reklama == 1) {
			if (xml5 == 5) {
				double p2 = padding;
				// Landscape uses 60% of the portrait value, so 140 becomes round(84.0) = 84 px.
				ll_sub_2.setPadding(0, 0, 0, (int) Math.round(p2 * 0.6));
			} else {
				double p2 = padding;
				ll_sub_1.setPadding(0, 0, 0, (int) Math.round(p2 * 0.6));
			}
			// In landscape the banner is shown again on every resume, in addition to the show call
			// in onCreate.
			Appodeal.show(this, Appodeal.BANNER_BOTTOM);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the banner while the activity is not in the foreground; onResume brings it back.
		Appodeal.hide(this, Appodeal.BANNER);
		// Reapplies the stored language on pause, so the app's resources use it again if something
		// else changed the configuration.
		loadLang();
	}

	/**
	 * Reads the "Language" code from the "CommonPrefs" preferences (mode 0, private) and makes it
	 * both the JVM default locale and the locale of this context's resources.
	 */
	protected void loadLang() {
		SharedPreferences sharedPreferences = getSharedPreferences("CommonPrefs", 0);
		String language = sharedPreferences.getString("Language", "");

		Locale myLocale = new Locale(language);
		// Locale.setDefault changes the whole process default, which is what Parser and Parser_n
		// test with Locale.getDefault().
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		// Passing null metrics keeps the current display metrics and only changes the locale part
		// of the configuration.
		getBaseContext().getResources().updateConfiguration(config, null);

	}

}
