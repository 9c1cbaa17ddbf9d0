/*
 * Shows one hero's page, filled from a <hero> element of the XML resource passed as the "xml"
 * extra: name, tactic texts, difficulty icon and suggested skill orders drawn as rows of drawable
 * icons, with the "ver" extra (1 or 2) choosing icon prefixes, row splits and talent markers. A
 * user-built skill order is a text file named by hero_id on external storage. ocl_Svoy_SO builds
 * it through a dialog whose tap handlers share the counter fields, then writeFileSD or delFileSD
 * change the file and onCreate(null) rebuilds the page. Favorites and the picture's collapsed
 * state live in SharedPreferences. Swipes and tiles finish this activity and start a neighbour
 * with the same three extras.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * The activity is itself the click listener for the page-switching tiles, while the field
 * listeners oclArrow7, ocl_del_SO, OclDif and oclBack handle the expandable sections, favorite,
 * picture, delete, difficulty and back.
 */
public class Seventh extends Activity implements OnClickListener{

    /**
     * Points at either the "pic" or the "favorite" preferences, depending on which handler ran
     * last. picState reads "pic_height" through it, so every caller switches it to "pic" first, as
     * onCreate and the picture-toggle case do.
     */
    SharedPreferences sPref7;
	
	/**
	 * xml5 is the resource id of the hero XML, default R.xml.heronames_cages. ver is 1 or 2,
	 * default 1, and is forwarded unchanged to every activity started from here.
	 */
	Integer xml5 , ver;
	String icon;
	
	/**
	 * Extra that defaults to 1. When it is 1, onCreate and onResume call Appodeal.show and
	 * onResume pads the top layout; it is passed on to neighbour activities.
	 */
	Integer reklama;
	
	/**
	 * Set during the XML pass to the icon attribute as is for ver 1, or with "d2_" in front
	 * otherwise. It names the saved skill-order file and is compared with "d2_i_invoker" and
	 * "d2_a_meepo" to pick special layouts.
	 */
	String hero_id ;
	
	Typeface fontGothaProMed;
	
	CheckBox cb7_favorite;
	
	/**
	 * Split of the comma-joined "fav" preference. An empty preference gives a one-element array
	 * holding "", which the add branch of oclArrow7 checks through favorite[0].
	 */
	String [] favorite;
	
	LinearLayout ll7_svoy ;  
	LinearLayout ll7_skillbuild ; 
	LinearLayout ll7_tactic2 ; 
	
		private GestureDetector gestureDetector;
		/**
		 * Swipe thresholds in pixels and pixels per second. For example, a drag from x=400 to
		 * x=300 with 40 px of vertical drift at 900 px/s passes: 100 > 75, 40 <= 100 and 900 >
		 * 150.
		 */
		private static final int SWIPE_MIN_DISTANCE = 75;
	    private static final int SWIPE_MAX_OFF_PATH = 100;
	    private static final int SWIPE_THRESHOLD_VELOCITY = 150;

	    LinearLayout ll_700, ll_70;
	    
	ImageView iv7, iv7_back, iv7_dif, iv7_pic;
	
	ImageView iv7_arrow1,iv7_arrow2,iv7_arrow3;


	
	LinearLayout.LayoutParams lParams7;
	RelativeLayout.LayoutParams lParams72;
	
	TextView tv7; 
	TextView tv71; 
	TextView tv72; 
	TextView tv73;
	
	
	/**
	 * current_level is the level the next pick in the skill-order dialog fills. It starts at 1,
	 * each pick raises it, and ver-2 talent slots can raise it once more. Both dialog buttons
	 * reset it to 1.
	 */
	Integer ad = 0, current_level = 1;
	/**
	 * Shared by all dialog tap handlers. skN_lvl counts picks of a skill, and skN_maxlvl counts
	 * how many more picks of it are allowed right now. stats and stats_maxlvl do the same for the
	 * stats icon, and ultimate counts ultimate picks unlocked but not yet used.
	 */
	Integer sk1_lvl = 0, sk2_lvl = 0, sk3_lvl = 0, sk4_lvl = 0, stats = 0, ultimate = 0 , sk1_maxlvl = 1, sk2_maxlvl = 1, sk3_maxlvl = 1, stats_maxlvl = 1;
	private LinearLayout layout7;
	LinearLayout ll7_SO2,  ll7_build,ll7_tactic,ll7_more,ll7_d1_SO, ll70; 
	TextView tv711; 
	TextView tv74; 
	
	
	TextView tv77; 
	TextView tv78; 
	TextView tv79; 
	TextView tv710; 
	TextView tv712; 
	TextView tv713; 
	TextView tv714; 
	TextView tv715; 
	TextView tv716; 
	
	LinearLayout ll7_info;
	TextView tv7_des1, tv7_des2, tv7_or, tv7_svoy, tv7_skillbuild , tv7_tactic, tv7_talants, tv7_talants2;
	LinearLayout ll7_skillrow, ll7_skillrow2, ll7_skillrow3, ll7_skillrow4, ll7_talants;
	LinearLayout llSeventh7,llSeventh71,llSeventh72,llSeventh73,llSeventh74, ll7_svoy_add, ll7_svoy_so, ll7_skillbuild1;
	
	/**
	 * Vertical pixel offset for the collapsed picture, read by get_shift from
	 * R.xml.d2_heronames_lines. It stays null when no matching hero is found, and picState then
	 * uses 0.
	 */
	Integer shift;
	
	/**
	 * Drawable names from attributes i_skill1..i_skill4. Ver-2 code puts "d2_" in front before
	 * resolving them.
	 */
	String skill1, skill2, skill3, skill4;
	
	// Own skill order: comma-separated picks, then "-=-" and the description
	String saved_SO = null;
	LinearLayout ll7_tactic1;
	RelativeLayout rl71;
	
