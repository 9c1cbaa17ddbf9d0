/*
 * Shows one hero's detail page. onCreate reads the hero XML resource named by the "xml" intent
 * extra and fills in the names, difficulty, strengths text and rows of friend, enemy, counter and
 * counter-item icons, tagging each icon with its drawable name. Tapping an icon opens this screen
 * or the Items screen for that tag. The info, build and tactic panels and a right swipe replace
 * this screen with sibling screens, passing on the xml, ver and reklama extras. Shared preferences
 * hold the favorite list, the collapsed or full picture state with its height, and the chosen
 * language, which loadLang applies as the default locale.
 */
package com.tormelor.hd;

import com.tormelor.hd.activities.FirstActivity;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;

import java.util.Arrays;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * Clicks on the info, build, tactic and more panels reach onClick through the implemented
 * interface; the other views use the listener fields declared below.
 */
public class Eightth extends Activity implements OnClickListener {

	LinearLayout ll, llEight81, llEight82, llEight83, llEight84, llEight88,
			llEight93, llEight94, llEight95, llEight96, ll8_build, ll8_info,
			ll8_tactic, ll8_more, ll8_current, ll80, ll8_plus_minus1, ll8_800,
			ll8_plus_minus, ll8_pick1, ll8_pick;

	TextView tv8, tv81, tv82, tv83, tv84, tv86, tv87, tv88, tv89, tv811,
			tv812, tv813, tv814, tv815, tv816, tv817, tv818, tv819, tv8_pick,
			tv8_plus_minus;

	/**
	 * Layout params of ll80, which picState fetches and edits; they stay null until picState runs
	 * in portrait.
	 */
	RelativeLayout.LayoutParams lParams82;
	/**
	 * One params object shared by every icon and placeholder added in onCreate; weight 1 makes the
	 * views in a row split its width evenly.
	 */
	LinearLayout.LayoutParams lParams8;
	CheckBox cb8_favorite;
	RelativeLayout rl81;

	/**
	 * Favorite icon names, split from the comma separated "fav" preference; an empty preference
	 * gives a single empty entry.
	 */
	String[] favorite;
	ImageView iv8, iv8_back, iv8_dif, iv8_arrow1, iv8_arrow2, iv8_pic;
	/**
	 * Icon name of the hero from the XML; with the prefix d2_ it names the large picture and the
	 * favorite entry.
	 */
	String icon;
	Typeface fontGothaProMed;
	/**
	 * xml5 is the hero resource id from the intent, ver chooses the icon naming, reklama enables
	 * ads and shift is the crop offset set by get_shift; only ad has an initializer, so shift
	 * stays null when get_shift finds no entry.
	 */
	Integer xml5, shift, ver, reklama, ad = 0;
	/**
	 * Reassigned between the pic and favorite preference files; picState reads pic_height from
	 * whichever file it points to at that moment.
	 */
	SharedPreferences sPref8;
	private LinearLayout layout8;
	ScrollView sv8;
	
