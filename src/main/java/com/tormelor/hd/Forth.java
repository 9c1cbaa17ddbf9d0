/*
 * Serves as a menu screen whose buttons open section screens, passing on the "ver" and "reklama"
 * values it was started with; a left-to-right fling closes it. onCreate reads those values plus an
 * ad expiry time and an "internet" flag from the launching intent, and stores the expiry in this
 * activity's private preferences. It then styles the buttons, greys four of them when ver is 1,
 * and pads the bottom of the content to make room for a bottom banner. onResume reloads the stored
 * expiry and recomputes whether the banner shows, unless the adFree setting is true, then sizes
 * the padding again. loadLang applies the stored language at creation and on every pause.
 */
package com.tormelor.hd;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class Forth extends Activity implements View.OnClickListener {
	
	Button btnRoles,  btnSlovar, btnTips, btnChanges, btnMods, btnNeutrals,btnRunes,btnWarding,btnFarm;
	Typeface fontGothaProMed;	 
	TextView tv_4;
	/**
	 * ver picks the content variant: 1 greys four buttons and blocks them with a toast, 2 unlocks
	 * them. reklama equal to 1 means the banner is shown and padding is applied; any other value
	 * hides the banner.
	 */
	Integer ver, ad = 0,reklama;
	LinearLayout layout4, ll4;

	// Admob_4
	private AdView adView4;
	/**
	 * Expiry time in milliseconds, compared against System.currentTimeMillis in onResume; once it
	 * has passed, reklama can become 1 again.
	 */
	Long end_t = (long) 0;
	SharedPreferences sPref;
	SharedPreferences sPref4_settings;
	boolean adFree;
	boolean internet = false;
	/**
	 * A fling counts as "back" only if it moves more than 75 px to the right, drifts at most 100
	 * px vertically and is faster than 150 px/s horizontally.
	 */
	private static final int SWIPE_MIN_DISTANCE = 75;
	private static final int SWIPE_MAX_OFF_PATH = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 150;
	private GestureDetector gestureDetector;
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Rejects mostly vertical flings first; for example, 120 px of vertical drift exceeds
			// 100, so the gesture is ignored however far it moved sideways.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			// left to right swipe
			if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// back right
				Forth.this.finish();
				// Called right after finish so the reverse slide replaces the default exit
				// animation and the swipe looks like going back.
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
			// Returns false even after finishing, so the fling is never reported as consumed.
			return false;
		}
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true makes the detector report the down event as handled, so
			// dispatchTouchEvent returns true for it.
			return true;
		}
	}
	
	   @Override
	    public boolean dispatchTouchEvent(MotionEvent ev)
	    {
	        // The super call still delivers the event to the views so buttons keep working, while
	        // the detector sees every touch; a fling that starts on a button still closes the
	        // screen. The return value comes from the detector alone.
	        super.dispatchTouchEvent(ev);
	        return gestureDetector.onTouchEvent(ev);
	    }

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forth);

		// Updates the resources' locale, so the later getString calls for the Changes label use
		// the stored language.
		loadLang();

		// Admob
		layout4 = (LinearLayout) findViewById(R.id.layout_admob_4);
		// Swipe

		gestureDetector = new GestureDetector(new MyGestureDetector());
		// The root layout also feeds the detector and returns true, so it keeps the touch sequence
		// when no child takes it.
		findViewById(R.id.rl_4).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}

		});
	
		// One typeface is loaded from assets and shared by all nine buttons and tv_4.
		fontGothaProMed = Typeface.createFromAsset(getAssets(),
				"fonts/GothaProMed.otf");

		btnRoles = (Button) findViewById(R.id.btnRoles);
		btnRoles.setOnClickListener(this);
		btnRoles.setTypeface(fontGothaProMed);
		btnSlovar = (Button) findViewById(R.id.btnSlovar);
		btnSlovar.setOnClickListener(this);
		btnSlovar.setTypeface(fontGothaProMed);
		btnTips = (Button) findViewById(R.id.btnTips);
		btnTips.setOnClickListener(this);
		btnTips.setTypeface(fontGothaProMed);
		btnChanges = (Button) findViewById(R.id.btnChanges);
		btnChanges.setOnClickListener(this);
		btnChanges.setTypeface(fontGothaProMed);
		btnMods = (Button) findViewById(R.id.btnMods);
		btnMods.setOnClickListener(this);
		btnMods.setTypeface(fontGothaProMed);
		btnNeutrals = (Button) findViewById(R.id.btnNeutrals);
		btnNeutrals.setOnClickListener(this);
		btnNeutrals.setTypeface(fontGothaProMed);
		
		btnRunes = (Button) findViewById(R.id.btnRunes);
		btnRunes.setOnClickListener(this);
		btnRunes.setTypeface(fontGothaProMed);
		
		btnWarding = (Button) findViewById(R.id.btnWarding);
		btnWarding.setOnClickListener(this);
		btnWarding.setTypeface(fontGothaProMed);
		
		btnFarm = (Button) findViewById(R.id.btnFarm);
		btnFarm.setOnClickListener(this);
		btnFarm.setTypeface(fontGothaProMed);
		

		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_4.setTypeface(fontGothaProMed);

		Intent intent = getIntent();
		// Defaults when an extra is missing: ver 1, reklama 1 (banner on), end_t 0, internet
		// false.
		ver = intent.getIntExtra("ver", 1);
		reklama = intent.getIntExtra("reklama",1);
		end_t = intent.getLongExtra("end_t", 0);
		internet = intent.getBooleanExtra("internet",false);
		// getPreferences is private to this activity; writing end_t here means the first onResume
		// reads back the value from the intent.
		sPref = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putLong("end_t", end_t);
		ed.apply();
		
		sPref4_settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Same key and default preferences that PrefActivity reads; when true, onResume leaves
		// reklama as received.
		adFree = sPref4_settings.getBoolean("adFree", false);
		
		if (reklama == 1) {
			Appodeal.show(this, Appodeal.BANNER_BOTTOM);	
		} 
		
		// Greys the four buttons whose clicks only show a toast while ver is not 2.
		if (ver == 1) {
			btnNeutrals.setTextColor(Color.GRAY);
			btnRunes.setTextColor(Color.GRAY);
			btnWarding.setTextColor(Color.GRAY);
			btnFarm.setTextColor(Color.GRAY);
		
		}
		
		// The label suffix depends on ver; any other value keeps the text from the layout.
		if (ver == 1) {
			btnChanges.setText(getResources().getString(R.string.izmeneniya) + " "
					+ getResources().getString(R.string.version));
		}
		if (ver == 2) {
			btnChanges.setText(getResources().getString(R.string.izmeneniya) + " "
					+ getResources().getString(R.string.version_d2));
		}
		
		ll4 = (LinearLayout) findViewById(R.id.ll4);
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Bottom padding chosen by width in pixels, with later checks overwriting earlier ones:
		// under 400 gives 50, 400 to 700 keeps 75, over 700 gives 100, over 1000 gives 150. A
		// width of 1080 first sets 100, then 150.
		Integer sizescreen = 75;
		if (outMetrics.widthPixels < 400) {
			sizescreen = 50;
		}
		if (outMetrics.widthPixels > 700) {
			sizescreen = 100;
		}
		if (outMetrics.widthPixels > 1000) {
			sizescreen = 150;
		}
		boolean or = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// Non-short-circuit &, but both sides are plain booleans; padding is set only in portrait
		// with the banner on.
		if (or & reklama == 1) {
			ll4.setPadding(0, 0, 0, sizescreen);
		}
	}
	
	// Меню
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.first, menu);
			return true;
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.menu1:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.tormelor.hd"));
				// If nothing handles the market URI, the exception is swallowed and the tap does
				// nothing.
				try { startActivity(intent); } catch (ActivityNotFoundException e) { }
				return true;
			case R.id.menu2:
				// Dialog51 gets a drawable id, a literal title and a string resource id (an int,
				// not text) under "text". The literal titles are not resources, so loadLang does
				// not affect them.
				Intent d_con = new Intent(this, Dialog51.class);
				d_con.putExtra("icon", R.drawable.stats);
				d_con.putExtra("name", "Обратная связь");
				d_con.putExtra("text", R.string.contact);		
				startActivity(d_con);
				return true;
			case R.id.menu3:
				Intent d_pl = new Intent(this, Dialog51.class);
				d_pl.putExtra("icon", R.drawable.stats);
				d_pl.putExtra("name", "Изменения");
				d_pl.putExtra("text", R.string.plans);		
				startActivity(d_pl);
				return true;
			case R.id.menu4:
				Intent d_about = new Intent(this, Dialog51.class);
				d_about.putExtra("icon", R.drawable.stats);
				d_about.putExtra("name", "О программе");
				d_about.putExtra("text", R.string.about);		
				startActivity(d_about);
				return true;
			case R.id.menu5:
				// Brings the home screen up in a new task; this activity is not finished, only
				// moved to the background.
				Intent exit = new Intent(Intent.ACTION_MAIN);
				exit.addCategory(Intent.CATEGORY_HOME);
				exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(exit);
				return true;		
			} 
			return super.onOptionsItemSelected(item);
		}
		
	@Override
	public void onClick(View v) {
		// Every target receives reklama. Subskills gets an "xml" number per button (1 slovar, 2
		// tips, 3 changes, 4 mods, 6 neutrals, 7 runes, 8 warding, 5 farm), and only some of them
		// also get ver.
		switch (v.getId()) {
		case R.id.btnRoles:
			Intent intent = new Intent(this, Roles.class);
			intent.putExtra("ver",ver);
			intent.putExtra("reklama", reklama);
			startActivity(intent);
			break;
		case R.id.btnSlovar:
			Intent slovar = new Intent(this, Subskills.class);
			slovar.putExtra("xml", 1);
			slovar.putExtra("reklama",reklama);
			startActivity(slovar);
			break;
		case R.id.btnTips:
			Intent tips = new Intent(this, Subskills.class);
			tips.putExtra("xml", 2);
			tips.putExtra("reklama",reklama);
			startActivity(tips);
			break;
		case R.id.btnChanges:
			Intent changes = new Intent(this, Subskills.class);
			changes.putExtra("xml", 3);
			changes.putExtra("ver", ver);
			changes.putExtra("reklama",reklama);
			startActivity(changes);
			break;
		case R.id.btnMods:
			Intent mods = new Intent(this, Subskills.class);
			mods.putExtra("xml", 4);
			mods.putExtra("ver", ver);
			mods.putExtra("reklama",reklama);
			startActivity(mods);
			break;
		
		case R.id.btnNeutrals:
			// The last four buttons open only when ver is 2; otherwise they show the for_d2 toast,
			// matching the grey text set in onCreate.
			if (ver==2){
			Intent neutrals = new Intent(this, Subskills.class);
			neutrals.putExtra("xml", 6);
			neutrals.putExtra("reklama",reklama);
			startActivity(neutrals);
			
			} else {
				Toast toasterr = Toast.makeText(this,
					    R.string.for_d2, Toast.LENGTH_LONG);
					toasterr.show();
			}
			break;
			
		case R.id.btnRunes:
			if (ver==2){	
			Intent runes = new Intent(this, Subskills.class);
			runes.putExtra("xml", 7);
			runes.putExtra("ver", ver);
			runes.putExtra("reklama",reklama);
			startActivity(runes);
			} else {
				Toast toasterr = Toast.makeText(this,
					    R.string.for_d2, Toast.LENGTH_LONG);
					toasterr.show();
			}
			break;
			
		case R.id.btnWarding:
			if (ver==2){
			Intent warding = new Intent(this, Subskills.class);
			warding.putExtra("xml", 8);
			warding.putExtra("ver", ver);
			warding.putExtra("reklama",reklama);
			startActivity(warding);
			} else {
				Toast toasterr = Toast.makeText(this,
					    R.string.for_d2, Toast.LENGTH_LONG);
					toasterr.show();
			}
			break;
			
		case R.id.btnFarm:
			if (ver==2){
			Intent farm = new Intent(this, Subskills.class);
			farm.putExtra("xml", 5);
			farm.putExtra("ver", ver);
			farm.putExtra("reklama",reklama);
			startActivity(farm);
			} else {
				Toast toasterr = Toast.makeText(this,
					    R.string.for_d2, Toast.LENGTH_LONG);
					toasterr.show();
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 Appodeal.onResume(this, Appodeal.BANNER);
		 // With adFree false, the banner turns on only when the expiry has passed and internet is
		 // true. For example, end_t 0 with internet true gives 1, but internet false gives 0 at
		 // any time.
		 Long t_now = System.currentTimeMillis();
		sPref = getPreferences(MODE_PRIVATE);
		end_t = sPref.getLong("end_t", 0);
		
		if (!adFree) {
			if (end_t < t_now & (internet)) {
				reklama = 1;
			} else {
				reklama = 0;
			}
			}
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Same width table as onCreate except that over 1000 gives 140; a "large" tag on tv_4 in
		// the layout overrides it with 240.
		Integer sizescreen = 75;
		if (outMetrics.widthPixels < 400) {
			sizescreen = 50;
		}
		if (outMetrics.widthPixels > 700) {
			sizescreen = 100;
		}
		if (outMetrics.widthPixels > 1000) {
			sizescreen = 140;
			
		}
		String tv = tv_4.getTag().toString();
		boolean tab = tv.equals("large");
		if (tab) {
			sizescreen = 240;
		}
		
		boolean or = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (or) {
			if (reklama == 1) {
				ll4.setPadding(0, 0, 0, sizescreen);
			}
		}
		boolean ori = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (ori & reklama == 1) {
			// Landscape uses half the height, rounded: 75 becomes 37.5, then 38.
			ll4.setPadding(0, 0, 0, (int) Math.round(sizescreen * 0.5));
		}
		
		
		if (reklama == 1) {
			Appodeal.show(this, Appodeal.BANNER_BOTTOM);		
				} else {

					// Clears any padding onCreate applied when the banner should not show.
					ll4.setPadding(0, 0, 0, 0);

				}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The banner stays hidden while paused; onResume shows it again if reklama is 1.
		Appodeal.hide(this, Appodeal.BANNER);
		// Reapplies the stored language each time the activity pauses, not only at creation.
		loadLang();
	}
	
	protected void loadLang() {
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String language = prefs.getString("Language", "");
		Locale locale = new Locale(language);
		// Sets both the JVM default locale and the base context's resource configuration; the new
		// Configuration carries only this locale.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;

		getBaseContext().getResources().updateConfiguration(config, null);
		
		
	}
}
