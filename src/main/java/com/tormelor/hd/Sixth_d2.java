/*
 * Shows one hero's item builds from the XML resource named by the "xml" extra, plus up to two
 * user-made builds kept in a per-hero text file on external storage. onCreate fills fixed image
 * slots for the two built-in builds. It then loads the user builds from that file, first moving
 * any older preference copy into it. Adding or editing a build goes through Second, started for a
 * result; onActivityResult rebuilds the "-=-" joined save string, writes the file and reruns
 * onCreate. Swipes and tab views swap this screen for Fifth, Seventh or Eightth, passing on xml,
 * ver and reklama.
 */
package com.tormelor.hd;

import com.tormelor.hd.activities.FirstActivity;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * The View.OnClickListener interface is implemented here only for the bottom tab views; every
 * other clickable view uses one of the listener fields declared further down.
 */
public class Sixth_d2 extends Activity implements View.OnClickListener{

	/**
	 * Fling limits in pixels and pixels per second, read by MyGestureDetector.onFling: a fling
	 * counts only if it drifts at most 100 vertically, travels more than 75 horizontally and moves
	 * faster than 150 horizontally.
	 */
	private static final int SWIPE_MIN_DISTANCE = 75;
	private static final int SWIPE_MAX_OFF_PATH = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 150;
	/**
	 * Fed from two places, the touch listener on ll_600 and dispatchTouchEvent, so flings are
	 * noticed across the whole window.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Fixed slots for the built-in builds: the sb, mb and eb rows take the start_buy, middle_buy
	 * and end_buy lists of the first build, and the rows numbered 21 to 27 take the same lists of
	 * the second build. Each row has seven slots, and the seventh is made visible only when a list
	 * has a seventh entry.
	 */
	ImageView iv6, iv6_back, iv6_sb1, iv6_sb2, iv6_sb3, iv6_sb4, iv6_sb5, iv6_sb6, iv6_sb7, 
	iv6_mb1, iv6_mb2, iv6_mb3, iv6_mb4, iv6_mb5, iv6_mb6, iv6_mb7, 
	iv6_eb1, iv6_eb2, iv6_eb3, iv6_eb4, iv6_eb5, iv6_eb6, iv6_eb7, 
	iv6_arrow1, iv6_arrow2, iv6_arrow3, iv6_dif, iv6_pic,
	iv6_sb21, iv6_sb22, iv6_sb23, iv6_sb24, iv6_sb25, iv6_sb26, iv6_sb27, 
	iv6_mb21, iv6_mb22, iv6_mb23, iv6_mb24, iv6_mb25, iv6_mb26, iv6_mb27, 
	iv6_eb21, iv6_eb22, iv6_eb23, iv6_eb24, iv6_eb25, iv6_eb26, iv6_eb27;
	/**
	 * The three lists being drawn into the current user-build row; they point at start_buy,
	 * middle_buy and end_buy for row one, or at the lists ending in 1 for row two.
	 */
	String[] sb, mb, eb;
	TextView tv6, tv62, tv63, tv64, tv66, tv68, tv610, tv611, tv612, tv613, tv614, tv615, tv616, 
	tv617, tv6_e, tv6_m, tv6_s, tv6_e1, tv6_m1, tv6_s1, tv6_svoy;
	TextView tv6_first, tv6_first_new, tv6_second;
	TextView tv6_second_new;

    /**
     * icon is the hero tag's icon attribute. hero is that value with "d2_" in front when ver is 2.
     * hero is also the user-build file name and the preference key, and it is matched against the
     * updated_builds entries.
     */
    String hero, icon;
    LinearLayout.LayoutParams lParams6, lParams62, lParams63;
	RelativeLayout.LayoutParams lParams64;
	/**
	 * xml5, ver and reklama come from the intent extras, defaulting to heronames_cages, 1 and 1,
	 * and are passed on unchanged to every screen started from here; shift is the crop offset set
	 * by get_shift.
	 */
	Integer xml5, ver, reklama, shift;
	/**
	 * sPref6 is pointed at several preference stores in turn: "pic", "favorite", then this
	 * activity's own preferences. picState reads pic_height through it, so each caller points it
	 * at "pic" first.
	 */
	SharedPreferences sPref6, sPref6_settings;
	LinearLayout ll6_svoy_add, ll6, ll6_svoy, ll6_svoy_io, ll6_first, ll6_second, ll6_first1, ll6_second1, 
	ll6_info, ll6_build, ll6_tactic, ll6_more;
	LinearLayout layout6_d2, ll_svoy_io;
	RelativeLayout rl61;
	LinearLayout ll_60, ll_600;
	Button btn6;
	/**
	 * First filled from the XML attributes. When the ItemOrder file is read, start_buy, middle_buy
	 * and end_buy are replaced by the stored lists, and the lists ending in 1 are replaced too
	 * when a second build is stored. favorite is the split "fav" list of favorite hero keys.
	 */
	String[] start_buy, middle_buy, end_buy, start_buy1, middle_buy1, end_buy1, favorite;
	private AdView adView6_d2;
	/**
	 * IO_count is the number of stored user builds, which the add path keeps at two or fewer.
	 * IO_consist is sent to Second as an extra and is set to 1 once a row's edit button has been
	 * set up.
	 */
	Integer ad = 0, IO_consist, IO_count = 0;
	/**
	 * save_IO is the whole file text: the count, then for each build three bracketed lists and a
	 * description, all joined by "-=-". The dima strings are the same lists turned into attribute
	 * text for the long-press export; dima_des1 stays null until a second user build has been
	 * loaded.
	 */
	String save_IO = null, svoy_IO_des, svoy_IO_des1, des, dima_des, dima_des1 = null, 
			dima_sb, dima_mb, dima_eb, dima_sb1, dima_mb1, dima_eb1;
	LinearLayout llSixth61, llSixth62, llSixth63, llSixth64, llSixth65, llSixth66;
	CheckBox cb6_favorite;
	ScrollView sv6;
	/**
	 * Read from the default preferences under "new_builds", true when unset; it decides whether
	 * the updated-build badges can appear.
	 */
	boolean notif_builds;
	private Typeface fontGothaProMed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate is also called again with null from the save paths. Each run calls
		// setContentView again, so every view field below is looked up afresh, while data fields
		// keep their values from the previous run unless reassigned.
		setContentView(R.layout.sixth_d2);