	/**
	 * Fling thresholds in pixels and pixels per second, checked by MyGestureDetector.onFling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 75;
	private static final int SWIPE_MAX_OFF_PATH = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 150;
	private GestureDetector gestureDetector;

	/**
	 * Builds the whole screen once: binds views and listeners, sizes icons for the layout variant,
	 * fills everything from the hero XML, then restores the picture state and the favorite box.
	 * get_shift runs inside the XML loop, so shift is known before picState crops.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eightth);
		// Applies the saved language so that the Locale.getDefault checks below see it.
		loadLang();

		iv8 = (ImageView) findViewById(R.id.iv8);
		iv8_back = (ImageView) findViewById(R.id.iv8_back);
		iv8_arrow1 = (ImageView) findViewById(R.id.iv8_arrow1);
		iv8_arrow2 = (ImageView) findViewById(R.id.iv8_arrow2);
		iv8_dif = (ImageView) findViewById(R.id.iv8_dif);
		iv8_pic = (ImageView) findViewById(R.id.iv8_pic);
		cb8_favorite = (CheckBox) findViewById(R.id.cb8_favorite);
		gestureDetector = new GestureDetector(new MyGestureDetector());
		sv8 = (ScrollView) findViewById(R.id.sv8);
		ll8_800 = (LinearLayout) findViewById(R.id.ll_800);
		ll80 = (LinearLayout) findViewById(R.id.ll_80);

		// Returning true consumes every touch on ll_800 after passing it to the swipe detector.
		ll8_800.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		fontGothaProMed = Typeface.createFromAsset(getAssets(),
				"fonts/GothaProMed.otf");

		Intent intent = getIntent();
		// Without extras the screen falls back to heronames_cages, ver 1 and ads enabled.
		xml5 = intent.getIntExtra("xml", R.xml.heronames_cages);
		ver = intent.getIntExtra("ver", 1);
		reklama = intent.getIntExtra("reklama", 1);
		// Ads are shown here and again in onResume, and hidden in onPause.
		if (reklama == 1) {
			Appodeal.show(this, 16);
		}

		llEight81 = (LinearLayout) findViewById(R.id.llEight81);
		llEight82 = (LinearLayout) findViewById(R.id.llEight82);
		llEight83 = (LinearLayout) findViewById(R.id.llEight83);
		llEight84 = (LinearLayout) findViewById(R.id.llEight84);
		llEight88 = (LinearLayout) findViewById(R.id.llEight88);
		llEight93 = (LinearLayout) findViewById(R.id.llEight93);
		llEight94 = (LinearLayout) findViewById(R.id.llEight94);
		llEight95 = (LinearLayout) findViewById(R.id.llEight95);
		llEight96 = (LinearLayout) findViewById(R.id.llEight96);
		ll8_info = (LinearLayout) findViewById(R.id.ll8_info);
		ll8_build = (LinearLayout) findViewById(R.id.ll8_build);
		ll8_tactic = (LinearLayout) findViewById(R.id.ll8_tactic);
		ll8_more = (LinearLayout) findViewById(R.id.ll8_more);
		ll8_plus_minus = (LinearLayout) findViewById(R.id.ll8_plus_minus);
		ll8_plus_minus1 = (LinearLayout) findViewById(R.id.ll8_plus_minus1);
		ll8_pick = (LinearLayout) findViewById(R.id.ll8_pick);
		ll8_pick1 = (LinearLayout) findViewById(R.id.ll8_pick1);

		rl81 = (RelativeLayout) findViewById(R.id.rl81);
		tv8 = (TextView) findViewById(R.id.tv8);
		tv81 = (TextView) findViewById(R.id.tv81);
		tv82 = (TextView) findViewById(R.id.tv82);
		tv83 = (TextView) findViewById(R.id.tv83);
		tv811 = (TextView) findViewById(R.id.tv811);
		tv84 = (TextView) findViewById(R.id.tv84);
		tv86 = (TextView) findViewById(R.id.tv86);
		tv87 = (TextView) findViewById(R.id.tv87);
		tv88 = (TextView) findViewById(R.id.tv88);
		tv89 = (TextView) findViewById(R.id.tv89);
		tv812 = (TextView) findViewById(R.id.tv812);
		tv813 = (TextView) findViewById(R.id.tv813);
		tv814 = (TextView) findViewById(R.id.tv814);
		tv815 = (TextView) findViewById(R.id.tv815);
		tv816 = (TextView) findViewById(R.id.tv816);
		tv817 = (TextView) findViewById(R.id.tv817);
		tv818 = (TextView) findViewById(R.id.tv818);
		tv819 = (TextView) findViewById(R.id.tv819);
		tv8_plus_minus = (TextView) findViewById(R.id.tv8_plus_minus);
		tv8_pick = (TextView) findViewById(R.id.tv8_pick);

		ll8_info.setOnClickListener(this);
		ll8_build.setOnClickListener(this);
		ll8_tactic.setOnClickListener(this);
		ll8_more.setOnClickListener(this);
		cb8_favorite.setOnClickListener(oclArrow8);
		iv8_pic.setOnClickListener(oclArrow8);
		ll80.setOnClickListener(oclArrow8);
		iv8_back.setOnClickListener(oclBack);
		ll8_plus_minus.setOnClickListener(oclArrow8);
		ll8_pick.setOnClickListener(oclArrow8);
		tv8_plus_minus.setOnClickListener(oclArrow8);
		tv8_pick.setOnClickListener(oclArrow8);

		tv8.setTypeface(fontGothaProMed);
		tv81.setTypeface(fontGothaProMed);
		tv82.setTypeface(fontGothaProMed);
		tv83.setTypeface(fontGothaProMed);
		tv811.setTypeface(fontGothaProMed);
		tv84.setTypeface(fontGothaProMed);
		tv86.setTypeface(fontGothaProMed);
		tv87.setTypeface(fontGothaProMed);
		tv88.setTypeface(fontGothaProMed);
		tv89.setTypeface(fontGothaProMed);
		tv812.setTypeface(fontGothaProMed);
		tv813.setTypeface(fontGothaProMed);
		tv814.setTypeface(fontGothaProMed);
		tv815.setTypeface(fontGothaProMed);
		tv816.setTypeface(fontGothaProMed);
		tv817.setTypeface(fontGothaProMed);
		tv818.setTypeface(fontGothaProMed);
		tv819.setTypeface(fontGothaProMed);
		tv8_plus_minus.setTypeface(fontGothaProMed);
		tv8_pick.setTypeface(fontGothaProMed);

		// Icon margin and height depend on the screen size variant of the layout
		Integer px = 3, px2 = ViewGroup.LayoutParams.WRAP_CONTENT;
		// tv8 must carry a tag in every layout variant, because getTag().toString() is called
		// without a null check.
		if (tv8.getTag().toString().equals("large")) {
			px = 4;
			px2 = 150;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				px2 = 130;
		}
		if (tv8.getTag().toString().equals("large10")) {
			px = 5;
			px2 = 200;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				px2 = 170;
		}
		// Example: a "large" portrait layout gives icons 150 high with margins of 4 left and right
		// and 2 top and bottom; the default gives wrap_content height with margins 3 and 1, since
		// 3 / 2 is 1 in integer division.
		lParams8 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, px2);
		lParams8.weight = 1;
		lParams8.setMargins(px, px / 2, px, px / 2);

		// Walks the hero resource event by event; each hero start tag sets texts and appends icon
		// views. A missing dif, friends, enemies or contr attribute, or a malformed value, throws,
		// and the empty catch then ends the walk with the views built so far.
		XmlResourceParser xrp = null;
		try {
			xrp = getResources().getXml(xml5);
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					if (xrp.getName().compareTo("hero") == 0) {
						icon = xrp.getAttributeValue(null, "icon");
						// Must run before picState, which crops the picture at the shift this
						// lookup stores.
						get_shift(icon);
						// The large picture always uses the d2_ prefix, whatever ver is.
						iv8_pic.setImageResource(getResources().getIdentifier(
								"d2_" + icon + "_l", "drawable",
                                "com.tormelor.hd"));
						tv8.setText(xrp.getAttributeValue(null, "first_name"));
						tv81.setText(xrp.getAttributeValue(null, "last_name"));
						// Matches only when the default locale is exactly the language code ru, as
						// loadLang sets it; any other locale reads the eng_ attributes.
						if (Locale.getDefault().toString().equals("ru")) {
							tv87.setText(xrp.getAttributeValue(null, "plus"));
							tv89.setText(xrp.getAttributeValue(null, "minus"));
						} else {
							tv87.setText(xrp.getAttributeValue(null,
									"eng_plus"));
							tv89.setText(xrp.getAttributeValue(null,
									"eng_minus"));
						}

						// A value other than 1, 2 or 3 leaves the difficulty image unset, but the
						// click listener below is attached anyway.
						if (xrp.getAttributeValue(null, "dif").equals("1"))
							iv8_dif.setBackgroundResource(R.drawable.dif1);
						if (xrp.getAttributeValue(null, "dif").equals("2"))
							iv8_dif.setBackgroundResource(R.drawable.dif2);
						if (xrp.getAttributeValue(null, "dif").equals("3"))
							iv8_dif.setBackgroundResource(R.drawable.dif3);

						iv8_dif.setOnClickListener(OclDif);

						// Entries with a known icon prefix become icons, any other entry is the description text
						String[] friends = xrp.getAttributeValue(null, "friends").split(":");
						String[] enemies = xrp.getAttributeValue(null, "enemies").split(":");
						// Icons fill rows of five: indices 0 to 4 go to llEight82, 5 to 9 to
						// llEight85, and 10 upward to llEight90.
						for (int i = 0; i < friends.length; i++) {

							if (friends[i].startsWith("s_") | friends[i].startsWith("h_")
									| friends[i].startsWith("a_")
									| friends[i].startsWith("i_")
									| friends[i].startsWith("it_")) {

								// This local iv8 shadows the field of the same name, so each pass
								// makes a fresh view and leaves the layout's iv8 untouched.
								ImageView iv8 = new ImageView(this);
								// With ver 1 the entry is used as the drawable name as it stands;
								// otherwise d2_ is prepended. The tag records the same name so
								// oclHeroes can look the hero up.
								if (ver == 1) {
									iv8.setImageResource(getResources().getIdentifier(
																	friends[i],
																	"drawable",
                                                                    "com.tormelor.hd"));
									iv8.setTag(friends[i]);
								} else {
									iv8.setImageResource(getResources().getIdentifier(
																	"d2_"
																			+ friends[i],
																	"drawable",
                                                                    "com.tormelor.hd"));
									iv8.setTag("d2_" + friends[i]);
								}
								iv8.setPadding(5, 0, 5, 0);
								iv8.setOnClickListener(oclHeroes);

								if (i < 5) {
									llEight82.addView(iv8, lParams8);
								} else if (i < 10) {
									LinearLayout llEight85 = (LinearLayout) findViewById(R.id.llEight85);
									llEight85.addView(iv8, lParams8);

									// Fill the rest of the row with empty placeholders
									if (friends.length < 12
											& i == (friends.length - 2)) {
										// Padding runs at index length - 2, which treats the last
										// entry as the description. Example: 8 entries put icons 5
										// and 6 in this row, and 11 - 8 = 3 placeholders complete
										// the five slots.
										Integer empty = 11 - friends.length;
										for (int index = 0; index < empty; index++) {
											ImageView iv8Empty = new ImageView(this);
											if (ver == 1) {
												iv8Empty.setImageResource(R.drawable.empty);
											} else {
												iv8Empty.setImageResource(R.drawable.d2_empty_icon);
											}
											iv8Empty.setPadding(5, 0, 5, 0);
											llEight85.addView(iv8Empty,lParams8);
										}
									}

								} else {
									LinearLayout llEight90 = (LinearLayout) findViewById(R.id.llEight90);
									llEight90.addView(iv8, lParams8);
									if (friends.length < 17
											& i == (friends.length - 2)) {
										// Same padding for the third row: 13 entries put icons 10
										// and 11 here plus 16 - 13 = 3 placeholders.
										Integer empty = 16 - friends.length;
										for (int index = 0; index < empty; index++) {
											ImageView iv8Empty = new ImageView(this);
											if (ver == 1) {
												iv8Empty.setImageResource(R.drawable.empty);
											} else {
												iv8Empty.setImageResource(R.drawable.d2_empty_icon);
											}
											iv8Empty.setPadding(5, 0, 5, 0);
											llEight90.addView(iv8Empty,lParams8);
										}
									}
								}
							} else {
								// In ru the description is the entry itself; otherwise the
								// eng_friends attribute replaces it.
								if (Locale.getDefault().toString()
										.equals("ru"))
									tv814.setText(friends[i]);
								else
									tv814.setText(xrp.getAttributeValue(null,
											"eng_friends"));

							}

						}
						// Enemies use the same row layout and padding as friends, in llEight84,
						// llEight86 and llEight91, with the description going to tv815.
						for (int i = 0; i < enemies.length; i++) {
							if (enemies[i].startsWith("s_") | enemies[i].startsWith("h_")
									| enemies[i].startsWith("a_")
									| enemies[i].startsWith("i_")
									| enemies[i].startsWith("it_")) {
								ImageView iv8 = new ImageView(this);
								if (ver == 1) {
									iv8.setImageResource(getResources().getIdentifier(
																	enemies[i],
																	"drawable",
                                                                    "com.tormelor.hd"));
									iv8.setTag(enemies[i]);
								} else {
									iv8.setImageResource(getResources().getIdentifier(
																	"d2_"
																			+ enemies[i],
																	"drawable",
                                                                    "com.tormelor.hd"));
									iv8.setTag("d2_" + enemies[i]);
								}
								iv8.setPadding(5, 0, 5, 0);
								iv8.setOnClickListener(oclHeroes);
								if (i < 5) {
									llEight84.addView(iv8, lParams8);
								} else if (i < 10) {
									LinearLayout llEight86 = (LinearLayout) findViewById(R.id.llEight86);
									llEight86.addView(iv8, lParams8);
									if (enemies.length < 12
											& i == (enemies.length - 2)) {
										Integer empty = 11 - enemies.length;
										for (int index = 0; index < empty; index++) {
											ImageView iv8Empty = new ImageView(this);
											if (ver == 1) {
												iv8Empty.setImageResource(R.drawable.empty);
											} else {
												iv8Empty.setImageResource(R.drawable.d2_empty_icon);
											}
											iv8Empty.setPadding(5, 0, 5, 0);
											llEight86.addView(iv8Empty,lParams8);
										}
									}
								} else {
									LinearLayout llEight91 = (LinearLayout) findViewById(R.id.llEight91);
									llEight91.addView(iv8, lParams8);
									if (enemies.length < 17
											& i == (enemies.length - 2)) {
										Integer empty = 16 - enemies.length;
										for (int index = 0; index < empty; index++) {
											ImageView iv8Empty = new ImageView(this);
											if (ver == 1) {
												iv8Empty.setImageResource(R.drawable.empty);
											} else {
												iv8Empty.setImageResource(R.drawable.d2_empty_icon);
											}
											iv8Empty.setPadding(5, 0, 5, 0);
											llEight91.addView(iv8Empty,lParams8);
										}
									}
								}
							} else {
								if (Locale.getDefault().toString()
										.equals("ru"))
									tv815.setText(enemies[i]);
								else
									tv815.setText(xrp.getAttributeValue(null,
											"eng_enemies"));

							}
						}

						// Counter items are built only when ver is not 1; with ver 1 their heading
						// and rows are hidden.
						if (ver == 1) {
							tv818.setVisibility(View.GONE);
							llEight93.setVisibility(View.GONE);
						} else {
							// First part holds the comma separated item icons, second part the description
							String[] contr_items = xrp.getAttributeValue(null,
									"contr_items").split(":");
							// Needs a colon in contr_items: without a second part, contr_items[1]
							// below throws and the catch ends parsing.
							String[] icons = contr_items[0].split(",");
							// Item rows hold six: indices 0 to 5 go to llEight94, 6 to 11 to
							// llEight95, and 12 upward to llEight96. Items carry no description
							// entry, so padding runs at the last index.
							for (int i = 0; i < icons.length; i++) {
								ImageView iv8 = new ImageView(this);

								iv8.setImageResource(getResources().getIdentifier(
												"d2_" + icons[i], "drawable",
                                                "com.tormelor.hd"));
								iv8.setTag("d2_" + icons[i]);

								iv8.setPadding(5, 0, 5, 0);
								iv8.setOnClickListener(oclHeroes);
								if (i < 6) {
									llEight94.addView(iv8, lParams8);
								} else if (i < 12) {
									llEight95.addView(iv8, lParams8);
									if (icons.length < 12
											& i == (icons.length - 1)) {
										// Example: 8 items put 6 and 7 here and add 12 - 8 = 4
										// placeholders, filling six slots.
										Integer empty = 12 - icons.length;
										for (int index = 0; index < empty; index++) {
											ImageView iv8Empty = new ImageView(this);
											iv8Empty.setImageResource(R.drawable.d2_empty_item);
											iv8Empty.setPadding(5, 0, 5, 0);
											llEight95.addView(iv8Empty, lParams8);
										}
									}

								} else {
									llEight96.addView(iv8, lParams8);
									if (icons.length < 18
											& i == (icons.length - 1)) {
										// Example: 14 items put 12 and 13 here and add 18 - 14 = 4
										// placeholders.
										Integer empty = 18 - icons.length;
										for (int index = 0; index < empty; index++) {
											ImageView iv8Empty = new ImageView(this);
											iv8Empty.setImageResource(R.drawable.d2_empty_item);
											iv8Empty.setPadding(5, 0, 5, 0);
											llEight96.addView(iv8Empty, lParams8);
										}
									}
								}
							}
							if (Locale.getDefault().toString().equals("ru"))
								tv819.setText(contr_items[1]);
							else
								tv819.setText(xrp.getAttributeValue(null,
										"eng_contr_items"));
						}

						// Counters repeat the friend and enemy layout in llEight88, llEight89 and
						// llEight92, with the description going to tv817.
						String[] contr = xrp.getAttributeValue(null, "contr")
								.split(":");
						for (int i = 0; i < contr.length; i++) {

							if (contr[i].startsWith("s_") | contr[i].startsWith("h_")
									| contr[i].startsWith("a_")
									| contr[i].startsWith("i_")
									| contr[i].startsWith("it_")) {
								ImageView iv8 = new ImageView(this);
								if (ver == 1) {
									iv8.setImageResource(getResources().getIdentifier(
																	contr[i],
																	"drawable",
                                                                    "com.tormelor.hd"));
									iv8.setTag(contr[i]);
								} else {
									iv8.setImageResource(getResources().getIdentifier(
																	"d2_"
																			+ contr[i],
																	"drawable",
                                                                    "com.tormelor.hd"));
									iv8.setTag("d2_" + contr[i]);
								}
								iv8.setPadding(5, 0, 5, 0);
								iv8.setOnClickListener(oclHeroes);
								if (i < 5) {
									llEight88.addView(iv8, lParams8);
								} else if (i < 10) {
									LinearLayout llEight89 = (LinearLayout) findViewById(R.id.llEight89);
									llEight89.addView(iv8, lParams8);
									if (contr.length < 12
											& i == (contr.length - 2)) {
										Integer empty = 11 - contr.length;
										for (int index = 0; index < empty; index++) {
											ImageView iv8Empty = new ImageView(this);
											if (ver == 1) {
												iv8Empty.setImageResource(R.drawable.empty);
											} else {
												iv8Empty.setImageResource(R.drawable.d2_empty_icon);
											}
											iv8Empty.setPadding(5, 0, 5, 0);
											llEight89.addView(iv8Empty,lParams8);
										}
									}
								} else {
									LinearLayout llEight92 = (LinearLayout) findViewById(R.id.llEight92);
									llEight92.addView(iv8, lParams8);
									if (contr.length < 17
											& i == (contr.length - 2)) {
										Integer empty = 16 - contr.length;
										for (int index = 0; index < empty; index++) {
											ImageView iv8Empty = new ImageView(this);
											if (ver == 1) {
												iv8Empty.setImageResource(R.drawable.empty);
											} else {
												iv8Empty.setImageResource(R.drawable.d2_empty_icon);
											}
											iv8Empty.setPadding(5, 0, 5, 0);
											llEight92.addView(iv8Empty,lParams8);
										}
									}
								}
							} else {
								if (Locale.getDefault().toString()
										.equals("ru"))
									tv817.setText(contr[i]);
								else
									tv817.setText(xrp.getAttributeValue(null,
											"eng_contr"));
							}

						}
					}
				}
				// Advancing on every event, not just on start tags, is what moves the loop toward
				// END_DOCUMENT.
				xrp.next();
			}
		} catch (Throwable t) {

		} finally {
			// Closing in finally releases the parser whether parsing finished or threw.
			if (xrp != null)
				xrp.close();
		}
		// The saved state is stored on the picture's tag, which picState and the picture click
		// both read; without a saved value the full picture is shown.
		sPref8 = getSharedPreferences("pic", MODE_PRIVATE);
		String state = sPref8.getString("pic_state", "full");
		iv8_pic.setTag(state);
		picState();

		// Reassigned only after picState has read pic_height from the pic file; moving this line
		// above that call would make picState read the favorite file instead.
		sPref8 = getSharedPreferences("favorite", MODE_PRIVATE);

		String fav = sPref8.getString("fav", "");
		favorite = fav.split(",");
		if (favorite.length != 0) {
			for (int i = 0; i < favorite.length; i++) {
				// Favorites are matched with the d2_ prefix, the same form the checkbox handler
				// stores for any ver.
				if (favorite[i].equals("d2_" + icon)) {
					cb8_favorite.setChecked(true);
				}
			}
		}
	}

	/**
	 * Inflates the first menu, whose entries onOptionsItemSelected handles.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.first, menu);
		return true;
	}

	/**
	 * Menu entries open the store page, one of three info dialogs, or the home screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu1:
			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.setData(Uri
					.parse("market://details?id=com.tormelor.hd"));
			// If no app can open market links, the exception is caught and the tap does nothing.
			try { startActivity(intent1); } catch (ActivityNotFoundException e) { }
			return true;
		case R.id.menu2:

			// Dialog51 receives an icon resource, a title string and a text resource id.
			Intent intent2 = new Intent(this, Dialog51.class);
			intent2.putExtra("icon", R.drawable.stats);
			intent2.putExtra("name", "Обратная связь");
			intent2.putExtra("text", R.string.contact);

			startActivity(intent2);

			return true;
		case R.id.menu3:

			Intent intent3 = new Intent(this, Dialog51.class);
			intent3.putExtra("icon", R.drawable.stats);
			intent3.putExtra("name", "Изменения");
			intent3.putExtra("text", R.string.plans);

			startActivity(intent3);

			return true;
		case R.id.menu4:

			Intent intent4 = new Intent(this, Dialog51.class);
			intent4.putExtra("icon", R.drawable.stats);
			intent4.putExtra("name", "О программе");
			intent4.putExtra("text", R.string.about);

			startActivity(intent4);

			return true;
		case R.id.menu5:
			// Sends the user to the home screen in a new task; this activity is not finished.
			Intent intent5 = new Intent(Intent.ACTION_MAIN);
			intent5.addCategory(Intent.CATEGORY_HOME);
			intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent5);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	
	/**
	 * Normal dispatch runs first so child views still get their clicks; the detector's result is
	 * then returned as whether the event was handled.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	/**
	 * Judges a swipe from its start and end points; only mostly horizontal flings count.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {

		/**
		 * Example: a fling from x 300 to x 400 with 20 pixels of vertical travel at 500 pixels per
		 * second passes every check and opens Seventh. A leftward fling that passes the checks
		 * starts nothing, and the method returns false either way.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Intent i = new Intent(getBaseContext(), Seventh.class);
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Swipe to the right goes back to the tactic screen
				i.putExtra("xml", xml5);
				i.putExtra("ver", ver);
				i.putExtra("reklama", reklama);
				// Finishing first takes this screen off the back stack before Seventh opens on the
				// same hero.
				finish();
				startActivity(i);
				overridePendingTransition(R.anim.right_out, R.anim.left_in);
			}
			return false;
		}

		/**
		 * Reporting the down event as handled makes dispatchTouchEvent return true for it.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

	}

	/**
	 * Applies the picture state held in the iv8_pic tag, in portrait only; in landscape it changes
	 * nothing and lParams82 is not fetched. "short" shows a third of the picture at the stored
	 * height; any other value restores the full picture.
	 */
	private void picState() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// ll80 keeps its own params; only its alignment to the picture changes.
			lParams82 = (RelativeLayout.LayoutParams) ll80
					.getLayoutParams();
			if (iv8_pic.getTag().equals("short")) {
				// The favorite box is hidden while the picture is collapsed.
				cb8_favorite.setVisibility(View.GONE);
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.up_in);
				iv8_pic.startAnimation(anim);

