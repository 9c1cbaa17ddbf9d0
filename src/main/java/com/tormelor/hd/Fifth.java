/*
 * Shows one hero's detail screen. It reads the hero element from an XML resource chosen by the
 * launching intent, fills the labels, talents and history, and builds one row per skill and per
 * role. It then restores the saved portrait-picture mode and ticks the favorite checkbox if the
 * hero is in the saved list. Text comes from either the plain attributes or the "eng_" attributes,
 * depending on the default locale that loadLang sets from preferences, so loadLang must run before
 * parsing. Header clicks toggle collapsible sections, a skill row opens a stat dialog, and a role
 * row or the difficulty badge opens Dialog51. A leftward swipe, or the build, tactic or more row,
 * finishes this screen and starts the next one with the same xml, ver and reklama extras.
 */
package com.tormelor.hd;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
 * The activity is itself the click listener for the navigation rows, handled in onClick near the
 * end; every other click goes to one of the anonymous listener fields.
 */
public class Fifth extends Activity implements View.OnClickListener{
	
 	RelativeLayout rl51;
	/**
	 * Swipe limits, checked in onFling, in pixels and pixels per second. A fling counts only if
	 * its vertical drift is at most 100, it moves more than 75 to the left, and its horizontal
	 * speed is above 150.
	 */
	private static final int SWIPE_MIN_DISTANCE = 75;
    private static final int SWIPE_MAX_OFF_PATH = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 150;
	/**
	 * Fed from two places, the ll_500 touch listener and dispatchTouchEvent, so a fling almost
	 * anywhere on the window can trigger navigation.
	 */
	private GestureDetector gestureDetector;
	
	/**
	 * Loaded once in onCreate and reused for every text view, including the inflated skill, role
	 * and dialog rows.
	 */
	Typeface fontGothaProMed;
	private LinearLayout ll_skills;
	private LinearLayout ll_talants;
	private LinearLayout ll_stat;
	private LinearLayout ll_roles;
	private LinearLayout ll5_history;
	private LinearLayout ll5_skills;
	private LinearLayout ll5_talants;
	private LinearLayout ll5_characteristics;
	private LinearLayout ll5_roles;
	private LinearLayout ll5;
	private LinearLayout ll5_info;
	private LinearLayout ll5_build;
	private LinearLayout ll5_tactic;
	private LinearLayout ll5_more;
	private LinearLayout ll_500;
	private LinearLayout ll_50;
	ScrollView sv5;
	ImageView iv5, iv5_pic, iv5_history, iv5_skills, iv5_talants,iv5_characteristics, iv5_roles;
	ImageView iv5_back, iv5_dif;
	TextView tv5, tv51, tv52, tv53, tv54, tv_history, tv5_history, tv5_skills, tv5_talants,
 			 tv5_roles, tv5d, tv511, tv513, tv514, tv515, tv516, tv517, tv518,
			 tv519, tv520, tv521, tv522, tv523, tv524, tv525, tv526,  tv527, 
		     tv528, tv529, tv530, tv531, tv532, tv533, tv534, tv535, tv536,  
		     tv537, tv538, tv5_characteristics,tv_talant_10, tv_talant_15, tv_talant_20, tv_talant_25, 
		     tv_talant_101, tv_talant_151, tv_talant_201, tv_talant_251, 
		     tv_level_10, tv_level_15, tv_level_20, tv_level_25;
	/**
	 * ver picks the data set: 1 uses plain drawable names, and 2 prefixes them with "d2_" and
	 * fills talents. xml5 is the hero XML resource id, skills is the row count from subskill and
	 * sub_q, and shift is the top offset in pixels of the cropped picture. reklama equal to 1
	 * turns the top banner on.
	 */
	Integer ver, xml5, ad, skills, shift, reklama;
	/**
	 * Per-skill data copied from the hero attributes, where index n belongs to skill row n. A stat
	 * label text and its value text hold newline-separated lines that oclSkill pairs by position.
	 */
	String skill1, skill2, skill3, skill4, skill5, skill6, skill7, skill8, skill9, skill10, skill11, 
	       skill12, skill13, skill14, skill_icon, des1, des2, des3, 
    	   des4, des5, des6, des7, des8, des9, des10, des11, des12, des13, des14,
			   stat1, stat2, stat3, stat4, stat5, stat6, stat7, stat8, stat9, stat10, stat11, stat12, stat13, stat14,
			   stat1v, stat2v, stat3v, stat4v, stat5v, stat6v, stat7v, stat8v, stat9v, stat10v, stat11v, stat12v, stat13v, stat14v,
			   subskill, is, icon, is_1, is_2, is_3, is_4, is_5, is_6,  is_7,is_8, is_9, is_10, is_11, is_12, is_13, is_14, first_name, 
			   last_name;
	/**
	 * roles holds the comma-split role names. favorite mirrors the saved favorites for the current
	 * ver and is split again after every write, because the checkbox handler builds the next saved
	 * value from it.
	 */
	String[] roles, favorite;
	RelativeLayout.LayoutParams lParams51;
	CheckBox cb5_favorite;
	Integer stop ;
	/**
	 * Number of the skill row, 1 to 4, that gets the extra scepter icon, parsed from the "ult"
	 * attribute. Any other value shows it on no row.
	 */
	Integer ult = 0;
	/**
	 * sPref5 is the "pic" file holding pic_state and pic_height. sPref51 is the default
	 * preferences file holding fav_d1 and fav_d2.
	 */
	SharedPreferences sPref5, sPref51;
    
	/**
	 * Boxed fields start at 0 here. shift stays 0, meaning the crop starts at the top row, when
	 * get_shift finds no matching hero.
	 */
	public Fifth() {
		ad = 0;
		shift = 0;
		stop = 0;
	}
	