	ScrollView sv7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seventh);
		
		// Runs before any text is read, so the Locale.getDefault() checks in the XML pass see the
		// language chosen in "CommonPrefs".
		loadLang();
		

		
		layout7 = (LinearLayout) findViewById(R.id.layout_admob_7);
		
		
		iv7 = (ImageView) findViewById(R.id.iv7);
		
		iv7_back = (ImageView) findViewById(R.id.iv7_back);
		iv7_arrow1 = (ImageView) findViewById(R.id.iv7_arrow1);
		iv7_arrow2 = (ImageView) findViewById(R.id.iv7_arrow2);
		iv7_arrow3 = (ImageView) findViewById(R.id.iv7_arrow3);
		iv7_dif = (ImageView) findViewById(R.id.iv7_dif);
		iv7_pic = (ImageView) findViewById(R.id.iv7_pic);
		
		cb7_favorite = (CheckBox) findViewById(R.id.cb7_favorite);
		
		gestureDetector = new GestureDetector(new MyGestureDetector()); 
		
		sv7 = (ScrollView) findViewById(R.id.sv7);
		
		ll_700 = (LinearLayout) findViewById(R.id.ll_700);
		ll_70 = (LinearLayout) findViewById(R.id.ll_70);
		
		// Returning true makes ll_700 consume every touch it receives. Each touch is fed to the
		// same detector that dispatchTouchEvent also feeds.
		ll_700.setOnTouchListener(new View.OnTouchListener() {     
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {     
				gestureDetector.onTouchEvent(event);
				return true;
			}  
		});
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);

		llSeventh7 = (LinearLayout) findViewById(R.id.llSeventh7);

		llSeventh71 = (LinearLayout) findViewById(R.id.llSeventh71);
		llSeventh72 = (LinearLayout) findViewById(R.id.llSeventh72);
		llSeventh73 = (LinearLayout) findViewById(R.id.llSeventh73);
		llSeventh74 = (LinearLayout) findViewById(R.id.llSeventh74);
		
		ll7_skillrow = (LinearLayout) findViewById(R.id.ll7_skillrow);
		ll7_skillrow2 = (LinearLayout) findViewById(R.id.ll7_skillrow2);
		ll7_skillrow3 = (LinearLayout) findViewById(R.id.ll7_skillrow3);
		ll7_skillrow4 = (LinearLayout) findViewById(R.id.ll7_skillrow4);
		
		
		ll7_d1_SO = (LinearLayout) findViewById(R.id.ll7_d1_SO);
		
		ll7_talants = (LinearLayout) findViewById(R.id.ll7_talants);
			
		ll7_SO2 = (LinearLayout) findViewById(R.id.ll7_SO2);
		ll70 = (LinearLayout) findViewById(R.id.ll70);

		
		ll7_info = (LinearLayout) findViewById(R.id.ll7_info);

		ll7_build = (LinearLayout) findViewById(R.id.ll7_build);
		ll7_tactic = (LinearLayout) findViewById(R.id.ll7_tactic);
		ll7_more = (LinearLayout) findViewById(R.id.ll7_more);
		
		ll7_svoy = (LinearLayout) findViewById(R.id.ll7_svoy);
		ll7_svoy_add = (LinearLayout) findViewById(R.id.ll7_svoy_add);
		ll7_skillbuild = (LinearLayout) findViewById(R.id.ll7_skillbuild);
		ll7_skillbuild1 = (LinearLayout) findViewById(R.id.ll7_skillbuild1);
		ll7_tactic2 = (LinearLayout) findViewById(R.id.ll7_tactic2);
		ll7_tactic1 = (LinearLayout) findViewById(R.id.ll7_tactic1);
		rl71 = (RelativeLayout) findViewById(R.id.rl71);
		
		// These views share oclArrow7, which switches on the view id: favorite toggle, picture
		// collapse, and the three expandable sections.
		cb7_favorite.setOnClickListener(oclArrow7);
		iv7_pic.setOnClickListener(oclArrow7);
		ll_70.setOnClickListener(oclArrow7);
		ll7_svoy.setOnClickListener(oclArrow7);
		ll7_skillbuild.setOnClickListener(oclArrow7);
		ll7_tactic2.setOnClickListener(oclArrow7);
		
		ll7_svoy_so = (LinearLayout) findViewById(R.id.ll7_svoy_so);
		
		// These tiles go to this.onClick, which finishes the page and opens the matching activity
		// with the same extras.
		ll7_info.setOnClickListener(this);
		ll7_build.setOnClickListener(this);
		ll7_tactic.setOnClickListener(this);
		ll7_more.setOnClickListener(this);
		

		Intent intent = getIntent();
		// Missing extras fall back to the cages hero list and ver 1.
		xml5 = intent.getIntExtra("xml", R.xml.heronames_cages);
		ver = intent.getIntExtra("ver", 1);

		reklama = intent.getIntExtra("reklama", 1);
		
		if (reklama==1)
		{
			Appodeal.show(this, 16);
		}
		
		 
	    fontGothaProMed = Typeface.createFromAsset(getAssets(), "fonts/GothaProMed.otf");
				
		
	    
	    tv7 = (TextView) findViewById(R.id.tv7);
		tv71 = (TextView) findViewById(R.id.tv71);
		tv72 = (TextView) findViewById(R.id.tv72);
		tv73 = (TextView) findViewById(R.id.tv73);
		tv711 = (TextView) findViewById(R.id.tv711);
		tv74 = (TextView) findViewById(R.id.tv74);
		
		
		tv77 = (TextView) findViewById(R.id.tv77);
		tv78 = (TextView) findViewById(R.id.tv78);
		tv79 = (TextView) findViewById(R.id.tv79);
		tv710 = (TextView) findViewById(R.id.tv710);
		tv712 = (TextView) findViewById(R.id.tv712);
		tv713 = (TextView) findViewById(R.id.tv713);
		tv714 = (TextView) findViewById(R.id.tv714);
		tv715 = (TextView) findViewById(R.id.tv715);
		tv716 = (TextView) findViewById(R.id.tv716);
		
		tv7_des1 = (TextView) findViewById(R.id.tv7_des1);
		tv7_des2 = (TextView) findViewById(R.id.tv7_des2);
		tv7_or = (TextView) findViewById(R.id.tv7_or);
		tv7_svoy = (TextView) findViewById(R.id.tv7_svoy);
		tv7_skillbuild = (TextView) findViewById(R.id.tv7_skillbuild);
		tv7_tactic= (TextView) findViewById(R.id.tv7_tactic);
		tv7_talants= (TextView) findViewById(R.id.tv7_talants);
		tv7_talants2= (TextView) findViewById(R.id.tv7_talants2);
		
		
		iv7_back.setOnClickListener(oclBack);
		
	
		
		tv7.setTypeface(fontGothaProMed);
		tv71.setTypeface(fontGothaProMed);
		tv72.setTypeface(fontGothaProMed);
		tv73.setTypeface(fontGothaProMed);
		tv711.setTypeface(fontGothaProMed);
		tv74.setTypeface(fontGothaProMed);
		
		
		tv77.setTypeface(fontGothaProMed);
		tv78.setTypeface(fontGothaProMed);
		tv79.setTypeface(fontGothaProMed);
		tv710.setTypeface(fontGothaProMed);
		tv712.setTypeface(fontGothaProMed);
		tv713.setTypeface(fontGothaProMed);
		tv714.setTypeface(fontGothaProMed);
		tv715.setTypeface(fontGothaProMed);
		tv716.setTypeface(fontGothaProMed);
		tv7_des1.setTypeface(fontGothaProMed);
		tv7_des2.setTypeface(fontGothaProMed);
		tv7_or.setTypeface(fontGothaProMed);
		tv7_svoy.setTypeface(fontGothaProMed);
		tv7_skillbuild.setTypeface(fontGothaProMed);
		tv7_tactic.setTypeface(fontGothaProMed);
		tv7_talants.setTypeface(fontGothaProMed);
		tv7_talants2.setTypeface(fontGothaProMed);
		
		tv7_svoy.setOnClickListener(oclArrow7);
		tv7_skillbuild.setOnClickListener(oclArrow7);
		tv7_tactic.setOnClickListener(oclArrow7);
		
	

		// n_els becomes the icon margin and heightEl the icon row height, both chosen from the tv7
		// tag that the layout variant carries. For example, tag "large10" in landscape gives
		// height 140 and margins 5, and a tag of neither value keeps WRAP_CONTENT with no margin.
		Integer n_els = 0;
		Integer heightEl = LinearLayout.LayoutParams.WRAP_CONTENT;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
		n_els = 0;
		heightEl = LinearLayout.LayoutParams.WRAP_CONTENT;
		}

		if (tv7.getTag().toString().equals("large")){
		heightEl = 100;
		n_els = 4;
		}
		
		if (tv7.getTag().toString().equals("large10")){
		heightEl = 150;
		n_els = 5;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
		heightEl = 140;
		}
		}		

		
		// One LayoutParams object with weight 1 is shared by every icon added in onCreate, so all
		// icons in a row split its width equally.
		lParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, heightEl);
		lParams7.weight = 1;
		lParams7.setMargins(n_els, n_els, n_els, n_els);
		
		// Used only when the saved skill-order view is added to ll7_svoy_so, so that view fills
		// its parent.
		LinearLayout.LayoutParams params_ll_all_7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		
		
		if (reklama == 1){
			Appodeal.show(this, 16);
		}
		
		
		// Walks every parser event up to END_DOCUMENT. Each <hero> start tag overwrites the fields
		// and appends more icons, so the shown values come from the last such tag. Any Throwable,
		// such as a missing attribute making getAttributeValue return null before .equals or
		// .split, is swallowed, which leaves the page partly filled.
		try {
			XmlResourceParser xpp7 = getResources().getXml(xml5);
			
			
			while (xpp7.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xpp7.getEventType() == XmlPullParser.START_TAG) {
					if (xpp7.getName().compareTo("hero") == 0) {

						icon = xpp7.getAttributeValue(null, "icon");
						// Must run here, before picState, because picState crops the picture with
						// the shift this sets.
						get_shift(icon);
						
						if (ver==1)hero_id = xpp7.getAttributeValue(null, "icon");
						else hero_id = "d2_"+xpp7.getAttributeValue(null, "icon");
						
						// The large picture always uses the "d2_" prefix, whatever ver is.
						iv7_pic.setImageResource(this.getResources().getIdentifier("d2_"+icon+"_l", "drawable", "com.tormelor.hd"));
						tv7.setText(xpp7.getAttributeValue(null, "first_name"));
						tv71.setText(xpp7.getAttributeValue(null, "last_name"));
						
						
						// Only an exact default-locale string of "ru" selects the plain
						// attributes. After loadLang with "ru" stored, new Locale("ru").toString()
						// is "ru", but a default such as "ru_RU" falls through to the eng_
						// attributes.
						if (Locale.getDefault().toString().equals("ru")){
							tv78.setText(xpp7.getAttributeValue(null, "tactic_start"));
							tv710.setText(xpp7.getAttributeValue(null, "tactic_middle"));
							tv713.setText(xpp7.getAttributeValue(null, "tactic_end"));
						}
						else {
							tv78.setText(xpp7.getAttributeValue(null, "eng_tactic_start"));
							tv710.setText(xpp7.getAttributeValue(null, "eng_tactic_middle"));
							tv713.setText(xpp7.getAttributeValue(null, "eng_tactic_end"));
						}
						
						
						
						
						
						// Only "1", "2" or "3" set a background. Any other value leaves iv7_dif
						// without one, though it still gets the click listener below.
						if (xpp7.getAttributeValue(null,"dif").equals("1")){
								iv7_dif.setBackgroundResource(R.drawable.dif1);
							}
							if (xpp7.getAttributeValue(null,"dif").equals("2")){
								iv7_dif.setBackgroundResource(R.drawable.dif2);
							}
							if (xpp7.getAttributeValue(null,"dif").equals("3")){
								iv7_dif.setBackgroundResource(R.drawable.dif3);
							}
							iv7_dif.setOnClickListener(OclDif);
						
						
							skill1 = xpp7.getAttributeValue(null, "i_skill1");
							skill2 = xpp7.getAttributeValue(null, "i_skill2");
							skill3 = xpp7.getAttributeValue(null, "i_skill3");
							skill4 = xpp7.getAttributeValue(null, "i_skill4");
							
							// Each attribute holds comma-separated drawable names, one per
							// suggested pick. For example, "a,b,a" gives three icons in that
							// order.
							String [] SO = xpp7.getAttributeValue(null, "SO").split(",");
							String [] SO1 = xpp7.getAttributeValue(null, "SO1").split(",");
							String [] SO2 = xpp7.getAttributeValue(null, "SO2").split(",");
							String [] SO3 = xpp7.getAttributeValue(null, "SO3").split(",");
							
							// Ver 1 hides the talent views and fills the four llSeventh7x rows
							// with the names exactly as written in the XML.
							if (ver==1){
								ll7_talants.setVisibility(View.GONE);
								tv7_talants.setVisibility(View.GONE);
								tv7_talants2.setVisibility(View.GONE);
								tv715.setText(xpp7.getAttributeValue(null, "SO1_name"));
								tv716.setText(xpp7.getAttributeValue(null, "SO2_name"));
								
								for (int i = 0; i < SO.length; i++) {
									ImageView imageView1 = new ImageView(this);
									imageView1.setImageResource(this.getResources().getIdentifier(SO[i], "drawable", "com.tormelor.hd"));
									imageView1.setPadding(3, 0, 0, 0);
									llSeventh71.addView(imageView1, lParams7);
								}

								for (int i = 0; i < SO1.length; i++) {
									ImageView imageView2 = new ImageView(this);
									imageView2.setImageResource(this.getResources().getIdentifier(SO1[i], "drawable", "com.tormelor.hd"));
									imageView2.setPadding(3, 0, 0, 0);
									llSeventh72.addView(imageView2, lParams7);
								}	
								
								// The literal "no" in SO2_name marks a hero with no second order.
								// Its label is cleared and ll70 is emptied; otherwise tv714 gets
								// the separator word.
								if ((xpp7.getAttributeValue(null, "SO2_name")).equals("no")){
									tv716.setText("");
									ll70.removeAllViews();
								}
								else tv714.setText("или");
								
								for (int i=0;i < SO2.length; i++) {
									ImageView imageView3 = new ImageView(this); 
									imageView3.setImageResource(this.getResources().getIdentifier(SO2[i], "drawable", "com.tormelor.hd"));
									imageView3.setPadding(3, 0, 0, 0);
									llSeventh73.addView(imageView3, lParams7);
								}
								
								for (int i = 0; i < SO3.length; i++) {
									ImageView imageView4 = new ImageView(this);
									imageView4.setImageResource(this.getResources().getIdentifier(SO3[i], "drawable", "com.tormelor.hd"));
									imageView4.setPadding(3, 0, 0, 0);
									llSeventh74.addView(imageView4, lParams7);
								}
							}
							else {
								// Ver 2 hides the ver-1 block, takes the labels and tree_info from
								// the locale-matched attributes, and prefixes every name with
								// "d2_".
								ll7_d1_SO.setVisibility(View.GONE);
								if (Locale.getDefault().toString().equals("ru")){
									tv7_des1.setText(xpp7.getAttributeValue(null, "SO1_name"));
									tv7_des2.setText(xpp7.getAttributeValue(null, "SO2_name"));
									tv7_talants2.setText(xpp7.getAttributeValue(null, "tree_info"));
								}
								
								
								else {
									tv7_des1.setText(xpp7.getAttributeValue(null, "eng_SO1_name"));
									tv7_des2.setText(xpp7.getAttributeValue(null, "eng_SO2_name"));
									tv7_talants2.setText(xpp7.getAttributeValue(null, "eng_tree_info"));
								}
								
								for (int i = 0; i < SO.length; i++) {
									ImageView imageView1 = new ImageView(this);
									imageView1.setImageResource(this.getResources().getIdentifier("d2_"+SO[i], "drawable", "com.tormelor.hd"));
									imageView1.setPadding(3, 0, 0, 0);
									ll7_skillrow.addView(imageView1, lParams7);
								}

								for (int i = 0; i < SO1.length; i++) {
									ImageView imageView2 = new ImageView(this);
									// In rows 2 and 4, index 8 shows d2_empty instead of the
									// listed name for every hero except d2_i_invoker. So the ninth
									// entry of SO1 and SO3 is a placeholder slot.
									if (!hero_id.equals("d2_i_invoker")) {
										if (i!=8) imageView2.setImageResource(this.getResources().getIdentifier("d2_"+SO1[i], "drawable", "com.tormelor.hd"));
										else imageView2.setImageResource(R.drawable.d2_empty);
									}	
									else imageView2.setImageResource(this.getResources().getIdentifier("d2_"+SO1[i], "drawable", "com.tormelor.hd"));
									imageView2.setPadding(3, 0, 0, 0);
									ll7_skillrow2.addView(imageView2, lParams7);
								}	
								
								// Same "no" rule as the ver-1 branch: clears the second label and
								// empties ll7_SO2, otherwise it sets the R.string.or text.
								if ((xpp7.getAttributeValue(null, "SO2_name")).equals("no")){
									tv7_des2.setText("");
									ll7_SO2.removeAllViews();
								}
								else tv7_or.setText(R.string.or);
								
								for (int i=0;i < SO2.length; i++) {
									ImageView imageView3 = new ImageView(this); 
									imageView3.setImageResource(this.getResources().getIdentifier("d2_"+SO2[i], "drawable", "com.tormelor.hd"));
									imageView3.setPadding(3, 0, 0, 0);
									ll7_skillrow3.addView(imageView3, lParams7);
								}
								
								for (int i = 0; i < SO3.length; i++) {
									ImageView imageView4 = new ImageView(this);
									
									if (!hero_id.equals("d2_i_invoker")) {
										if (i!=8) imageView4.setImageResource(this.getResources().getIdentifier("d2_"+SO3[i], "drawable", "com.tormelor.hd"));
										else imageView4.setImageResource(R.drawable.d2_empty);
									}	
									else imageView4.setImageResource(this.getResources().getIdentifier("d2_"+SO3[i], "drawable", "com.tormelor.hd"));
									
									imageView4.setPadding(3, 0, 0, 0);
									ll7_skillrow4.addView(imageView4, lParams7);
								}
							}
					} 				

					} 
				xpp7.next();
			}
			xpp7.close();
		} catch (Throwable t) {
		}
		
		// hero_id must already be set by the XML pass, because it is the file name. A null result
		// means no saved order, and the else branch then offers to add one.
		saved_SO = readFileSD();
		
		if (saved_SO != null){
			
			// Inflated with attachToRoot false so the view can be added below with params_ll_all_7
			// after it is filled.
			View v2 = getLayoutInflater().inflate(R.layout.i_skill_order, ll7_svoy_so, false);
			
			LinearLayout ll_so1  = (LinearLayout) v2.findViewById(R.id.ll_svoySO_skills);
			LinearLayout ll_so2 = (LinearLayout) v2.findViewById(R.id.ll_so1);
			LinearLayout ll_so3  = (LinearLayout) v2.findViewById(R.id.ll_so2);
			LinearLayout ll_so4 = (LinearLayout) v2.findViewById(R.id.ll_so_1);
			LinearLayout ll_so5 = (LinearLayout) v2.findViewById(R.id.ll_so_2);
			
			EditText et_so_des  = (EditText) v2.findViewById(R.id.et_so_des);
			
			TextView tv_svoySO_des = (TextView) v2.findViewById(R.id.tv_svoySO_des);
			TextView tv_svoySO = (TextView) v2.findViewById(R.id.tv_svoySO);
			
			ImageButton ib_svoySO_del = (ImageButton) v2.findViewById(R.id.ib_svoySO_del);
			
			TextView tv7_num1 = (TextView) v2.findViewById(R.id.tv7_num1);
			TextView tv7_num2 = (TextView) v2.findViewById(R.id.tv7_num2);
			TextView tv7_num3 = (TextView) v2.findViewById(R.id.tv7_num3);
			TextView tv7_num4 = (TextView) v2.findViewById(R.id.tv7_num4);
			TextView tv7_num5 = (TextView) v2.findViewById(R.id.tv7_num5);
			
			TextView tv7_num6 = (TextView) v2.findViewById(R.id.tv7_num6);
			TextView tv7_num7 = (TextView) v2.findViewById(R.id.tv7_num7);
			TextView tv7_num8 = (TextView) v2.findViewById(R.id.tv7_num8);
			TextView tv7_num9 = (TextView) v2.findViewById(R.id.tv7_num9);
			TextView tv7_num10 = (TextView) v2.findViewById(R.id.tv7_num10);
			TextView tv7_num11 = (TextView) v2.findViewById(R.id.tv7_num11);
			TextView tv7_num12 = (TextView) v2.findViewById(R.id.tv7_num12);
			TextView tv7_num13 = (TextView) v2.findViewById(R.id.tv7_num13);
			TextView tv7_num14 = (TextView) v2.findViewById(R.id.tv7_num14);
			TextView tv7_num15 = (TextView) v2.findViewById(R.id.tv7_num15);
			TextView tv7_num16 = (TextView) v2.findViewById(R.id.tv7_num16);
			TextView tv7_num18 = (TextView) v2.findViewById(R.id.tv7_num18);
			TextView tv7_num20 = (TextView) v2.findViewById(R.id.tv7_num20);
			TextView tv7_num___ = (TextView) v2.findViewById(R.id.tv7_num___);
			TextView tv7_num25 = (TextView) v2.findViewById(R.id.tv7_num25);
			
			tv_svoySO.setTypeface(fontGothaProMed);
			tv_svoySO_des.setTypeface(fontGothaProMed);
			tv7_num1.setTypeface(fontGothaProMed);
			tv7_num2.setTypeface(fontGothaProMed);
			tv7_num3.setTypeface(fontGothaProMed);
			tv7_num4.setTypeface(fontGothaProMed);
			tv7_num5.setTypeface(fontGothaProMed);
			tv7_num6.setTypeface(fontGothaProMed);
			tv7_num7.setTypeface(fontGothaProMed);
			tv7_num8.setTypeface(fontGothaProMed);
			tv7_num9.setTypeface(fontGothaProMed);
			tv7_num10.setTypeface(fontGothaProMed);
			tv7_num11.setTypeface(fontGothaProMed);
			tv7_num12.setTypeface(fontGothaProMed);
			tv7_num13.setTypeface(fontGothaProMed);
			tv7_num14.setTypeface(fontGothaProMed);
			tv7_num15.setTypeface(fontGothaProMed);
			tv7_num16.setTypeface(fontGothaProMed);
			tv7_num18.setTypeface(fontGothaProMed);
			tv7_num20.setTypeface(fontGothaProMed);
			tv7_num___.setTypeface(fontGothaProMed);
			tv7_num25.setTypeface(fontGothaProMed);
			
			// In this read-only copy of the dialog layout, the picker row and the edit box are
			// hidden. The saved description text and the delete button are shown instead.
			ll_so1.setVisibility(View.GONE);
			
			et_so_des.setVisibility(View.GONE);
			tv_svoySO_des.setVisibility(View.VISIBLE);
			
			ib_svoySO_del.setVisibility(View.VISIBLE);
			ib_svoySO_del.setOnClickListener(ocl_del_SO);
			
			// The file holds "picks-=-description". For example, "1,2,1,stats-=-early" gives
			// split0 ["1","2","1","stats"] and split1[1] "early".
			String [] split1 = saved_SO.split("-=-");
			String [] split0 = split1[0].split(",");
			
			String skillName = null;
			
			for (int i = 0;i<split0.length;i++){
				ImageView viewIm = new ImageView(this);
				
				// A token that matches none of "1".."4" leaves skillName as it was in the previous
				// iteration, or null on the first one.
				if (split0[i].equals("1")) {
					skillName = skill1;
				}
				if (split0[i].equals("2")) {
					skillName = skill2;
				}
				if (split0[i].equals("3")) {
					skillName = skill3;
				}
				if (split0[i].equals("4")) {
					skillName = skill4;
				}
				// Ver 2 prefixes the resolved skill name. Ver 1 maps the "stats" token to the
				// "stats" drawable, which only ver-1 dialogs write.
				if (ver == 2) {
					skillName = "d2_" + skillName;
				} 
 				else if (split0[i].equals("stats"))
 				{
 					skillName = "stats";
 				}
				viewIm.setImageResource(this.getResources().getIdentifier(skillName, "drawable", "com.tormelor.hd"));
				viewIm.setPadding(3, 0, 0, 0);	
				
				// The first max_level-14 picks go to the first row. That is 11 for ver 1, with the
				// extra rows hidden, and 9 for ver 2. For example, in ver 2 the pick at index 9 is
				// the first in ll_so3.
				int max_level = 23;
				if (ver==1) { 
					max_level = 25;
					ll_so4.setVisibility(View.GONE);
					ll_so5.setVisibility(View.GONE); 
					}
				
				if (i < (max_level-14)) {
					ll_so2.addView(viewIm,lParams7);
				}
				else {
					ll_so3.addView(viewIm,lParams7);
				}
				
				// Ver 2 inserts talent markers after picks 9, 12, 14, 16 and 20. The
				// non-short-circuit | still yields an ordinary boolean.
				if (ver==2){
					Boolean flag1;
					flag1 = (i==9) | (i==12) | (i==14) | (i==16) | (i==20);
					
					if (flag1) {
						ImageView im_talant = new ImageView(this);
						im_talant.setImageResource(R.drawable.d2_talant);
						im_talant.setPadding(3, 0, 0, 0);
						
						// The talent after index 9 goes to the end of the first row, even though
						// pick 9 itself was placed in ll_so3 just above.
						if (i==9){
							ll_so2.addView(im_talant,lParams7);
						}
						
						if ((i==12) | (i==16) | (i==20)){
							ll_so3.addView(im_talant,lParams7);
						}
						
						// For every hero but d2_i_invoker, index 14 adds talent, empty slot and
						// talent, the same three markers the dialog adds at level 17. For
						// d2_i_invoker, index 14 sets flag1 but adds no marker.
						if (i==14 && !hero_id.equals("d2_i_invoker")){
								ll_so3.addView(im_talant,lParams7);
								
								ImageView im_empty = new ImageView(this);
								im_empty.setImageResource(R.drawable.d2_empty);
								im_empty.setPadding(3, 0, 0, 0);
								
								ImageView im_talant2 = new ImageView(this);
								im_talant2.setImageResource(R.drawable.d2_talant);
								im_talant2.setPadding(3, 0, 0, 0);
								
								ll_so3.addView(im_empty,lParams7);
								ll_so3.addView(im_talant2,lParams7);
						}
					}
					
				}				
				
			}
			
			// The description shows only when the split yields exactly two parts. An empty
			// description was saved as " ", which still gives two parts. A description that itself
			// contains "-=-" gives more parts and is not shown.
			if (split1.length == 2) tv_svoySO_des.setText(split1[1]);
			
			ll7_svoy_so.addView(v2,params_ll_all_7);
			
			// iv7_arrow1 appears only when a saved order exists. The label tells whether the tile
			// expands that order or opens the editor dialog in oclArrow7.
			iv7_arrow1.setVisibility(View.VISIBLE);
			tv7_svoy.setText(R.string.svoya_prokachka);
			
		}
		else {
			iv7_arrow1.setVisibility(View.GONE);
			tv7_svoy.setText(R.string.dobavit_svoyu);
		}

		// The picture's collapsed state is restored from "pic_state", default "full". sPref7 must
		// still point at "pic" here because picState reads pic_height through it.
		sPref7 = getSharedPreferences("pic", MODE_PRIVATE);
		iv7_pic.setTag((sPref7.getString("pic_state", "full")));
		
		picState();
		
		sPref7 = getSharedPreferences("favorite", MODE_PRIVATE);
		String saved_favorite = sPref7.getString("fav", "");
		// Favorites are matched as "d2_"+icon for both versions, not by hero_id, which lacks the
		// prefix for ver 1.
		favorite = saved_favorite.split(",");

		if (favorite.length!=0){
			for (int i = 0; i< favorite.length;i++){
				
				if (favorite[i].equals("d2_"+icon)){
					cb7_favorite.setChecked(true);
					
				}
			}
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.first, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// menu1 opens the store page and ignores a missing handler. menu2 to menu4 open Dialog51
		// with a fixed title and a string resource id as "text". menu5 shows the home screen in a
		// new task.
		switch(item.getItemId())
		{
		case R.id.menu1:
	    	 Intent intent = new Intent(Intent.ACTION_VIEW);
	    	 intent.setData(Uri.parse("market://details?id=com.tormelor.hd"));
	    	 try { startActivity(intent); } catch (ActivityNotFoundException e) { }
		       return true;
		case R.id.menu2:
			 Intent intent2 = new Intent(this, Dialog51.class);
			 intent2.putExtra("icon", R.drawable.stats);
	    	 intent2.putExtra("name", "Обратная связь");
	    	 intent2.putExtra("text",  R.string.contact);
	    	 startActivity(intent2);
		       return true;
		case R.id.menu3:
			Intent intent3 = new Intent(this, Dialog51.class);
	    	 intent3.putExtra("icon", R.drawable.stats);
	    	 intent3.putExtra("name", "Изменения");
	    	 intent3.putExtra("text",  R.string.plans);
	    	 startActivity(intent3);
		       return true;
		case R.id.menu4:
			Intent intent4 = new Intent(this, Dialog51.class);
	    	 intent4.putExtra("icon", R.drawable.stats);
	    	 intent4.putExtra("name", "О программе");
	    	 intent4.putExtra("text",  R.string.about);
	    	 startActivity(intent4);
		       return true;
		case R.id.menu5: 
	    	 Intent a = new Intent(Intent.ACTION_MAIN);
	    	 a.addCategory(Intent.CATEGORY_HOME);
	    	 a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	 startActivity(a);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}   
	
	
	
	
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Normal dispatch runs first so buttons and scrolling still work. The return value
			// then comes from the gesture detector, not from super.
			super.dispatchTouchEvent(ev);
			return gestureDetector.onTouchEvent(ev);
			}
		
		class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
					// A fling that drifts more than SWIPE_MAX_OFF_PATH vertically is ignored.
					// Otherwise right-to-left goes to Eightth and left-to-right goes to Sixth_d2,
					// each needing more than 75 px and 150 px/s horizontally.
					if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
						return false;
		            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { 
		            	Intent i = new Intent(getBaseContext(), Eightth.class);
		            	i.putExtra("xml", xml5);
		        		i.putExtra("ver", ver);
		        		i.putExtra("reklama", reklama);
		            	// finish() comes before startActivity so this page leaves the back stack.
		            	// The transition override then applies to the switch.
		            	finish();
		    			startActivity(i);
		    			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		            	Intent i = new Intent(getBaseContext(), Sixth_d2.class);
		            	i.putExtra("xml", xml5);
		        		i.putExtra("ver", ver);
		        		i.putExtra("reklama", reklama);
		            	finish();
		    			startActivity(i);
		    			overridePendingTransition(R.anim.right_out, R.anim.left_in);
		            }
		        // Always false, even after starting another activity.
		        return false;
		    }		
							
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}			
		}
		
		@Override
		public void onClick(View v) {
			// Only these three ids are handled here. Any other view routed to this method does
			// nothing.
			switch (v.getId()) {
			
			case R.id.ll7_build:
				Intent b = new Intent(this, Sixth_d2.class);
				b.putExtra("xml", xml5);
				b.putExtra("ver", ver);
				b.putExtra("reklama", reklama);
				finish();
				startActivity(b);				
				break;
			case R.id.ll7_info:
				Intent f = new Intent(this, Fifth.class);
				f.putExtra("xml", xml5);
				f.putExtra("ver", ver);
				f.putExtra("reklama", reklama);
				finish();
				startActivity(f);				
				break;
			case R.id.ll7_more: 
				Intent e = new Intent(this, Eightth.class);
				e.putExtra("xml", xml5);
				e.putExtra("ver", ver);
				e.putExtra("reklama", reklama);
				finish();
				startActivity(e);				
				break;	
			
		
			}
		
		}
		
		
        /**
         * Handles several ids. The favorite and picture cases also persist their state to
         * SharedPreferences.
         */
        View.OnClickListener oclArrow7 = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				
				case R.id.cb7_favorite:		
					
					// Adding a favorite rebuilds the list string. For example, favorite
					// ["d2_a","d2_b"] becomes "[d2_a, d2_b]" through Arrays.toString, the regex
					// strips brackets and spaces to give "d2_a,d2_b", and ",d2_c" is appended. An
					// empty list ([""]) stores the id alone.
					sPref7 = getSharedPreferences("favorite", MODE_PRIVATE);
					SharedPreferences.Editor ed = sPref7.edit();
					
					if (cb7_favorite.isChecked()){
						
						String favorite__string;
						if (favorite[0].equals("")) favorite__string = "d2_"+icon;
						else favorite__string = Arrays.toString(favorite).replaceAll("\\[|\\]|\\ ", "") + ",d2_"+icon;
						
						favorite = favorite__string.split(",");
						
						
						ed.putString("fav", favorite__string);
						
						Toast.makeText(Seventh.this, R.string.favorite, Toast.LENGTH_LONG).show();
					}
					else {
						
						String favorite__string="";
						
						// When favorite has a single element, the string stays "", which clears
						// the whole list on the assumption that this hero was the only entry.
						if (favorite.length!=1){
							// For a hero stored last, the trailing ",d2_x" is cut. Otherwise every
							// "d2_x," is removed before the brackets and spaces go. For example,
							// "[d2_a, d2_x, d2_b]" becomes "d2_a,d2_b". The id is used as a regex.
							if (favorite[favorite.length-1].equals("d2_"+icon))
							{
								favorite__string = Arrays.toString(favorite).replaceAll("\\[|\\]|\\ ", "")
										.replaceAll(",d2_"+icon+"$", "");
							}
							else favorite__string = Arrays.toString(favorite).replaceAll("d2_"+icon+",", "")
								.replaceAll("\\[|\\]|\\ ", "");

						}
						
						
						
						
						// The array is re-split so that a later tap in this same session builds on
						// the updated list.
						favorite = favorite__string.split(",");
						
						
						ed.putString("fav", favorite__string);
					}
					
				// apply() stores asynchronously. The in-memory favorite array is already up to
				// date for further taps.
				ed.apply();
					
					
					break;
					
				case R.id.ll_70:	
				case R.id.iv7_pic:
					// Collapsing and expanding the picture works only in portrait; taps in
					// landscape do nothing here.
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					if (iv7_pic.getTag().equals("short")){
						iv7_pic.setTag("full");
						cb7_favorite.setVisibility(View.VISIBLE);
						
					}
					else{
						iv7_pic.setTag("short");
						cb7_favorite.setVisibility(View.GONE);
						
					}
					
					// ll_70's current height is saved as pic_height before picState runs, so the
					// collapsed picture takes the height of the overlay bar at that moment.
					sPref7 = getSharedPreferences("pic", MODE_PRIVATE);
					SharedPreferences.Editor ed2 = sPref7.edit();
					ed2.putString("pic_state", iv7_pic.getTag().toString());
					ed2.putInt("pic_height", ll_70.getHeight());
					ed2.apply();
					
					picState();
					}
					break;
				
				case R.id.ll7_skillbuild:
				case R.id.tv7_skillbuild:
									
					// The arrow's tag, "closed" or "opened" as set in the layout, records the
					// section's state. Each tap flips the tag, the arrow image, the section's
					// visibility and the tile background.
					if (iv7_arrow2.getTag().toString().equals("closed")){

						iv7_arrow2.setImageResource(R.drawable.up_black);
						iv7_arrow2.setTag("opened");
						ll7_skillbuild1.setVisibility(View.VISIBLE);
						ll7_skillbuild.setBackgroundResource(R.drawable.shape_buttons);
					}
					
					else{
						
						iv7_arrow2.setImageResource(R.drawable.down_black);
						iv7_arrow2.setTag("closed");
						ll7_skillbuild1.setVisibility(View.GONE);
						ll7_skillbuild.setBackgroundResource(R.drawable.shape_buttons1);
					}					
					break;
					
				case R.id.ll7_tactic:
				case R.id.tv7_tactic:
														
					if (iv7_arrow3.getTag().toString().equals("closed")){

						iv7_arrow3.setImageResource(R.drawable.up_black);
						iv7_arrow3.setTag("opened");
						ll7_tactic1.setVisibility(View.VISIBLE);
						ll7_tactic2.setBackgroundResource(R.drawable.shape_buttons);
					}
					
					else{
						
						iv7_arrow3.setImageResource(R.drawable.down_black);
						iv7_arrow3.setTag("closed");
						ll7_tactic1.setVisibility(View.GONE);
						ll7_tactic2.setBackgroundResource(R.drawable.shape_buttons1);
					}					
					break;
					
				case R.id.ll7_svoy:
				case R.id.tv7_svoy:
					// With no saved order, the tile opens the editor dialog. Otherwise it only
					// expands or collapses the saved order built in onCreate.
					if (saved_SO==null)
					{
						ocl_Svoy_SO();
					}
					else{
					if (iv7_arrow1.getTag().toString().equals("closed")){
					iv7_arrow1.setImageResource(R.drawable.up_black);
					iv7_arrow1.setTag("opened");
					ll7_svoy_add.setVisibility(View.VISIBLE);
					ll7_svoy.setBackgroundResource(R.drawable.shape_buttons);
				}
				
				else{
					iv7_arrow1.setImageResource(R.drawable.down_black);
					iv7_arrow1.setTag("closed");
					ll7_svoy_add.setVisibility(View.GONE);
					ll7_svoy.setBackgroundResource(R.drawable.shape_buttons1);
				}
					}
					
					break;

				default:
					break;
				}
			}
		};

		/**
		 * Builds the skill-order editor dialog. Every tap on a skill icon appends an icon to the
		 * preview rows and a token ("1".."4" or "stats") to saved_SO. The shared counters decide
		 * which icons stay usable: a used icon dims to alpha 0.2 when its allowance hits zero, and
		 * icons regain alpha 1 once allowed again.
		 */
		void ocl_Svoy_SO() {
			
			
			// Clears saved_SO so the handlers start a new token string. The first pick sets it to
			// the bare token.
			saved_SO = null;
			
			LayoutInflater ltInflater = LayoutInflater.from(this);
			View view = ltInflater.inflate(R.layout.i_skill_order, null);
			
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
		    adb.setView(view);
		    
		    
	        ImageView iv_so1 = (ImageView) view.findViewById(R.id.iv_so1);
	        ImageView iv_so2 = (ImageView) view.findViewById(R.id.iv_so2);
	        ImageView iv_so3 = (ImageView) view.findViewById(R.id.iv_so3);
	        ImageView iv_so4 = (ImageView) view.findViewById(R.id.iv_so4);
	        ImageView iv_so5 = (ImageView) view.findViewById(R.id.iv_so5);
	        
	        ImageButton button = (ImageButton) view.findViewById(R.id.ib_svoySO_del);
	        
	        LinearLayout ll_so_1 = (LinearLayout) view.findViewById(R.id.ll_so_1);
	        LinearLayout ll_so_2 = (LinearLayout) view.findViewById(R.id.ll_so_2);
	        
	        if (ver==1){
	        	iv_so5.setVisibility(View.VISIBLE);
	        }
	        
	        final LinearLayout ll_so1 = (LinearLayout) view.findViewById(R.id.ll_so1);
	        final LinearLayout ll_so2 = (LinearLayout) view.findViewById(R.id.ll_so2);
	        final EditText et_so_des = (EditText) view.findViewById(R.id.et_so_des);
	        et_so_des.setTypeface(fontGothaProMed);
	        
	        // A local that shadows the field of the same name. Every preview icon uses these
	        // params with weight 1 and no fixed height.
	        final LinearLayout.LayoutParams lParams72;
	        lParams72 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        lParams72.weight = 1;
	        
	        final Integer all_skills;
	        
	        Integer maxlvl;
	        // Allowance cap per basic skill: 4 picks, or 7 for d2_i_invoker.
	        if (!hero_id.equals("d2_i_invoker")) maxlvl = 4;
	        else maxlvl = 7;
	        
	        // Ver 1 offers four skills plus the stats icon shown above, and needs current_level to
	        // reach 25 before saving.
	        if (ver==1) {
	        	all_skills = 25;
	        	
	        	ll_so_1.setVisibility(View.GONE);
	        	ll_so_2.setVisibility(View.GONE);
	        	
		        iv_so1.setImageResource(this.getResources().getIdentifier(skill1, "drawable", "com.tormelor.hd"));
		        iv_so2.setImageResource(this.getResources().getIdentifier(skill2, "drawable", "com.tormelor.hd"));
		        iv_so3.setImageResource(this.getResources().getIdentifier(skill3, "drawable", "com.tormelor.hd"));
		        iv_so4.setImageResource(this.getResources().getIdentifier(skill4, "drawable", "com.tormelor.hd"));
		        
		        iv_so1.setOnClickListener(new OnClickListener() {
		        	
		            @Override
		            public void onClick(View v) {
		            	
		            	// A pick is allowed while the skill is under maxlvl and still has
		            	// allowance. This pattern gates every basic-skill handler below.
		            	Boolean b_lvl1 = sk1_lvl < maxlvl;
		            	b_lvl1 &= sk1_maxlvl != 0;
		            	
		            	
		            	if (b_lvl1)
		            	{
				        	ImageView tmpView = new ImageView(Seventh.this);
				        	tmpView.setImageResource(Seventh.this.getResources().getIdentifier(skill1, "drawable", "com.tormelor.hd"));
				        	tmpView.setPadding(5, 0, 0, 0);
				        	
				        	// In ver 1, picks made before level 12 go to the first preview row and
				        	// the rest to the second.
				        	if (current_level < 12) ll_so1.addView(tmpView,lParams72);				        	
				        	else ll_so2.addView(tmpView,lParams72);
				        	
				        	// The pick made at one of the listed levels unlocks one ultimate pick
				        	// for later: levels 2, 10 and 16 for d2_a_meepo, and 5, 10 and 15 for
				        	// other heroes. For d2_i_invoker the counter rises but the icon is not
				        	// brightened.
				        	if ((hero_id.equals("d2_a_meepo"))){
				        		Boolean flag1 = (current_level==2) | 
				        				(current_level==10) | (current_level==16);
				        		if (flag1) 
				        		{
				        			ultimate++;
				        			iv_so4.setAlpha((float) 1);
				        		}
				        	}
				        	else{
				        		Boolean flag1 = (current_level==5) | (current_level==10) | (current_level==15);
				        		if (flag1) 
				        		{
				        			ultimate++;
				        			if (!hero_id.equals("d2_i_invoker")) iv_so4.setAlpha((float) 1);
				        		}
				        	}
				        	
				            // Allowance trace from the start, with maxlvl 4: a skill1 pick at
				            // level 1 moves to level 2 with sk1_lvl 1 and sk1_maxlvl 0, and level
				            // 2 is even so nothing refills. A skill2 pick then moves to level 3,
				            // which is odd, so sk1_maxlvl gets 1 again because 1+0 < 4.
				            current_level++;
				            sk1_lvl++;
				            sk1_maxlvl--;
				            
				            // Each time current_level becomes odd, every skill whose picks plus
				            // allowance are still below the cap gets one more allowance. Stats use
				            // the cap 9. This limits each skill to roughly one pick per two
				            // levels.
				            if ((current_level % 2) !=0)
				            {
					        	if ((sk1_lvl+sk1_maxlvl)<maxlvl) sk1_maxlvl++;
					        	if ((sk2_lvl+sk2_maxlvl)<maxlvl) sk2_maxlvl++;
					        	if ((sk3_lvl+sk3_maxlvl)<maxlvl) sk3_maxlvl++;
					        	if ((stats+stats_maxlvl)<9) stats_maxlvl++;
				            }

				            
				            // Only the tapped icon can be dimmed. The others are only brightened
				            // if allowed again, and none is dimmed in this step.
				            if (sk1_maxlvl==0) iv_so1.setAlpha((float) 0.2);else iv_so1.setAlpha((float) 1);
		            	
		            		b_lvl1 = sk2_lvl<maxlvl;
		            		b_lvl1 &= sk2_maxlvl!= 0;
		            	
		            		if(b_lvl1) iv_so2.setAlpha((float) 1);
		            		
		            		b_lvl1 = sk3_lvl<maxlvl;
		            		b_lvl1 &= sk3_maxlvl!= 0;
		            		
		            		if(b_lvl1) iv_so3.setAlpha((float) 1);
		            		
		            		b_lvl1 = (stats<9);
		            		b_lvl1 &= stats_maxlvl!= 0;
		            		
		            	
		            		
		            		if(b_lvl1) iv_so5.setAlpha((float) 1);
		            	
		            		// saved_SO grows as a comma list. For example, picks 1, 2, 1 give
		            		// "1,2,1".
		            		if (saved_SO==null)saved_SO = "1";
		            		else saved_SO=saved_SO + ",1";
		            	}
		            }
		        });
		        // Same steps as the skill1 handler, using skill2 and its counters.
		        iv_so2.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	
		            	Boolean b_lvl1 = sk2_lvl < maxlvl;
		            	b_lvl1 &= sk2_maxlvl != 0;
		            	
		            	
		            	if(b_lvl1) {
			            				            	
				        	ImageView tmpView = new ImageView(Seventh.this);
				        	tmpView.setImageResource(Seventh.this.getResources().getIdentifier(skill2, "drawable", "com.tormelor.hd"));
				        	tmpView.setPadding(5, 0, 0, 0);
				        	
				        	if (current_level < 12) ll_so1.addView(tmpView,lParams72);				        	
				        	else ll_so2.addView(tmpView,lParams72);
				        	
				        	if ((hero_id.equals("d2_a_meepo"))){
				        		Boolean flag1 = (current_level==2) | 
				        				(current_level==10) | (current_level==16);
				        		if (flag1) 
				        		{
				        			ultimate++;
				        			iv_so4.setAlpha((float) 1);
				        		}
				        	}
				        	else{
				        		Boolean flag1 = (current_level==5) | (current_level==10) | (current_level==15);
				        		if (flag1) 
				        		{
				        			ultimate++;
				        			if (!hero_id.equals("d2_i_invoker")) iv_so4.setAlpha((float) 1);
				        		}
				        	}

				        	current_level++;
				        	
				            sk2_lvl++;
				            sk2_maxlvl--;
	
				            if ((current_level % 2) !=0)
				            {
					        	if ((sk1_lvl+sk1_maxlvl)<maxlvl) sk1_maxlvl++;
					        	if ((sk2_lvl+sk2_maxlvl)<maxlvl) sk2_maxlvl++;
					        	if ((sk3_lvl+sk3_maxlvl)<maxlvl) sk3_maxlvl++;
					        	if ((stats+stats_maxlvl)<9) stats_maxlvl++;
				            }

				            
		            	
				            b_lvl1 = sk1_lvl < maxlvl;
				            b_lvl1 &= sk1_maxlvl != 0;
				            if (b_lvl1) iv_so1.setAlpha((float) 1);
		            
				            if (sk2_maxlvl == 0) iv_so2.setAlpha((float) 0.2);else iv_so2.setAlpha((float) 1);
		            	
		            		b_lvl1 = sk3_lvl < maxlvl;
		            		b_lvl1 &= sk3_maxlvl != 0;
		            		if(b_lvl1) iv_so3.setAlpha((float) 1);
		            		
		            		b_lvl1 = stats<9;
		            		b_lvl1 &= stats_maxlvl!= 0;
		            		if(b_lvl1) iv_so5.setAlpha((float) 1);
		            	
		            		if (saved_SO==null)saved_SO = "2";
		            		else saved_SO=saved_SO + ",2";
		            	}
		            
		            }
		        });
		        // Same steps as the skill1 handler, using skill3 and its counters.
		        iv_so3.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	Boolean b_lvl1 = sk3_lvl < maxlvl;
		            	b_lvl1 &= sk3_maxlvl!= 0;
		            		            	
		            	if(b_lvl1) {
			            				            	
				        	ImageView tmpView = new ImageView(Seventh.this);
				        	tmpView.setImageResource(Seventh.this.getResources().getIdentifier(skill3, "drawable", "com.tormelor.hd"));
				        	tmpView.setPadding(5, 0, 0, 0);
				        	
				        	if (current_level < 12) ll_so1.addView(tmpView,lParams72);				        	
				        	else ll_so2.addView(tmpView,lParams72);

				        	if ((hero_id.equals("d2_a_meepo"))){
				        		Boolean flag1 = (current_level==2) | 
				        				(current_level==10) | (current_level==16);
				        		if (flag1) 
				        		{
				        			ultimate++;
				        			iv_so4.setAlpha((float) 1);
				        		}
				        	}
				        	else{
				        		Boolean flag1 = (current_level==5) | (current_level==10) | (current_level==15);
				        		if (flag1) 
				        		{
				        			ultimate++;
				        			if (!hero_id.equals("d2_i_invoker")) iv_so4.setAlpha((float) 1);
				        		}
				        	}
				        	
				            current_level++;
				            sk3_lvl++;
				            sk3_maxlvl--;
	
				            if ((current_level % 2) !=0)
				            {
					        	if ((sk1_lvl+sk1_maxlvl)<maxlvl) sk1_maxlvl++;
					        	if ((sk2_lvl+sk2_maxlvl)<maxlvl) sk2_maxlvl++;
					        	if ((sk3_lvl+sk3_maxlvl)<maxlvl) sk3_maxlvl++;
					        	if ((stats+stats_maxlvl)<9) stats_maxlvl++;
				            }
				            
				            
				            b_lvl1 = sk1_lvl < maxlvl;
				            b_lvl1 &= sk1_maxlvl != 0;
				            if (b_lvl1) iv_so1.setAlpha((float) 1);
				            
		            	
		            		b_lvl1 = sk2_lvl < maxlvl;
		            		b_lvl1 &= sk2_maxlvl != 0;
		            		if(b_lvl1) iv_so2.setAlpha((float) 1);
		            		
				            if (sk3_maxlvl == 0) iv_so3.setAlpha((float) 0.2);else iv_so3.setAlpha((float) 1);
		            		
		            		b_lvl1 = stats<9;
		            		b_lvl1 &= stats_maxlvl != 0;
		            	
		            		if(b_lvl1) iv_so5.setAlpha((float) 1);
		            	
		            		if (saved_SO==null)saved_SO = "3";
		            		else saved_SO=saved_SO + ",3";
		            	}
		            
		            }
		        });
		        
		        // d2_i_invoker gets no ultimate handler, so its fourth icon never adds picks in
		        // either version.
		        if (!hero_id.equals("d2_i_invoker"))
		        {
		        	iv_so4.setOnClickListener(new OnClickListener() {
		        	
		            @Override
		            public void onClick(View v) {
		            	if (ultimate!=0){
		            		
		            		// An unlocked ultimate is spent on every tap. If sk4_lvl has already
		            		// reached 3, the unlocked ultimate is used up without adding an icon
		            		// or a token.
		            		ultimate--;
		            		if (ultimate==0) iv_so4.setAlpha((float) 0.2);
		            		
			            	if (sk4_lvl<3){
					        	ImageView tmpView = new ImageView(Seventh.this);
					        	tmpView.setImageResource(Seventh.this.getResources().getIdentifier(skill4, "drawable", "com.tormelor.hd"));
					        	tmpView.setPadding(5, 0, 0, 0);
					        	
					        	if (current_level < 12) ll_so1.addView(tmpView,lParams72);				        	
					        	else ll_so2.addView(tmpView,lParams72);
					        	
					        	if (hero_id.equals("d2_a_meepo")){
					        		if ((current_level==2) | (current_level==10) | (current_level==16)) 
					        		{
					        			ultimate++;
					        			iv_so4.setAlpha((float) 1);
					        		}
					        	}
					        	else{
					        		if ((current_level==5) | (current_level==10) | (current_level==15)) 
					        		{
					        			ultimate++;
					        			iv_so4.setAlpha((float) 1);
					        		}
					        	}
					        	sk4_lvl++;	
					        	current_level++;
				        	
					        	if ((current_level % 2) !=0)
					            {
						        	if ((sk1_lvl+sk1_maxlvl)<maxlvl) sk1_maxlvl++;
						        	if ((sk2_lvl+sk2_maxlvl)<maxlvl) sk2_maxlvl++;
						        	if ((sk3_lvl+sk3_maxlvl)<maxlvl) sk3_maxlvl++;
						        	if ((stats+stats_maxlvl)<9) stats_maxlvl++;
					            }

					            
			            		Boolean b_lvl1 = (sk1_lvl<maxlvl);
			            		b_lvl1 &= sk1_maxlvl!= 0;
			            		if(b_lvl1) iv_so1.setAlpha((float) 1);
			            		
			            		b_lvl1 = (sk2_lvl<maxlvl);
			            		b_lvl1 &= sk2_maxlvl!= 0;
			            		if(b_lvl1) iv_so2.setAlpha((float) 1);
			            		
			            		b_lvl1 = (sk3_lvl<maxlvl);
			            		b_lvl1 &= sk3_maxlvl!= 0;
			            		if(b_lvl1) iv_so3.setAlpha((float) 1);
			            		
		            	
			            		// Here the stats icon is brightened on allowance alone, without
			            		// the stats < 9 test that the other handlers use.
			            		if(stats_maxlvl != 0) iv_so5.setAlpha((float) 1);
		            	
			            		if (saved_SO==null)saved_SO = "4";
			            		else saved_SO=saved_SO + ",4";
			            }
		            
		            }
		            	
		            }
	
		        });
		        }
	
		        iv_so5.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	
		            	// Stats can be taken up to 9 times, under the same per-two-levels
		            	// allowance as the skills.
		            	Boolean b_lvl1 = stats<9;
		            	b_lvl1 &= stats_maxlvl != 0;
		            	
		            	if(b_lvl1) {
				        	ImageView tmpView = new ImageView(Seventh.this);
				        	tmpView.setImageResource(R.drawable.stats);
				        	tmpView.setPadding(5, 0, 0, 0);
				        	
				        	if (current_level < 12) ll_so1.addView(tmpView,lParams72);				        	
				        	else ll_so2.addView(tmpView,lParams72);
				        	
				        	if ((hero_id.equals("d2_a_meepo"))){
				        		Boolean flag1 = (current_level==2) | (current_level==10) | (current_level==16);
				        		if (flag1) 
				        		{
				        			ultimate++;
				        			iv_so4.setAlpha((float) 1);
				        		}
				        	}
				        	else{
				        		Boolean flag1 = (current_level==5) | (current_level==10) | (current_level==15);
				        		if (flag1) 
				        		{
				        			ultimate++;
				        			if (!hero_id.equals("d2_i_invoker")) iv_so4.setAlpha((float) 1);
				        		}
				        	}
					            current_level++;
					            stats++;
					            stats_maxlvl--;
		
					            if ((current_level % 2) !=0)
					            {
						        	if ((sk1_lvl+sk1_maxlvl)<maxlvl) sk1_maxlvl++;
						        	if ((sk2_lvl+sk2_maxlvl)<maxlvl) sk2_maxlvl++;
						        	if ((sk3_lvl+sk3_maxlvl)<maxlvl) sk3_maxlvl++;
						        	if ((stats+stats_maxlvl)<9) stats_maxlvl++;
					            }
					            
			            		b_lvl1 = (sk1_lvl<maxlvl);
			            		b_lvl1 &= sk1_maxlvl!= 0;
			            		if(b_lvl1) iv_so1.setAlpha((float) 1);
			            		
			            		b_lvl1 = (sk2_lvl<maxlvl);
			            		b_lvl1 &= sk2_maxlvl!= 0;
			            		if(b_lvl1) iv_so2.setAlpha((float) 1);
			            		
			            		b_lvl1 = (sk3_lvl<maxlvl);
			            		b_lvl1 &= sk3_maxlvl!= 0;
			            		if(b_lvl1) iv_so3.setAlpha((float) 1);
			            		
					            if (stats_maxlvl == 0) iv_so5.setAlpha((float) 0.2);else iv_so5.setAlpha((float) 1);
			            	
			            	if (saved_SO==null)saved_SO = "stats";
			            	else saved_SO=saved_SO + ",stats";
		            	}
		            
		            
		            }
		        });
	        
	        }
	        else {
	        	// Ver 2 has no stats icon, and saving needs current_level 18. Picks made at levels
	        	// 9 and 14 each skip a level for a talent slot, so 15 picks reach 18.
	        	all_skills = 18;
	        	
	        	iv_so1.setImageResource(this.getResources().getIdentifier("d2_" + skill1, "drawable", "com.tormelor.hd"));
		        iv_so2.setImageResource(this.getResources().getIdentifier("d2_" + skill2, "drawable", "com.tormelor.hd"));
		        iv_so3.setImageResource(this.getResources().getIdentifier("d2_" + skill3, "drawable", "com.tormelor.hd"));
		        iv_so4.setImageResource(this.getResources().getIdentifier("d2_" + skill4, "drawable", "com.tormelor.hd"));
		        
		        iv_so1.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	
		            	Boolean b_lvl1 = sk1_lvl < maxlvl;
		            	b_lvl1 &= sk1_maxlvl!= 0;
		            	
		            	if(b_lvl1) {
	
				        	ImageView tmpIv = new ImageView(Seventh.this);
				        	ImageView tmpIv1 = new ImageView(Seventh.this);
				        	ImageView tmpIv2 = new ImageView(Seventh.this);
				        	
				        	tmpIv1.setImageResource(R.drawable.d2_talant);
				        	
				        	tmpIv1.setPadding(5, 0, 0, 0);
				        	tmpIv.setPadding(5, 0, 0, 0);
				        	
				        	
			            	
			            	tmpIv.setImageResource(Seventh.this.getResources().getIdentifier("d2_" + skill1, "drawable", "com.tormelor.hd"));
				        	
				        	// Ver 2 moves to the second preview row from level 11, one level
				        	// earlier than ver 1.
				        	if(current_level<11) ll_so1.addView(tmpIv,lParams72);				        	
				        	else ll_so2.addView(tmpIv,lParams72);
				        	
				        	// After the pick at level 9, a talent marker follows in the first row
				        	// and the level skips to 10. Level 14 does the same in the second row.
				        	// The two checks cannot both fire in one tap.
				        	if (current_level==9) {
				        		ll_so1.addView(tmpIv1,lParams72);
				        		current_level++;
				        	}
				        	
				        	if (current_level==14) {
				        		ll_so2.addView(tmpIv1,lParams72);
				        		current_level++;
				        }

				        	// After the pick at level 17, non-invoker heroes get talent, empty
				        	// slot and talent appended without any extra level step.
				        	if (current_level==17) { 
				        		if (!hero_id.equals("d2_i_invoker")) {
				        			tmpIv2.setPadding(5, 0, 0, 0);
				        			
				        			tmpIv2.setImageResource(R.drawable.d2_talant);
				        			
						        	ImageView tmpIv3 = new ImageView(Seventh.this);
						        	
						        	tmpIv3.setImageResource(R.drawable.d2_empty);				        		
				        			
				        			ll_so2.addView(tmpIv1,lParams72);
				        			ll_so2.addView(tmpIv3,lParams72);
				        			
				        			ll_so2.addView(tmpIv2,lParams72);
				        			
				        		}
				        	}
				        	
				        	// && binds tighter than |, so this reads as level 19 for any hero, or
				        	// level 24 for d2_i_invoker. Each adds a talent and skips a level.
				        	if (current_level==19 | current_level==24 && hero_id.equals("d2_i_invoker")) {
				        		
				        		ll_so2.addView(tmpIv1,lParams72);
			        			current_level++;
				        	}
				        	
				        	if (hero_id.equals("d2_a_meepo")){
					        	
				        		Boolean flag1 = (current_level==2) | 
				        				(current_level==10) | (current_level==16);
				        		if (flag1) 
				        		{					        		
				        			ultimate++;
				        			iv_so4.setAlpha((float) 1);
				        		}
				        	}
				        	
				        	else{
				        		// Ver 2 unlocks an ultimate at levels 5, 11 and 16 for non-meepo
				        		// heroes. Because of the talent skips, these are checked after
				        		// current_level may have moved.
				        		Boolean flag1 = (current_level==5) | (current_level==11) | (current_level==16);
				        		if (flag1) 
				        		{				        		
				        			ultimate++;
				        			if (!hero_id.equals("d2_i_invoker")) iv_so4.setAlpha((float) 1);
				        		}
				        	}
							
				            current_level++;
				            sk1_lvl++;
				            sk1_maxlvl--;
				            
				            
				            // Same odd-level refill as ver 1, minus stats. Trace to the end: the
				            // picks at levels 1 to 9 leave level 11, four picks reach 16, and the
				            // picks at 16 and 17 end at 18.
				            if ((current_level % 2) !=0)
				            {
					        	if ((sk1_lvl+sk1_maxlvl)<maxlvl) sk1_maxlvl++;
					        	if ((sk2_lvl+sk2_maxlvl)<maxlvl) sk2_maxlvl++;
					        	if ((sk3_lvl+sk3_maxlvl)<maxlvl) sk3_maxlvl++;
					        }
				  
				            if (sk1_maxlvl == 0) iv_so1.setAlpha((float) 0.2);else iv_so1.setAlpha((float) 1);
		            	
		            		b_lvl1 = sk2_lvl < maxlvl;
		            		b_lvl1 &= sk2_maxlvl != 0;
		            		if(b_lvl1) iv_so2.setAlpha((float) 1);
		            		
		            		b_lvl1 = sk3_lvl < maxlvl;
		            		b_lvl1 &= sk3_maxlvl != 0;
		            		if(b_lvl1) iv_so3.setAlpha((float) 1);
		            	
		            		if (saved_SO==null)saved_SO = "1";
		            		else saved_SO=saved_SO + ",1";
		            	}
		            }
		        });
		        
		        
		        // Same steps as the ver-2 skill1 handler, using skill2 and its counters.
		        iv_so2.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	Boolean b_lvl1 = sk2_lvl < maxlvl;
		            	b_lvl1 &= sk2_maxlvl != 0;
		            	
		            	if(b_lvl1) {
		            		
				        	ImageView tmpIv = new ImageView(Seventh.this);
				        	
				        	ImageView tmpIv1 = new ImageView(Seventh.this);
				        	ImageView tmpIv2 = new ImageView(Seventh.this);
				        	
				        	tmpIv1.setImageResource(R.drawable.d2_talant);
				        	
				        	tmpIv1.setPadding(5, 0, 0, 0);
				        	tmpIv.setPadding(5, 0, 0, 0);
				        	
				        	
				        	
				        	tmpIv.setImageResource(Seventh.this.getResources().getIdentifier("d2_" + skill2, "drawable", "com.tormelor.hd"));
				        	
				        	if(current_level<11) ll_so1.addView(tmpIv,lParams72);				        	
				        	else ll_so2.addView(tmpIv,lParams72);
				        	
				        	if (current_level==9) {
				        		ll_so1.addView(tmpIv1,lParams72);
				        		current_level++;
				        	}
				        	
				        	if (current_level==14) {
				        		ll_so2.addView(tmpIv1,lParams72);
				        		current_level++;
				        }

				        	if (current_level==17) { 
				        		if (!hero_id.equals("d2_i_invoker")) {
				        			tmpIv2.setPadding(5, 0, 0, 0);
				        			
				        			tmpIv2.setImageResource(R.drawable.d2_talant);
				        			
						        	ImageView tmpIv3 = new ImageView(Seventh.this);
						        	
						        	tmpIv3.setImageResource(R.drawable.d2_empty);				        		
				        			
				        			ll_so2.addView(tmpIv1,lParams72);
				        			ll_so2.addView(tmpIv3,lParams72);
				        			
				        			ll_so2.addView(tmpIv2,lParams72);
				        			
				        		}
				        	}
				        	
				        	if (current_level==19 | current_level==24 && hero_id.equals("d2_i_invoker")) {
				        		
				        		ll_so2.addView(tmpIv1,lParams72);
			        			current_level++;
				        	}
				        	
				        	if (hero_id.equals("d2_a_meepo")){
					        	
				        		Boolean flag1 = (current_level==2) | 
				        				(current_level==10) | (current_level==16);
				        		if (flag1) 
				        		{					        		
				        			ultimate++;
				        			iv_so4.setAlpha((float) 1);
				        		}
				        	}
				        	
				        	else{
				        		Boolean flag1 = (current_level==5) | (current_level==11) | (current_level==16);
				        		if (flag1) 
				        		{
				        		
				        			ultimate++;
				        			if (!hero_id.equals("d2_i_invoker")) iv_so4.setAlpha((float) 1);
				        		}
				        	}
				        	
				            current_level++;
				        	
				            sk2_lvl++;
				            sk2_maxlvl--;
	
				            if ((current_level % 2) !=0)
				            {
					        	if ((sk1_lvl+sk1_maxlvl)<maxlvl) sk1_maxlvl++;
					        	if ((sk2_lvl+sk2_maxlvl)<maxlvl) sk2_maxlvl++;
					        	if ((sk3_lvl+sk3_maxlvl)<maxlvl) sk3_maxlvl++;
					        }
				  
				            b_lvl1 = sk1_lvl < maxlvl;
				            b_lvl1 &= sk1_maxlvl != 0;
				            if (b_lvl1) iv_so1.setAlpha((float) 1);
				            
				            if (sk2_maxlvl == 0) iv_so2.setAlpha((float) 0.2); else iv_so2.setAlpha((float) 1);
		            	
		            		b_lvl1 = sk3_lvl < maxlvl;
		            		b_lvl1 &= sk3_maxlvl != 0;
		            		if(b_lvl1) iv_so3.setAlpha((float) 1);
		            	
		            		if (saved_SO==null)saved_SO = "2";
		            		else saved_SO=saved_SO + ",2";
		            	}
		            	
		            }
		        });
	
		        // Same steps as the ver-2 skill1 handler, using skill3 and its counters.
		        iv_so3.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	Boolean b_lvl1 = sk3_lvl < maxlvl;
		            	b_lvl1 &= sk3_maxlvl != 0;
		            	            	
		            	if(b_lvl1){
				        	ImageView tmpIv = new ImageView(Seventh.this);
				        	
				        	ImageView tmpIv1 = new ImageView(Seventh.this);
				        	ImageView tmpIv2 = new ImageView(Seventh.this);
				        	
				        	tmpIv1.setImageResource(R.drawable.d2_talant);
				        	
				        	tmpIv1.setPadding(5, 0, 0, 0);
				        	tmpIv.setPadding(5, 0, 0, 0);
				        	
				        	
				        	tmpIv.setImageResource(Seventh.this.getResources().getIdentifier("d2_" + skill3, "drawable", "com.tormelor.hd"));
				        	
				        	if(current_level<11) ll_so1.addView(tmpIv,lParams72);				        	
				        	else ll_so2.addView(tmpIv,lParams72);
				        	
				        	if (current_level==9) {
				        		ll_so1.addView(tmpIv1,lParams72);
				        		current_level++;
				        	}
				        	
				        	if (current_level==14) {
				        		ll_so2.addView(tmpIv1,lParams72);
				        		current_level++;
				        }

				        	if (current_level==17) { 
				        		if (!hero_id.equals("d2_i_invoker")) {
				        			tmpIv2.setPadding(5, 0, 0, 0);
				        			
				        			tmpIv2.setImageResource(R.drawable.d2_talant);
				        			
						        	ImageView tmpIv3 = new ImageView(Seventh.this);
						        	
						        	tmpIv3.setImageResource(R.drawable.d2_empty);				        		
				        			
				        			ll_so2.addView(tmpIv1,lParams72);
				        			ll_so2.addView(tmpIv3,lParams72);
				        			
				        			ll_so2.addView(tmpIv2,lParams72);
				        			
				        		}
				        	}
				        	
				        	if (current_level==19 | current_level==24 && hero_id.equals("d2_i_invoker")) {
				        		
				        		ll_so2.addView(tmpIv1,lParams72);
			        			current_level++;
				        	}
				        	
				        	if (hero_id.equals("d2_a_meepo")){
					        	
				        		Boolean flag1 = (current_level==2) | 
				        				(current_level==10) | (current_level==16);
				        		if (flag1) 
				        		{					        		
				        			ultimate++;
				        			iv_so4.setAlpha((float) 1);
				        		}
				        	}
				        	
				        	else{
				        		Boolean flag1 = (current_level==5) | (current_level==11) | (current_level==16);
				        		if (flag1) 
				        		{
				        	
				        			ultimate++;
				        			if (!hero_id.equals("d2_i_invoker")) iv_so4.setAlpha((float) 1);
				        		}
				        	}
				        	
				            current_level++;
				            sk3_lvl++;
				            sk3_maxlvl--;
	
				            if ((current_level % 2) !=0)
				            {
					        	if ((sk1_lvl+sk1_maxlvl)<maxlvl) sk1_maxlvl++;
					        	if ((sk2_lvl+sk2_maxlvl)<maxlvl) sk2_maxlvl++;
					        	if ((sk3_lvl+sk3_maxlvl)<maxlvl) sk3_maxlvl++;
					        }
				            
				            
				            b_lvl1 = sk1_lvl < maxlvl;
				            b_lvl1 &= sk1_maxlvl != 0;
				            if (b_lvl1) iv_so1.setAlpha((float) 1);
		            	
		            		b_lvl1 = sk2_lvl < maxlvl;
		            		b_lvl1 &= sk2_maxlvl != 0;
		            		if(b_lvl1) iv_so2.setAlpha((float) 1);
				            
		            		if (sk3_maxlvl == 0) iv_so3.setAlpha((float) 0.2);else iv_so3.setAlpha((float) 1);
		            	
		            		if (saved_SO==null)saved_SO = "3";
		            		else saved_SO=saved_SO + ",3";
		            	}
		            
		            }
		        });
		        
		        if (!hero_id.equals("d2_i_invoker"))
		        {		        
		        iv_so4.setOnClickListener(new OnClickListener() {
		        	
		            @Override
		            public void onClick(View v) {
		            	if (ultimate!=0){
		            		
		            		ultimate--;
		            		if (ultimate==0) iv_so4.setAlpha((float) 0.2);
		            		
					        	ImageView tmpIv = new ImageView(Seventh.this);
					        	ImageView tmpIv1 = new ImageView(Seventh.this);
					        	tmpIv1.setImageResource(R.drawable.d2_talant);
					        	tmpIv1.setPadding(5, 0, 0, 0);
					        	
					        	// Ultimates are capped at three picks. As in ver 1, the unlocked
					        	// ultimate has been spent by this point even if the cap blocks the
					        	// pick.
					        	Boolean flag_sk4 = sk4_lvl<3;
					        	
					        	if (flag_sk4){
						        	
					        		
					        		tmpIv.setPadding(5, 0, 0, 0);
						        	tmpIv.setImageResource(Seventh.this.getResources().getIdentifier("d2_" + skill4, "drawable", "com.tormelor.hd"));				        	
						        	
						        	if(current_level<11) ll_so1.addView(tmpIv,lParams72);				        	
						        	else ll_so2.addView(tmpIv,lParams72);
						        	
						        	if (current_level==9) {
						        		ll_so1.addView(tmpIv1,lParams72);
						        		current_level++;
						        	}
						        	
						        	if (current_level==14) {
						        		ll_so2.addView(tmpIv1,lParams72);
						        		current_level++;
						        	}
	
						        	// This handler is only registered for non-invoker heroes, so
						        	// level 17 always adds the talent, empty and talent markers
						        	// here.
						        	if (current_level==17) { 
						        			ImageView tmpIv2 = new ImageView(Seventh.this);
						        			tmpIv2.setPadding(5, 0, 0, 0);
						        			
						        			tmpIv2.setImageResource(R.drawable.d2_talant);
						        			
								        	ImageView tmpIv3 = new ImageView(Seventh.this);
								        	
								        	tmpIv3.setImageResource(R.drawable.d2_empty);				        		
						        			
						        			ll_so2.addView(tmpIv1,lParams72);
						        			ll_so2.addView(tmpIv3,lParams72);
						        			
						        			ll_so2.addView(tmpIv2,lParams72);					        			
						        	}
						        	
						        	if (hero_id.equals("d2_a_meepo")){
						        		
						        		Boolean flag1 = (current_level==2) | 
						        				(current_level==10) | (current_level==16);
						        		if (flag1) 
						        		{
						        		
						        			ultimate++;
						        			iv_so4.setAlpha((float) 1);
						        		}
						        	}
						        	
						        	else{
						        		Boolean flag1 = (current_level==5) | (current_level==11) | (current_level==16);
						        		if (flag1) 
						        		{
						        			
						        			ultimate++;
						        			iv_so4.setAlpha((float) 1);
						        		}
						        	}
						        	
						        	sk4_lvl++;	
									
						        	current_level++;
						        	
					            
					            	if ((current_level % 2) !=0)
						            {
							        	if ((sk1_lvl+sk1_maxlvl)<maxlvl) sk1_maxlvl++;
							        	if ((sk2_lvl+sk2_maxlvl)<maxlvl) sk2_maxlvl++;
							        	if ((sk3_lvl+sk3_maxlvl)<maxlvl) sk3_maxlvl++;
						            }
	
						            
						            Boolean b_lvl1 = sk1_lvl<maxlvl;
						            b_lvl1 &= sk1_maxlvl!= 0;
						            if (b_lvl1) iv_so1.setAlpha((float) 1);
						            
				            		b_lvl1 = sk2_lvl<maxlvl;
				            		b_lvl1 &= sk2_maxlvl!= 0;
				            		if(b_lvl1) iv_so2.setAlpha((float) 1);
				            		
				            		b_lvl1 = sk3_lvl<maxlvl;
				            		b_lvl1 &= sk3_maxlvl!= 0;
				            		if(b_lvl1) iv_so3.setAlpha((float) 1);
			            		
				            		if (saved_SO==null)saved_SO = "4";
				            		else saved_SO=saved_SO + ",4";
			            	}
			            
		            	}
		           
				        	
		        		}
		        });
	        
		        }
	        }

	        // Final copies let the anonymous button listeners read these values.
	        final Integer all_skills1 = all_skills;
	        final ImageButton ib_svoySO_del = button;
	        final EditText et_so_des1 = et_so_des;
	        
		    // Not cancelable, so the dialog can only close through one of its two buttons, and
		    // both of them reset every counter field.
		    adb.setCancelable(false)
		    	
				.setPositiveButton("Готово", new android.content.DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int id) {
	    				
	    				// Finishing needs current_level to equal all_skills. That is 25 for ver 1
	    				// (24 picks) and 18 for ver 2 (15 picks, since the picks at 9 and 14 each
	    				// step two levels). d2_i_invoker skips the check. On a mismatch the toast
	    				// shows current_level and the partial picks are dropped.
	    				if (current_level!=all_skills1&!hero_id.equals("d2_i_invoker")){
	    					Toast.makeText(Seventh.this, getString(R.string.need_all_skills) + "\n" + current_level, Toast.LENGTH_LONG).show();
	    					saved_SO = null;
	    				}
	    				else{
	    					
	    					if (!et_so_des1.getText().toString().equals("")) 
	    						saved_SO = saved_SO + "-=-" + et_so_des1.getText().toString();
	    					else saved_SO = saved_SO + "-=- ";
	    					
	    					writeFileSD();
	    					ib_svoySO_del.setVisibility(View.VISIBLE);
	    					// After writing, onCreate(null) reruns the whole setup. It re-inflates
	    					// the layout and reads the file back, so the new order is shown.
	    					onCreate(null);
	    				}
	    				// Counters reset on both outcomes, so the next dialog starts from level 1
	    				// with one allowance per skill.
	    				current_level = 1;  
	    				sk1_lvl = 0; sk2_lvl = 0;sk3_lvl = 0; sk4_lvl = 0; sk1_maxlvl = 1; sk2_maxlvl = 1; sk3_maxlvl = 1; stats = 0; ultimate = 0; stats_maxlvl = 1;
	    			}})
	    			
	    		.setNegativeButton("Отмена", new android.content.DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int id) {
	    				
	    				// Cancelling drops the partial token string, so the page still treats the
	    				// hero as having no saved order.
	    				saved_SO = null;
	    				current_level = 1;  
	    				sk1_lvl = 0; sk2_lvl = 0;sk3_lvl = 0; sk4_lvl = 0; sk1_maxlvl = 1; sk2_maxlvl = 1; sk3_maxlvl = 1; stats = 0; ultimate = 0; stats_maxlvl = 1;
	    				
	    				dialog.cancel();
	    			}
	    			});
		    AlertDialog ad = adb.create();
		    ad.show();    	
			}
		 
				
	    /**
	     * Asks for confirmation. On yes, it deletes the file and reruns onCreate(null), where
	     * readFileSD then finds no file and the add label returns.
	     */
	    OnClickListener ocl_del_SO = new OnClickListener() {

	    	
			@Override
			public void onClick(View v) {
			    
				AlertDialog.Builder adb2 = new AlertDialog.Builder(Seventh.this);
				adb2.setTitle("Удаление");  
				adb2.setMessage("Удалить свою прокачку?");  
					      
				adb2.setPositiveButton("Да", new DialogInterface.OnClickListener() {
				             
							@Override
							public void onClick(DialogInterface dialog, int which) {
				                 									
								delFileSD();
								Seventh.this.onCreate(null);
				             }
				         });
							
				adb2.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
				             
							@Override
							public void onClick(DialogInterface dialog, int which) {
				                
							}
				  	    }); 
				           
				         
				adb2.setCancelable(false);
				              
				         
				adb2.show();				
				}
		  };
		  
 
		  
    /**
     * Opens Dialog51 with only a "name" extra and no icon or text.
     */
    OnClickListener OclDif = new OnClickListener() {
		
		@Override
		public void onClick(View v) {

			Intent intent0 = new Intent(Seventh.this, Dialog51.class);
			intent0.putExtra("name", "Сложность управления");
			startActivity(intent0);
			}

		};	    

       
    /**
     * Closes this page without starting another activity.
     */
    OnClickListener oclBack = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		finish();
		}
		};
		
		
		/**
		 * Writes saved_SO to <external storage>/Помощник дотера/SkillOrder/<hero_id>, replacing
		 * older content. When storage is not mounted, a toast shows the state and nothing is
		 * written. The whole file is read back, line breaks included.
		 */
		void writeFileSD() {
			if (!Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED)) {
			Toast.makeText(Seventh.this, "2131623936" + Environment.getExternalStorageState(),
			Toast.LENGTH_SHORT).show();
			return;
			}
			File sdPath = Environment.getExternalStorageDirectory();
			
			sdPath = new File(sdPath.getAbsolutePath() + "/" + "Помощник дотера" + 
					"/" + "SkillOrder");
			// Creates both folder levels when missing. The result is not checked, so a failure
			// shows up as the IOException toast below.
			sdPath.mkdirs();
			
			File sdFile = new File(sdPath, hero_id);
			// FileWriter truncates any earlier file, and try-with-resources closes the writer even
			// when write throws.
			try (BufferedWriter bw = new BufferedWriter(new FileWriter(sdFile))) {
			bw.write(saved_SO);
			} catch (IOException e) {
			Toast.makeText(Seventh.this, R.string.access_to_sd,
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
			}
			}
		
		// Returns the saved skill order, or null if it can't be read
		String readFileSD() {
			// When storage is not mounted this returns null too.
			if (!Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED)) {
			return null;
			}
			File sdPath = Environment.getExternalStorageDirectory();
			
			sdPath = new File(sdPath.getAbsolutePath() + "/" + "Помощник дотера" + 
					"/" + "SkillOrder");
			
			
			
			File sdFile = new File(sdPath, hero_id);
			String str = null;
			// A missing file throws FileNotFoundException, which is caught, so the method returns
			// null.
			try (BufferedReader br = new BufferedReader(new FileReader(sdFile))) {
				str = br.readLine();
				// Lines are rejoined with "\n", so a multi-line description comes back intact
				// apart from a final line break. For example, lines "1,2-=-a" and "b" give
				// "1,2-=-a\nb".
				String line;
				while (str != null && (line = br.readLine()) != null) str = str + "\n" + line;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
			e.printStackTrace();
			}
			return str;
			}
		
		
		void delFileSD(){
			if (!Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED)) {
			return;
			}
			File sdPath = Environment.getExternalStorageDirectory();
			
			sdPath = new File(sdPath.getAbsolutePath() + "/" + "Помощник дотера" + 
					"/" + "SkillOrder");
			
			File sdFile = new File(sdPath, hero_id);
			
			// Nothing is done when the delete fails; the boolean result is ignored.
			sdFile.delete();
		}
		
	        /**
	         * Scans R.xml.d2_heronames_lines for the <hero> whose icon equals hero_icon and parses
	         * its "shift". With several matches the last one wins. A non-numeric value throws
	         * NumberFormatException, which the catch swallows, leaving shift unchanged.
	         */
	        private void get_shift( String hero_icon) {

	        try {
	           XmlResourceParser xpp = getResources().getXml(R.xml.d2_heronames_lines); 
	       	    
	       	   while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
	       		   if (xpp.getEventType() == XmlPullParser.START_TAG) {
	       			   if (xpp.getName().compareTo("hero") == 0) {										 										
	       				   if (xpp.getAttributeValue(null,"icon").equals(hero_icon)){
	       					   shift = Integer.valueOf(xpp.getAttributeValue(null, "shift"));   
	       				   }
	       			   }
	       		   }
	       		   xpp.next();
	       	   }
	       	   xpp.close();
	        } catch(Throwable t) {}  		
        }
	 	
       @Override
       public void onResume() {
				super.onResume();
				Appodeal.onResume(this, Appodeal.BANNER);
				// With ads on, the top layout is padded by a step value based on screen size. For
				// example, portrait width 720 gives 75, which becomes 100 since 720 > 700, and
				// stays 100 since 720 is not above 1000. Width 1080 ends at 140, and landscape
				// height 360 gives 30.
				if (reklama == 1)
				{
					RelativeLayout rl7_ = (RelativeLayout) findViewById(R.id.rl7);
					
					Display display = getWindowManager().getDefaultDisplay();
					DisplayMetrics metrics = new DisplayMetrics();
					display.getMetrics(metrics);
					
					Integer padding;
					
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
						padding = 75;

						if (metrics.widthPixels < 400) padding = 50;
						if (metrics.widthPixels > 700) padding = 100;
						if (metrics.widthPixels > 1000) padding = 140;
	
					}

					else {
						padding = 50;
						if (metrics.heightPixels < 400) padding = 30;
						if (metrics.heightPixels > 700) padding = 70;
						if (metrics.heightPixels > 1000) padding = 100;
					}
					rl7_.setPadding(0, padding, 0, 0);

					Appodeal.show(this, 16);
				}
				
				
			}
			
			@Override
			protected void onPause() {
				super.onPause();
				// Reapplies the stored language when leaving the page, so the next activity's
				// resources use it too.
				Appodeal.hide(this, 4);
				loadLang();
			}
			
			protected void loadLang() {
				  SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				               Activity.MODE_PRIVATE);
				  String lang = prefs.getString("Language", "");
				  {
				   // An empty "Language" gives new Locale(""), whose toString() is "". That makes
				   // the onCreate checks choose the eng_ attributes.
				   Locale locale = new Locale(lang);
				   Locale.setDefault(locale);
				   Configuration config = new Configuration();
				   config.locale = locale;
				   getBaseContext().getResources().updateConfiguration(config,
				    null);
				  }
			 }
		
			/**
			 * Applies the tag of iv7_pic, "short" or "full". The change only applies in portrait;
			 * in landscape the picture keeps its layout.
			 */
			private void picState()
			{
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				
					
					

						// ll_70 keeps its own params; only its alignment to the picture changes.
						lParams72 = (RelativeLayout.LayoutParams) ll_70.getLayoutParams();
						
						if (iv7_pic.getTag().equals("short")){
							
							cb7_favorite.setVisibility(View.GONE);
							
							Animation a = AnimationUtils.loadAnimation(this,
									R.anim.up_in);
							iv7_pic.startAnimation(a);
														
							
							// Decodes the full "d2_"+icon+"_l" drawable and keeps a band one third
							// of its height, starting shift pixels down. For example, 600x900 with
							// shift 120 keeps rows 120 to 419. Bitmap.createBitmap requires shift
							// + h/3 <= h.
							Bitmap bMap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("d2_"+ icon+"_l", "drawable", "com.tormelor.hd"));
							
							int w,h;
							w = bMap.getWidth();
							h = bMap.getHeight();
							
							Bitmap croppedBitmap = Bitmap.createBitmap(bMap, 0 , shift != null ? shift : 0, w, h/3);
							iv7_pic.setImageBitmap(croppedBitmap);
							
							// The collapsed height is the saved pic_height, which is ll_70's
							// height when the picture was last toggled, or 0 if never saved. The
							// "large10" layout replaces it with a fixed 175.
							iv7_pic.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sPref7.getInt("pic_height", 0)));
							
							if (tv7.getTag().toString().equals("large10")) iv7_pic.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 175));
							
							// A rule value of 0 removes ALIGN_BOTTOM, freeing ll_70 from the
							// picture's bottom edge while the picture is collapsed.
							lParams72.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
							ll_70.setLayoutParams(lParams72);
							
						}
						else {
							
							cb7_favorite.setVisibility(View.VISIBLE);
							
							Animation a = AnimationUtils.loadAnimation(this,
									R.anim.down_out);
							iv7_pic.startAnimation(a);
							
							// The full state re-anchors ll_70 to the picture's bottom and restores
							// the whole drawable at wrap-content height.
							lParams72.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv7_pic);							
							ll_70.setLayoutParams(lParams72);
							
							iv7_pic.setImageResource(this.getResources().getIdentifier("d2_" + icon+"_l", "drawable", "com.tormelor.hd"));
							iv7_pic.setPadding(0, 0, 0, 0);
							iv7_pic.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
							
						}

				}
			}
			
	
}
