/*
 * Shows nine rows of tappable hero portraits, one row per role, and opens a detail screen for the
 * portrait that is tapped. onCreate reads the "ver" and "reklama" extras, applies the saved
 * language, sets one font on every label and fills each row from a string array. The "ver" extra
 * picks the first array set or the "d2_" set. Each name serves both as a drawable name and as the
 * view tag that the shared click listener turns into an XML resource for the next screen. A
 * left-to-right swipe closes the screen, and the "reklama" extra controls the bottom banner that
 * onResume and onPause show and hide.
 */
package com.tormelor.hd;

import com.tormelor.hd.activities.FirstActivity;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class Roles extends Activity{

	private LinearLayout layout_r;
	/**
	 * Both values come from intent extras in onCreate and are forwarded unchanged by oclHeroes. A
	 * ver of 1 selects the first array set and any other value selects the d2 set. A reklama of 1
	 * turns the banner and its bottom padding on.
	 */
	Integer ver; Integer reklama;
	private AdView adView_r;

	private GestureDetector gestureDetector;
	/**
	 * Thresholds for onFling: distances are in pixels and velocity is in pixels per second,
	 * compared against raw MotionEvent coordinates and fling velocities.
	 */
	private static final int SWIPE_MIN_DISTANCE = 75;
	private static final int SWIPE_MAX_OFF_PATH = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 150;
	
	Integer ad=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.roles);
		
		// Applies the language stored in preferences to this context's resources. onPause repeats
		// this.
		this.loadLang();

		layout_r =(LinearLayout)findViewById(R.id.layout_admob_r);

		Typeface fontGothaProMed=Typeface.createFromAsset(getAssets(), "fonts/GothaProMed.otf");
		// A single params object with weight 1 is shared by every portrait, so leftover space in
		// each row is split evenly among its images.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1.0f;

		final Intent intent_r = getIntent();
		// Both extras default to 1 when absent, so a bare intent gets the first array set with ads
		// on.
		ver = intent_r.getIntExtra("ver", 1);
		reklama = intent_r.getIntExtra("reklama", 1);
		// Shows the banner immediately; onResume shows it again on every return to the screen.
		if(reklama==1)	Appodeal.show(this, Appodeal.BANNER_BOTTOM);
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.rl_ro);	 

		LinearLayout layout11 =(LinearLayout)findViewById(R.id.ll_r_1);
		LinearLayout layout12 =(LinearLayout)findViewById(R.id.ll_r_2);
		LinearLayout layout13 =(LinearLayout)findViewById(R.id.ll_r_3);
		LinearLayout layout14 =(LinearLayout)findViewById(R.id.ll_r_4);
		LinearLayout layout15 =(LinearLayout)findViewById(R.id.ll_r_5);
		LinearLayout layout16 =(LinearLayout)findViewById(R.id.ll_r_6);
		LinearLayout layout17 =(LinearLayout)findViewById(R.id.ll_r_7);
		LinearLayout layout18 =(LinearLayout)findViewById(R.id.ll_r_8);
		LinearLayout layout19 =(LinearLayout)findViewById(R.id.ll_r_9);

		tv_r =(TextView)findViewById(R.id.tv_r);
		tv_r_e1 =(TextView)findViewById(R.id.tv_r_e1);
		tv_r_e2 =(TextView)findViewById(R.id.tv_r_e2);
		tv_r_e3 =(TextView)findViewById(R.id.tv_r_e3);
		tv_r_e4 =(TextView)findViewById(R.id.tv_r_e4);
		tv_r_e5 =(TextView)findViewById(R.id.tv_r_e5);
		tv_r_e6 =(TextView)findViewById(R.id.tv_r_e6);
		tv_r_e7 =(TextView)findViewById(R.id.tv_r_e7);
		tv_r_e8 =(TextView)findViewById(R.id.tv_r_e8);
		tv_r_e9 =(TextView)findViewById(R.id.tv_r_e9);
		tv_r0 =(TextView)findViewById(R.id.tv_r0);
		tv_r_n1 =(TextView)findViewById(R.id.tv_r_n1);
		tv_r_d1 =(TextView)findViewById(R.id.tv_r_d1);
		tv_r_n2 =(TextView)findViewById(R.id.tv_r_n2);
		tv_r_d2 =(TextView)findViewById(R.id.tv_r_d2);
		tv_r_n3 =(TextView)findViewById(R.id.tv_r_n3);
		tv_r_d3 =(TextView)findViewById(R.id.tv_r_d3);
		tv_r_n4 =(TextView)findViewById(R.id.tv_r_n4);
		tv_r_d4 =(TextView)findViewById(R.id.tv_r_d4);
		tv_r_n5 =(TextView)findViewById(R.id.tv_r_n5);
		tv_r_d5 =(TextView)findViewById(R.id.tv_r_d5);
		tv_r_n6 =(TextView)findViewById(R.id.tv_r_n6);
		tv_r_d6 =(TextView)findViewById(R.id.tv_r_d6);
		tv_r_n7 =(TextView)findViewById(R.id.tv_r_n7);
		tv_r_d7 =(TextView)findViewById(R.id.tv_r_d7);
		tv_r_n8 =(TextView)findViewById(R.id.tv_r_n8);
		tv_r_d8 =(TextView)findViewById(R.id.tv_r_d8);
		tv_r_n9 =(TextView)findViewById(R.id.tv_r_n9);
		tv_r_d9 =(TextView)findViewById(R.id.tv_r_d9);

		tv_r.setTypeface(fontGothaProMed);
		tv_r_e1.setTypeface(fontGothaProMed);
		tv_r_e2.setTypeface(fontGothaProMed);
		tv_r_e3.setTypeface(fontGothaProMed);
		tv_r_e4.setTypeface(fontGothaProMed);
		tv_r_e5.setTypeface(fontGothaProMed);
		tv_r_e6.setTypeface(fontGothaProMed);
		tv_r_e7.setTypeface(fontGothaProMed);
		tv_r_e8.setTypeface(fontGothaProMed);
		tv_r_e9.setTypeface(fontGothaProMed);
		tv_r0.setTypeface(fontGothaProMed);
		tv_r_n1.setTypeface(fontGothaProMed);
		tv_r_d1.setTypeface(fontGothaProMed);
		tv_r_n2.setTypeface(fontGothaProMed);
		tv_r_d2.setTypeface(fontGothaProMed);
		tv_r_n3.setTypeface(fontGothaProMed);
		tv_r_d3.setTypeface(fontGothaProMed);
		tv_r_n4.setTypeface(fontGothaProMed);
		tv_r_d4.setTypeface(fontGothaProMed);
		tv_r_n5.setTypeface(fontGothaProMed);
		tv_r_d5.setTypeface(fontGothaProMed);
		tv_r_n6.setTypeface(fontGothaProMed);
		tv_r_d6.setTypeface(fontGothaProMed);
		tv_r_n7.setTypeface(fontGothaProMed);
		tv_r_d7.setTypeface(fontGothaProMed);
		tv_r_n8.setTypeface(fontGothaProMed);
		tv_r_d8.setTypeface(fontGothaProMed);
		tv_r_n9.setTypeface(fontGothaProMed);
		tv_r_d9.setTypeface(fontGothaProMed);
		
		// The detector also receives events from the root layout's touch listener. That listener
		// returns true so the layout keeps getting the rest of each gesture after the down event.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});




		// Each of the nine blocks picks the array for the current ver and adds one ImageView per
		// name to its row. getIdentifier looks up a drawable of that name in this package and
		// returns 0 when none exists. The name is also stored as the tag that oclHeroes reads.
		String [] kerries_ = null;
		if (ver==1) {
			kerries_=kerries;
		} else kerries_=kerries_d2;
		for (int i=0;i<kerries_.length;i++){
			ImageView iv = new ImageView(this);
			iv.setImageResource(this.getResources().getIdentifier(kerries_[i], "drawable", "com.tormelor.hd"));
			iv.setTag(kerries_[i]);
			iv.setPadding(3, 0, 0, 0);
			iv.setOnClickListener(oclHeroes);
			layout11.addView(iv,lp);
		}

		String [] supports_ = null;
		if (ver==1) {
			supports_=supports;
		} else supports_=supports_d2;
		for (int i=0;i<supports_.length;i++){
			ImageView iv = new ImageView(this);
			iv.setImageResource(this.getResources().getIdentifier(supports_[i], "drawable", "com.tormelor.hd"));
			iv.setTag(supports_[i]);
			iv.setPadding(3, 0, 0, 0);
			iv.setOnClickListener(oclHeroes);
			layout12.addView(iv,lp);
		}

		// Disablers go into the ninth row (ll_r_9). The other roles fill rows 1 to 8 in the order
		// kerries, supports, gangers, tanks, nukers, pushers, initiators, junglers.
		String [] disablers_ = null;
		if (ver==1) {
			disablers_=disablers;
		} else disablers_=disablers_d2;		
		for (int i=0;i<disablers_.length;i++){
			ImageView iv = new ImageView(this);
			iv.setImageResource(this.getResources().getIdentifier(disablers_[i], "drawable", "com.tormelor.hd"));
			iv.setTag(disablers_[i]);
			iv.setPadding(3, 0, 0, 0);
			iv.setOnClickListener(oclHeroes);
			layout19.addView(iv,lp);
		}

		String [] gangers_ = null;
		if (ver==1) {
			gangers_=gangers;
		} else gangers_=gangers_d2;
		for (int i=0;i<gangers_.length;i++){
			ImageView iv = new ImageView(this);
			iv.setImageResource(this.getResources().getIdentifier(gangers_[i], "drawable", "com.tormelor.hd"));
			iv.setTag(gangers_[i]);
			iv.setPadding(3, 0, 0, 0);
			iv.setOnClickListener(oclHeroes);
			layout13.addView(iv,lp);
		}

		String [] tanks_ = null;
		if (ver==1) {
			tanks_=tanks;
		} else tanks_=tanks_d2;
		for (int i=0;i<tanks_.length;i++){
			ImageView iv = new ImageView(this);
			iv.setImageResource(this.getResources().getIdentifier(tanks_[i], "drawable", "com.tormelor.hd"));
			iv.setTag(tanks_[i]);
			// The image still comes from the "sk_40_1" drawable, but the tag, and so the screen
			// opened on tap, uses "summon_spirit_bear". Only the first tanks array contains this
			// name, so this applies only when ver is 1.
			if (tanks_[i].equals("sk_40_1"))	iv.setTag("summon_spirit_bear");
			iv.setPadding(3, 0, 0, 0);
			iv.setOnClickListener(oclHeroes);
			layout14.addView(iv,lp);
		}

		String [] nukers_ = null;
		if (ver==1) {
			nukers_=nukers;
		} else nukers_=nukers_d2;
		for (int i=0;i<nukers_.length;i++){
			ImageView iv = new ImageView(this);
			iv.setImageResource(this.getResources().getIdentifier(nukers_[i], "drawable", "com.tormelor.hd"));
			iv.setTag(nukers_[i]);
			iv.setPadding(3, 0, 0, 0);
			iv.setOnClickListener(oclHeroes);
			layout15.addView(iv,lp);
		}

		String [] pushers_ = null;
		if (ver==1) {
			pushers_=pushers;
		} else pushers_=pushers_d2;
		for (int i=0;i<pushers_.length;i++){
			ImageView iv = new ImageView(this);
			iv.setImageResource(this.getResources().getIdentifier(pushers_[i], "drawable", "com.tormelor.hd"));
			iv.setTag(pushers_[i]);
			iv.setPadding(3, 0, 0, 0);
			iv.setOnClickListener(oclHeroes);
			layout16.addView(iv,lp);
		}

		String [] initiators_ = null;
		if (ver==1) {
			initiators_=initiators;
		} else initiators_=initiators_d2;
		for (int i=0;i<initiators_.length;i++){
			ImageView iv = new ImageView(this);
			iv.setImageResource(this.getResources().getIdentifier(initiators_[i], "drawable", "com.tormelor.hd"));
			iv.setTag(initiators_[i]);
			iv.setPadding(3, 0, 0, 0);
			iv.setOnClickListener(oclHeroes);
			layout17.addView(iv,lp);
		}

		String [] junglers_ = null;
		if (ver==1) {
			junglers_=junglers;
		} else junglers_=junglers_d2;
		for (int i=0;i<junglers_.length;i++){
			ImageView iv = new ImageView(this);
			iv.setImageResource(this.getResources().getIdentifier(junglers_[i], "drawable", "com.tormelor.hd"));
			iv.setTag(junglers_[i]);
			iv.setPadding(3, 0, 0, 0);
			iv.setOnClickListener(oclHeroes);
			layout18.addView(iv,lp);
		}

	}

	/**
	 * One listener is shared by every portrait; it reads the tapped view's tag, which onCreate
	 * sets on every image it adds.
	 */
	View.OnClickListener oclHeroes = new View.OnClickListener() {
		Intent intent_r;
		
		@Override
		public void onClick(View v) {
			String tmp = v.getTag().toString();
			FirstActivity FA = new FirstActivity();
			// FirstActivity.TagToXml maps the tag to an XML resource id, given R.xml.a_anti_mage
			// as its second argument.
			int xml = FA.TagToXml(tmp, R.xml.a_anti_mage);
			Boolean it1 = tmp.startsWith("it_");
			Boolean it2 =tmp.startsWith("d2_it_");
			// Tags starting with "it_" or "d2_it_" open Items and all others open Fifth. None of
			// the names in this class's arrays, nor "summon_spirit_bear", has either prefix, so
			// taps here open Fifth.
			if(it1|it2) 	intent_r = new Intent(Roles.this, Items.class);
			else intent_r = new Intent(Roles.this, Fifth.class);
			// ver and reklama are passed along so the next screen uses the same data set and ad
			// setting.
			intent_r.putExtra("xml", xml);
			intent_r.putExtra("ver", ver);
			intent_r.putExtra("reklama", reklama);
			startActivity(intent_r);
		}
	};

	
	/**
	 * Children get the event first, then the detector sees it too. A swipe that starts on a
	 * portrait, whose click listener would otherwise take the touch, can therefore still close the
	 * screen.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		super.dispatchTouchEvent(event);
		return gestureDetector.onTouchEvent(event);
	}
	
	// Ловим свайп назад
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// Drags that move more than 100 px vertically are not treated as back swipes. For
			// example, start (100,200) and end (200,250) gives a vertical travel of 50, which
			// passes. A horizontal travel of 100 is above 75, and at 300 px/s the swipe finishes
			// the activity.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;

			// слева направо
			if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				finish();
				// Called right after finish so the closing screen slides out to the right instead
				// of using the default transition.
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			}

			// Returns false even after finishing, so the fling is not reported as consumed.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true for the down event makes the detector report each gesture as handled
			// from its first event.
			return true;
		}

	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Create the menu from the xml file
		getMenuInflater().inflate(R.menu.first, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Opens this app's store page. If no app can handle the market URI, the exception is
		// swallowed and the tap does nothing.
		case R.id.menu1:
			Intent menu = new Intent(Intent.ACTION_VIEW);
			menu.setData(Uri.parse("market://details?id=com.tormelor.hd"));
			try { startActivity(menu); } catch (ActivityNotFoundException e) { }
			return true;

		case R.id.menu2:
			// Dialog51 receives an icon id, a literal title string and a string resource id for
			// its body text. The menu3 and menu4 branches follow the same pattern.
			Intent menu2 = new Intent(this, Dialog51.class);
			menu2.putExtra("icon", R.drawable.stats);
			menu2.putExtra("name", "Обратная связь");
			menu2.putExtra("text", R.string.contact);
			startActivity(menu2);
			return true;

		case R.id.menu3:
			Intent menu3 = new Intent(this, Dialog51.class);
			menu3.putExtra("icon", R.drawable.stats);
			menu3.putExtra("name", "Изменения");
			menu3.putExtra("text", R.string.plans);
			startActivity(menu3);
			return true;

		case R.id.menu4:
			Intent menu4 = new Intent(this, Dialog51.class);
			menu4.putExtra("icon", R.drawable.stats);
			menu4.putExtra("name", "О программе");
			menu4.putExtra("text", R.string.about);
			startActivity(menu4);
			return true;

		case R.id.menu5:
			// Sends the user to the home screen without finishing this activity, so it stays in
			// its task.
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Called whatever the reklama value; only the padding and showing below depend on it.
		Appodeal.onResume(this, Appodeal.BANNER);	// 4 - appodeal BANNER
		if(reklama==1){
			LinearLayout layout_ro;

			layout_ro= (LinearLayout)findViewById(R.id.ll_ro);

			Display display = getWindowManager().getDefaultDisplay(); 
			DisplayMetrics outMetrics = new DisplayMetrics (); 
			display.getMetrics(outMetrics);

			// Reserves bottom space so the banner does not cover the rows. The size is chosen from
			// screen width in portrait and from height in landscape. Later checks override earlier
			// ones, so a portrait width of 1080 goes 75, then 100, then 140, while a width of 360
			// gives 50. A landscape height of 720 gives 70.
			Integer padding=0; 
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
				padding=75;
				if(outMetrics.widthPixels<400)	padding=50;
				if(outMetrics.widthPixels>700)	padding=100;
				if(outMetrics.widthPixels>1000)	padding=140;
			} else {
				padding=50;
				if(outMetrics.heightPixels<400)	padding=30;
				if(outMetrics.heightPixels>700)	padding=70;
				if(outMetrics.heightPixels>1000)	padding=100;
			}
			// A "large" tag on tv_r, set by the layout, forces 180 in either orientation. The tag
			// must be present, because getTag() returns null otherwise and toString would throw.
			if((tv_r.getTag().toString().equals("large")))	padding=180;
			layout_ro.setPadding(0, 0, 0, padding);

			if(reklama==1){ 		//  appodeal ON
				Appodeal.show(this, Appodeal.BANNER_BOTTOM);
			} else{
				layout_ro.setPadding(0, 0, 0, 0); 	// если и нет рекламы то тоже обнуляем
			}
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Hides the banner while the screen is not visible, then reapplies the stored language.
		Appodeal.hide(this, Appodeal.BANNER); // appodeal BANNER
		this.loadLang();
	}

	
	/**
	 * Reads "Language" from the private "CommonPrefs" file (mode 0), using "" when unset. It sets
	 * that locale as the JVM default and pushes a Configuration holding only this locale into the
	 * base context's resources.
	 */
	protected void loadLang(){
		SharedPreferences settings = getSharedPreferences("CommonPrefs",0);
		String lang = settings.getString("Language", "");
		Locale locale2= new Locale(lang);
		Locale.setDefault(locale2);
		Configuration config2 = new Configuration();
		config2.locale = locale2;
		getBaseContext().getResources().updateConfiguration(config2, null);
	}
	
	
	/**
	 * Label views bound in onCreate, where each gets the GothaProMed font. Only tv_r is read again
	 * later, for its tag in onResume.
	 */
	TextView tv_r;
	TextView tv_r_e1;
	TextView tv_r_e2;
	TextView tv_r_e3;
	TextView tv_r_e4;
	TextView tv_r_e5;
	TextView tv_r_e6;
	TextView tv_r_e7;
	TextView tv_r_e8;
	TextView tv_r_e9;
	TextView tv_r0;
	TextView tv_r_n1;
	TextView tv_r_d1;
	TextView tv_r_n2;
	TextView tv_r_d2;
	TextView tv_r_n3;
	TextView tv_r_d3;
	TextView tv_r_n4;
	TextView tv_r_d4;
	TextView tv_r_n5;
	TextView tv_r_d5;
	TextView tv_r_n6;
	TextView tv_r_d6;
	TextView tv_r_n7;
	TextView tv_r_d7;
	TextView tv_r_n8;
	TextView tv_r_d8;
	TextView tv_r_n9;
	TextView tv_r_d9;

	/**
	 * Names in both array sets double as drawable names and click tags, and every array has eight
	 * entries. A name may appear in several roles; for example, i_enigma sits in disablers,
	 * pushers and initiators, so that hero shows in each of those rows.
	 */
	String[] kerries={
			"a_anti_mage",
			"a_faceless_void",
			"a_drow_ranger",
			"a_shadow_fiend",
			"a_phantom_lancer",
			"a_ursa_warrior",
			"a_phantom_assassin",
			"a_spectre"

	};      
	String[] supports={
			"s_omniknight",
			"i_crystal_maiden",
			"i_dazzle",
			"i_holy_knight",
			"i_keeper_of_the_light",
			"i_necrolyte",
			"i_nerif",
			"i_warlock"
	};     
	String[] disablers={
			"s_earthshaker",
			"a_priestess_of_the_moon",
			"s_tuskarr",
			"s_doom",
			"a_faceless_void",
			"i_silencer",
			"i_rubick",
			"i_enigma"
	};   
	String[] gangers={
			"a_bloodseeker",
			"a_bounty_hunter",
			"a_murloc",
			"a_stealth_assassin",
			"s_butcher",
			"s_night",
			"s_lycanthrope",
			"s_spiritbreaker"
	};
	/**
	 * "sk_40_1" is the one entry whose tag is replaced in onCreate.
	 */
	String[] tanks={
			"s_centaur",
			"s_bristleback",
			"s_axe",
			"sk_40_1",
			"i_necrolic",
			"s_lord",
			"s_tidehunter",
			"s_lifestealer"

	};
	String[] nukers={
			"i_demon_witch",
			"i_invoker",
			"i_dragonus",
			"a_nerubian_assassin",
			"i_silencer",
			"i_slayer",
			"i_tinker",
			"i_lord_of_olympus"
	};
	String[] pushers={
			"a_broodmother",
			"a_lone_druid",
			"i_enigma",
			"i_holy_knight",
			"i_shadow_shaman",
			"s_lycanthrope",
			"i_warlock",
			"i_prophet"
	};
	String[] initiators={
			"i_enigma",
			"i_faerie_dragon",
			"s_earthshaker",
			"s_legion",
			"s_axe",
			"s_centaur",
			"s_tuskarr",
			"s_clockwerk"
	};
	String[] junglers={
			"s_lifestealer",
			"s_legion",
			"i_prophet",
			"a_lone_druid",
			"i_holy_knight",
			"s_centaur",
			"a_ursa_warrior",
			"s_skeleton"
	};
	
	
	/**
	 * The d2 arrays mirror the first set role by role with eight "d2_" names each, and they are
	 * used whenever ver is not 1.
	 */
	String[] kerries_d2={
			"d2_a_anti_mage",
			"d2_a_faceless_void",
			"d2_a_drow_ranger",
			"d2_a_shadow_fiend",
			"d2_a_phantom_lancer",
			"d2_a_ursa",
			"d2_a_phantom_assassin",
			"d2_a_spectre"

	};      
	String[] supports_d2={
			"d2_s_omniknight",
			"d2_i_crystal_maiden",
			"d2_i_dazzle",
			"d2_i_chen",
			"d2_i_keeper_of_the_light",
			"d2_i_necrophos",
			"d2_a_vengeful_spirit",
			"d2_i_warlock"
	};     
	String[] disablers_d2={
			"d2_s_earthshaker",
			"d2_a_mirana",
			"d2_s_tusk",
			"d2_s_doom",	
			"d2_a_faceless_void",
			"d2_i_silencer",
			"d2_i_rubick",
			"d2_i_enigma"
	};    
	String[] gangers_d2={
			"d2_a_bloodseeker",
			"d2_a_bounty_hunter",
			"d2_a_slark",
			"d2_a_riki",	
			"d2_s_pudge",
			"d2_s_night_stalker",
			"d2_s_lycanthrope",
			"d2_s_spiritbreaker"
	};
	String[] tanks_d2={
			"d2_s_centaur_warrunner",	
			"d2_s_bristleback",
			"d2_s_axe",				
			"d2_s_treant_protector",
			"d2_i_visage",	
			"d2_s_abaddon",	
			"d2_s_tidehunter",
			"d2_s_lifestealer"

	};	
	String[] nukers_d2={
			"d2_i_lion",
			"d2_i_invoker",
			"d2_i_skywrath_mage",
			"d2_a_nyx_assassin",
			"d2_i_silencer",
			"d2_i_lina",
			"d2_i_tinker",
			"d2_i_zeus"
	};
	String[] pushers_d2={
			"d2_a_broodmother",
			"d2_a_lone_druid",
			"d2_i_enigma",
			"d2_i_chen",
			"d2_i_shadow_shaman",
			"d2_s_lycanthrope",
			"d2_i_warlock",
			"d2_i_natures_prophet"
	};
	String[] initiators_d2={
			"d2_i_enigma",
			"d2_i_puck",
			"d2_s_earthshaker",
			"d2_s_legion_commander",
			"d2_s_axe",
			"d2_s_centaur_warrunner",
			"d2_s_tusk",
			"d2_s_clockwerk"
	};
	String[] junglers_d2={
			"d2_s_lifestealer",
			"d2_s_legion_commander",
			"d2_i_natures_prophet",
			"d2_a_lone_druid",
			"d2_i_chen",
			"d2_s_doom",
			"d2_a_ursa",
			"d2_s_wraith_king"
	};
}