	/**
	 * Order matters here: set the layout, apply the saved language, bind views and listeners,
	 * parse the hero XML, restore the picture mode, then check the favorites list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.fifth);
		// Sets the default locale from the saved Language preference. Every Locale.getDefault()
		// check during parsing below relies on this call.
		loadLang();
        
		iv5 =	   (ImageView)	  findViewById(R.id.iv5);
		gestureDetector = new GestureDetector(new MyGestureDetector());
	    ll_500 =   (LinearLayout) findViewById(R.id.ll_500);
		ll_50 = 	(LinearLayout) findViewById(R.id.ll_50);
	    // Returning true consumes each event for ll_500, so the detector receives the whole down,
	    // move and up sequence over this area.
	    ll_500.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
		
	    DisplayMetrics displaymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Shared by every role row added to ll_roles. Weight 1 makes the rows split the parent's
        // spare space evenly.
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	linLayoutParam.weight = 1;
        
    	// The asset must exist at this path, or createFromAsset throws and onCreate fails.
    	fontGothaProMed = Typeface.createFromAsset(getAssets(), "fonts/GothaProMed.otf");
		
		LinearLayout ll51 =	(LinearLayout) 	  findViewById(R.id.ll_51);
	    LinearLayout ll52 =	(LinearLayout) 	  findViewById(R.id.ll_52);
	    LinearLayout ll53 =	(LinearLayout) 	  findViewById(R.id.ll_53);
	   
	    ll_skills 		=    (LinearLayout)	  findViewById(R.id.ll_skills);
	    ll_talants 		=    (LinearLayout)	  findViewById(R.id.ll_talants);
	    ll5_history =	     (LinearLayout)   findViewById(R.id.ll5_history);
	    ll5_skills =	     (LinearLayout)   findViewById(R.id.ll5_skills);
	    ll5_talants =	     (LinearLayout)   findViewById(R.id.ll5_talants);
	    ll5_roles =	  	     (LinearLayout)    findViewById(R.id.ll5_roles);
	    ll5_characteristics= (LinearLayout)    findViewById(R.id.ll5_characteristics);
	    ll_roles =			 (LinearLayout)    findViewById(R.id.ll_roles);
	    ll_stat =			 (LinearLayout)    findViewById(R.id.ll_stat);
	    ll5_info  = 		 (LinearLayout)    findViewById(R.id.ll5_info);
	    ll5_build  = 		 (LinearLayout)    findViewById(R.id.ll5_build);
	    ll5_tactic 	 = 		 (LinearLayout)    findViewById(R.id.ll5_tactic);
	    ll5_more  = 		 (LinearLayout)    findViewById(R.id.ll5_more);
	    rl51  = 		 (RelativeLayout)    findViewById(R.id.rl51);
	    
	    sv5 = 	 (ScrollView)    findViewById(R.id.sv5);
	    
	    // Arrow icons of the five collapsible sections. Their tags, "closed" or "opened", must be
	    // set in the layout, because oclArrow5 calls getTag().toString() on them.
	    iv5_history =	       (ImageView)    findViewById(R.id.iv5_history2);
	    iv5_skills =	       (ImageView)    findViewById(R.id.iv5_skills2);
	    iv5_talants =	       (ImageView)    findViewById(R.id.iv5_talants2);
	    iv5_roles =	  	       (ImageView)    findViewById(R.id.iv5_roles2);
	    iv5_characteristics=   (ImageView)    findViewById(R.id.iv5_characteristics2);
	    
	    cb5_favorite = 		(CheckBox)       findViewById(R.id.cb5_favorite);
	    iv5_pic = 	 		(ImageView)      findViewById(R.id.iv5_pic);
	    
	    // The picture, its container, the checkbox, the five header rows and their titles all
	    // share oclArrow5, which dispatches on view id.
	    iv5_pic.setOnClickListener(oclArrow5);
	    cb5_favorite.setOnClickListener(oclArrow5);
	    ll_50.setOnClickListener(oclArrow5);
	    
	    ll5_history.setOnClickListener(oclArrow5);
	    ll5_skills.setOnClickListener(oclArrow5);
	    ll5_talants.setOnClickListener(oclArrow5);
	    ll5_roles.setOnClickListener(oclArrow5);
	    ll5_characteristics.setOnClickListener(oclArrow5);

	    
	    tv_history =		(TextView)       findViewById(R.id.tv_history);
	    tv5 = 				(TextView)       findViewById(R.id.tv5);
	    tv51 = 				(TextView)       findViewById(R.id.tv51);
	    tv52 = 				(TextView)       findViewById(R.id.tv52);
	    tv53 = 				(TextView)       findViewById(R.id.tv53);
	    tv54 = 				(TextView)       findViewById(R.id.tv54);
	    iv5_dif = 			(ImageView)      findViewById(R.id.iv5_dif);
	    iv5_back= 			(ImageView)      findViewById(R.id.iv5_back);
	    
	    tv511 = 	     (TextView)	  findViewById(R.id.tv511);
	    tv513 = 	     (TextView)	  findViewById(R.id.tv513);
	    tv514 = 	     (TextView)	  findViewById(R.id.tv514);
	    tv515 = 	     (TextView)	  findViewById(R.id.tv515);
	    tv516 = 	     (TextView)	  findViewById(R.id.tv516);
	    tv517 = 	     (TextView)	  findViewById(R.id.tv517);
	    tv518 = 	     (TextView)	  findViewById(R.id.tv518);
	    tv519 = 	     (TextView)	  findViewById(R.id.tv519);
	    tv520 = 	     (TextView)	  findViewById(R.id.tv520);
	    tv521 = 	     (TextView)	  findViewById(R.id.tv521);
	    tv522 = 	     (TextView)	  findViewById(R.id.tv522);
	    tv523 = 	     (TextView)	  findViewById(R.id.tv523);
	    tv524 = 	     (TextView)	  findViewById(R.id.tv524);
	    
	    tv525 = 	     (TextView)	  findViewById(R.id.tv525);
	    tv526 = 	     (TextView)	  findViewById(R.id.tv526);
	    tv527 = 	     (TextView)	  findViewById(R.id.tv527);
	    tv528 = 	     (TextView)	  findViewById(R.id.tv528);
	    tv529 = 	     (TextView)	  findViewById(R.id.tv529);
	    tv530 = 	     (TextView)	  findViewById(R.id.tv530);
	    tv531 = 	     (TextView)	  findViewById(R.id.tv531);
	    tv532 = 	     (TextView)	  findViewById(R.id.tv532);
	    tv533 = 	     (TextView)	  findViewById(R.id.tv533);
	    tv534 = 	     (TextView)	  findViewById(R.id.tv534);
	    tv535 = 	     (TextView)	  findViewById(R.id.tv535);
	    tv536 = 	     (TextView)	  findViewById(R.id.tv536);
	    tv537 = 	     (TextView)	  findViewById(R.id.tv537);
	    tv538 = 	     (TextView)	  findViewById(R.id.tv538);
	    
	    tv5_history = 			(TextView)       findViewById(R.id.tv5_history);
	    tv5_skills =			(TextView)       findViewById(R.id.tv5_skills);
	    tv5_talants =			(TextView)       findViewById(R.id.tv5_talants);
	    tv5_roles =				(TextView)       findViewById(R.id.tv5_roles);
	    tv5_characteristics =   (TextView)       findViewById(R.id.tv5_characteristics);
	    
	    tv_level_10 = 	 (TextView) findViewById(R.id.tv_level_10);
	    tv_level_15 = 	 (TextView) findViewById(R.id.tv_level_15);
	    tv_level_20 = 	 (TextView) findViewById(R.id.tv_level_20);
	    tv_level_25 = 	 (TextView) findViewById(R.id.tv_level_25);
	    	    
	    tv_talant_10 = 		 (TextView)		  findViewById(R.id.tv_talant_10);
	    tv_talant_101 = 	 (TextView)	  findViewById(R.id.tv_talant_101);
	    tv_talant_15 = 		 (TextView)	  findViewById(R.id.tv_talant_15);
	    tv_talant_151 = 	 (TextView)	  findViewById(R.id.tv_talant_151);
	    tv_talant_20 = 		 (TextView)	  findViewById(R.id.tv_talant_20);
	    tv_talant_201 = 	 (TextView)	  findViewById(R.id.tv_talant_201);
	    tv_talant_25 = 		 (TextView)	  findViewById(R.id.tv_talant_25);
	    tv_talant_251 = 	 (TextView)	  findViewById(R.id.tv_talant_251);
	    
	    tv5d = 		(TextView) findViewById(R.id.tv5d);
	    
	    tv5.setTypeface(fontGothaProMed);
	    tv5_history.setTypeface(fontGothaProMed);
	    tv51.setTypeface(fontGothaProMed);
	    tv52.setTypeface(fontGothaProMed);
	    tv53.setTypeface(fontGothaProMed);
	    tv54.setTypeface(fontGothaProMed);
	    tv511.setTypeface(fontGothaProMed);
	    tv513.setTypeface(fontGothaProMed);
	    tv514.setTypeface(fontGothaProMed);
	    tv515.setTypeface(fontGothaProMed);
	    tv516.setTypeface(fontGothaProMed);
	    tv517.setTypeface(fontGothaProMed);
	    tv518.setTypeface(fontGothaProMed);
	    tv519.setTypeface(fontGothaProMed);
	    tv520.setTypeface(fontGothaProMed);
	    tv521.setTypeface(fontGothaProMed);
	    tv522.setTypeface(fontGothaProMed);
	    tv523.setTypeface(fontGothaProMed);
	    tv524.setTypeface(fontGothaProMed);
	    tv525.setTypeface(fontGothaProMed);
	    tv526.setTypeface(fontGothaProMed);
	    tv527.setTypeface(fontGothaProMed);
	    tv528.setTypeface(fontGothaProMed);
	    tv529.setTypeface(fontGothaProMed);
	    tv530.setTypeface(fontGothaProMed);
	    tv531.setTypeface(fontGothaProMed);
	    tv532.setTypeface(fontGothaProMed);
	    tv533.setTypeface(fontGothaProMed);
	    tv534.setTypeface(fontGothaProMed);
	    tv535.setTypeface(fontGothaProMed);
	    tv536.setTypeface(fontGothaProMed);
	    tv537.setTypeface(fontGothaProMed);
	    tv538.setTypeface(fontGothaProMed);
	    
	    tv_talant_10.setTypeface(fontGothaProMed);
	    tv_talant_101.setTypeface(fontGothaProMed);
	    tv_talant_15.setTypeface(fontGothaProMed);
	    tv_talant_151.setTypeface(fontGothaProMed);
	    tv_talant_20.setTypeface(fontGothaProMed);
	    tv_talant_201.setTypeface(fontGothaProMed);
	    tv_talant_25.setTypeface(fontGothaProMed);
	    tv_talant_251.setTypeface(fontGothaProMed);
	    
	    tv_history.setTypeface(fontGothaProMed);
	    tv5_skills.setTypeface(fontGothaProMed);
	    tv5_roles.setTypeface(fontGothaProMed);
	    tv5_characteristics.setTypeface(fontGothaProMed);
	    tv5_talants.setTypeface(fontGothaProMed);
	    
	    tv_level_10.setTypeface(fontGothaProMed);
	    tv_level_15.setTypeface(fontGothaProMed);
	    tv_level_20.setTypeface(fontGothaProMed);
	    tv_level_25.setTypeface(fontGothaProMed);
	    
		// The navigation rows go to the activity's onClick, which has cases for the build, tactic
		// and more ids.
		iv5_back.setOnClickListener(oclBack);
		ll5_info.setOnClickListener(this);
	    ll5_build.setOnClickListener(this);
	    ll5_tactic.setOnClickListener(this);
	    ll5_more.setOnClickListener(this);
	    tv5_history.setOnClickListener(oclArrow5);
	    tv5_skills.setOnClickListener(oclArrow5);
	    tv5_talants.setOnClickListener(oclArrow5);
	    tv5_roles.setOnClickListener(oclArrow5);
	    tv5_characteristics.setOnClickListener(oclArrow5);
	    
	    Intent intent5= this.getIntent();
    	// Defaults apply when the launcher leaves out an extra: the cages hero XML, ver 1, and no
    	// banner.
    	xml5=	       intent5.getIntExtra("xml", R.xml.heronames_cages);
    	ver =		   intent5.getIntExtra("ver", 1);
    	reklama  =	   intent5.getIntExtra("reklama", 0);
	    // The banner is shown here and again in onResume, which also pads the layout to make room
	    // for it.
	    if(reklama == 1)Appodeal.show(this, Appodeal.BANNER_TOP);
		// Declared outside the try so it can be closed after the loop, even when parsing throws.
		XmlResourceParser xpp = null;
			
		try {	    
	    	xpp = getResources().getXml(xml5);
	        // Walks the parser one event at a time. Only START_TAG events named "hero" do any
	        // work. Each such element overwrites the labels and appends another set of skill and
	        // role rows.
	        while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {	  
	           	switch (xpp.getEventType()) {
	            case XmlPullParser.START_TAG:
	            if (xpp.getName().compareTo("hero") == 0) {
		            tv5.setText(xpp.getAttributeValue(null, "first_name"));
		            tv51.setText(xpp.getAttributeValue(null, "last_name"));
		        	tv525.setText(xpp.getAttributeValue(null, "tavern"));
		        	tv526.setText(xpp.getAttributeValue(null, "hp"));
				    tv527.setText(xpp.getAttributeValue(null, "mp"));
			    	tv528.setText(xpp.getAttributeValue(null, "str"));
			    	tv529.setText(xpp.getAttributeValue(null, "agy"));
			    	tv530.setText(xpp.getAttributeValue(null, "inte"));
				    tv531.setText(xpp.getAttributeValue(null, "dmg"));
				    tv532.setText(xpp.getAttributeValue(null, "armor"));
				    tv533.setText(xpp.getAttributeValue(null, "sight_range"));
					tv534.setText(xpp.getAttributeValue(null, "attack_range"));
					tv535.setText(xpp.getAttributeValue(null, "attack_anim"));
				    tv536.setText(xpp.getAttributeValue(null, "attack_speed"));
				    tv538.setText(xpp.getAttributeValue(null, "speed"));
			    	// For ver 2, each tree attribute holds two talent options joined by " или "
			    	// under ru or by " or " otherwise. For example, "A or B" splits into two
			    	// labels. An attribute without the separator leaves index 1 out of range, and
			    	// the catch below then ends parsing.
			    	if(ver == 2){
			    		String[] tree10, tree15, tree20, tree25;
			    		if(Locale.getDefault().toString().equals("ru")){
			    			tree10 = xpp.getAttributeValue(null, "tree10").split(" или ");
			    			tree15 = xpp.getAttributeValue(null, "tree15").split(" или ");
			    			tree20 = xpp.getAttributeValue(null, "tree20").split(" или ");
			    			tree25 = xpp.getAttributeValue(null, "tree25").split(" или ");
			    		}else{
			    			tree10 = xpp.getAttributeValue(null, "eng_tree10").split(" or ");
			    			tree15 = xpp.getAttributeValue(null, "eng_tree15").split(" or ");
			    			tree20 = xpp.getAttributeValue(null, "eng_tree20").split(" or ");
			    			tree25 = xpp.getAttributeValue(null, "eng_tree25").split(" or ");
			    		}
			    		
					    tv_talant_10.setText(tree10[0]);
					    tv_talant_101.setText(tree10[1]);
					    tv_talant_15.setText(tree15[0]);
					    tv_talant_151.setText(tree15[1]);
					    tv_talant_20.setText(tree20[0]);
					    tv_talant_201.setText(tree20[1]);
					    tv_talant_25.setText(tree25[0]);
					    tv_talant_251.setText(tree25[1]);

			    	}else{  		//убираем блок талантов для dota1
			    		// Hides the talent header and empties its body, so neither can be opened
			    		// for ver 1.
			    		ll5_talants.setVisibility(View.GONE);
			    		ll_talants.removeAllViews();
			    	}
			    	// History text follows the same locale rule as the talents: ru reads
			    	// "history", any other locale reads "eng_history".
			    	if(Locale.getDefault().toString().equals("ru")){
			    		tv_history.setText(xpp.getAttributeValue(null, "history"));
			    	}else{
			    		tv_history.setText(xpp.getAttributeValue(null, "eng_history"));
			    	}
			    	// Skill names and icon names are read with no locale branch. Only descriptions
			    	// and stats below differ by language.
			    	skill1=xpp.getAttributeValue(null, "skill1");
			    	skill2=xpp.getAttributeValue(null, "skill2");
			    	skill3=xpp.getAttributeValue(null, "skill3");
			    	skill4=xpp.getAttributeValue(null, "skill4");
			    	skill5=xpp.getAttributeValue(null, "skill5");
			    	skill6=xpp.getAttributeValue(null, "skill6");
			    	skill7=xpp.getAttributeValue(null, "skill7");
			    	skill8=xpp.getAttributeValue(null, "skill8");
			    	skill9=xpp.getAttributeValue(null, "skill9");
			    	skill10=xpp.getAttributeValue(null, "skill10");
			    	skill11=xpp.getAttributeValue(null, "skill11");
			    	skill12=xpp.getAttributeValue(null, "skill12");
			    	skill13=xpp.getAttributeValue(null, "skill13");
			    	skill14=xpp.getAttributeValue(null, "skill14");
			    	is_1=xpp.getAttributeValue(null, "i_skill1");
			    	is_2=xpp.getAttributeValue(null, "i_skill2");
			    	is_3=xpp.getAttributeValue(null, "i_skill3");
			    	is_4=xpp.getAttributeValue(null, "i_skill4");
			    	is_5=xpp.getAttributeValue(null, "i_skill5");
			    	is_6=xpp.getAttributeValue(null, "i_skill6");
			    	is_7=xpp.getAttributeValue(null, "i_skill7");
			    	is_8=xpp.getAttributeValue(null, "i_skill8");
			    	is_9=xpp.getAttributeValue(null, "i_skill9");			    	
			    	is_10=xpp.getAttributeValue(null, "i_skill10");			    	
			    	is_11=xpp.getAttributeValue(null, "i_skill11");			    	
			    	is_12=xpp.getAttributeValue(null, "i_skill12");			    	
			    	is_13=xpp.getAttributeValue(null, "i_skill13");			    	
			    	is_14=xpp.getAttributeValue(null, "i_skill14");			    	
			    	// Every description and stat attribute read here must exist for each skill row
			    	// that will be shown, because oclSkill calls split on the stat texts.
			    	if(Locale.getDefault().toString().equals("ru")){
			    		des1=xpp.getAttributeValue(null, "des1");			    							    		
			    		des2=xpp.getAttributeValue(null, "des2");			    	
			    		des3=xpp.getAttributeValue(null, "des3");			    	
			    		des4=xpp.getAttributeValue(null, "des4");			    	
			    		des5=xpp.getAttributeValue(null, "des5");			    	
			    		des6=xpp.getAttributeValue(null, "des6");			    	
			    		des7=xpp.getAttributeValue(null, "des7");			    							    		
			    		des8=xpp.getAttributeValue(null, "des8");			    	
			    		des9=xpp.getAttributeValue(null, "des9");
			    		des10=xpp.getAttributeValue(null, "des10");			    		
			    		des11=xpp.getAttributeValue(null, "des11");			    	
			    		des12=xpp.getAttributeValue(null, "des12");			    	
			    		des13=xpp.getAttributeValue(null, "des13");			    	
			    		des14=xpp.getAttributeValue(null, "des14");			    	
			    		stat1=xpp.getAttributeValue(null, "stat1");			    	
			    		stat1v=xpp.getAttributeValue(null, "stat1v");			    					 
				    	stat2=xpp.getAttributeValue(null, "stat2");			    		    	
			    		stat2v=xpp.getAttributeValue(null, "stat2v");
				    	stat3=xpp.getAttributeValue(null, "stat3");			    		    	
			    		stat3v=xpp.getAttributeValue(null, "stat3v");			    			
			    		stat4=xpp.getAttributeValue(null, "stat4");			    		    	
			    		stat4v=xpp.getAttributeValue(null, "stat4v");
				    	stat5=xpp.getAttributeValue(null, "stat5");			    	
			    		stat5v=xpp.getAttributeValue(null, "stat5v");	
				    	stat6=xpp.getAttributeValue(null, "stat6");			    		    	
			    		stat6v=xpp.getAttributeValue(null, "stat6v");
				    	stat7=xpp.getAttributeValue(null, "stat7");			    		    	
			    		stat7v=xpp.getAttributeValue(null, "stat7v");
				    	stat8=xpp.getAttributeValue(null, "stat8");			    		    	
			    		stat8v=xpp.getAttributeValue(null, "stat8v");
				    	stat9=xpp.getAttributeValue(null, "stat9");			    		    	
			    		stat9v=xpp.getAttributeValue(null, "stat9v");			    		    	
			    		stat10=xpp.getAttributeValue(null, "stat10");			    		    	
			    		stat10v=xpp.getAttributeValue(null, "stat10v");			    		    	
			    		stat11=xpp.getAttributeValue(null, "stat11");			    		    	
			    		stat11v=xpp.getAttributeValue(null, "stat11v");			    		    	
			    		stat12=xpp.getAttributeValue(null, "stat12");			    		    	
			    		stat12v=xpp.getAttributeValue(null, "stat12v");			    		    	
			    		stat13=xpp.getAttributeValue(null, "stat13");			    		    	
			    		stat13v=xpp.getAttributeValue(null, "stat13v");			    		    	
			    		stat14=xpp.getAttributeValue(null, "stat14");			    		    	
			    		stat14v=xpp.getAttributeValue(null, "stat14v");	
			    	}else{
			    		des1=xpp.getAttributeValue(null, "eng_des1");			    							    		
			    		des2=xpp.getAttributeValue(null, "eng_des2");			    	
			    		des3=xpp.getAttributeValue(null, "eng_des3");			    	
			    		des4=xpp.getAttributeValue(null, "eng_des4");			    	
			    		des5=xpp.getAttributeValue(null, "eng_des5");			    	
			    		des6=xpp.getAttributeValue(null, "eng_des6");			    	
			    		des7=xpp.getAttributeValue(null, "eng_des7");			    							    		
			    		des8=xpp.getAttributeValue(null, "eng_des8");			    	
			    		des9=xpp.getAttributeValue(null, "eng_des9");			    		
			    		des10=xpp.getAttributeValue(null, "eng_des10");			    		
			    		des11=xpp.getAttributeValue(null, "eng_des11");			    	
			    		des12=xpp.getAttributeValue(null, "eng_des12");			    	
			    		des13=xpp.getAttributeValue(null, "eng_des13");			    	
			    		des14=xpp.getAttributeValue(null, "eng_des14");			    	
			    		stat1=xpp.getAttributeValue(null, "eng_stat1");			    	
			    		stat1v=xpp.getAttributeValue(null, "eng_stat1v");			    					 
				    	stat2=xpp.getAttributeValue(null, "eng_stat2");			    		    	
			    		stat2v=xpp.getAttributeValue(null, "eng_stat2v");
				    	stat3=xpp.getAttributeValue(null, "eng_stat3");			    		    	
			    		stat3v=xpp.getAttributeValue(null, "eng_stat3v");			    			
			    		stat4=xpp.getAttributeValue(null, "eng_stat4");			    		    	
			    		stat4v=xpp.getAttributeValue(null, "eng_stat4v");
				    	stat5=xpp.getAttributeValue(null, "eng_stat5");			    	
			    		stat5v=xpp.getAttributeValue(null, "eng_stat5v");	
				    	stat6=xpp.getAttributeValue(null, "eng_stat6");			    		    	
			    		stat6v=xpp.getAttributeValue(null, "eng_stat6v");
				    	stat7=xpp.getAttributeValue(null, "eng_stat7");			    		    	
			    		stat7v=xpp.getAttributeValue(null, "eng_stat7v");
				    	stat8=xpp.getAttributeValue(null, "eng_stat8");			    		    	
			    		stat8v=xpp.getAttributeValue(null, "eng_stat8v");
				    	stat9=xpp.getAttributeValue(null, "eng_stat9");			    		    	
			    		stat9v=xpp.getAttributeValue(null, "eng_stat9v");			    		    	
			    		stat10=xpp.getAttributeValue(null, "eng_stat10");			    		    	
			    		stat10v=xpp.getAttributeValue(null, "eng_stat10v");			    		    	
			    		stat11=xpp.getAttributeValue(null, "eng_stat11");			    		    	
			    		stat11v=xpp.getAttributeValue(null, "eng_stat11v");			    		    	
			    		stat12=xpp.getAttributeValue(null, "eng_stat12");			    		    	
			    		stat12v=xpp.getAttributeValue(null, "eng_stat12v");			    		    	
			    		stat13=xpp.getAttributeValue(null, "eng_stat13");			    		    	
			    		stat13v=xpp.getAttributeValue(null, "eng_stat13v");			    		    	
			    		stat14=xpp.getAttributeValue(null, "eng_stat14");			    		    	
			    		stat14v=xpp.getAttributeValue(null, "eng_stat14v");	
			    	}
			    	subskill=xpp.getAttributeValue(null, "subskill");			    	
			    	// Split on a bare comma with no trimming, so role names must be stored without
			    	// spaces after commas to match the nine names in the role loop.
			    	roles=xpp.getAttributeValue(null, "roles").split(",");			    	
			    	icon = xpp.getAttributeValue(null, "icon");	
			    	// Must run before picState, which crops the picture starting at shift.
			    	get_shift(icon);
			    	first_name = xpp.getAttributeValue(null, "first_name");	
			    	last_name = xpp.getAttributeValue(null, "last_name");
			    	// ult must be an integer string. Otherwise parseInt throws, and the catch
			    	// skips the rest of the setup for this hero.
			    	ult = Integer.parseInt(xpp.getAttributeValue(null, "ult")); 
			    	// The large picture uses the "d2_" prefix for both ver values. picState reuses
			    	// the same resource name.
			    	iv5_pic.setImageResource(getResources().getIdentifier("d2_"+icon+"_l", "drawable", "com.tormelor.hd"));
			    	
			        // The "dif" attribute must be present, since equals is called on it. Only "1",
			        // "2" and "3" set a badge; any other value leaves the layout's default.
			        if(xpp.getAttributeValue(null, "dif").equals("1")){
			    		iv5_dif.setBackgroundResource(R.drawable.dif1);

			    	}
			        if(xpp.getAttributeValue(null, "dif").equals("2")){

			    		iv5_dif.setBackgroundResource(R.drawable.dif2);

			    	}
			        if(xpp.getAttributeValue(null, "dif").equals("3")){

			    		iv5_dif.setBackgroundResource(R.drawable.dif3);

			    	}
			    	
			    	// The badge is clickable whatever its value and opens the fixed difficulty
			    	// dialog.
			    	iv5_dif.setOnClickListener(OclDif);
			    	
			        // Row count: subskill "0" gives the four base skills, otherwise sub_q extra
			        // rows are added. For example, sub_q 6 gives 10 rows. Fields exist only for
			        // indices 1 to 14.
			        if(Integer.parseInt(xpp.getAttributeValue(null, "subskill")) == 0){
			        	skills = 4;
			        }else{
			        	skills = Integer.parseInt(xpp.getAttributeValue(null, "sub_q"))+4; 
			        }
				    for (int i = 1; i < skills + 1; i++) { 
					    // Inflating with the parent but attachToRoot false gives the view
					    // LinearLayout params, so the width can be set before addView.
					    View v = getLayoutInflater().inflate(R.layout.i_skill, ll_skills, false);
				        v.getLayoutParams().width= LinearLayout.LayoutParams.MATCH_PARENT;
				     	LinearLayout ll_skill = (LinearLayout)v.findViewById(R.id.ll_skill);
				     	ImageView iv_skill = (ImageView)v.findViewById(R.id.iv_skill);
				     	TextView tv_skill = (TextView)v.findViewById(R.id.tv_skill);
				     	ImageView iv_aghanim = (ImageView)v.findViewById(R.id.iv_aghanim);
				     	
				     	// For the hero whose icon is "i_invoker", rows 5 and up also show a
				     	// three-icon combo read from the matching skN_combo attribute. Each combo
				     	// needs at least three comma-separated drawable names.
				     	if(i > 4 & icon.equals("i_invoker")){
				     		LinearLayout ll_invoker = (LinearLayout)v.findViewById(R.id.ll_invoker);
				     		ImageView iv_invoker1 = (ImageView)v.findViewById(R.id.iv_invoker1);
				     		ImageView iv_invoker2 = (ImageView)v.findViewById(R.id.iv_invoker2);
				     		ImageView iv_invoker3 = (ImageView)v.findViewById(R.id.iv_invoker3);
				     		
				     		ll_invoker.setVisibility(View.VISIBLE);
				     		
				     		String[] comb = null;
				     		if(i == 5) comb = xpp.getAttributeValue(null, "sk5_combo").split(",");
				     		if(i == 6) comb = xpp.getAttributeValue(null, "sk6_combo").split(",");
				     		if(i == 7) comb = xpp.getAttributeValue(null, "sk7_combo").split(",");
				     		if(i == 8) comb = xpp.getAttributeValue(null, "sk8_combo").split(",");
				     		if(i == 9) comb = xpp.getAttributeValue(null, "sk9_combo").split(",");
				     		if(i == 10) comb = xpp.getAttributeValue(null, "sk10_combo").split(",");
				     		if(i == 11) comb = xpp.getAttributeValue(null, "sk11_combo").split(",");
				     		if(i == 12) comb = xpp.getAttributeValue(null, "sk12_combo").split(",");
				     		if(i == 13) comb = xpp.getAttributeValue(null, "sk13_combo").split(",");
				     		if(i == 14) comb = xpp.getAttributeValue(null, "sk14_combo").split(",");
				      		// Combo names are used as-is for ver 1 and get the "d2_" prefix for
				      		// ver 2, matching the skill icon rule below.
				      		if(ver == 1){
				      			iv_invoker1.setImageResource(getResources().getIdentifier(comb[0], "drawable", "com.tormelor.hd"));
				      			iv_invoker2.setImageResource(getResources().getIdentifier(comb[1], "drawable", "com.tormelor.hd"));
				      			iv_invoker3.setImageResource(getResources().getIdentifier(comb[2], "drawable", "com.tormelor.hd"));
				      		}else{
				      			iv_invoker1.setImageResource(getResources().getIdentifier("d2_"+comb[0], "drawable", "com.tormelor.hd"));
				      			iv_invoker2.setImageResource(getResources().getIdentifier("d2_"+comb[1], "drawable", "com.tormelor.hd"));
				      			iv_invoker3.setImageResource(getResources().getIdentifier("d2_"+comb[2], "drawable", "com.tormelor.hd"));				      							      			
				      		}
				    	}
				    	
				     	tv_skill.setTypeface(fontGothaProMed);
				     	// Each row's tag, "1" to "14", is what oclSkill parses to pick the skill.
				     	// The row matching ult shows the scepter icon, and for ver 2 the layout's
				     	// default image is replaced.
				     	if(i==1) {skill_icon = is_1; ll_skill.setTag("1"); tv_skill.setText(skill1); 
				     		if(ult == 1) {
				     			iv_aghanim.setVisibility(View.VISIBLE);
				     			if(ver == 2)iv_aghanim.setImageResource(R.drawable.d2_it_d_aghanims_scepter); 
				     		}}
				     	if(i==2){ skill_icon = is_2; ll_skill.setTag("2"); tv_skill.setText(skill2);
				     		if(ult == 2) {
				     			iv_aghanim.setVisibility(View.VISIBLE);
				     			if(ver == 2)iv_aghanim.setImageResource(R.drawable.d2_it_d_aghanims_scepter); 
				     		}}
				     	if(i==3){ skill_icon = is_3; ll_skill.setTag("3"); tv_skill.setText(skill3); 
				     		if(ult == 3) {
				     			iv_aghanim.setVisibility(View.VISIBLE);
				     			if(ver == 2)iv_aghanim.setImageResource(R.drawable.d2_it_d_aghanims_scepter); 
				     		}}
				     	if(i==4){ skill_icon = is_4; ll_skill.setTag("4"); tv_skill.setText(skill4); 
				     		if(ult == 4) {
				     			iv_aghanim.setVisibility(View.VISIBLE);
				     			if(ver == 2)iv_aghanim.setImageResource(R.drawable.d2_it_d_aghanims_scepter); 
				     		}}
				     	if(i==5){ skill_icon = is_5; ll_skill.setTag("5"); tv_skill.setText(skill5); }
				     	if(i==6){ skill_icon = is_6; ll_skill.setTag("6"); tv_skill.setText(skill6); }
				     	if(i==7){ skill_icon = is_7;ll_skill.setTag("7"); tv_skill.setText(skill7); }
				     	if(i==8){ skill_icon = is_8; ll_skill.setTag("8"); tv_skill.setText(skill8); }
				     	if(i==9){ skill_icon = is_9; ll_skill.setTag("9"); tv_skill.setText(skill9); }
				     	if(i==10){ skill_icon = is_10; ll_skill.setTag("10"); tv_skill.setText(skill10); }
				     	if(i==11){ skill_icon = is_11;ll_skill.setTag("11"); tv_skill.setText(skill11); }
				     	if(i==12){ skill_icon = is_12; ll_skill.setTag("12"); tv_skill.setText(skill12); }
				     	if(i==13){ skill_icon = is_13; ll_skill.setTag("13"); tv_skill.setText(skill13); }
				     	if(i==14){ skill_icon = is_14; ll_skill.setTag("14"); tv_skill.setText(skill14); }
			      		// Prefixed after the branches, so every index gets the same rule.
			      		if(ver == 2){
			      			skill_icon = "d2_"+skill_icon;
			      		}
				     	// Looks up the drawable by name in this package, using the icon name
				     	// chosen by whichever index branch matched.
				     	iv_skill.setImageResource(getResources().getIdentifier(skill_icon, "drawable", getPackageName()));
				     	ll_skill.setOnClickListener(oclSkill);
				     	ll_skills.addView(v);
				     }
				     		
				    // One row per role name. Each of the nine recognized names gets a tag from "1"
				    // to "9" that matches oclRoles, a fixed icon, and an English label outside ru.
				    for (int i = 0; i < roles.length; i++) { 
					     View v = getLayoutInflater().inflate(R.layout.i_role, ll_roles, false);
				    	 v.getLayoutParams().width= LinearLayout.LayoutParams.MATCH_PARENT;
				     	LinearLayout ll_role = (LinearLayout)v.findViewById(R.id.ll_role);
				     	ImageView iv_role = (ImageView)v.findViewById(R.id.iv_role);
				     	TextView tv_role = (TextView)v.findViewById(R.id.tv_role);
				     	tv_role.setTypeface(fontGothaProMed);
				    	// Under ru the raw role text is shown underlined. Other locales get their
				    	// text only from the matches below, so an unrecognized name keeps the
				    	// layout's default label.
				    	if(Locale.getDefault().toString().equals("ru"))tv_role.setText(Html.fromHtml("<u>" + roles[i] + "</u>"));
				     	if(roles[i].equals("Керри")){ ll_role.setTag("1"); iv_role.setImageResource(R.drawable.role_kerri);
				     								  if(!Locale.getDefault().toString().equals("ru"))tv_role.setText(Html.fromHtml("<u>Carry</u>")); }
				     	if(roles[i].equals("Саппорт")){ ll_role.setTag("2"); iv_role.setImageResource(R.drawable.role_support);
				     									if(!Locale.getDefault().toString().equals("ru"))tv_role.setText(Html.fromHtml("<u>Support</u>")); }
				     	if(roles[i].equals("Дизэйблер")){ ll_role.setTag("3"); iv_role.setImageResource(R.drawable.role_disabler);
				     									  if(!Locale.getDefault().toString().equals("ru"))tv_role.setText(Html.fromHtml("<u>Disabler</u>")); }
				    	if(roles[i].equals("Ганкер")){ ll_role.setTag("4"); iv_role.setImageResource(R.drawable.role_ganger);
				    	  							   if(!Locale.getDefault().toString().equals("ru"))tv_role.setText(Html.fromHtml("<u>Ganker</u>")); }
				    	if(roles[i].equals("Танк")){ ll_role.setTag("5"); iv_role.setImageResource(R.drawable.role_tank);
				    	 							 if(!Locale.getDefault().toString().equals("ru"))tv_role.setText(Html.fromHtml("<u>Durable</u>")); }
				    	if(roles[i].equals("Нюкер")){ ll_role.setTag("6"); iv_role.setImageResource(R.drawable.role_nuker);
				    	  							  if(!Locale.getDefault().toString().equals("ru"))tv_role.setText(Html.fromHtml("<u>Nuker</u>")); }
				    	if(roles[i].equals("Пушер")){ ll_role.setTag("7"); iv_role.setImageResource(R.drawable.role_pusher);
				    	  							  if(!Locale.getDefault().toString().equals("ru"))tv_role.setText(Html.fromHtml("<u>Pusher</u>")); }
				    	if(roles[i].equals("Инициатор")){ ll_role.setTag("8"); iv_role.setImageResource(R.drawable.role_iniciator);
				    	  							      if(!Locale.getDefault().toString().equals("ru"))tv_role.setText(Html.fromHtml("<u>Initiator</u>")); }
				    	if(roles[i].equals("Лесник")){ ll_role.setTag("9"); iv_role.setImageResource(R.drawable.role_jungler);
				    	  							   if(!Locale.getDefault().toString().equals("ru"))tv_role.setText(Html.fromHtml("<u>Jungler</u>")); }
				    	
				     	ll_role.setOnClickListener(oclRoles);
				     	ll_roles.addView(v,linLayoutParam);
				     }
			        }
			     break;
		       case XmlPullParser.END_TAG:
		       break;
	           }
	           // Advances to the next event. The loop ends once the parser reports END_DOCUMENT.
	           xpp.next();
	        }
		} catch (Throwable t) {
		
		}
	
		// Any exception during parsing is swallowed, and whatever was filled so far stays on
		// screen. The parser is closed here in either case.
		if (xpp != null) xpp.close();
		// Restores the picture mode saved by oclArrow5, defaulting to "full", and applies it.
		sPref5 = getSharedPreferences("pic", MODE_PRIVATE);
		iv5_pic.setTag(sPref5.getString("pic_state", "full"));
		picState();
		
		//работа с фаворитами
		sPref51 =  PreferenceManager.getDefaultSharedPreferences(this);
		
		// Favorites are kept separately per data set. An empty preference splits into one empty
		// string, which the add branch detects through favorite[0].equals("").
		if(ver == 1)favorite = sPref51.getString("fav_d1", "").split(",");
	    else favorite = sPref51.getString("fav_d2", "").split(",");

		if(favorite.length != 0){ //Проверка в сохраненке 
		   for (int i = 0; i < favorite.length; i++) {
			   // Matches both the prefixed and the bare icon name, so either list format ticks the
			   // box.
			   if(favorite[i].equals("d2_"+icon) | favorite[i].equals(icon))cb5_favorite.setChecked(true);
		   }
	    }
	}
	
	/**
	 * Handles the picture, the favorite checkbox and the five collapsible headers. Branches are
	 * chosen by view id, and ids with no case do nothing.
	 */
	View.OnClickListener oclArrow5 = new View.OnClickListener() {
	@Override
	  public void onClick(View v) {
		
		Animation anim_down_out = AnimationUtils.loadAnimation(Fifth.this, R.anim.arrow2_down_out);
		Animation anim_up_in = AnimationUtils.loadAnimation(Fifth.this, R.anim.arrow2_up_in);
		
		// Stays empty when the only saved favorite is unchecked, which clears the preference.
		String newFavorite = "";
		switch (v.getId()) {
			
			// The picture mode toggles only in portrait. The new tag and ll_50's current height
			// are saved before picState applies them, because short mode sizes the picture from
			// pic_height.
			case R.id.ll_50:
			case R.id.iv5_pic:
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					if(iv5_pic.getTag().equals("short")){
						iv5_pic.setTag("full");
						cb5_favorite.setVisibility(View.VISIBLE);
					}else{
						iv5_pic.setTag("short");
						cb5_favorite.setVisibility(View.GONE);
					}
					
					sPref5 = getSharedPreferences("pic", MODE_PRIVATE);
					SharedPreferences.Editor ed1 = sPref5.edit();
					ed1.putString("pic_state", iv5_pic.getTag().toString());
					ed1.putInt("pic_height", ll_50.getHeight());
					ed1.apply();
					picState();
				}
				break;
			case R.id.cb5_favorite:
				SharedPreferences.Editor editor51=sPref51.edit();
				
				// Adding rejoins the array by stripping brackets and spaces from Arrays.toString.
				// For example, ver 2 with ["d2_a"] and icon "b" gives "d2_a,d2_b", and an empty
				// list gives just "d2_b".
				if(cb5_favorite.isChecked()){
					if(ver == 1){
					   	newFavorite = favorite[0].equals("") ? icon : Arrays.toString(favorite).replaceAll("\\[|\\]|\\ ", "")+","+icon;
					   	favorite = newFavorite.split(",");
				    	editor51.putString("fav_d1", newFavorite);
					}else{
						newFavorite = favorite[0].equals("") ? "d2_"+icon : Arrays.toString(favorite).replaceAll("\\[|\\]|\\ ", "")+",d2_"+icon;
						favorite = newFavorite.split(",");
						editor51.putString("fav_d2", newFavorite);	    	
					}
					Toast.makeText(Fifth.this, R.string.favorite, Toast.LENGTH_LONG).show();
				}else{
					// If the hero is the last entry, a regex anchored at the end removes its
					// ",icon" suffix. Otherwise every "icon," is removed: ["a","b","c"] minus b
					// becomes "[a,  c]" and then "a,c". The icon text is used as a regex.
					if (favorite.length != 1) {
			    		if (favorite[favorite.length-1].equals("d2_"+icon)|favorite[favorite.length-1].equals(icon)
			    				) {
						   newFavorite = Arrays.toString(favorite).replaceAll("\\[|\\]|\\ ", "");
						   if(ver == 1)newFavorite = newFavorite.replaceAll(","+icon+"$", "");
						   else  newFavorite = newFavorite.replaceAll(",d2_"+icon+"$", "");
		    		    } else {
		    			   if(ver == 1)newFavorite = Arrays.toString(favorite).replaceAll(icon+",", "");
		    			   else newFavorite = Arrays.toString(favorite).replaceAll("d2_"+icon+",", "");
		    			   newFavorite = newFavorite.replaceAll("\\[|\\]|\\ ", "");
		    		    }
	    			}
			    	// favorite is split again so the next toggle starts from the value just saved.
			    	favorite = newFavorite.split(",");
					if(ver == 1)editor51.putString("fav_d1", newFavorite);
					else editor51.putString("fav_d2", newFavorite);
				}
				// apply writes asynchronously, while the in-memory favorite array is already
				// updated.
				editor51.apply();
			break;
			
			
			// All five headers work the same way. The arrow's tag records the state: opening swaps
			// in the up arrow, shows the body and sets the shape_buttons background, and closing
			// reverses all three.
			case R.id.ll5_history:
			case R.id.tv5_history:
				if (iv5_history.getTag().toString().equals("closed")) {
					iv5_history.setImageResource(R.drawable.up_black);
					iv5_history.setTag("opened");
					tv_history.setVisibility(View.VISIBLE);
					ll5_history.setBackgroundResource(R.drawable.shape_buttons);
				} else {
					iv5_history.setImageResource(R.drawable.down_black);
					iv5_history.setTag("closed");
					tv_history.setVisibility(View.GONE);
					ll5_history.setBackgroundResource(R.drawable.shape_buttons1);
				}
			break;
			// The skills body holds the rows built in onCreate, so toggling it never rebuilds
			// them.
			case R.id.ll5_skills:
			case R.id.tv5_skills:
				if (iv5_skills.getTag().toString().equals("closed")) {
					iv5_skills.setImageResource(R.drawable.up_black);
					iv5_skills.setTag("opened");
					ll_skills.setVisibility(View.VISIBLE);
					ll5_skills.setBackgroundResource(R.drawable.shape_buttons);
				} else {
					iv5_skills.setImageResource(R.drawable.down_black);
					iv5_skills.setTag("closed");
					ll_skills.setVisibility(View.GONE);
					ll5_skills.setBackgroundResource(R.drawable.shape_buttons1);
				}
			break;
			
			// Toggles the talent tiers filled in onCreate for ver 2.
			case R.id.ll5_talants:
			case R.id.tv5_talants:
				if (iv5_talants.getTag().toString().equals("closed")) {
					iv5_talants.setImageResource(R.drawable.up_black);
					iv5_talants.setTag("opened");
					ll_talants.setVisibility(View.VISIBLE);
					ll5_talants.setBackgroundResource(R.drawable.shape_buttons);
				} else {
					iv5_talants.setImageResource(R.drawable.down_black);
					iv5_talants.setTag("closed");
					ll_talants.setVisibility(View.GONE);
					ll5_talants.setBackgroundResource(R.drawable.shape_buttons1);
				}
			break;
			// The roles body holds the weighted role rows built in onCreate.
			case R.id.ll5_roles:
			case R.id.tv5_roles:
				if (iv5_roles.getTag().toString().equals("closed")) {
					iv5_roles.setImageResource(R.drawable.up_black);
					iv5_roles.setTag("opened");
					ll_roles.setVisibility(View.VISIBLE);
					ll5_roles.setBackgroundResource(R.drawable.shape_buttons);
				} else {
					iv5_roles.setImageResource(R.drawable.down_black);
					iv5_roles.setTag("closed");
					ll_roles.setVisibility(View.GONE);
					ll5_roles.setBackgroundResource(R.drawable.shape_buttons1);
				}
			break;
			// This header toggles ll_stat, the block whose values onCreate fills from the hero
			// attributes.
			case R.id.ll5_characteristics:
			case R.id.tv5_characteristics:
				if (iv5_characteristics.getTag().toString().equals("closed")) {
					iv5_characteristics.setImageResource(R.drawable.up_black);
					iv5_characteristics.setTag("opened");
					ll_stat.setVisibility(View.VISIBLE);
					ll5_characteristics.setBackgroundResource(R.drawable.shape_buttons);
				} else {
					iv5_characteristics.setImageResource(R.drawable.down_black);
					iv5_characteristics.setTag("closed");
					ll_stat.setVisibility(View.GONE);
					ll5_characteristics.setBackgroundResource(R.drawable.shape_buttons1);
				  }
			break;
			default: 
				
			break;
		}
	    }
	 };  
	 
	 /**
	  * Parses the tag set in the role loop, "1" to "9", to choose which role name Dialog51
	  * receives as "name", together with ver.
	  */
	 View.OnClickListener oclRoles = new View.OnClickListener() {
		 
		 @Override
		  public void onClick(View v) {
			 	  switch(Integer.parseInt((String) v.getTag())){
			 	  case 1:
			 		 Intent intent1 = new Intent(Fifth.this, Dialog51.class);
			 		 intent1.putExtra("name", "Керри");
			 		 intent1.putExtra("ver", ver);
			 		 startActivity(intent1);
			 		 break;
			 	  case 2:
			 		 Intent intent2 = new Intent(Fifth.this, Dialog51.class);
			 		 intent2.putExtra("name", "Саппорт");
			 		 intent2.putExtra("ver", ver);
			 		 startActivity(intent2);
			 		 break;
			 	  case 3:
			 		 Intent intent3 = new Intent(Fifth.this, Dialog51.class);
			 		 intent3.putExtra("name", "Дизэйблер");
			 		 intent3.putExtra("ver", ver);
			 		 startActivity(intent3);
			 		 break;
			 	  case 4:
			 		 Intent intent4 = new Intent(Fifth.this, Dialog51.class);
			 		 intent4.putExtra("name", "Ганкер");
			 		 intent4.putExtra("ver", ver);
			 		 startActivity(intent4);
			 		 break;
			 	  case 5:
			 		 Intent intent5 = new Intent(Fifth.this, Dialog51.class);
			 		 intent5.putExtra("name", "Танк");
			 		 intent5.putExtra("ver", ver);
			 		 startActivity(intent5);
			 		 break;
			 	  case 6:
			 		 Intent intent6 = new Intent(Fifth.this, Dialog51.class);
			 		 intent6.putExtra("name", "Нюкер");
			 		 intent6.putExtra("ver", ver);
			 		 startActivity(intent6);
			 		 break;
			 	  case 7:
			 		 Intent intent7 = new Intent(Fifth.this, Dialog51.class);
			 		 intent7.putExtra("name", "Пушер");
			 		 intent7.putExtra("ver", ver);
			 		 startActivity(intent7);
			 		 break;
			 	  case 8:
			 		 Intent intent8 = new Intent(Fifth.this, Dialog51.class);
			 		 intent8.putExtra("name", "Инициатор");
			 		 intent8.putExtra("ver", ver);
			 		 startActivity(intent8);
			 		 break;
			 	  case 9:
			 		 Intent intent9 = new Intent(Fifth.this, Dialog51.class);
			 		 intent9.putExtra("name", "Лесник");
			 		 intent9.putExtra("ver", ver);
			 		 startActivity(intent9);
			 		 break;
			 	  }
		 }		  	 	
	 };
	 
	 
	 /**
	  * Builds a dialog for the clicked skill row. The row's tag picks the icon, name, description
	  * and the stat label and value texts, which are split on newlines and paired by index into
	  * two-column rows.
	  */
	 View.OnClickListener oclSkill = new View.OnClickListener() {
		 
		 @Override
		  public void onClick(View v) {
			 String skill_pic = null;
			 String skill_name = null;
			 String skill_des = null;
			 String[] line_stat = null;
			 String[] line_statv = null;
			 LayoutInflater inflater = LayoutInflater.from(Fifth.this);
			 // Inflated with no parent, because the view is handed to the dialog builder rather
			 // than to a layout.
			 final View dialogView5 = inflater.inflate(R.layout.dialog5, null);
				AlertDialog.Builder adb5 = new AlertDialog.Builder(Fifth.this);
				adb5.setView(dialogView5);
				
				ImageView iv5d = (ImageView) dialogView5.findViewById(R.id.iv5d);
				ImageView iv51d = (ImageView) dialogView5.findViewById(R.id.iv51d);
				// This local tv5d is the dialog's title view and hides the activity field of the
				// same name.
				TextView tv5d = (TextView) dialogView5.findViewById(R.id.tv5d);
				TextView tv51d = (TextView) dialogView5.findViewById(R.id.tv51d);
				LinearLayout ll_d1 = (LinearLayout) dialogView5.findViewById(R.id.ll_d1);
				// The close button has the id btn_no_ad6 in the dialog5 layout.
				Button btn_no_ad5 = (Button) dialogView5.findViewById(R.id.btn_no_ad6);
				tv5d.setTypeface(fontGothaProMed);
				tv51d.setTypeface(fontGothaProMed);

			 	  switch(Integer.parseInt((String) v.getTag())){
			 	  case 1:		 		  
				 		 // ver 1 uses the bare icon name and ver 2 the "d2_" form, matching the
				 		 // row icons built in onCreate.
				 		 if(ver == 1)skill_pic = is_1; 
				 		 else skill_pic = "d2_"+is_1; 
				 		 skill_name= skill1;
				 		 skill_des = des1;
				 		 line_stat = stat1.split("\n"); 
				 		 line_statv = stat1v.split("\n");
				 		// Only skills 1 to 4 can show the scepter icon in the dialog, as in the
				 		// row list.
				 		if(ult == 1){ 
					 		iv51d.setVisibility(View.VISIBLE);
				     		if(ver == 2)iv51d.setImageResource(R.drawable.d2_it_d_aghanims_scepter); 
				 		} 
				 		 break;
			 	  case 2:
				 		 if(ver == 1)skill_pic = is_2; 
				 		 else skill_pic = "d2_"+is_2; 
				 		 skill_name= skill2;
				 		 skill_des = des2; 
				 		 line_stat = stat2.split("\n"); 
				 		 line_statv = stat2v.split("\n");
							if(ult == 2){
					 			iv51d.setVisibility(View.VISIBLE);
					     		if(ver == 2)iv51d.setImageResource(R.drawable.d2_it_d_aghanims_scepter); 
							}
				 		 break;
			 	  case 3:
				 		 if(ver == 1)skill_pic = is_3; 
				 		 else skill_pic = "d2_"+is_3; 
				 		 skill_name= skill3;
				 		 skill_des = des3; 
				 		 line_stat = stat3.split("\n");
				 		 line_statv = stat3v.split("\n");
							if(ult == 3){
					 			iv51d.setVisibility(View.VISIBLE);
					     		if(ver == 2)iv51d.setImageResource(R.drawable.d2_it_d_aghanims_scepter); 
							}
				 		 break;
			 	  case 4:
				 		 if(ver == 1)skill_pic = is_4; 
				 		 else skill_pic = "d2_"+is_4; 
				 		 skill_name= skill4;
				 		 skill_des = des4;
				 		 line_stat = stat4.split("\n"); 
				 		 line_statv = stat4v.split("\n");
							if(ult==4 ){
					 			iv51d.setVisibility(View.VISIBLE);
					     		if(ver == 2)iv51d.setImageResource(R.drawable.d2_it_d_aghanims_scepter); 
							}				 		
				 		 break;
			 	  case 5:
				 		 if(ver == 1)skill_pic = is_5; 
				 		 else skill_pic = "d2_"+is_5; 
				 		 skill_name= skill5;
				 		 skill_des = des5; 
				 		 line_stat = stat5.split("\n"); 
				 		 line_statv = stat5v.split("\n");
				 		 break;
			 	  case 6:
				 		 if(ver == 1)skill_pic = is_6; 
				 		 else skill_pic = "d2_"+is_6; 
				 		 skill_name= skill6;
				 		 skill_des = des6; 
				 		 line_stat = stat6.split("\n");
				 		 line_statv = stat6v.split("\n"); 
				 		 break;
			 	  case 7:
				 		 if(ver == 1)skill_pic = is_7; 
				 		 else skill_pic = "d2_"+is_7; 
				 		 skill_name= skill7;
				 		 skill_des = des7; 
				 		 line_stat = stat7.split("\n"); 
				 		 line_statv = stat7v.split("\n");
				 		 break;
			 	  case 8:
				 		 if(ver == 1)skill_pic = is_8; 
				 		 else skill_pic = "d2_"+is_8; 
				 		 skill_name= skill8;
				 		 skill_des = des8; 
				 		 line_stat = stat8.split("\n"); 
				 		 line_statv = stat8v.split("\n");
				 		 break;
			 	  case 9:
				 		 if(ver == 1)skill_pic = is_9; 
				 		 else skill_pic = "d2_"+is_9; 
				 		 skill_name= skill9;
				 		 skill_des = des9; 
				 		 line_stat = stat9.split("\n"); 
				 		 line_statv = stat9v.split("\n");
				 		 break;
			 	  case 10:
				 		 if(ver == 1)skill_pic = is_10; 
				 		 else skill_pic = "d2_"+is_10; 
				 		 skill_name= skill10;
				 		 skill_des = des10; 
				 		 line_stat = stat10.split("\n"); 
				 		 line_statv = stat10v.split("\n");
				 		 break;
			 	  case 11:
				 		 if(ver == 1)skill_pic = is_11; 
				 		 else skill_pic = "d2_"+is_11; 
				 		 skill_name= skill11;
				 		 skill_des = des11; 
				 		 line_stat = stat11.split("\n"); 
				 		 line_statv = stat11v.split("\n");
				 		 break;
			 	  case 12:
				 		 if(ver == 1)skill_pic = is_12; 
				 		 else skill_pic = "d2_"+is_12; 
				 		 skill_name= skill12;
				 		 skill_des = des12; 
				 		 line_stat = stat12.split("\n"); 
				 		 line_statv = stat12v.split("\n");
				 		 break;
			 	  case 13:
				 		 if(ver == 1)skill_pic = is_13; 
				 		 else skill_pic = "d2_"+is_13; 
				 		 skill_name= skill13;
				 		 skill_des = des13; 
				 		 line_stat = stat13.split("\n");
				 		 line_statv = stat13v.split("\n"); 
				 		 break;
			 	  case 14:
				 		 if(ver == 1)skill_pic = is_14; 
				 		 else skill_pic = "d2_"+is_14; 
				 		 skill_name= skill14;
				 		 skill_des = des14; 
				 		 line_stat = stat14.split("\n");
				 		 line_statv = stat14v.split("\n"); 
				 		 break;
			 	  }
			 	  iv5d.setImageResource(getResources().getIdentifier(skill_pic, "drawable", "com.tormelor.hd"));
			 	  tv5d.setText(skill_name);
			 	  tv51d.setText(skill_des); 

					// line_statv must have at least as many lines as line_stat. For example,
					// labels "Damage\nCooldown" with values "100\n8" give two rows. A blank or
					// single-space cell loses its background, so empty cells show no box.
					for (int i = 0; i < line_stat.length; i++) {
						View row = getLayoutInflater().inflate(R.layout.i_2rows, ll_d1, false);
				     	row.getLayoutParams().width= LinearLayout.LayoutParams.MATCH_PARENT;
						TextView tv1 = (TextView)row.findViewById(R.id.tv_2r1);
						TextView tv2 = (TextView)row.findViewById(R.id.tv_2r2);
						tv1.setTypeface(fontGothaProMed);
						tv2.setTypeface(fontGothaProMed);
						tv1.setText(line_stat[i]);
						tv2.setText(line_statv[i]);
						if(line_stat[i].equals("") | line_stat[i].equals(" "))tv1.setBackgroundResource(0);
						if(line_statv[i].equals("") | line_statv[i].equals(" ")) tv2.setBackgroundResource(0);
						ll_d1.addView(row);	
					}
				 
				 
				  // The dialog is created before the button listener so the listener can capture
				  // it as final and dismiss it.
				  final AlertDialog ad5 = adb5.create();
						btn_no_ad5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ad5.dismiss();
						}
					});
				  ad5.show();
			}	  	 
	 };
	 
	 /**
	  * Opens Dialog51 with a fixed title for the difficulty badge. Unlike the role dialog, it
	  * sends no ver extra.
	  */
	 View.OnClickListener OclDif = new View.OnClickListener() {
		 
		 @Override
		  public void onClick(View v) {
			 Intent intent1 = new Intent(Fifth.this, Dialog51.class);
			 intent1.putExtra("name", "Сложность управления");
			 startActivity(intent1);
	 }};
	 
	 View.OnClickListener oclBack = new View.OnClickListener() {
		 
		 @Override
		  public void onClick(View v) {

			// Closes this screen, returning to whatever activity started it.
			Fifth.this.finish();
			
	 } };
	 
	 /**
	  * Inflates the shared "first" menu. Returning true makes the menu display.
	  */
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.first, menu);
			return true;
		}
	 