				// Show only a third of the picture, starting at the hero's shift
				Bitmap pic = BitmapFactory.decodeResource(this.getResources(),
						this.getResources().getIdentifier(
								"d2_" + icon + "_l", "drawable", "com.tormelor.hd"));
				int width = pic.getWidth();
				int height = pic.getHeight();
				int offsetX = 0;
				// createBitmap needs shift + height / 3 to fit inside the image. For a
				// 600-pixel-high picture the crop is 200 pixels, so shift must be 400 or less.
				// shift is set by get_shift; a hero with no entry there is cropped from the top.
				int offsetY = shift != null ? shift : 0;
				int cropW = width;
				// Example: a picture 400 wide and 600 high with shift 150 is cropped to the 400 by
				// 200 band from y 150 to 350.
				int cropH = height / 3;
				Bitmap picShift = Bitmap.createBitmap(
						pic, offsetX, offsetY, cropW, cropH);
				iv8_pic.setImageBitmap(picShift);
				// The height comes from ll80 as measured when the picture was last tapped, or 0 if
				// it was never saved.
				iv8_pic.setLayoutParams(new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
                                sPref8.getInt("pic_height", 0)));

				// The large10 layout overrides the stored height with 175 pixels.
				if (tv8.getTag().toString().equals("large10"))
                    iv8_pic.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 175));

				// A rule value of 0 removes ALIGN_BOTTOM, so ll80 no longer lines up with the
				// shortened picture.
				lParams82.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
				ll80.setLayoutParams(lParams82);
			} else {
				cb8_favorite.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.down_out);
				iv8_pic.startAnimation(anim);
				// Aligning ll80's bottom with the picture again lays it over the full image.
				lParams82.addRule(RelativeLayout.ALIGN_BOTTOM,
						R.id.iv8_pic);
				ll80.setLayoutParams(lParams82);
				iv8_pic.setImageResource(getResources().getIdentifier(
						"d2_" + icon + "_l", "drawable", "com.tormelor.hd"));
				iv8_pic.setPadding(0, 0, 0, 0);
				iv8_pic.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}

    
	/**
	 * Each panel replaces this screen with a sibling screen for the same hero, passing on xml, ver
	 * and reklama.
	 */
	@Override
	public void onClick(View v) {
		Intent inttt;
		switch (v.getId()) {
		case R.id.ll8_info:
			inttt = new Intent(this, Fifth.class);
			inttt.putExtra("xml", xml5);
			inttt.putExtra("ver", ver);
			inttt.putExtra("reklama", reklama);
			finish();
			startActivity(inttt);
			break;
		case R.id.ll8_build:
			inttt = new Intent(this, Sixth_d2.class);
			inttt.putExtra("xml", xml5);
			inttt.putExtra("ver", ver);
			inttt.putExtra("reklama", reklama);
			finish();
			startActivity(inttt);
			break;
		case R.id.ll8_tactic:

			inttt = new Intent(this, Seventh.class);
			inttt.putExtra("xml", xml5);
			inttt.putExtra("ver", ver);
			inttt.putExtra("reklama", reklama);
			finish();
			startActivity(inttt);
			break;
		}

	}

	/**
	 * Opens the screen for a tapped icon. TagToXml maps the tag, with R.xml.a_anti_mage as its
	 * second argument, to the xml resource that is passed on. Tags starting with it_ or d2_it_ go
	 * to Items; all others go to a new Eightth. This screen is not finished, so Back returns here.
	 */
	View.OnClickListener oclHeroes = new View.OnClickListener() {

		Intent intent81;

		@Override
		public void onClick(View v) {
			String icon = v.getTag().toString();
			int xml = new FirstActivity().TagToXml(icon,
					R.xml.a_anti_mage);
			if (icon.startsWith("it_") | icon.startsWith("d2_it_")) {
				intent81 = new Intent(Eightth.this, Items.class);
			} else
				intent81 = new Intent(Eightth.this, Eightth.class);

			intent81.putExtra("xml", xml);
			intent81.putExtra("ver", ver);
			intent81.putExtra("reklama", reklama);

			startActivity(intent81);

		}

	};
	/**
	 * Opens Dialog51 with only a title extra.
	 */
	View.OnClickListener OclDif = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent inttt = new Intent(Eightth.this, Dialog51.class);
			inttt.putExtra("name", "Сложность управления");
			startActivity(inttt);
		}
	};

	/**
	 * Dispatches by view id for the favorite box, the picture and its row, and the two collapsible
	 * sections.
	 */
	View.OnClickListener oclArrow8 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.cb8_favorite:
				// Favorites are stored as a comma separated list of icon names
				sPref8 = getSharedPreferences("favorite", MODE_PRIVATE);
				// The list is reread from preferences on each click and then rewritten from the
				// checkbox state.
				favorite = sPref8.getString("fav", "").split(",");
				String favor = "";
				SharedPreferences.Editor ed = sPref8.edit();

				if (cb8_favorite.isChecked()) {
					if (favorite[0].equals("")) {
						favor = "d2_" + icon;
					} else {
						// Example: a stored d2_axe,d2_lina becomes [d2_axe, d2_lina] in
						// Arrays.toString; stripping the brackets and spaces and appending gives
						// d2_axe,d2_lina,d2_x for icon x.
						favor = Arrays.toString(favorite).replaceAll(
								"\\[|\\]|\\ ", "")
								+ "," + "d2_" + icon;
					}
					favorite = favor.split(",");
					ed.putString("fav", favor);
					Toast.makeText(Eightth.this, R.string.favorite,
							Toast.LENGTH_LONG).show();
				} else {
					// A single entry is taken to be this hero, and the list is cleared.
					if (favorite.length != 1) {
						if (favorite[favorite.length - 1]
								.equals("d2_" + icon)) {
							favor = Arrays.toString(favorite).replaceAll(
									"\\[|\\]|\\ ", "");
							// When this hero is last, everything from the final comma on is
							// dropped.
							favor = favor.substring(0, favor.lastIndexOf(","));
						} else {
							// Otherwise the d2_ name followed by a comma is removed before the
							// brackets and spaces are stripped, so [d2_axe, d2_x, d2_lina] becomes
							// d2_axe,d2_lina. The name is used as a regular expression.
							favor = Arrays.toString(favorite)
									.replaceAll("d2_" + icon + ",", "")
									.replaceAll("\\[|\\]|\\ ", "");
						}
					} else
						favor = "";

					favorite = favor.split(",");
					ed.putString("fav", favor);
				}
				// apply writes the list in the background; the field favorite already holds the
				// new split.
				ed.apply();
				break;
			case R.id.iv8_pic:
			case R.id.ll_80:
				// Only portrait toggles the picture; in landscape the tap is ignored.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (iv8_pic.getTag().equals("short"))
						iv8_pic.setTag("full");
					else
						iv8_pic.setTag("short");
					sPref8 = getSharedPreferences("pic", MODE_PRIVATE);
					SharedPreferences.Editor ed5 = sPref8.edit();
					ed5.putString("pic_state", iv8_pic.getTag().toString());
					// ll80's current height is saved here, and picState later uses it as the
					// height of the collapsed picture.
					ed5.putInt("pic_height", ll80.getHeight());
					ed5.apply();

					picState();
				}
				break;
			case R.id.ll8_plus_minus:
			case R.id.tv8_plus_minus:
			// The arrow's tag holds the section state and must start as closed or opened in the
			// layout; any other value is treated as opened and gets closed.
			if (iv8_arrow1.getTag().toString().equals("closed")) {
				iv8_arrow1.setImageResource(R.drawable.up_black);
				iv8_arrow1.setTag("opened");
				ll8_plus_minus1.setVisibility(View.VISIBLE);
				ll8_plus_minus.setBackgroundResource(R.drawable.shape_buttons);
			} else {
				iv8_arrow1.setImageResource(R.drawable.down_black);
				iv8_arrow1.setTag("closed");
				ll8_plus_minus1.setVisibility(View.GONE);
				ll8_plus_minus.setBackgroundResource(R.drawable.shape_buttons1);
			}
			break;
			case R.id.ll8_pick:
			case R.id.tv8_pick:
				// The pick section toggles the same way, using iv8_arrow2.
				if (iv8_arrow2.getTag().toString().equals("closed")) {
					iv8_arrow2.setImageResource(R.drawable.up_black);
					iv8_arrow2.setTag("opened");
					ll8_pick1.setVisibility(View.VISIBLE);
					ll8_pick.setBackgroundResource(R.drawable.shape_buttons);
				} else {
					iv8_arrow2.setImageResource(R.drawable.down_black);
					iv8_arrow2.setTag("closed");
					ll8_pick1.setVisibility(View.GONE);
					ll8_pick.setBackgroundResource(R.drawable.shape_buttons1);
				}
				break;
			}

		}
	};
	/**
	 * Back only finishes this screen.
	 */
	View.OnClickListener oclBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Scans d2_heronames_lines for hero tags whose icon equals name and stores their shift. The
	 * scan does not stop at a match, so the last match wins. With no match, shift keeps its
	 * earlier value; a non-numeric shift throws NumberFormatException and the catch ends the scan.
	 */
	private void get_shift(String name) {

		XmlResourceParser xrp = null;
		try {
			xrp = getResources().getXml(
                    R.xml.d2_heronames_lines);
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {

					if (xrp.getName().compareTo("hero") == 0) {

						// A hero tag without an icon attribute throws here, which also ends the
						// scan.
						if (xrp.getAttributeValue(null, "icon").equals(name)) {
							shift = Integer.valueOf(xrp.getAttributeValue(null,
									"shift"));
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

	/**
	 * Resumes the banner and, when ads are on, pads rl8 at the top to leave room for it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Appodeal.onResume(this, Appodeal.BANNER);
		if (reklama == 1) {
			// Leave room for the banner depending on the screen size
			RelativeLayout rl8 = (RelativeLayout) findViewById(R.id.rl8);
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			// Later checks override earlier ones. Portrait example: width 380 gives 50, 400 to 700
			// keeps 75, 720 gives 100 and 1080 gives 140. In landscape the height decides: 720
			// gives 70 and 1080 gives 100.
			Integer px = 50;
			if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
				px = 75;
				if (outMetrics.widthPixels < 400)
					px = 50;
				if (outMetrics.widthPixels > 700)
					px = 100;
				if (outMetrics.widthPixels > 1000)
					px = 140;
			} else {
				if (outMetrics.heightPixels < 400)
					px = 30;
				if (outMetrics.heightPixels > 700)
					px = 70;
				if (outMetrics.heightPixels > 1000)
					px = 100;
			}
			rl8.setPadding(0, px, 0, 0);
			Appodeal.show(this, 16);
		}
	}

	/**
	 * Hides the ad and reapplies the saved language when leaving the screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Appodeal.hide(this, 4);
		loadLang();
	}

	/**
	 * Sets the saved language as the default locale and updates the base resources. The Locale is
	 * built from the language alone, so its toString is just that code, which the ru checks in
	 * onCreate compare against.
	 */
	protected void loadLang() {
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String langName = prefs.getString("Language", "");
		Locale locale = new Locale(langName);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, null);
	}

}