		// Sets the default Locale from the saved language before any text is chosen, because the
		// "ru" checks in the XML loop below read Locale.getDefault().
		loadLang();
		layout6_d2 = (LinearLayout) findViewById(R.id.layout_admob_6_d2);
		gestureDetector = new GestureDetector(new MyGestureDetector());
		sv6 = (ScrollView) findViewById(R.id.sv6);
		ll_600 = (LinearLayout)findViewById(R.id.ll_600);
		ll_60 = (LinearLayout)findViewById(R.id.ll_60);
		// Returning true consumes the touches that reach ll_600 itself, after handing each one to
		// the gesture detector.
		ll_600.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});


        // The font is loaded once from assets and applied to the button and text views below and
        // to the text of each inflated user-build row.
        fontGothaProMed = Typeface.createFromAsset(getAssets(), "fonts/GothaProMed.otf");
        sPref6_settings = PreferenceManager.getDefaultSharedPreferences(this);
        notif_builds = sPref6_settings.getBoolean("new_builds", true);

		iv6 = (ImageView) findViewById(R.id.iv6);
		iv6_back = (ImageView) findViewById(R.id.iv6_back);
		iv6_arrow1 = (ImageView) findViewById(R.id.iv6_arrow1);
		iv6_arrow2 = (ImageView) findViewById(R.id.iv6_arrow2);
		iv6_arrow3 = (ImageView) findViewById(R.id.iv6_arrow3);
		iv6_dif = (ImageView) findViewById(R.id.iv6_dif);
		iv6_pic = (ImageView) findViewById(R.id.iv6_pic);
		iv6_sb1 = (ImageView) findViewById(R.id.iv6_sb1);
		iv6_sb2 = (ImageView) findViewById(R.id.iv6_sb2);
		iv6_sb3 = (ImageView) findViewById(R.id.iv6_sb3);
		iv6_sb4 = (ImageView) findViewById(R.id.iv6_sb4);
		iv6_sb5 = (ImageView) findViewById(R.id.iv6_sb5);
		iv6_sb6 = (ImageView) findViewById(R.id.iv6_sb6);
		iv6_sb7 = (ImageView) findViewById(R.id.iv6_sb7);
		iv6_mb1 = (ImageView) findViewById(R.id.iv6_mb1);
		iv6_mb2 = (ImageView) findViewById(R.id.iv6_mb2);
		iv6_mb3 = (ImageView) findViewById(R.id.iv6_mb3);
		iv6_mb4 = (ImageView) findViewById(R.id.iv6_mb4);
		iv6_mb5 = (ImageView) findViewById(R.id.iv6_mb5);
		iv6_mb6 = (ImageView) findViewById(R.id.iv6_mb6);
		iv6_mb7 = (ImageView) findViewById(R.id.iv6_mb7);
		iv6_eb1 = (ImageView) findViewById(R.id.iv6_eb1);
		iv6_eb2 = (ImageView) findViewById(R.id.iv6_eb2);
		iv6_eb3 = (ImageView) findViewById(R.id.iv6_eb3);
		iv6_eb4 = (ImageView) findViewById(R.id.iv6_eb4);
		iv6_eb5 = (ImageView) findViewById(R.id.iv6_eb5);
		iv6_eb6 = (ImageView) findViewById(R.id.iv6_eb6);
		iv6_eb7 = (ImageView) findViewById(R.id.iv6_eb7);

		iv6_sb21 = (ImageView) findViewById(R.id.iv6_sb21);
		iv6_sb22 = (ImageView) findViewById(R.id.iv6_sb22);
		iv6_sb23 = (ImageView) findViewById(R.id.iv6_sb23);
		iv6_sb24 = (ImageView) findViewById(R.id.iv6_sb24);
		iv6_sb25 = (ImageView) findViewById(R.id.iv6_sb25);
		iv6_sb26 = (ImageView) findViewById(R.id.iv6_sb26);
		iv6_sb27 = (ImageView) findViewById(R.id.iv6_sb27);
		iv6_mb21 = (ImageView) findViewById(R.id.iv6_mb21);
		iv6_mb22 = (ImageView) findViewById(R.id.iv6_mb22);
		iv6_mb23 = (ImageView) findViewById(R.id.iv6_mb23);
		iv6_mb24 = (ImageView) findViewById(R.id.iv6_mb24);
		iv6_mb25 = (ImageView) findViewById(R.id.iv6_mb25);
		iv6_mb26 = (ImageView) findViewById(R.id.iv6_mb26);
		iv6_mb27 = (ImageView) findViewById(R.id.iv6_mb27);
		iv6_eb21 = (ImageView) findViewById(R.id.iv6_eb21);
		iv6_eb22 = (ImageView) findViewById(R.id.iv6_eb22);
		iv6_eb23 = (ImageView) findViewById(R.id.iv6_eb23);
		iv6_eb24 = (ImageView) findViewById(R.id.iv6_eb24);
		iv6_eb25 = (ImageView) findViewById(R.id.iv6_eb25);
		iv6_eb26 = (ImageView) findViewById(R.id.iv6_eb26);
		iv6_eb27 = (ImageView) findViewById(R.id.iv6_eb27);

		cb6_favorite = (CheckBox) findViewById(R.id.cb6_favorite);
		llSixth61 = (LinearLayout) findViewById(R.id.llSixth61);
		llSixth62 = (LinearLayout) findViewById(R.id.llSixth62);
		llSixth63 = (LinearLayout) findViewById(R.id.llSixth63);
		llSixth64 = (LinearLayout) findViewById(R.id.llSixth64);
		llSixth65 = (LinearLayout) findViewById(R.id.llSixth65);
		llSixth66 = (LinearLayout) findViewById(R.id.llSixth66);

		ll6 = (LinearLayout) findViewById(R.id.ll6);
		ll6_svoy_io = (LinearLayout) findViewById(R.id.ll6_svoy_io);
		ll6_svoy = (LinearLayout) findViewById(R.id.ll6_svoy);
		ll6_svoy_add = (LinearLayout) findViewById(R.id.ll6_svoy_add);
		ll6_first = (LinearLayout) findViewById(R.id.ll6_first);
		ll6_first1 = (LinearLayout) findViewById(R.id.ll6_first1);
		ll6_second = (LinearLayout) findViewById(R.id.ll6_second);
		ll6_second1 = (LinearLayout) findViewById(R.id.ll6_second1);
		ll6_info = (LinearLayout) findViewById(R.id.ll6_info);
		ll6_build = (LinearLayout) findViewById(R.id.ll6_build);
		ll6_tactic = (LinearLayout) findViewById(R.id.ll6_tactic);
		ll6_more = (LinearLayout) findViewById(R.id.ll6_more);

		rl61 = (RelativeLayout)findViewById(R.id.rl61);
		
	    // oclArrow6 serves the picture, the favorite box and the three collapsible sections, and
	    // tells them apart by view id.
	    iv6_pic.setOnClickListener(oclArrow6);
	    cb6_favorite.setOnClickListener(oclArrow6);
	    ll_60.setOnClickListener(oclArrow6);
	    ll6_svoy.setOnClickListener(oclArrow6);
	    ll6_first.setOnClickListener(oclArrow6);
	    ll6_second.setOnClickListener(oclArrow6);
		btn6 = (Button) findViewById(R.id.btn6);
		btn6.setTypeface(fontGothaProMed);
		// btn6 starts the add-build flow; it is hidden once two user builds exist.
		btn6.setOnClickListener(ocl_svoy_io);
		
	    iv6_back.setOnClickListener(oclBack);
	    iv6_dif.setOnClickListener(OclDif);
	    // A long press on the difficulty icon runs the export in olclDima instead of opening the
	    // dialog.
	    iv6_dif.setOnLongClickListener(olclDima);
		ll6_info.setOnClickListener(this);
		ll6_build.setOnClickListener(this);
		ll6_tactic.setOnClickListener(this);
		ll6_more.setOnClickListener(this);

	    // lParams6, with weight 1, is used in the extra rows when they hold five or more items, so
	    // those items share the row width equally.
	    lParams6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    lParams6.weight = 1.0f;
	    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    lParams62 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    lParams63 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    // lParams63 gives the edit button in each user-build row a 10 px right margin.
	    lParams63.setMargins(0, 0, 10, 0);

		tv6 = (TextView) findViewById(R.id.tv6);
		tv62 = (TextView) findViewById(R.id.tv62);
		tv63 = (TextView) findViewById(R.id.tv63);
		tv611 = (TextView) findViewById(R.id.tv611);
		tv64 = (TextView) findViewById(R.id.tv64);
		tv66 = (TextView) findViewById(R.id.tv66);
		tv610 = (TextView) findViewById(R.id.tv610);

		tv6_s = (TextView) findViewById(R.id.tv6_s);
		tv6_m = (TextView) findViewById(R.id.tv6_m);
		tv6_e = (TextView) findViewById(R.id.tv6_e);
		tv6_s1 = (TextView) findViewById(R.id.tv6_s1);
		tv6_m1 = (TextView) findViewById(R.id.tv6_m1);
		tv6_e1 = (TextView) findViewById(R.id.tv6_e1);

		tv6_svoy = (TextView) findViewById(R.id.tv6_svoy);
		tv6_first = (TextView) findViewById(R.id.tv6_first);
		tv6_first_new = (TextView) findViewById(R.id.tv6_first_new);
		tv6_second = (TextView) findViewById(R.id.tv6_second);
		tv6_second_new = (TextView) findViewById(R.id.tv6_second_new);

		tv6_s.setTypeface(fontGothaProMed);
		tv6_m.setTypeface(fontGothaProMed);
		tv6_e.setTypeface(fontGothaProMed);
		tv6_s1.setTypeface(fontGothaProMed);
		tv6_m1.setTypeface(fontGothaProMed);
		tv6_e1.setTypeface(fontGothaProMed);

		tv6.setTypeface(fontGothaProMed);
		tv62.setTypeface(fontGothaProMed);
		tv63.setTypeface(fontGothaProMed);
		tv611.setTypeface(fontGothaProMed);
		tv64.setTypeface(fontGothaProMed);
		tv66.setTypeface(fontGothaProMed);
		tv610.setTypeface(fontGothaProMed);

		tv6_svoy.setTypeface(fontGothaProMed);
		tv6_first.setTypeface(fontGothaProMed);
		tv6_first_new.setTypeface(fontGothaProMed);
		tv6_second.setTypeface(fontGothaProMed);
		tv6_second_new.setTypeface(fontGothaProMed);

	    tv6_svoy.setOnClickListener(oclArrow6);
	    tv6_first.setOnClickListener(oclArrow6);
	    tv6_second.setOnClickListener(oclArrow6);

	    Intent intent = getIntent();
		// The defaults apply when the caller sends no extras; ver chooses between plain and "d2_"
		// prefixed drawable names below.
		xml5 = intent.getIntExtra("xml", R.xml.heronames_cages);
		ver = intent.getIntExtra("ver", 1);
		reklama = intent.getIntExtra("reklama", 1);

		// The banner is shown only when reklama is 1; onResume shows it again after setting the
		// top padding.
		if (reklama == 1) {
			Appodeal.show(this, Appodeal.BANNER_TOP);
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Walks every event of the hero XML; only "hero" start tags are used, and each later one
		// overwrites what an earlier one set. Any exception, for example from a missing attribute,
		// ends the walk silently and leaves whatever was filled so far.
		try{
		XmlResourceParser xml = getResources().getXml(xml5); 
		while(xml.getEventType() != XmlPullParser.END_DOCUMENT) { 		
			if(xml.getEventType() == XmlPullParser.START_TAG) {	
				if (xml.getName().compareTo("hero")==0) {
					// The large picture always uses the "d2_" prefix and the "_l" suffix, whatever
					// ver is.
					iv6_pic.setImageResource(getResources().getIdentifier("d2_" + xml.getAttributeValue(null, "icon")+"_l", "drawable", "com.tormelor.hd"));
					icon = xml.getAttributeValue(null, "icon");
					// Runs before picState, which crops the picture by shift.
					get_shift(icon);
					
					if (ver == 2) {
						hero = "d2_" + icon;
					} else {
						hero = icon;
					}

					tv6.setText(xml.getAttributeValue(null, "first_name"));
					// With ver 1 and a Russian locale, the first description is three lines built
					// from sb_des, mb_des and eb_des. Every other case takes one attribute per
					// description, using the eng_ attributes for any locale other than "ru".
					if(ver == 1){
						if(Locale.getDefault().toString().equals("ru")){
							tv66.setText(xml.getAttributeValue(null, "sb_des")+"\n"+xml.getAttributeValue(null, "mb_des")
									+"\n"+xml.getAttributeValue(null, "eb_des"));
							tv610.setText(xml.getAttributeValue(null, "sb_des1")+"\n"+xml.getAttributeValue(null, "mb_des1")
									+"\n"+xml.getAttributeValue(null, "eb_des1"));
						}else{
							tv66.setText(xml.getAttributeValue(null, "eng_buy1_des"));
							tv610.setText(xml.getAttributeValue(null, "eng_buy2_des"));
						}
					}else{
						if(Locale.getDefault().toString().equals("ru")){
							tv66.setText(xml.getAttributeValue(null, "buy1_des"));
							tv610.setText(xml.getAttributeValue(null, "buy2_des"));
						}else{
							tv66.setText(xml.getAttributeValue(null, "eng_buy1_des"));
							tv610.setText(xml.getAttributeValue(null, "eng_buy2_des"));
						}
					}
					
					// Only "1", "2" or "3" change the background; any other value leaves it
					// unchanged. A missing dif attribute throws here and ends the walk.
					if (xml.getAttributeValue(null, "dif").equals("1")) {
			            iv6_dif.setBackgroundResource(R.drawable.dif1);
					}
					if (xml.getAttributeValue(null, "dif").equals("2")) {
			            iv6_dif.setBackgroundResource(R.drawable.dif2);
					}
					if (xml.getAttributeValue(null, "dif").equals("3")) {
			            iv6_dif.setBackgroundResource(R.drawable.dif3);
					}
					iv6_dif.setOnClickListener(OclDif);

					// 1st buy

					start_buy = xml.getAttributeValue(null, "start_buy").split(",");
					middle_buy = xml.getAttributeValue(null, "middle_buy").split(",");
					end_buy = xml.getAttributeValue(null, "end_buy").split(",");

					start_buy1 = xml.getAttributeValue(null, "start_buy1").split(",");
					middle_buy1 = xml.getAttributeValue(null, "middle_buy1").split(",");
					end_buy1 = xml.getAttributeValue(null, "end_buy1").split(",");
					
					// Each entry becomes a drawable lookup, with "d2_" added in front when ver is
					// 2. Example: "it_x,it_y" with ver 2 fills slots 1 and 2 with d2_it_x and
					// d2_it_y and tags them with those names. The tag is what oclArts reads,
					// entries past the seventh are ignored, and getIdentifier returns 0 for a name
					// with no drawable.
					for(int i = 0; i<start_buy.length; i++){
						String tag = "";
						Integer id = null;
						if(ver == 1){
							tag = start_buy[i];
							id = getResources().getIdentifier(tag, "drawable", "com.tormelor.hd");
						}else{
							tag = "d2_" + start_buy[i];
							id = getResources().getIdentifier(tag, "drawable", "com.tormelor.hd");
						}
						// Slots are picked index by index, so adding a slot needs both a new field
						// and another branch in each of these loops.
						if(i==0){iv6_sb1.setImageResource(id); 	iv6_sb1.setTag(tag); iv6_sb1.setOnClickListener(oclArts); }
						if(i==1){iv6_sb2.setImageResource(id); 	iv6_sb2.setTag(tag); iv6_sb2.setOnClickListener(oclArts); }
						if(i==2){iv6_sb3.setImageResource(id); 	iv6_sb3.setTag(tag); iv6_sb3.setOnClickListener(oclArts); }
						if(i==3){iv6_sb4.setImageResource(id); 	iv6_sb4.setTag(tag); iv6_sb4.setOnClickListener(oclArts); }
						if(i==4){iv6_sb5.setImageResource(id); 	iv6_sb5.setTag(tag); iv6_sb5.setOnClickListener(oclArts); }
						if(i==5){iv6_sb6.setImageResource(id); 	iv6_sb6.setTag(tag); iv6_sb6.setOnClickListener(oclArts); }
						if(i==6){
							iv6_sb7.setVisibility(View.VISIBLE);
							iv6_sb7.setImageResource(id); 	iv6_sb7.setTag(tag); iv6_sb7.setOnClickListener(oclArts); 
							}
					}
					for(int i = 0; i<middle_buy.length; i++){
						String tag = "";
						Integer id = null;
						if(ver == 1){
							tag = middle_buy[i];
							id = getResources().getIdentifier(tag, "drawable", "com.tormelor.hd");
						}else{
							tag = "d2_" + middle_buy[i];
							id = getResources().getIdentifier(tag, "drawable", "com.tormelor.hd");
						}
						
						if(i==0){iv6_mb1.setImageResource(id); 	iv6_mb1.setTag(tag); iv6_mb1.setOnClickListener(oclArts); }
						if(i==1){iv6_mb2.setImageResource(id); 	iv6_mb2.setTag(tag); iv6_mb2.setOnClickListener(oclArts); }
						if(i==2){iv6_mb3.setImageResource(id); 	iv6_mb3.setTag(tag); iv6_mb3.setOnClickListener(oclArts); }
						if(i==3){iv6_mb4.setImageResource(id); 	iv6_mb4.setTag(tag); iv6_mb4.setOnClickListener(oclArts); }
						if(i==4){iv6_mb5.setImageResource(id); 	iv6_mb5.setTag(tag); iv6_mb5.setOnClickListener(oclArts); }
						if(i==5){iv6_mb6.setImageResource(id); 	iv6_mb6.setTag(tag); iv6_mb6.setOnClickListener(oclArts); }
						if(i==6){
							iv6_mb7.setVisibility(View.VISIBLE);
							iv6_mb7.setImageResource(id); 	iv6_mb7.setTag(tag); iv6_mb7.setOnClickListener(oclArts); 
							}
					}
					for(int i = 0; i<end_buy.length; i++){
						String tag = "";
						Integer id = null;
						if(ver == 1){
							tag = end_buy[i];
							id = getResources().getIdentifier(tag, "drawable", "com.tormelor.hd");
						}else{
							tag = "d2_" + end_buy[i];
							id = getResources().getIdentifier(tag, "drawable", "com.tormelor.hd");
						}
						
						if(i==0){iv6_eb1.setImageResource(id); 	iv6_eb1.setTag(tag); iv6_eb1.setOnClickListener(oclArts); }
						if(i==1){iv6_eb2.setImageResource(id); 	iv6_eb2.setTag(tag); iv6_eb2.setOnClickListener(oclArts); }
						if(i==2){iv6_eb3.setImageResource(id); 	iv6_eb3.setTag(tag); iv6_eb3.setOnClickListener(oclArts); }
						if(i==3){iv6_eb4.setImageResource(id); 	iv6_eb4.setTag(tag); iv6_eb4.setOnClickListener(oclArts); }
						if(i==4){iv6_eb5.setImageResource(id); 	iv6_eb5.setTag(tag); iv6_eb5.setOnClickListener(oclArts); }
						if(i==5){iv6_eb6.setImageResource(id); 	iv6_eb6.setTag(tag); iv6_eb6.setOnClickListener(oclArts); }
						if(i==6){
							iv6_eb7.setVisibility(View.VISIBLE);
							iv6_eb7.setImageResource(id); 	iv6_eb7.setTag(tag); iv6_eb7.setOnClickListener(oclArts); 
							}
					}
					
					// 2nd buy
					
					for(int i = 0; i<start_buy1.length; i++){
						String tag = "";
						Integer id = null;
						if(ver == 1){
							tag = start_buy1[i];
							id = getResources().getIdentifier(tag, "drawable", "com.tormelor.hd");
						}else{
							tag = "d2_" + start_buy1[i];
							id = getResources().getIdentifier(tag, "drawable", "com.tormelor.hd");
						}
						// Same scheme as the first build, filling the rows numbered 21 to 27.
						if(i==0){iv6_sb21.setImageResource(id); 	iv6_sb21.setTag(tag); iv6_sb21.setOnClickListener(oclArts); }
						if(i==1){iv6_sb22.setImageResource(id); 	iv6_sb22.setTag(tag); iv6_sb22.setOnClickListener(oclArts); }
						if(i==2){iv6_sb23.setImageResource(id); 	iv6_sb23.setTag(tag); iv6_sb23.setOnClickListener(oclArts); }
						if(i==3){iv6_sb24.setImageResource(id); 	iv6_sb24.setTag(tag); iv6_sb24.setOnClickListener(oclArts); }
						if(i==4){iv6_sb25.setImageResource(id); 	iv6_sb25.setTag(tag); iv6_sb25.setOnClickListener(oclArts); }
						if(i==5){iv6_sb26.setImageResource(id); 	iv6_sb26.setTag(tag); iv6_sb26.setOnClickListener(oclArts); }
						if(i==6){
							iv6_sb27.setVisibility(View.VISIBLE);
							iv6_sb27.setImageResource(id); 	iv6_sb27.setTag(tag); iv6_sb27.setOnClickListener(oclArts); 
							}
					}
					for(int i = 0; i<middle_buy1.length; i++){
						String tag = "";
						Integer id = null;
						if(ver == 1){
							tag = middle_buy1[i];
							id = getResources().getIdentifier(tag, "drawable", "com.tormelor.hd");
						}else{
							tag = "d2_" + middle_buy1[i];
							id = getResources().getIdentifier(tag, "drawable", "com.tormelor.hd");
						}
						
						if(i==0){iv6_mb21.setImageResource(id); 	iv6_mb21.setTag(tag); iv6_mb21.setOnClickListener(oclArts); }
						if(i==1){iv6_mb22.setImageResource(id); 	iv6_mb22.setTag(tag); iv6_mb22.setOnClickListener(oclArts); }
						if(i==2){iv6_mb23.setImageResource(id); 	iv6_mb23.setTag(tag); iv6_mb23.setOnClickListener(oclArts); }
						if(i==3){iv6_mb24.setImageResource(id); 	iv6_mb24.setTag(tag); iv6_mb24.setOnClickListener(oclArts); }
						if(i==4){iv6_mb25.setImageResource(id); 	iv6_mb25.setTag(tag); iv6_mb25.setOnClickListener(oclArts); }
						if(i==5){iv6_mb26.setImageResource(id); 	iv6_mb26.setTag(tag); iv6_mb26.setOnClickListener(oclArts); }
						if(i==6){
							iv6_mb27.setVisibility(View.VISIBLE);
							iv6_mb27.setImageResource(id); 	iv6_mb27.setTag(tag); iv6_mb27.setOnClickListener(oclArts); 
							}
					}
					for(int i = 0; i<end_buy1.length; i++){
						String tag = "";
						Integer id = null;
						if(ver == 1){
							tag = end_buy1[i];
							id = getResources().getIdentifier(tag, "drawable", "com.tormelor.hd");
						}else{
							tag = "d2_" + end_buy1[i];
							id = getResources().getIdentifier(tag, "drawable", "com.tormelor.hd");
						}
						
						if(i==0){iv6_eb21.setImageResource(id); 	iv6_eb21.setTag(tag); iv6_eb21.setOnClickListener(oclArts); }
						if(i==1){iv6_eb22.setImageResource(id); 	iv6_eb22.setTag(tag); iv6_eb22.setOnClickListener(oclArts); }
						if(i==2){iv6_eb23.setImageResource(id); 	iv6_eb23.setTag(tag); iv6_eb23.setOnClickListener(oclArts); }
						if(i==3){iv6_eb24.setImageResource(id); 	iv6_eb24.setTag(tag); iv6_eb24.setOnClickListener(oclArts); }
						if(i==4){iv6_eb25.setImageResource(id); 	iv6_eb25.setTag(tag); iv6_eb25.setOnClickListener(oclArts); }
						if(i==5){iv6_eb26.setImageResource(id); 	iv6_eb26.setTag(tag); iv6_eb26.setOnClickListener(oclArts); }
						if(i==6){
							iv6_eb27.setVisibility(View.VISIBLE);
							iv6_eb27.setImageResource(id); 	iv6_eb27.setTag(tag); iv6_eb27.setOnClickListener(oclArts); 
							}
					}
					
		    	    // An empty buy2_des attribute blanks the three stage labels of the second
		    	    // build; a missing one throws and ends the walk.
		    	    if(xml.getAttributeValue(null, "buy2_des").equals("")){
		    	    	tv6_s1.setText("");
		    	    	tv6_m1.setText("");
		    	    	tv6_e1.setText("");
		    	    }
					
				  // если Лоун Друид, отдельно
		    	if((xml.getAttributeValue(null, "first_name").equals("Lone Druid"))&(ver == 2)){
					// Runs only for a ver 2 hero whose first_name is exactly "Lone Druid": six
					// extra rows are shown and filled with views created here from the attributes
					// ending in _b. The rows interleave: 61_1, 63_1 and 65_1 take the first
					// build's start, middle and end lists, while 62_1, 64_1 and 66_1 take the
					// second build's.
					LinearLayout llSixth61_1 = (LinearLayout) findViewById(R.id.llSixth61_1);
					LinearLayout llSixth62_1 = (LinearLayout) findViewById(R.id.llSixth62_1);
					LinearLayout llSixth63_1 = (LinearLayout) findViewById(R.id.llSixth63_1);
					LinearLayout llSixth64_1 = (LinearLayout) findViewById(R.id.llSixth64_1);
					LinearLayout llSixth65_1 = (LinearLayout) findViewById(R.id.llSixth65_1);
					LinearLayout llSixth66_1 = (LinearLayout) findViewById(R.id.llSixth66_1);

					llSixth61_1.setVisibility(View.VISIBLE);
					llSixth62_1.setVisibility(View.VISIBLE);
					llSixth63_1.setVisibility(View.VISIBLE);
					llSixth64_1.setVisibility(View.VISIBLE);
					llSixth65_1.setVisibility(View.VISIBLE);
					llSixth66_1.setVisibility(View.VISIBLE);
					
					String [] start_buy_b = xml.getAttributeValue(null, "start_buy_b").split(",");
					String [] middle_buy_b = xml.getAttributeValue(null, "middle_buy_b").split(",");
					String [] end_buy_b = xml.getAttributeValue(null, "end_buy_b").split(",");
					String [] start_buy1_b = xml.getAttributeValue(null, "start_buy1_b").split(",");
					String [] middle_buy1_b = xml.getAttributeValue(null, "middle_buy1_b").split(",");
					String [] end_buy1_b = xml.getAttributeValue(null, "end_buy1_b").split(",");
					
					for(int i=0;i<start_buy_b.length;i++){
						ImageView iv = new ImageView(this);
						iv.setImageResource(getResources().getIdentifier("d2_"+start_buy_b[i], "drawable", "com.tormelor.hd"));
							iv.setTag("d2_"+start_buy_b[i]);
						iv.setOnClickListener(oclArts);
						iv.setPadding(5, 0, 5, 0);
						// Fewer than five items keep their natural size; five or more are added
						// with lParams6, so each takes an equal share. Example: four items are
						// added at wrap_content, while five items each get weight 1.
						if(start_buy_b.length < 5) llSixth61_1.addView(iv);
						else llSixth61_1.addView(iv, lParams6);
					}
					for(int i=0;i<middle_buy_b.length;i++){
						ImageView iv = new ImageView(this);
						iv.setImageResource(getResources().getIdentifier("d2_"+middle_buy_b[i], "drawable", "com.tormelor.hd"));
							iv.setTag("d2_"+middle_buy_b[i]);
						iv.setOnClickListener(oclArts);
						iv.setPadding(5, 0, 5, 0);
						if(middle_buy_b.length < 5) llSixth63_1.addView(iv);
						else llSixth63_1.addView(iv, lParams6);
					}
					for(int i=0;i<end_buy_b.length;i++){
						ImageView iv = new ImageView(this);
						iv.setImageResource(getResources().getIdentifier("d2_"+end_buy_b[i], "drawable", "com.tormelor.hd"));
							iv.setTag("d2_"+end_buy_b[i]);
						iv.setOnClickListener(oclArts);
						iv.setPadding(5, 0, 5, 0);
						if(end_buy_b.length < 5) llSixth65_1.addView(iv);
						else llSixth65_1.addView(iv, lParams6);
					}
					for(int i=0;i<start_buy1_b.length;i++){
						ImageView iv = new ImageView(this);
						iv.setImageResource(getResources().getIdentifier("d2_"+start_buy1_b[i], "drawable", "com.tormelor.hd"));
							iv.setTag("d2_"+start_buy1_b[i]);
						iv.setOnClickListener(oclArts);
						iv.setPadding(5, 0, 5, 0);
						if(start_buy1_b.length < 5) llSixth62_1.addView(iv);
						else llSixth62_1.addView(iv, lParams6);
					}
					for(int i=0;i<middle_buy1_b.length;i++){
						ImageView iv = new ImageView(this);
						iv.setImageResource(getResources().getIdentifier("d2_"+middle_buy1_b[i], "drawable", "com.tormelor.hd"));
							iv.setTag("d2_"+middle_buy1_b[i]);
						iv.setOnClickListener(oclArts);
						iv.setPadding(5, 0, 5, 0);
						if(middle_buy1_b.length < 5) llSixth64_1.addView(iv);
						else llSixth64_1.addView(iv, lParams6);
					}
					for(int i=0;i<end_buy1_b.length;i++){
						ImageView iv = new ImageView(this);
						iv.setImageResource(getResources().getIdentifier("d2_"+end_buy1_b[i], "drawable", "com.tormelor.hd"));
							iv.setTag("d2_"+end_buy1_b[i]);
						iv.setOnClickListener(oclArts);
						iv.setPadding(5, 0, 5, 0);
						if(end_buy1_b.length < 5) llSixth66_1.addView(iv);
						else llSixth66_1.addView(iv, lParams6);
					}
		    	}
				
			}	        		
			} 
		xml.next(); 
		}
		xml.close();
		}
			catch (Throwable e) {
			}
		
		if(notif_builds){
			// Each comma-separated entry is split on ':'. The first part is compared with the hero
			// key, a second part of 1 or 2 picks the badge, and a third part of 2 also shows the
			// second badge. Example: "d2_x:1:2" for hero d2_x shows both badges, and "d2_x:2"
			// shows only the second.
			String [] hero_new=getResources().getString(R.string.updated_builds).split(",");
			for(int i=0;i<hero_new.length;i++){
				String [] hero_new_i = hero_new[i].split(":");
				if(hero_new_i[0].equals(hero)){
					if(hero_new_i[1].equals("1")){
						tv6_first_new.setVisibility(View.VISIBLE);
					}else if(hero_new_i[1].equals("2")){
						tv6_second_new.setVisibility(View.VISIBLE);
					}
					if(hero_new_i.length == 3){
						if(hero_new_i[2].equals("2")) tv6_second_new.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		sPref6 = getSharedPreferences("pic", MODE_PRIVATE);
	    // The saved mode, "full" when unset, is kept in the picture's tag, which picState and the
	    // tap handler read.
	    iv6_pic.setTag(sPref6.getString("pic_state", "full"));
		picState();
		
		// избранное
		sPref6 = getSharedPreferences("favorite", MODE_PRIVATE);
		// An empty or missing "fav" splits into one empty entry, which no "d2_" key can equal. The
		// box is ticked when any entry equals "d2_" plus the icon.
		favorite = sPref6.getString("fav", "").split(",");
		if(favorite.length != 0){
			for(int i=0; i<favorite.length; i++){
				if(favorite[i].equals("d2_"+icon)){
					cb6_favorite.setChecked(true);
				}
			}
		}
		
		// get IO from folder or preference
		sPref6 = getPreferences(MODE_PRIVATE);
		// The user-build file is named after hero inside the ItemOrder folder on external storage;
		// writeFileSD, readFileSD and delFileSD build the same path.
		File sdCard_o = Environment.getExternalStorageDirectory();
	    final File order = new File(sdCard_o.getAbsolutePath() + "/Помощник дотера/ItemOrder"); 
        final File orderhero = new File(order, hero); 
		if(!orderhero.exists()){
			// When there is no file, a value stored under the hero key in this activity's
			// preferences is copied into the file.
			if (sPref6.getString(hero, save_IO) != null){ // если что-то сохранено в преферах
				save_IO = sPref6.getString(hero, save_IO);
				writeFileSD();
				if (orderhero.length() > 0) {
					SharedPreferences.Editor ed = sPref6.edit(); // убрать из преф
					ed.remove(hero);
					ed.apply();
					// Running onCreate again now takes the file branch, because the file exists
					// at this point. The preference entry is removed only once the file holds it.
					onCreate(null);
				}
			 }
		 }else if(orderhero.exists()){
			 // readFileSD returns the whole file, line breaks included, so a description holding
			 // a newline keeps its tail on the next load. It returns null when the file cannot be
			 // read. The split below then throws the NullPointerException caught at the end of
			 // this block, which shows the storage toast.
			 save_IO = readFileSD();
	        try{
		    // Fields by position after splitting on "-=-": 0 is the count, 1 to 3 are the first
		    // build's lists, 4 is its description, 5 to 7 are the second build's lists and 8 is
		    // its description. Lists are stored in Arrays.toString form, so brackets and spaces
		    // are stripped before splitting on commas. Example: "1-=-[d2_a,
		    // d2_b]-=-[d2_c]-=-[d2_d]-=-text" gives a count of 1, start_buy {d2_a, d2_b} and the
		    // description "text".
		    String[] IO_array = save_IO.split("-=-");
    	    for(int j=0; j<IO_array.length;j++){
    	    if(j==0)IO_count = Integer.parseInt(IO_array[j]);
    	    if(j==1)start_buy = IO_array[j].replaceAll("\\[|\\]|\\ ", "").split(",");
    	    if(j==2)middle_buy = IO_array[j].replaceAll("\\[|\\]|\\ ", "").split(",");
    	    if(j==3)end_buy = IO_array[j].replaceAll("\\[|\\]|\\ ", "").split(",");
    	    if(j==4)svoy_IO_des = IO_array[j];
    	    if(j==5)start_buy1 = IO_array[j].replaceAll("\\[|\\]|\\ ", "").split(",");
    	    if(j==6)middle_buy1 = IO_array[j].replaceAll("\\[|\\]|\\ ", "").split(",");
    	    if(j==7)end_buy1 = IO_array[j].replaceAll("\\[|\\]|\\ ", "").split(",");
    	    if(j==8)svoy_IO_des1 = IO_array[j];
    	    }
				// One i_item_order row is inflated per stored build, so field 0 decides how many
				// rows appear. A count of 2 needs all nine fields, because row two reads positions
				// 5 to 7 directly.
				for(int j=0; j<IO_count;j++){
					View inflatedLayout = getLayoutInflater().inflate(R.layout.i_item_order, ll6_svoy_io, false);
					TextView i_io_tv1 = (TextView) inflatedLayout.findViewById(R.id.i_io_tv1);
					TextView i_io_tv2 = (TextView) inflatedLayout.findViewById(R.id.i_io_tv2);
					TextView i_io_tv3 = (TextView) inflatedLayout.findViewById(R.id.i_io_tv3);
					TextView i_io_tv4 = (TextView) inflatedLayout.findViewById(R.id.i_io_tv4);
					TextView i_io_tv5 = (TextView) inflatedLayout.findViewById(R.id.i_io_tv5);
					ll_svoy_io = (LinearLayout)inflatedLayout.findViewById(R.id.ll_svoy_io);
					LinearLayout i_io_ll1 = (LinearLayout) inflatedLayout.findViewById(R.id.i_io_ll1);
					LinearLayout i_io_ll2 = (LinearLayout) inflatedLayout.findViewById(R.id.i_io_ll2);
					LinearLayout i_io_ll3 = (LinearLayout) inflatedLayout.findViewById(R.id.i_io_ll3);
					ImageButton i_io_yes = (ImageButton) inflatedLayout.findViewById(R.id.i_io_yes);
					// In a loaded row the confirm button becomes the edit button, with the pencil
					// image, padding, margin and the ocl_edit_IO listener; the delete button is
					// hidden.
					i_io_yes.setImageResource(R.drawable.pencil);
					i_io_yes.setPadding(25, 10, 25, 10);
					i_io_yes.setLayoutParams(lParams63);
					IO_consist = 1;
					i_io_yes.setOnClickListener(ocl_edit_IO);
					ImageButton i_io_no = (ImageButton) inflatedLayout.findViewById(R.id.i_io_no);
					i_io_no.setVisibility(View.GONE);
					
					ImageView i_iv_sb1 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_sb1);
					ImageView i_iv_sb2 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_sb2);
					ImageView i_iv_sb3 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_sb3);
					ImageView i_iv_sb4 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_sb4);
					ImageView i_iv_sb5 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_sb5);
					ImageView i_iv_sb6 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_sb6);
					ImageView i_iv_mb1 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_mb1);
					ImageView i_iv_mb2 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_mb2);
					ImageView i_iv_mb3 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_mb3);
					ImageView i_iv_mb4 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_mb4);
					ImageView i_iv_mb5 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_mb5);
					ImageView i_iv_mb6 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_mb6);
					ImageView i_iv_eb1 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_eb1);
					ImageView i_iv_eb2 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_eb2);
					ImageView i_iv_eb3 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_eb3);
					ImageView i_iv_eb4 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_eb4);
					ImageView i_iv_eb5 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_eb5);
					ImageView i_iv_eb6 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_eb6);
	            
	            i_io_tv1.setTypeface(fontGothaProMed);
	            i_io_tv2.setTypeface(fontGothaProMed);
	            i_io_tv3.setTypeface(fontGothaProMed);
	            i_io_tv4.setTypeface(fontGothaProMed);
	            i_io_tv5.setTypeface(fontGothaProMed);
	    	    i_io_tv5.setOnClickListener(ocl_IO_des);
	            // The row number "1" or "2" is set as the tag on both the description and the edit
	            // button, so ocl_IO_des and ocl_edit_IO know which build they act on.
	            if(j==0){
	            	sb = start_buy; mb = middle_buy; eb = end_buy; des=svoy_IO_des;
	            	i_io_tv5.setTag("1");
	            	i_io_yes.setTag("1");
    	    		// Builds attribute text for the export from the raw field: "d2_" is removed,
    	    		// then brackets and spaces, then ",null" entries. Example: "[d2_a, d2_b]"
    	    		// becomes start_buy="a,b".
    	    		dima_sb = IO_array[1].replaceAll(Pattern.quote("d2_"), "");
    	    		dima_sb = dima_sb.replaceAll("\\[|\\]|\\ ", "");
    	    		dima_sb = dima_sb.replaceAll(Pattern.quote(",null"), "");
    	    		dima_sb = "start_buy=\"" + dima_sb + "\"";
	    			
    	    		// The middle and end lists go through the same steps, with ",null" removed
    	    		// before the spaces; the export strips any ",null" still left when it writes.
    	    		dima_mb = IO_array[2].replaceAll(Pattern.quote("d2_"), "");
    	    		dima_mb = dima_mb.replaceAll(Pattern.quote(",null"), "");
    	    		dima_mb = dima_mb.replaceAll("\\[|\\]|\\ ", "");
    	    		dima_mb = "middle_buy=\"" + dima_mb + "\"";
	            	
    	    		dima_eb = IO_array[3].replaceAll(Pattern.quote("d2_"), "");
    	    		dima_eb = dima_eb.replaceAll(Pattern.quote(",null"), "");
    	    		dima_eb = dima_eb.replaceAll("\\[|\\]|\\ ", "");
    	    		dima_eb = "end_buy=\"" + dima_eb + "\"";
    	    		
    	    		dima_des = "buy1_des=\"" + svoy_IO_des + "\"";
    	    		
    	            }else if(j==1){
    	            	sb = start_buy1; mb = middle_buy1; eb = end_buy1; des=svoy_IO_des1;
    	            	i_io_tv5.setTag("2");
    	            	i_io_yes.setTag("2");

    	            	dima_sb1 = IO_array[5].replaceAll(Pattern.quote("d2_"), "");
    	    			dima_sb1 = dima_sb1.replaceAll(Pattern.quote(",null"), "");
    	    			dima_sb1 = dima_sb1.replaceAll("\\[|\\]|\\ ", "");
    	    			dima_sb1 = "start_buy1=\"" + dima_sb1 + "\"";
     	    			
    	    			dima_mb1 = IO_array[6].replaceAll(Pattern.quote("d2_"), "");
    	    			dima_mb1 = dima_mb1.replaceAll(Pattern.quote(",null"), "");
    	    			dima_mb1 = dima_mb1.replaceAll("\\[|\\]|\\ ", "");
    	    			dima_mb1 = "middle_buy1=\"" + dima_mb1 + "\"";
     	            	
    	    			dima_eb1 = IO_array[7].replaceAll(Pattern.quote("d2_"), "");
    	    			dima_eb1 = dima_eb1.replaceAll(Pattern.quote(",null"), "");
    	    			dima_eb1 = dima_eb1.replaceAll("\\[|\\]|\\ ", "");
    	    			dima_eb1 = "end_buy1=\"" + dima_eb1 + "\"";
    	    			
    	    			dima_des1 = "buy2_des=\"" + svoy_IO_des1 + "\"";
    	    			
	            }
    	        // User rows have six slots per stage, so a seventh entry is not drawn. Names are
    	        // used as stored, with no "d2_" added.
    	        for(int i = 0; i<sb.length; i++){
    	        	
    	        	Integer id = getResources().getIdentifier(sb[i], "drawable", "com.tormelor.hd");
    	        	
    	        if(i==0){i_iv_sb1.setImageResource(id); 	i_iv_sb1.setTag(sb[i]); i_iv_sb1.setOnClickListener(oclArts); }
    	        if(i==1){i_iv_sb2.setImageResource(id); 	i_iv_sb2.setTag(sb[i]); i_iv_sb2.setOnClickListener(oclArts); }
    	        if(i==2){i_iv_sb3.setImageResource(id); 	i_iv_sb3.setTag(sb[i]); i_iv_sb3.setOnClickListener(oclArts); }
    	        if(i==3){i_iv_sb4.setImageResource(id); 	i_iv_sb4.setTag(sb[i]); i_iv_sb4.setOnClickListener(oclArts); }
    	        if(i==4){i_iv_sb5.setImageResource(id); 	i_iv_sb5.setTag(sb[i]); i_iv_sb5.setOnClickListener(oclArts); }
    	        if(i==5){i_iv_sb6.setImageResource(id); 	i_iv_sb6.setTag(sb[i]); i_iv_sb6.setOnClickListener(oclArts); }
    	           } 
    	        for(int i = 0; i<mb.length; i++){
      	        	Integer id = getResources().getIdentifier(mb[i], "drawable", "com.tormelor.hd");
      	        	
    	        if(i==0){i_iv_mb1.setImageResource(id); 	i_iv_mb1.setTag(mb[i]); i_iv_mb1.setOnClickListener(oclArts); }
    	        if(i==1){i_iv_mb2.setImageResource(id); 	i_iv_mb2.setTag(mb[i]); i_iv_mb2.setOnClickListener(oclArts); }
    	        if(i==2){i_iv_mb3.setImageResource(id); 	i_iv_mb3.setTag(mb[i]); i_iv_mb3.setOnClickListener(oclArts); }
    	        if(i==3){i_iv_mb4.setImageResource(id); 	i_iv_mb4.setTag(mb[i]); i_iv_mb4.setOnClickListener(oclArts); }
    	        if(i==4){i_iv_mb5.setImageResource(id); 	i_iv_mb5.setTag(mb[i]); i_iv_mb5.setOnClickListener(oclArts); }
    	        if(i==5){i_iv_mb6.setImageResource(id); 	i_iv_mb6.setTag(mb[i]); i_iv_mb6.setOnClickListener(oclArts); }
    	           }
    	        for(int i = 0; i<eb.length; i++){
      	        	Integer id;
      	        	// This one stored name is drawn with the fixed d2_it_d_dagon_x5 drawable
      	        	// instead of a lookup; the slot's tag still keeps the stored name.
      	        	if(eb[i].equals("d2_it_d_dagon")){
      	        		id = R.drawable.d2_it_d_dagon_x5;
      	        	}
      	        	else {
      	        		   id = getResources().getIdentifier(eb[i], "drawable", "com.tormelor.hd");
      	        	}
    	        if(i==0){i_iv_eb1.setImageResource(id); 	i_iv_eb1.setTag(eb[i]); i_iv_eb1.setOnClickListener(oclArts); }
    	        if(i==1){i_iv_eb2.setImageResource(id); 	i_iv_eb2.setTag(eb[i]); i_iv_eb2.setOnClickListener(oclArts); }
    	        if(i==2){i_iv_eb3.setImageResource(id); 	i_iv_eb3.setTag(eb[i]); i_iv_eb3.setOnClickListener(oclArts); }
    	        if(i==3){i_iv_eb4.setImageResource(id); 	i_iv_eb4.setTag(eb[i]); i_iv_eb4.setOnClickListener(oclArts); }
    	        if(i==4){i_iv_eb5.setImageResource(id); 	i_iv_eb5.setTag(eb[i]); i_iv_eb5.setOnClickListener(oclArts); }
    	        if(i==5){i_iv_eb6.setImageResource(id); 	i_iv_eb6.setTag(eb[i]); i_iv_eb6.setOnClickListener(oclArts); }
    	           }
    	        i_io_tv5.setText(des);
    	    	// Runs for every row but only has an effect when two builds exist, hiding the add
    	    	// button.
    	    	if(IO_count>1)btn6.setVisibility(View.GONE);
    	       
    	    	ll6_svoy_io.addView(inflatedLayout);
				}
				} catch (NullPointerException e) { 
					e.printStackTrace();
		            Toast.makeText(this, R.string.access_to_sd, Toast.LENGTH_LONG).show();
		        }
		}
		
		// The section header is shown when IO_count is above zero, which covers both loaded and
		// migrated builds.
		if(IO_count > 0){ll6_svoy.setVisibility(View.VISIBLE);}  
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    // Inflates the first menu resource; its items are handled in onOptionsItemSelected.
	    inflater.inflate(R.menu.first, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.menu1:
			// The store page opens through a market: URI; if no app can handle it, the exception
			// is swallowed and nothing happens.
			Intent intent = new Intent(Intent.ACTION_VIEW, 
	    			Uri.parse("market://details?id=com.tormelor.hd"));
			try { startActivity(intent); } catch (ActivityNotFoundException e) { }
	        return true;
	    case R.id.menu2:
	    	// menu2 to menu4 each open Dialog51 with the stats icon, a fixed title and a text
	    	// string resource.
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
	    	// Starts the home screen in a new task; this activity is not finished.
	    	Intent intentM = new Intent(Intent.ACTION_MAIN);
            intentM.addCategory(Intent.CATEGORY_HOME);
            intentM.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentM);
			
	    	return true;
	        
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The normal dispatch runs first so views still get their clicks; the event then also
		// feeds the gesture detector, and the detector's result is returned instead of the
		// dispatch result.
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}
	
	@Override
	public void onClick(View v) {
	    Intent intent = null;
	    // Each tab view finishes this screen and opens its target with the same three extras.
	    // ll6_build is registered too but has no case, so a tap on it reaches default and does
	    // nothing.
	    switch (v.getId()) {
	           case R.id.ll6_info:
	           intent  = new Intent(this, Fifth.class);
	           intent.putExtra("xml", xml5);
	       	   intent.putExtra("ver", ver);
	       	   intent.putExtra("reklama", reklama);
	          finish();
	          startActivity(intent);
	           break;
	           case R.id.ll6_more:
	           intent  = new Intent(this, Eightth.class);
	           intent.putExtra("xml", xml5);
	       	   intent.putExtra("ver", ver);
	       	   intent.putExtra("reklama", reklama);
	          finish();
	          startActivity(intent);
	           break;
	           case R.id.ll6_tactic:
	           intent  = new Intent(this, Seventh.class);
	           intent.putExtra("xml", xml5);
	       	   intent.putExtra("ver", ver);
			    intent.putExtra("reklama", reklama);
	       	   finish();
               startActivity(intent);
	           break;
	           default:
	               break;
	    }
	}
	
	
	View.OnClickListener oclArrow6 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // The three sections toggle on their arrow's tag, "closed" or "opened", so each arrow
		    // needs a tag before the first tap. Opening shows the content row, sets the up arrow
		    // and applies the shape_buttons background; closing reverses all three.
		    switch (v.getId()) {
		    case R.id.ll6_first:
		    case R.id.tv6_first:
                if(iv6_arrow2.getTag().toString().equals("closed")){iv6_arrow2.setImageResource(R.drawable.up_black); 
                iv6_arrow2.setTag("opened"); ll6_first1.setVisibility(View.VISIBLE);
                ll6_first.setBackgroundResource(R.drawable.shape_buttons);
                }
                else {iv6_arrow2.setImageResource(R.drawable.down_black); iv6_arrow2.setTag("closed"); ll6_first1.setVisibility(View.GONE);
                ll6_first.setBackgroundResource(R.drawable.shape_buttons1);
                }  
                break;
		    case R.id.tv6_second: 
		    case R.id.ll6_second:
                if(iv6_arrow3.getTag().toString().equals("closed")){iv6_arrow3.setImageResource(R.drawable.up_black); 
                iv6_arrow3.setTag("opened"); ll6_second1.setVisibility(View.VISIBLE);
                ll6_second.setBackgroundResource(R.drawable.shape_buttons);
                }
                else {iv6_arrow3.setImageResource(R.drawable.down_black); iv6_arrow3.setTag("closed"); ll6_second1.setVisibility(View.GONE);
                ll6_second.setBackgroundResource(R.drawable.shape_buttons1);
                }   
                break;
                
		    case R.id.ll6_svoy:
		    case R.id.tv6_svoy:
                if(iv6_arrow1.getTag().toString().equals("closed")){iv6_arrow1.setImageResource(R.drawable.up_black); 
                iv6_arrow1.setTag("opened"); ll6_svoy_add.setVisibility(View.VISIBLE);
                ll6_svoy.setBackgroundResource(R.drawable.shape_buttons);
                }
                else {iv6_arrow1.setImageResource(R.drawable.down_black); iv6_arrow1.setTag("closed"); ll6_svoy_add.setVisibility(View.GONE);
                ll6_svoy.setBackgroundResource(R.drawable.shape_buttons1);
                }
     
                break;
                
		    case R.id.cb6_favorite:
		    	
		    	sPref6 = getSharedPreferences("favorite", MODE_PRIVATE);
		    	SharedPreferences.Editor ed = sPref6.edit();
		    	// The box has already changed state when the click arrives, so isChecked gives the
		    	// new state. Favorites are stored as one comma string under "fav" in the
		    	// "favorite" preferences.
		    	if(cb6_favorite.isChecked()){
		    		String fav;
		    		// An empty first entry means there are no favorites yet. Otherwise
		    		// Arrays.toString gives "[d2_a, d2_b]", the brackets and spaces are removed
		    		// and the new key is appended, giving "d2_a,d2_b,d2_c".
		    		if(favorite[0].equals("")){
		    			fav = "d2_"+icon;
		    		}else{
		    			fav = Arrays.toString(favorite).replaceAll("\\[|\\]|\\ ", "")+",d2_"+icon;
		    		}
		    		favorite = fav.split(",");
		    		ed.putString("fav", fav);
		    		Toast.makeText(Sixth_d2.this, R.string.favorite, Toast.LENGTH_LONG).show();
		    	}else{
		    		String fav = "";
		    		// With one entry, the stored string becomes empty. With more entries, a key at
		    		// the end is cut together with its leading comma, and a key anywhere else with
		    		// its trailing comma. Example: removing d2_c from {d2_a, d2_c, d2_b} gives
		    		// "d2_a,d2_b".
		    		if(favorite.length != 1){
		    			if(favorite[favorite.length-1]
		    					.equals("d2_"+icon)){
				    	fav = Arrays.toString(favorite)
				    					.replaceAll("\\[|\\]|\\ ", "")
				    				    .replaceAll(",d2_"+icon+"$", "");
		    		} else{ 
		    				 fav = Arrays.toString(favorite)
		    						 .replaceAll("d2_"+icon+",", "")
		    						 .replaceAll("\\[|\\]|\\ ", "");
		    			 }
		    		}
		    		favorite = fav.split(",");
		    		ed.putString("fav", fav);
		    	}
		    	ed.apply();
		    	break;
		    	
		    case R.id.iv6_pic:
		    case R.id.ll_60:
		    	// The picture toggles only in portrait; in landscape these taps do nothing.
		    	if (Sixth_d2.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		    		if(iv6_pic.getTag().equals("short")){
			            iv6_pic.setTag("full");
			            cb6_favorite.setVisibility(View.VISIBLE);
			        }else{
			            iv6_pic.setTag("short");
			            cb6_favorite.setVisibility(View.GONE);
		    		}

	    			sPref6 = getSharedPreferences("pic", MODE_PRIVATE);
	    			SharedPreferences.Editor edi = sPref6.edit();
	    			edi.putString("pic_state", iv6_pic.getTag().toString());
	    			// The height of ll_60 at this moment is saved as pic_height, which picState
	    			// then uses as the picture height in short mode.
	    			edi.putInt("pic_height", ll_60.getHeight());
	    			edi.apply();

		    		picState();
		        }
		    	break;
		    
		    default:
		    	break;
			}
		}
	};
	
	/**
	 * Opens Dialog51 with only a fixed title extra.
	 */
	View.OnClickListener OclDif = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            Intent dialogIntent6 = new Intent(Sixth_d2.this, Dialog51.class);
            dialogIntent6.putExtra("name", "Сложность управления");
            startActivity(dialogIntent6);

		}
	};

	// долгое нажатие: дописать текущий свой закуп в текстовый файл на SD
	View.OnLongClickListener olclDima = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Appends each loaded user build as attribute lines to the CuratorBuilds file in the
			// Curator folder, creating the folder when needed. The file is opened in append mode,
			// so earlier exports stay. The second block is added only when dima_des1 is set. The
			// toast appears before the write, whatever its outcome.
			String builds = "\n\n" + hero + "\n\n" + dima_sb + "\n" + dima_mb
					+ "\n" + dima_eb + "\n" + dima_des;
			if (dima_des1 != null) {
				builds = builds + "\n\n" + dima_sb1 + "\n" + dima_mb1 + "\n" + dima_eb1
						+ "\n" + dima_des1;
			}
			Toast.makeText(Sixth_d2.this, "!", Toast.LENGTH_SHORT).show();
			File sdPath = Environment.getExternalStorageDirectory();
			File dir = new File(sdPath.getAbsolutePath() + "/Помощник дотера/Curator");
			dir.mkdirs();
			File buildsFile = new File(dir, "CuratorBuilds");
			try (BufferedWriter bw = new BufferedWriter(new FileWriter(buildsFile, true))) {
				bw.append(builds.replaceAll(",null", ""));
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
	};

	View.OnClickListener oclBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();	
		}
	};
	
	
	/**
	 * Turns horizontal flings into the same screen switches as the tab views, finishing this
	 * screen each time.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        
	    	// Both intents are built on every fling, though at most one is started. A fling that
	    	// drifts more than SWIPE_MAX_OFF_PATH vertically is ignored; right to left opens
	    	// Seventh, and left to right opens Fifth. Example: x from 300 to 200 with a y drift of
	    	// 20 and a speed of 400 gives 100 > 75 and 400 > 150, so Seventh opens.
	    	Intent intent6  = new Intent(getBaseContext(), Seventh.class);
		    Intent intent5  = new Intent(getBaseContext(), Fifth.class);
	    	// если свайп вверх - вниз, выходить
	    	if( Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
	    		return false;
	        // справа - на лево
	        if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	     	   intent6.putExtra("xml", xml5);
	     	   intent6.putExtra("ver", ver);
	     	   intent6.putExtra("reklama", reklama);
	     	   finish();
	     	  startActivity(intent6);
	     	 overridePendingTransition(R.anim.right_in, R.anim.left_out); // для smooth
	     	  } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	     	    	   intent5.putExtra("xml", xml5);
	     	    	   intent5.putExtra("ver", ver);
	     	    	   intent5.putExtra("reklama", reklama);
	     	    	   finish();
	     	    	  startActivity(intent5);
	     	    	 overridePendingTransition(R.anim.right_out, R.anim.left_in); // для smooth
	     	    	  }
	        // Returns false whether or not a screen was started.
	        return false;
	    }

		/**
		 * Returning true from onDown makes the detector report the down event as handled.
		 */
		@Override
		public boolean onDown(MotionEvent arg0) {
			return true;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
	// Without result data nothing changes. The IO_edit extra selects one of three cases: 1 for an
	// edited build, 2 for a deleted build, and any other value, including an absent one, for a new
	// build.
	if(data==null){
		return;
	}else if(data.getIntExtra("IO_edit", 0) == 1){ // закуп отредактирован
		// IO_n says which build changed. When two builds exist, editing build 1 keeps build 2's
		// lists and description, and editing build 2 keeps build 1's. The new lists arrive as the
		// text extras IO_s, IO_m and IO_l and are stored exactly as they arrive.
		if(data.getIntExtra("IO_n", 0) == 1){
			if(IO_count == 1){
				save_IO = IO_count+"-=-"+data.getStringExtra("IO_s")
	    			        +"-=-"+data.getStringExtra("IO_m")	+"-=-"
	    			        +data.getStringExtra("IO_l")+"-=-"+svoy_IO_des;
			}else{
				save_IO = IO_count+"-=-"+data.getStringExtra("IO_s")
        		+"-=-"+data.getStringExtra("IO_m")	+"-=-"
        		+data.getStringExtra("IO_l")+"-=-"+svoy_IO_des
        		+"-=-"+Arrays.toString(start_buy1)
        		+"-=-"+Arrays.toString(middle_buy1)
        		+"-=-"+Arrays.toString(end_buy1)+"-=-"+svoy_IO_des1;
			}
		}else{
			save_IO = IO_count+"-=-"+Arrays.toString(start_buy)
					+"-=-"+Arrays.toString(middle_buy)+"-=-"
					+Arrays.toString(end_buy)+"-=-"+svoy_IO_des
					+"-=-"+data.getStringExtra("IO_s")+
	    			"-=-"+data.getStringExtra("IO_m")	+"-=-"
	    			+data.getStringExtra("IO_l")+"-=-"+svoy_IO_des1;
		}
    	// The file is written first and onCreate then reruns and reads it back, so the screen
    	// shows what was saved.
    	writeFileSD();
		ll6.removeAllViews();
		this.onCreate(null);
	}else if(data.getIntExtra("IO_edit", 0) == 2){ // закуп удалён
		// Deleting build 1 of two moves build 2 into the first position; deleting build 2 keeps
		// build 1. The count drops before save_IO is built, so the saved count is 1.
		if(IO_count == 2){
			IO_count--;
			if(data.getIntExtra("IO_n", 0) == 1){
				save_IO = IO_count+"-=-"
			+Arrays.toString(start_buy1)
			+"-=-"+Arrays.toString(middle_buy1)+"-=-"
			+Arrays.toString(end_buy1)+"-=-"+svoy_IO_des1;
			}if(data.getIntExtra("IO_n", 0) == 2){
				save_IO = IO_count+"-=-"
			+Arrays.toString(start_buy)+
			"-=-"+Arrays.toString(middle_buy)	+"-=-"
			+Arrays.toString(end_buy)+"-=-"+svoy_IO_des;
			}
		}else if(IO_count == 1){
			// Deleting the only build clears save_IO and collapses the section, resetting its
			// arrow to "closed".
			if(data.getIntExtra("IO_n", 0) == 1){
				save_IO = null; 
				IO_count--;
				ll6_svoy.setVisibility(View.GONE); iv6_arrow1.setTag("closed"); iv6_arrow1.setImageResource(R.drawable.down_black);
				ll6_svoy.setBackgroundResource(R.drawable.btn1); ll6_svoy_add.setVisibility(View.GONE);
			}
		}
		// With no builds left the file is deleted instead of written; otherwise the remaining
		// build is written.
		if (IO_count == 0) delFileSD();
		else if (IO_count == 1) writeFileSD();
    	
		ll6.removeAllViews();
		this.onCreate(null);
	}else{
		// A new build from Second: a row is inflated, filled from the extras, and stored as build
		// one or two according to IO_count. Example: IO_count 0 with IO_s "d2_a,d2_b" gives
		// start_buy {d2_a, d2_b} and row tag "1".
		View inflatedLayout = getLayoutInflater().inflate(R.layout.i_item_order, ll6_svoy_io, false);

		TextView i_io_tv1 = (TextView) inflatedLayout.findViewById(R.id.i_io_tv1);
		TextView i_io_tv2 = (TextView) inflatedLayout.findViewById(R.id.i_io_tv2);
		TextView i_io_tv3 = (TextView) inflatedLayout.findViewById(R.id.i_io_tv3);
		TextView i_io_tv4 = (TextView) inflatedLayout.findViewById(R.id.i_io_tv4);
		TextView i_io_tv5 = (TextView) inflatedLayout.findViewById(R.id.i_io_tv5);
		ll_svoy_io = (LinearLayout)inflatedLayout.findViewById(R.id.ll_svoy_io);
		LinearLayout i_io_ll1 = (LinearLayout) inflatedLayout.findViewById(R.id.i_io_ll1);
		LinearLayout i_io_ll2 = (LinearLayout) inflatedLayout.findViewById(R.id.i_io_ll2);
		LinearLayout i_io_ll3 = (LinearLayout) inflatedLayout.findViewById(R.id.i_io_ll3);
		ImageButton i_io_yes = (ImageButton) inflatedLayout.findViewById(R.id.i_io_yes);
		ImageButton i_io_no = (ImageButton) inflatedLayout.findViewById(R.id.i_io_no);
		
		ImageView i_iv_sb1 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_sb1);
		ImageView i_iv_sb2 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_sb2);
		ImageView i_iv_sb3 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_sb3);
		ImageView i_iv_sb4 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_sb4);
		ImageView i_iv_sb5 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_sb5);
		ImageView i_iv_sb6 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_sb6);
		ImageView i_iv_mb1 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_mb1);
		ImageView i_iv_mb2 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_mb2);
		ImageView i_iv_mb3 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_mb3);
		ImageView i_iv_mb4 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_mb4);
		ImageView i_iv_mb5 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_mb5);
		ImageView i_iv_mb6 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_mb6);
		ImageView i_iv_eb1 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_eb1);
		ImageView i_iv_eb2 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_eb2);
		ImageView i_iv_eb3 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_eb3);
		ImageView i_iv_eb4 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_eb4);
		ImageView i_iv_eb5 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_eb5);
		ImageView i_iv_eb6 = (ImageView) inflatedLayout.findViewById(R.id.i_iv_eb6);
		i_io_yes.setOnClickListener(ocl_edit_IO);
		i_io_yes.setLayoutParams(lParams63);
		// Set to 0 while the button is still the confirm button, and changed to 1 once it has
		// become the edit pencil below.
		IO_consist = 0;
		i_io_no.setVisibility(View.GONE);
		i_io_tv1.setTypeface(fontGothaProMed);
		i_io_tv2.setTypeface(fontGothaProMed);
		i_io_tv3.setTypeface(fontGothaProMed);
		i_io_tv4.setTypeface(fontGothaProMed);
		i_io_tv5.setTypeface(fontGothaProMed);
	    i_io_tv5.setOnClickListener(ocl_IO_des);
			if(IO_count==0){
				 sb=start_buy=data.getStringExtra("IO_s").split(",");
				 mb=middle_buy=data.getStringExtra("IO_m").split(",");
		         eb=end_buy=data.getStringExtra("IO_l").split(",");
				i_io_tv5.setTag("1");
				i_io_yes.setTag("1");
			}
	        if(IO_count==1){
	        	sb=start_buy1=data.getStringExtra("IO_s").split(",");
	        	mb=middle_buy1=data.getStringExtra("IO_m").split(",");
	            eb=end_buy1=data.getStringExtra("IO_l").split(",");
	        	i_io_tv5.setTag("2");
	        	i_io_yes.setTag("2");
	        }
	     
	        for(int j = 0; j<sb.length; j++){
	        	
	        	Integer id = getResources().getIdentifier(sb[j], "drawable", "com.tormelor.hd");
	        	
	        if(j==0){i_iv_sb1.setImageResource(id); i_iv_sb1.setTag(sb[j]); i_iv_sb1.setOnClickListener(oclArts); }
	        if(j==1){i_iv_sb2.setImageResource(id); 	i_iv_sb2.setTag(sb[j]); i_iv_sb2.setOnClickListener(oclArts); }
	        if(j==2){i_iv_sb3.setImageResource(id); 	i_iv_sb3.setTag(sb[j]); i_iv_sb3.setOnClickListener(oclArts); }
	        if(j==3){i_iv_sb4.setImageResource(id); 	i_iv_sb4.setTag(sb[j]); i_iv_sb4.setOnClickListener(oclArts); }
	        if(j==4){i_iv_sb5.setImageResource(id); 	i_iv_sb5.setTag(sb[j]); i_iv_sb5.setOnClickListener(oclArts); }
	        if(j==5){i_iv_sb6.setImageResource(id); 	i_iv_sb6.setTag(sb[j]); i_iv_sb6.setOnClickListener(oclArts); }
	           } 
	        for(int j = 0; j<mb.length; j++){
	        	
	        	Integer id = getResources().getIdentifier(mb[j], "drawable", "com.tormelor.hd");
	        	
	        if(j==0){i_iv_mb1.setImageResource(id); 	i_iv_mb1.setTag(mb[j]); i_iv_mb1.setOnClickListener(oclArts); }
	        if(j==1){i_iv_mb2.setImageResource(id); 	i_iv_mb2.setTag(mb[j]); i_iv_mb2.setOnClickListener(oclArts); }
	        if(j==2){i_iv_mb3.setImageResource(id); 	i_iv_mb3.setTag(mb[j]); i_iv_mb3.setOnClickListener(oclArts); }
	        if(j==3){i_iv_mb4.setImageResource(id); 	i_iv_mb4.setTag(mb[j]); i_iv_mb4.setOnClickListener(oclArts); }
	        if(j==4){i_iv_mb5.setImageResource(id); 	i_iv_mb5.setTag(mb[j]); i_iv_mb5.setOnClickListener(oclArts); }
	        if(j==5){i_iv_mb6.setImageResource(id); 	i_iv_mb6.setTag(mb[j]); i_iv_mb6.setOnClickListener(oclArts); }
	           }
	        for(int j = 0; j<eb.length; j++){
	        	Integer id;
	        	if(eb[j].equals("d2_it_d_dagon")){
	        		id = R.drawable.d2_it_d_dagon_x5;
	        	}
	        	else {
	        		   id = getResources().getIdentifier(eb[j], "drawable", "com.tormelor.hd");
	        	}

	        if(j==0){i_iv_eb1.setImageResource(id); 	i_iv_eb1.setTag(eb[j]); i_iv_eb1.setOnClickListener(oclArts); }
	        if(j==1){i_iv_eb2.setImageResource(id); 	i_iv_eb2.setTag(eb[j]); i_iv_eb2.setOnClickListener(oclArts); }
	        if(j==2){i_iv_eb3.setImageResource(id); 	i_iv_eb3.setTag(eb[j]); i_iv_eb3.setOnClickListener(oclArts); }
	        if(j==3){i_iv_eb4.setImageResource(id); 	i_iv_eb4.setTag(eb[j]); i_iv_eb4.setOnClickListener(oclArts); }
	        if(j==4){i_iv_eb5.setImageResource(id); 	i_iv_eb5.setTag(eb[j]); i_iv_eb5.setOnClickListener(oclArts); }
	        if(j==5){i_iv_eb6.setImageResource(id); 	i_iv_eb6.setTag(eb[j]); i_iv_eb6.setOnClickListener(oclArts); }
	           }
	        des=null;
	        	ll6_svoy_io.addView(inflatedLayout);
	        	// The guard keeps the number of builds at two or fewer. A new build gets the
	        	// placeholder description, assigned to svoy_IO_des or svoy_IO_des1 inside the save
	        	// string. Example: the first build saves as "1-=-[d2_a, d2_b]-=-[...]-=-[...]-=-"
	        	// followed by the placeholder.
	        	if(IO_count<2){
	        		IO_count++;
	        		// создать файл в папке на SD и записать в него закуп
	        		if(IO_count == 1){save_IO = IO_count+"-=-"+Arrays.toString(start_buy)+
	            			"-=-"+Arrays.toString(middle_buy)+"-=-"+Arrays.toString(end_buy)+
	            			"-=-"+(svoy_IO_des = "Добавить описание своего закупа +");
	        		}else{
	        			// With two builds, the string carries the first build unchanged and then
	        			// the new one, nine fields in all.
	        			save_IO = IO_count+"-=-"+Arrays.toString(start_buy)+
	        			"-=-"+Arrays.toString(middle_buy)+"-=-"+Arrays.toString(end_buy)+
	            			"-=-"+svoy_IO_des+"-=-"+
	        			Arrays.toString(start_buy1)+"-=-"+Arrays.toString(middle_buy1)+
	        			"-=-"+Arrays.toString(end_buy1)+"-=-"+(svoy_IO_des1 = "Добавить описание своего закупа +");
	        		}
	        	writeFileSD();

					i_io_yes.setImageResource(R.drawable.pencil);
					i_io_yes.setPadding(25, 10, 25, 10);
					i_io_yes.setLayoutParams(lParams63);
					IO_consist = 1;

					if(IO_count>1)btn6.setVisibility(View.GONE);
					// The section is forced open and its arrow set to "opened", so the new row is
					// visible.
					ll6_svoy.setVisibility(View.VISIBLE); iv6_arrow1.setTag("opened"); iv6_arrow1.setImageResource(R.drawable.up_black);
					ll6_svoy.setBackgroundResource(R.drawable.btn1); ll6_svoy_add.setVisibility(View.VISIBLE);
	        	}
	}
	}
	
	/**
	 * Opens the detail screen for an item slot; every slot view given this listener also carries
	 * its item name as its tag.
	 */
	View.OnClickListener oclArts = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String tag = v.getTag().toString();
			Intent intentItems=null;
		       
	        // The slot's tag is mapped to an XML resource id by FirstActivity.TagToXml, which is
	        // given the a_anti_mage resource as its second argument.
	        int id = new FirstActivity().TagToXml(tag, R.xml.a_anti_mage);
	        
	        // Names beginning "d2_it_d" or "it_d" open DialogItem, and every other name opens
	        // Items; both receive the resolved id along with ver and reklama.
	        if(tag.startsWith("d2_it_d") | tag.startsWith("it_d")){
	        	intentItems = new Intent(Sixth_d2.this, DialogItem.class);
	        }else{
	        	intentItems = new Intent(Sixth_d2.this, Items.class);
	        }
	        intentItems.putExtra("xml", id);
	        intentItems.putExtra("ver", ver);
	        intentItems.putExtra("reklama", reklama);
		    startActivity(intentItems);
		}
	};
	
	View.OnClickListener ocl_svoy_io = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens Second for a result, with "new" in place of each list and IO_n set to the next
			// build number. The result comes back through onActivityResult's new-build branch.
			Intent intent_IO = new Intent(Sixth_d2.this, Second.class);
	    	intent_IO.putExtra("ver", ver);
	    	intent_IO.putExtra("reklama", reklama);
	    	intent_IO.putExtra("IO", "IO_add");
	    	intent_IO.putExtra("sb", "new");
	    	intent_IO.putExtra("mb", "new");
	    	intent_IO.putExtra("eb", "new");
	    	intent_IO.putExtra("IO_n", IO_count+1);
	    	intent_IO.putExtra("IO_consist", 0);
	    	Sixth_d2.this.startActivityForResult(intent_IO, 1);
		    	
		    	// The permission check runs after Second is started, so when read access is
		    	// denied, the access_to_sd toast is shown and the app settings screen is started
		    	// after it.
		    	if(ContextCompat.checkSelfPermission(Sixth_d2.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
					{
						Toast.makeText(Sixth_d2.this, R.string.access_to_sd, Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);
					}
		}
	};
	
	
	/**
	 * Opens a prompt to edit the description of the tapped row; the row's tag, "1" or "2", picks
	 * which description field changes.
	 */
	View.OnClickListener ocl_IO_des = new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			LayoutInflater li = LayoutInflater.from(Sixth_d2.this);
			View promptsView = li.inflate(R.layout.promt_dialog, null);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(Sixth_d2.this); 
			builder.setView(promptsView);
			final EditText userInput = (EditText) promptsView.findViewById(R.id.input_text);
			
			TextView tv_click = (TextView) v;
			// The input starts empty while the view still shows the placeholder compared here, and
			// holds the current text otherwise.
			if(!tv_click.getText().toString().equals("Добавить описание +")){
				userInput.setText(tv_click.getText().toString());
			}
	    	// setCancelable(false) leaves only the two buttons to close the dialog.
	    	builder
	    	.setCancelable(false)
	    	.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	    	@Override
	    	public void onClick(DialogInterface dialog, int id) {
	    		((TextView) v).setText(userInput.getText());
	      	  // A text equal to the placeholder is not copied into the description fields,
	      	  // although the view still shows it.
	      	  if(v.getTag().equals("1")&!((TextView) v).getText().toString().equals("Добавить описание +")) des=svoy_IO_des=((TextView) v).getText().toString();
	      	  if(v.getTag().equals("2")&!((TextView) v).getText().toString().equals("Добавить описание +")) des=svoy_IO_des1=((TextView) v).getText().toString();

	      	  // The save string is rebuilt from the current lists and both descriptions and
	      	  // written immediately; with IO_count 0, save_IO keeps its old value.
	      	  if(IO_count==1) save_IO = IO_count+"-=-"+Arrays.toString(start_buy)+
      			"-=-"+Arrays.toString(middle_buy)+"-=-"+Arrays.toString(end_buy)+
      			"-=-"+svoy_IO_des;
	      	  
	      	  else if(IO_count==2) save_IO = IO_count+"-=-"+Arrays.toString(start_buy)+
      			"-=-"+Arrays.toString(middle_buy)+"-=-"+Arrays.toString(end_buy)+
      			"-=-"+svoy_IO_des+"-=-"+
  			Arrays.toString(start_buy1)+"-=-"+Arrays.toString(middle_buy1)+
  			"-=-"+Arrays.toString(end_buy1)+"-=-"+svoy_IO_des1;
		            	
	       	writeFileSD();
	    	  
	    	}
					})
	    	.setNegativeButton("Отмена",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog promtDialog = builder.create();
			promtDialog.show();
		}
	};
	
	/**
	 * Opens Second to edit an existing user build, sending its current lists as text together with
	 * IO_consist.
	 */
	View.OnClickListener ocl_edit_IO = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent_IO = new Intent(Sixth_d2.this, Second.class);
	    	intent_IO.putExtra("ver", ver);
	    	intent_IO.putExtra("reklama", reklama);
	    	intent_IO.putExtra("IO", "IO_add");
	    	intent_IO.putExtra("IO_consist", IO_consist);
	    	// Tag "1" sends build one's lists in Arrays.toString form with IO_n 1; any other tag
	    	// sends build two's lists with IO_n 2. The reply goes to onActivityResult.
	    	if(v.getTag().equals("1")){
	    		intent_IO.putExtra("sb", Arrays.toString(start_buy));
	    		intent_IO.putExtra("mb", Arrays.toString(middle_buy));
	    		intent_IO.putExtra("eb",Arrays.toString(end_buy));
	    		intent_IO.putExtra("IO_n", 1);
	    	}else{
	    		intent_IO.putExtra("sb", Arrays.toString(start_buy1));
	    		intent_IO.putExtra("mb", Arrays.toString(middle_buy1));
	    		intent_IO.putExtra("eb", Arrays.toString(end_buy1));
	    		intent_IO.putExtra("IO_n", 2);
	    	}
	    	Sixth_d2.this.startActivityForResult(intent_IO, 1);
		}
	};
	
	/**
	 * Writes save_IO over the hero's whole file, creating the folder first. When storage is not
	 * mounted it returns without writing or showing a message; a failed write shows the
	 * access_to_sd toast.
	 */
	void writeFileSD() {
	    // проверяем доступность SD
	    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    	return;
	    }
	    File sdPath = Environment.getExternalStorageDirectory();
	    // добавляем свой каталог к пути
	    sdPath = new File(sdPath.getAbsolutePath() + "/Помощник дотера" +"/ItemOrder");
	    // создаем каталог
	    sdPath.mkdirs();
	    // формируем объект File, который содержит путь к файлу
	    File sdFile = new File(sdPath, hero);
	    // open stream for writing; it is closed whether or not the write succeeds
	    try (BufferedWriter bw = new BufferedWriter(new FileWriter(sdFile))) {
	      // пишем данные
	      bw.write(save_IO);

	    } catch (IOException e) {
	      e.printStackTrace();
	      Toast.makeText(this, R.string.access_to_sd, Toast.LENGTH_LONG).show();
	    }
	}
	
	/**
	 * This returns null when storage is not mounted or the file cannot be opened or read.
	 * Otherwise it returns the whole file with its line breaks, which is null for an empty file.
	 */
	String readFileSD() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    	return null;
	    }
	    File sdPath = Environment.getExternalStorageDirectory();
	    sdPath = new File(sdPath.getAbsolutePath() + "/Помощник дотера" +"/ItemOrder");
	    File sdFile = new File(sdPath, hero);
	    BufferedReader myReader = null;
	    String readData = null;
		try {
		    myReader = new BufferedReader(new FileReader(sdFile));
		     	// Lines are joined with "\n", so a file holding "a" and "b" on two lines returns
		     	// "a\nb"; the loop stops at once when the first read gives null.
		     	readData = "";
		     	readData = myReader.readLine();
		     	String line;
		     	while (readData != null && (line = myReader.readLine()) != null) readData = readData + "\n" + line;
		     } catch (FileNotFoundException e) {
		    	 e.printStackTrace();
		     } catch (IOException e) {
		    	 e.printStackTrace();
		     } finally {
		    	 // The reader is closed on every path that opened it; a failure while closing is
		    	 // only logged.
		    	 if (myReader != null) try { myReader.close(); } catch (IOException e) { e.printStackTrace(); }
		     }
		return readData;
	}
	
	/**
	 * Deletes the hero's file without checking the result; when storage is not mounted the file is
	 * left in place.
	 */
	void delFileSD() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    	return;
	    }
	    File sdPath = Environment.getExternalStorageDirectory();
	    sdPath = new File(sdPath.getAbsolutePath() + "/Помощник дотера" +"/ItemOrder");
	    File sdFile = new File(sdPath, hero);
	    sdFile.delete();
	}
	
	
	 /**
	  * Applies the picture mode stored in iv6_pic's tag, in portrait only; in landscape nothing
	  * changes. It needs icon and shift already set, and sPref6 pointing at the "pic" preferences.
	  */
	 private void picState() {
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			lParams64 = (RelativeLayout.LayoutParams) ll_60.getLayoutParams();
			
	    	  if(iv6_pic.getTag().equals("short")){
	    		  cb6_favorite.setVisibility(View.GONE);
	            	
	            	Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.up_in);
	            	iv6_pic.startAnimation(myFadeInAnimation); //Set animation to your ImageView	
	            	
	            	 // Short mode shows a strip one third of the bitmap's height, starting at row
	            	 // shift. Example: a bitmap 900 px tall with shift 120 shows rows 120 to 419.
	            	 // shift plus height/3 must not exceed the bitmap height, or createBitmap
	            	 // throws. A hero that get_shift found no entry for is cropped from the top.
	            	 Bitmap bitMap_send_q = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("d2_" + icon+"_l", "drawable", "com.tormelor.hd"));  
	     		  	int width =  bitMap_send_q.getWidth();
	 				int height = bitMap_send_q.getHeight();
	 				int heights = height/3;
	 				 int xq = 0;
	 				 int yq = shift != null ? shift : 0;
	 				 Bitmap bitMapQ = Bitmap.createBitmap(bitMap_send_q, xq, yq, width, heights); 
	 				 iv6_pic.setImageBitmap(bitMapQ);

	            	// Short mode uses pic_height, 0 when never saved, as the picture height; a tv6
	            	// tag of "large10" overrides it with 175 px.
	            	iv6_pic.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, sPref6.getInt("pic_height", 0)));
	            	if(tv6.getTag().toString().equals("large10")){
	            		iv6_pic.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 175));
	            		}
	            	// Removing ALIGN_BOTTOM frees ll_60 from the picture's bottom edge; full mode
	            	// adds the rule back.
	            	lParams64.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
	            	ll_60.setLayoutParams(lParams64);
	            }
	    	  
	            else{
	          	cb6_favorite.setVisibility(View.VISIBLE);
	          	
	      		Animation myFadeInAnimation2 = AnimationUtils.loadAnimation(this, R.anim.down_out);
	  			iv6_pic.startAnimation(myFadeInAnimation2); //Set animation to your ImageView	 	
	  			
	          	// Full mode aligns ll_60's bottom with the picture and restores the whole drawable
	          	// at wrap_content height with no padding.
	          	lParams64.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv6_pic);
	          	ll_60.setLayoutParams(lParams64);
	            iv6_pic.setImageResource(getResources().getIdentifier("d2_" + icon+"_l", "drawable", "com.tormelor.hd"));
	            iv6_pic.setPadding(0, 0, 0, 0);
	            iv6_pic.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	    	  }
			}
	    	  
	      }
	
	/**
	 * Scans d2_heronames_lines for hero tags whose icon matches and sets shift from their shift
	 * attribute. A later match overwrites an earlier one, and no match leaves shift unchanged. Any
	 * exception, such as from a missing or non-numeric shift, is ignored.
	 */
	private void get_shift(String hero_name) {
		try{
			XmlResourceParser xml = getResources().getXml(R.xml.d2_heronames_lines); 
			while(xml.getEventType() != XmlPullParser.END_DOCUMENT) { 		
				if(xml.getEventType() == XmlPullParser.START_TAG) {	
					if (xml.getName().compareTo("hero")==0) {

						if(xml.getAttributeValue(null, "icon").equals(hero_name)){
							shift = Integer.valueOf(xml.getAttributeValue(null, "shift"));
						}
					}}
			xml.next();
			} 
			xml.close();
			} catch (Throwable e) {
			}
	}

	@Override
	public void onResume(){
		super.onResume();
		// The banner is resumed every time, but the padding and the show happen only when reklama
		// is 1.
		Appodeal.onResume(this, Appodeal.BANNER);
		if (reklama == 1) {
			RelativeLayout rl6 = (RelativeLayout) findViewById(R.id.rl6);
			Display mDisplay = getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			mDisplay.getMetrics(metrics);
				int reserve = 75;
				// Portrait picks the padding from the width and landscape from the height, with
				// later checks overriding earlier ones. Example: a portrait width of 1080 passes
				// both the 700 and 1000 checks and gets 140; a landscape height of 720 gets 70; a
				// portrait width of 500 keeps 75.
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (metrics.widthPixels < 400)
					reserve = 50;
				if ((metrics.widthPixels > 700))
					reserve = 100;
				if ((metrics.widthPixels > 1000))
					reserve = 140;
			} else {
				reserve = 50;
				if (metrics.heightPixels < 400)
					reserve = 30;
				if ((metrics.heightPixels > 700))
					reserve = 70;
				if ((metrics.heightPixels > 1000))
					reserve = 100;
			}
			// The padding is set on rl6 before the top banner is shown.
			rl6.setPadding(0, reserve, 0, 0);
			Appodeal.show(this, Appodeal.BANNER_TOP);
		}
	}

	@Override
	protected void onPause(){     
		super.onPause();
		Appodeal.hide(this, Appodeal.BANNER);
		// loadLang runs again on pause, resetting the default Locale to the saved language.
		loadLang();
	}

	/**
	 * Reads "Language" from CommonPrefs and makes it the default Locale and the resource
	 * configuration. An unset value gives an empty Locale whose toString is "", so the "ru" checks
	 * in onCreate fail and the eng_ attributes are shown.
	 */
	protected void loadLang() {
		SharedPreferences setting = this.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
		String language = setting.getString("Language", "");
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, null);
	}
	
}