//****** обработка нажатия пунктов меню ******
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			Intent intent;
			// menu1 opens the store page through a market: URI and does nothing if no app handles
			// it. menus 2 to 4 open Dialog51 with an icon, a title and a string resource id as
			// "text". menu5 moves to the home screen without finishing this activity.
			switch (item.getItemId()) {
			case R.id.menu1:
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.tormelor.hd"));
				try { startActivity(intent); } catch (ActivityNotFoundException e) { }
				return true;
			case R.id.menu2:
				intent = new Intent(this, Dialog51.class);
				intent.putExtra("icon", R.drawable.stats);
				intent.putExtra("name", "Обратная связь");
				intent.putExtra("text", R.string.contact);
				startActivity(intent);
				return true;
			case R.id.menu3:
				intent = new Intent(this, Dialog51.class);
				intent.putExtra("icon", R.drawable.stats);
				intent.putExtra("name", "Изменения");
				intent.putExtra("text", R.string.plans);
				startActivity(intent);
				return true;
			case R.id.menu4:
				intent = new Intent(this, Dialog51.class);
				intent.putExtra("icon", R.drawable.stats);
				intent.putExtra("name", "О программе");
				intent.putExtra("text", R.string.about);
				startActivity(intent);
				return true;
				
			case R.id.menu5:
				intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return true;		
				
			default:
				return super.onOptionsItemSelected(item);
					}
				}
//****** конец обработки нажатия пунктов меню ******		 
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event is dispatched normally first so views still receive it, then also given to
        // the detector, whose result becomes the return value.
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }
	/**
	 * Each navigation row finishes this screen and starts the next one, passing the same xml, ver
	 * and reklama extras so the next screen loads the same hero.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.ll5_build:
			Intent i = new Intent(this, Sixth_d2.class);	
			i.putExtra("xml", xml5);
			i.putExtra("ver", ver);
			i.putExtra("reklama", reklama);
			finish();
			startActivity(i);
		break;
		case R.id.ll5_more:
			Intent i2 = new Intent(this, Eightth.class);	
			i2.putExtra("xml", xml5);
			i2.putExtra("ver", ver);
			i2.putExtra("reklama", reklama);
			finish();
			startActivity(i2);
		break;
		case R.id.ll5_tactic:
			Intent i3 = new Intent(this, Seventh.class);	
			i3.putExtra("xml", xml5);
			i3.putExtra("ver", ver);
			i3.putExtra("reklama", reklama);
			finish();
			startActivity(i3);
		break;
	}	
	}

	/**
	 * Turns flings into navigation. It is used only through the gestureDetector field created in
	 * onCreate.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
		    return true;
		}
        /**
         * Example: a start x of 400, an end x of 250, a y drift of 30 and a velocityX of -900 pass
         * every check (150 > 75, 900 > 150), so Sixth_d2 opens with slide animations.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            
        	Intent i;
            i = new Intent(getBaseContext(), Sixth_d2.class);	

            // A drift above 100 pixels counts as vertical scrolling, and false lets the fling go
            // unhandled.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;
            // right to left swipe
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

            	i.putExtra("xml", xml5);
    			i.putExtra("ver", ver);
    			i.putExtra("reklama", reklama);
    			stop = 1;
    			Fifth.this.finish();
    			startActivity(i);
    			// The new screen slides in from the right while this one leaves to the left.
    			overridePendingTransition(R.anim.right_in,R.anim.left_out);
    			
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

            } 
            // A rightward fling matches the empty branch, and a short or slow fling matches none.
            // In every case not rejected above, the fling is still reported as handled.
            return true;
        }

	}
	
	/**
	 * Scans every hero element in d2_heronames_lines and takes the shift of the one whose icon
	 * matches. With several matches the last wins, and with none shift keeps its earlier value.
	 * Errors are swallowed, and the parser is closed in finally.
	 */
	private void get_shift( String icon){
		XmlResourceParser xpp = null;
		try {	    
	    	xpp = getResources().getXml(R.xml.d2_heronames_lines);
	        while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {	  
	           	switch (xpp.getEventType()) {
	               case XmlPullParser.START_TAG:
	            	if (xpp.getName().compareTo("hero") == 0) {	 
		            	// Each hero element must carry an icon attribute, since equals is called
		            	// on it.
		            	if (xpp.getAttributeValue(null, "icon").equals(icon)) {
			            	shift =Integer.valueOf(xpp.getAttributeValue(null, "shift"));
	             		}	
	        		}
	            }
	        	xpp.next();		     
	        }
		} catch (Throwable t) {
		} finally {
			if (xpp != null) xpp.close();
			}   
	}
	
	/**
	 * Applies the picture mode in portrait only; landscape keeps the layout as inflated. Short
	 * mode crops a band from the full drawable and detaches ll_50 from its bottom, while full mode
	 * restores both.
	 */
	private void picState(){
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			lParams51 = (RelativeLayout.LayoutParams) ll_50.getLayoutParams();
			// Short-mode example: a 600 px tall picture with shift 120 keeps rows 120 to 319.
			// shift plus height/3 must not exceed the height, or createBitmap throws.
			if(iv5_pic.getTag().equals("short")){
	    		cb5_favorite.setVisibility(View.GONE);
	    		Animation anim_down = AnimationUtils.loadAnimation(this, R.anim.up_in);
	    		iv5_pic.startAnimation(anim_down);
	    		Bitmap photo = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("d2_"+icon+"_l", "drawable", "com.tormelor.hd"));
				int width = photo.getWidth();
				int height = photo.getHeight();
				Bitmap shortPic = Bitmap.createBitmap(photo, 0, shift, width, height/3);	
				iv5_pic.setImageBitmap(shortPic);
	    		// The height comes from pic_height saved by oclArrow5, defaulting to 0. A tv5 tag
	    		// of "large10" overrides it with 175 px, and tv5 must carry a tag, since toString
	    		// is called on it.
	    		iv5_pic.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sPref5.getInt("pic_height", 0)));
	    		if(tv5.getTag().toString().equals("large10")) iv5_pic.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 175));
	    		// Rule value 0 removes the bottom alignment, so ll_50 no longer follows the
	    		// picture's bottom edge.
	    		lParams51.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
				ll_50.setLayoutParams(lParams51);
	    	}else{
	    		cb5_favorite.setVisibility(View.VISIBLE);
	    		Animation anim_up = AnimationUtils.loadAnimation(this, R.anim.down_out);
	    		iv5_pic.startAnimation(anim_up);		    		
				lParams51.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv5_pic); 
				ll_50.setLayoutParams(lParams51);
				iv5_pic.setImageResource(getResources().getIdentifier("d2_"+icon+"_l", "drawable", "com.tormelor.hd"));
				iv5_pic.setPadding(0, 0, 0, 0);
				iv5_pic.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	    	}
		}
	}
	
	/**
	 * The Appodeal.onResume call always runs. With reklama 1, the root is padded by screen size
	 * before the banner shows. In portrait the width decides, and later checks override earlier
	 * ones: 75 by default, 50 below 400, 100 above 700, 140 above 1000, so 1080 px gives 140.
	 * Landscape uses the height in the same way, with 30, 50, 70 and 100.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Appodeal.onResume(this, Appodeal.BANNER);
		if(reklama == 1){
			RelativeLayout rl5 = (RelativeLayout)  findViewById(R.id.rl5);
			int padLeft, padRight, padTop, padBottom;
			Display display = getWindowManager().getDefaultDisplay();
		    DisplayMetrics outMetrics = new DisplayMetrics();
		    display.getMetrics(outMetrics);
		    padLeft = 0; padRight = 0; padBottom= 0;
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				padTop = 75;
				if (outMetrics.widthPixels < 400 ) padTop = 50;
				if (outMetrics.widthPixels > 700 ) padTop = 100;
				if (outMetrics.widthPixels > 1000 ) padTop = 140;
			}else{
				padTop =50;
				if (outMetrics.heightPixels < 400) padTop = 30;
				if (outMetrics.heightPixels > 700 ) padTop = 70;
				if (outMetrics.heightPixels > 1000 ) padTop = 100;
			}
			rl5.setPadding(padLeft, padTop, padRight, padBottom);
			Appodeal.show(this, Appodeal.BANNER_TOP);
		}	
	}
	/**
	 * Hides the banner and applies the saved language again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Appodeal.hide(this, Appodeal.BANNER);
		loadLang();
	}
	/**
	 * Reads "Language" from CommonPrefs, empty by default, sets it as the JVM default locale and
	 * updates the base resources configuration. With "ru" the default locale's toString is "ru"
	 * and the ru branches run; an empty or any other value makes them read the "eng_" attributes.
	 */
	@SuppressWarnings("deprecation")
	protected void loadLang() {
		SharedPreferences SharedPreferences = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
		String language = SharedPreferences.getString("Language", "");
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				null);
	}
}
