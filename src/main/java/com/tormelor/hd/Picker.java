/*
 * Runs an interactive draft helper: the user records each hero chosen in an All Pick or Captain
 * Mode draft, the activity fills the ally and enemy pick and ban slots in turn, and it suggests
 * heroes to pick and to ban. onCreate builds the layout and asks for the mode and for which side
 * acts first, Heroes draws the selectable hero grid for the current category, and oclPicker passes
 * each choice to friends_and_enemies. friends_and_enemies reads the chosen hero's friends, enemies
 * and counter lists from an XML resource, merges them into ranked suggestion tiers and redraws
 * both suggestion rows. The fields step, first, mod, pressed and the pick1–pick5 and ban1–ban5
 * strings are the shared draft state, and friends_and_enemies must read step before oclPicker
 * raises it. onBackPressed undoes one choice by clearing that state and replaying the remaining
 * choices, and the last step opens a dialog that hands one of the user's five heroes to Sixth_d2.
 */
package com.tormelor.hd;

import com.tormelor.hd.activities.FirstActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * Serves as its own touch listener: onTouch is attached both to the grid container and to every
 * hero icon that Heroes creates, and it turns horizontal swipes into category changes.
 */
public class Picker extends Activity implements View.OnTouchListener{

    /**
     * Slot views: ally and enemy pick slots 1–5 and ban slots 1–6. friends_and_enemies puts the
     * chosen hero's drawable into the slot for the current step and the save drawable into the
     * slot of the next action. Ally pick slots also receive the hero's drawable name as their tag,
     * which the final dialog reads back.
     */
    ImageView iv_picker_line, iv_pick_agy, iv_pick_str, iv_pick_int, iv_information, iv_ban_ally1, iv_ban_ally2, iv_ban_ally3, iv_ban_ally4, iv_ban_ally5, iv_ban_ally6, 
    	iv_pick_ally1, iv_pick_ally2, iv_pick_ally3, iv_pick_ally4, iv_pick_ally5,	iv_ban_enemy1, iv_ban_enemy2, iv_ban_enemy3, iv_ban_enemy4, iv_ban_enemy5, iv_ban_enemy6, 
    	iv_pick_enemy1, iv_pick_enemy2, iv_pick_enemy3, iv_pick_enemy4, iv_pick_enemy5, iv_picker_back;
	/**
	 * Draft state held as comma-separated strings. tawern names the XML element whose hero list
	 * Heroes shows. pick1–pick5 and ban1–ban5 are suggestion tiers with 5 the highest, and pick
	 * and ban hold their joined display order. pressed lists every chosen hero tag in choice order
	 * with the d2_ prefix stripped, and mod is ap or cm.
	 */
	String tawern = "tawern_s", pick = "", ban = "", pick1 = "", pick2 = "", pick3 = "", pick4 = "", pick5 = "", ban1 = "", ban2 = "", ban3 = "", ban4 = "", ban5 = "", 
			pressed = "", mod = "ap";
	/**
	 * reklama equal to 1 lets Banner show ads, and ver is only forwarded to the next activity.
	 * step is the 1-based number of the action that the next choice fills. first is 0 when allies
	 * act first and 1 when enemies do.
	 */
	Integer reklama, ver, step=1, first = 0;
	/**
	 * Drawable names of the heroes in the current category, filled by Heroes from the XML heroes
	 * attribute.
	 */
	String[] icon;
    TextView tv_pick1, tv_pick2, tv_pick3, tv_pick4;
    HorizontalScrollView sv_pick, sv_ban;
    LinearLayout ll_pick_heroes, ll_pick, ll_ban, ll_ban1, ll_ban2;
	Typeface fontGothaProMed;
	/**
	 * lParams_pick fits the inflated grid template into its container, lParams_p sizes each icon
	 * inside a grid column, and lParams_icons_line sizes each icon in the suggestion rows.
	 * onCreate sets the last two from the layout tag and the orientation.
	 */
	LayoutParams  lParams_pick, lParams_p, lParams_icons_line;
	Long end_t;
	/**
	 * X coordinate recorded on ACTION_DOWN and compared with the ACTION_UP position in onTouch.
	 */
	float start_t;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.picker);
		// Applies the stored language to the resources; onPause calls it again.
		loadLang();
		
		fontGothaProMed = Typeface.createFromAsset(getAssets(), "fonts/GothaProMed.otf");

		//получаем данные из другого Activity
		Intent intent = getIntent();
		// These defaults apply when the caller sends no extra: ver 2 and reklama 1, so banners are
		// allowed unless the caller passes another value.
		ver = intent.getIntExtra("ver", 2);
		reklama = intent.getIntExtra("reklama", 1);

    	tv_pick1 = (TextView) findViewById(R.id.tv_pick1);
    	tv_pick2 = (TextView) findViewById(R.id.tv_pick2);
    	iv_information = (ImageView) findViewById(R.id.iv_information);
    	tv_pick3 = (TextView) findViewById(R.id.tv_pick3);
    	tv_pick4 = (TextView) findViewById(R.id.tv_pick4);
    	iv_ban_ally1 = (ImageView) findViewById(R.id.iv_ban_ally1);
    	iv_ban_ally2 = (ImageView) findViewById(R.id.iv_ban_ally2);
    	iv_ban_ally3 = (ImageView) findViewById(R.id.iv_ban_ally3);
    	iv_ban_ally4 = (ImageView) findViewById(R.id.iv_ban_ally4);
    	iv_ban_ally5 = (ImageView) findViewById(R.id.iv_ban_ally5);
    	iv_ban_ally6 = (ImageView) findViewById(R.id.iv_ban_ally6);
    	iv_ban_enemy1 = (ImageView) findViewById(R.id.iv_ban_enemy1);
    	iv_ban_enemy2 = (ImageView) findViewById(R.id.iv_ban_enemy2);
    	iv_ban_enemy3 = (ImageView) findViewById(R.id.iv_ban_enemy3);
    	iv_ban_enemy4 = (ImageView) findViewById(R.id.iv_ban_enemy4);
    	iv_ban_enemy5 = (ImageView) findViewById(R.id.iv_ban_enemy5);
    	iv_ban_enemy6 = (ImageView) findViewById(R.id.iv_ban_enemy6);
    	iv_pick_ally1 = (ImageView) findViewById(R.id.iv_pick_ally1);
    	iv_pick_ally2 = (ImageView) findViewById(R.id.iv_pick_ally2);
    	iv_pick_ally3 = (ImageView) findViewById(R.id.iv_pick_ally3);
    	iv_pick_ally4 = (ImageView) findViewById(R.id.iv_pick_ally4);
    	iv_pick_ally5 = (ImageView) findViewById(R.id.iv_pick_ally5);
    	iv_pick_enemy1 = (ImageView) findViewById(R.id.iv_pick_enemy1);
    	iv_pick_enemy2 = (ImageView) findViewById(R.id.iv_pick_enemy2);
    	iv_pick_enemy3 = (ImageView) findViewById(R.id.iv_pick_enemy3);
    	iv_pick_enemy4 = (ImageView) findViewById(R.id.iv_pick_enemy4);
    	iv_pick_enemy5 = (ImageView) findViewById(R.id.iv_pick_enemy5);
    	sv_pick = (HorizontalScrollView) findViewById(R.id.sv_pick);
    	sv_ban = (HorizontalScrollView) findViewById(R.id.sv_ban);
		
		tv_pick1.setTypeface(fontGothaProMed);
		tv_pick2.setTypeface(fontGothaProMed);
		tv_pick3.setTypeface(fontGothaProMed);
		tv_pick4.setTypeface(fontGothaProMed);

		iv_information.setOnClickListener(oclInfo);
		
		// Full width with weight 1 lets the inflated grid template take the available width of
		// ll_pick_heroes.
		lParams_pick = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    lParams_pick.weight = 1;
	    
    	ll_pick_heroes = (LinearLayout) findViewById(R.id.ll_pick_heroes);
    	ll_pick = (LinearLayout) findViewById(R.id.ll_pick);    	
    	ll_ban = (LinearLayout) findViewById(R.id.ll_ban);
    	ll_ban1 = (LinearLayout) findViewById(R.id.ll_ban1);
    	ll_ban2 = (LinearLayout) findViewById(R.id.ll_ban2);
    	
    	iv_pick_str = (ImageView) findViewById(R.id.iv_pick_str);
    	iv_pick_agy = (ImageView) findViewById(R.id.iv_pick_agy);
    	iv_pick_int = (ImageView) findViewById(R.id.iv_pick_int);
    	iv_picker_back =  (ImageView) findViewById(R.id.iv_picker_back);
    	
		iv_pick_str.setOnClickListener(oclSw);
		iv_pick_agy.setOnClickListener(oclSw);
		iv_pick_int.setOnClickListener(oclSw);
		iv_picker_back.setOnClickListener(oclBack);
		// Swipes over the grid switch between the three categories; see onTouch.
		ll_pick_heroes.setOnTouchListener(this);
		
    	// px1 is the icon height, px2 the width of suggestion-row icons and px3 the margin, all in
    	// pixels. Portrait defaults are MATCH_PARENT height, WRAP_CONTENT width and a 3 px margin,
    	// while landscape uses a fixed 80 px height and 120 px width.
    	Integer px1 = LayoutParams.MATCH_PARENT, px2 = LayoutParams.WRAP_CONTENT, px3 = 3;
    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			px1 = 80;
			px2 = 120;
		}
    	
    	// The tv_pick1 tag, set in the layout, selects bigger sizes. With large, icons become 160
    	// px high and 230 px wide with 5 px margins, or 140 by 210 px in landscape.
    	if(tv_pick1.getTag().toString().equals("large")){
			px1 = 160;
			px2 = 230;
			px3 = 5;
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				px1 = 140;
				px2 = 210;
			}
		}
    	
    	// large10 selects the biggest sizes: 210 px high, 320 px wide and 7 px margins. In
    	// landscape only the height changes, to 170 px.
    	if(tv_pick1.getTag().toString().equals("large10")){
			px1 = 210;
			px2 = 320;
			px3 = 7;
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				px1 = 170;
			}
		}
    	
    	// Grid icons stretch across their column and take px1 as their height, which in portrait
    	// is MATCH_PARENT.
    	lParams_p = new LayoutParams(LayoutParams.MATCH_PARENT, px1);
		lParams_p.setMargins(px3, px3, px3, px3);

		lParams_icons_line = new LayoutParams(px2, px1);
		lParams_icons_line.setMargins(px3, px3, px3, px3);
		
		// Labels for the mode list; the listener below maps index 0 to ap and index 1 to cm.
		String[] data = {"All Pick (AP)", "Captain Mode (CM)"};

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.choose_mod_and_firstpick);
		
		// Item 0 is preselected, but the listener runs only when the user taps an item, so mod
		// keeps its current value until then. For this reason the new-draft reset near the end of
		// friends_and_enemies sets mod back to ap, which matches the preselected item.
		adb.setSingleChoiceItems(data, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						mod = "ap";
						break;
					case 1:
						mod = "cm";
						break;
				}
			}
		});
		// Allies act first: first becomes 0 and the save drawable marks the first ally slot. That
		// slot is a pick slot in ap, or a ban slot in cm after the two ban rows are made visible.
		adb.setPositiveButton(R.string.souzniki, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				first = 0;
				
				if(mod.equals("ap")){
					iv_pick_ally1.setImageResource(R.drawable.save);
				}
				else{
					ll_ban1.setVisibility(View.VISIBLE);
					ll_ban2.setVisibility(View.VISIBLE);
					iv_ban_ally1.setImageResource(R.drawable.save);
				}
				
				Banner();
			}
		});
		// Enemies act first: the same setup with first set to 1 and the marker on the first enemy
		// slot.
		adb.setNegativeButton(R.string.vragi, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				first = 1;
				if(mod.equals("ap")){
					iv_pick_enemy1.setImageResource(R.drawable.save);
				}
				else{
					ll_ban1.setVisibility(View.VISIBLE);
					ll_ban2.setVisibility(View.VISIBLE);
					iv_ban_enemy1.setImageResource(R.drawable.save);
				}
				
				Banner();
			}
		});
		// Dismissing the dialog runs neither button. first keeps its value and Banner() is not
		// called. In CM the ban rows are shown and the first ally ban slot gets the marker.
		adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if(mod.equals("cm")){
					ll_ban1.setVisibility(View.VISIBLE);
					ll_ban2.setVisibility(View.VISIBLE);
					iv_ban_ally1.setImageResource(R.drawable.save);
				}
			}
		});
		// show returns at once, so Heroes below builds the grid while the dialog is still open.
		// mod and first are read later, when the first hero is chosen.
		adb.setCancelable(true);
		adb.show();

		Heroes();
	}

    /**
     * Rebuilds the hero grid for the category in tawern. It highlights the matching category
     * button, reads that category's drawable names into icon, and lays out one ImageView per name
     * in the columns of an inflated template. The method only adds views, so callers clear
     * ll_pick_heroes first.
     */
    public void Heroes(){
    	
    	// One of the three buttons gets the shape background and full opacity, and the other two
    	// are faded to 0.2. A tawern value other than these three leaves the buttons unchanged.
    	if(tawern.equals("tawern_s")) {
    		iv_pick_str.setBackgroundResource(R.drawable.shape_buttons);
        	iv_pick_str.setAlpha(1.0f);
        	iv_pick_agy.setBackgroundResource(0);
        	iv_pick_agy.setAlpha(.2f);
        	iv_pick_int.setBackgroundResource(0);
        	iv_pick_int.setAlpha(.2f);
        }
    	
    	if(tawern.equals("tawern_a")) {
    		iv_pick_str.setBackgroundResource(0);
        	iv_pick_str.setAlpha(.2f);
        	iv_pick_agy.setBackgroundResource(R.drawable.shape_buttons);
        	iv_pick_agy.setAlpha(1.0f);
        	iv_pick_int.setBackgroundResource(0);
        	iv_pick_int.setAlpha(.2f);
        }
    	
    	if(tawern.equals("tawern_i")) {
    		iv_pick_str.setBackgroundResource(0);
        	iv_pick_str.setAlpha(.2f);
        	iv_pick_agy.setBackgroundResource(0);
        	iv_pick_agy.setAlpha(.2f);
        	iv_pick_int.setBackgroundResource(R.drawable.shape_buttons);
        	iv_pick_int.setAlpha(1.0f);
        }
    	
		// Walks the whole XML document and takes the heroes attribute of each element named like
		// tawern; if several elements match, the last one wins. Any error is caught silently,
		// which leaves icon as it was before the call.
		try {
			XmlResourceParser xrp = getResources().getXml(R.xml.d2_heronames_cages);
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() ==  XmlPullParser.START_TAG) {
					if (xrp.getName().compareTo(tawern) == 0) {
						// The attribute is a comma list of drawable names; for example a,b,c gives
						// three icons.
						icon = xrp.getAttributeValue(null, "heroes").split(",");
					}
				}
				xrp.next();
			}
			xrp.close();
		} catch (Throwable t) {}
		
		// добавляем шаблон
		View view = getLayoutInflater().inflate(R.layout.i_cage, ll_pick_heroes, false);
		// The template is inflated without attaching it, so addView below attaches it with
		// lParams_pick.
		view.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		
		// Column index for round-robin placement. It starts at -1 because each icon increments it
		// before use.
		int k1 = -1;

		LinearLayout ll_cage1 = (LinearLayout) view.findViewById(R.id.i_ll_cage1);
		LinearLayout ll_cage2 = (LinearLayout) view.findViewById(R.id.i_ll_cage2);
		LinearLayout ll_cage3 = (LinearLayout) view.findViewById(R.id.i_ll_cage3);
		LinearLayout ll_cage4 = (LinearLayout) view.findViewById(R.id.i_ll_cage4);
		LinearLayout ll_cage5 = (LinearLayout) view.findViewById(R.id.i_ll_cage5);
		LinearLayout ll_cage6 = (LinearLayout) view.findViewById(R.id.i_ll_cage6);
		LinearLayout ll_cage7 = (LinearLayout) view.findViewById(R.id.i_ll_cage7);
		LinearLayout ll_cage8 = (LinearLayout) view.findViewById(R.id.i_ll_cage8);
		ll_pick_heroes.addView(view, lParams_pick);
		
		// Icon padding is 7 px when the tv_pick1 tag is large and 3 px otherwise, including
		// large10.
		Integer px3 = 3;
    	if(tv_pick1.getTag().toString().equals("large")) {
			px3 = 7;
		}
		
		for (int i = 0; i < icon.length; i++) {
		    ImageView iv = new ImageView(this);
		    // The drawable is looked up by name in the app package; a name with no matching
		    // drawable yields id 0.
		    iv.setImageResource(getResources().getIdentifier(icon[i], "drawable", "com.tormelor.hd"));
		    // The tag keeps the full name with its d2_ prefix, and oclPicker reads it back as the
		    // chosen hero.
		    iv.setTag(icon[i]);
		    iv.setPadding(px3, px3, px3, px3);
		    iv.setOnTouchListener(this);
		    
		    // Placeholder cells named d2_empty_icon are shown but cannot be chosen.
		    if(!(icon[i].equals("d2_empty_icon"))) {
		    	iv.setOnClickListener(oclPicker);
			}
		    
		    
		    // From step 2 on, pressed holds the chosen heroes without their prefix, so each one is
		    // compared with d2_ added back. A match is faded to 0.3 and made unclickable, so it
		    // cannot be chosen twice; for example, pressed a,b disables the icon d2_b. This runs
		    // after setOnClickListener, which makes the view clickable, so this order keeps the
		    // disabled state in force.
		    if(step != 1) {
			    String[] data = pressed.split(",");
			    
			    for (int j = 0; j < data.length; j++) {
			    	
			    	if (icon[i].equals("d2_" + data[j])) {
			    		iv.setClickable(false);
			    		iv.setAlpha(.3f);
					}
		    	}
			}
		    
		    // раскладываем иконки по колонкам: четыре в портрете, восемь в ландшафте
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Portrait shows four columns, so the last four are hidden. This runs for every
				// icon and has the same effect each time.
				ll_cage5.setVisibility(View.GONE);
				ll_cage6.setVisibility(View.GONE);
				ll_cage7.setVisibility(View.GONE);
				ll_cage8.setVisibility(View.GONE);
				
				// Portrait trace for ten icons: k1 goes 0, 1, 2, 3 and then resets. Columns 1 and
				// 2 get three icons each, and columns 3 and 4 get two each.
				k1++;
				if(k1 == 0) {
					ll_cage1.addView(iv, lParams_p);
				}
				else if(k1 == 1) {
					ll_cage2.addView(iv, lParams_p);
				}
				else if(k1 == 2) {
					ll_cage3.addView(iv, lParams_p);
				}
				else if(k1 == 3) {
					ll_cage4.addView(iv, lParams_p);
				}
				
				// Resetting after the fourth column sends the next icon back to column 1.
				if(k1 == 3) {
					k1 = -1;
				}
			}
			else {
				// Landscape uses all eight columns the same way and resets after column 8.
				k1++;
				if(k1 == 0) {
					ll_cage1.addView(iv, lParams_p);
				}
				else if(k1 == 1) {
					ll_cage2.addView(iv, lParams_p);
				}
				else if(k1 == 2) {
					ll_cage3.addView(iv, lParams_p);
				}
				else if(k1 == 3) {
					ll_cage4.addView(iv, lParams_p);
				}
				else if(k1 == 4) {
					ll_cage5.addView(iv, lParams_p);
				}
				else if(k1 == 5) {
					ll_cage6.addView(iv, lParams_p);
				}
				else if(k1 == 6) {
					ll_cage7.addView(iv, lParams_p);
				}
				else if(k1 == 7) {
					ll_cage8.addView(iv, lParams_p);
				}
				
				if(k1 == 7) {
					k1 = -1;
				}
			}
		}
	}
    
    /**
     * Undoes the last choice. Instead of reversing the tier updates, it clears every slot and
     * suggestion string and replays the remaining choices through friends_and_enemies in their
     * original order, which rebuilds the slots, markers and tiers. At step 1 there is nothing to
     * undo, and the activity handles the back key as usual.
     */
    public void onBackPressed() {
    	if(step != 1) { 
	    	String[] data = pressed.split(",");
	    	
	    	// At step 2, pressed holds a single name with no comma, so the comma-based removal
	    	// below would not match it; the list is emptied directly instead.
	    	if(step == 2) {
	    		pressed = "";
			}
	    	else{
	    		// Removes the last entry together with its leading comma; for example, pressed
	    		// a,b,c at step 4 becomes a,b.
	    		pressed = pressed.replaceAll("," + data[data.length - 1], "");			
			}
	    	
	    	
	    	// The tiers and step go back to their start values before the replay rebuilds them.
	    	pick = ""; ban = ""; pick1 = ""; pick2 = ""; pick3 = ""; pick4 = ""; pick5 = ""; ban1 = ""; ban2 = ""; ban3 = ""; ban4 = ""; ban5 = "";
	    	step = 1;
	    	
	    	ll_pick.removeAllViews();
			ll_ban.removeAllViews();
			
			// Every slot goes back to the empty icon, including the save marker. The replay or the
			// branch below puts the marker back on the correct slot.
			iv_pick_ally1.setImageResource(R.drawable.d2_empty_icon);
	    	iv_pick_ally2.setImageResource(R.drawable.d2_empty_icon);
	    	iv_pick_ally3.setImageResource(R.drawable.d2_empty_icon);
	    	iv_pick_ally4.setImageResource(R.drawable.d2_empty_icon);
	    	iv_pick_ally5.setImageResource(R.drawable.d2_empty_icon);
	    	iv_pick_enemy1.setImageResource(R.drawable.d2_empty_icon);
	    	iv_pick_enemy2.setImageResource(R.drawable.d2_empty_icon);
	    	iv_pick_enemy3.setImageResource(R.drawable.d2_empty_icon);
	    	iv_pick_enemy4.setImageResource(R.drawable.d2_empty_icon);
	    	iv_pick_enemy5.setImageResource(R.drawable.d2_empty_icon);
			
			// Ban slots are filled only in cm, so only cm resets them.
			if(mod.equals("cm")) {
				iv_ban_ally1.setImageResource(R.drawable.d2_empty_icon);
				iv_ban_ally2.setImageResource(R.drawable.d2_empty_icon);
				iv_ban_ally3.setImageResource(R.drawable.d2_empty_icon);
				iv_ban_ally4.setImageResource(R.drawable.d2_empty_icon);
				iv_ban_ally5.setImageResource(R.drawable.d2_empty_icon);
				iv_ban_ally6.setImageResource(R.drawable.d2_empty_icon);
				iv_ban_enemy1.setImageResource(R.drawable.d2_empty_icon);
				iv_ban_enemy2.setImageResource(R.drawable.d2_empty_icon);
				iv_ban_enemy3.setImageResource(R.drawable.d2_empty_icon);
				iv_ban_enemy4.setImageResource(R.drawable.d2_empty_icon);
				iv_ban_enemy5.setImageResource(R.drawable.d2_empty_icon);
				iv_ban_enemy6.setImageResource(R.drawable.d2_empty_icon);
			}
			
			// The replay mirrors oclPicker: each name gets its d2_ prefix back, is handled at the
			// current step, and step is raised afterwards. With pressed a,b, a runs at step 1 and
			// b at step 2, and step ends at 3, ready for the next choice.
			String[] data1 = pressed.split(",");
			
			for (int i = 0; i < data1.length; i++) {
				friends_and_enemies("d2_" + data1[i]);
				
				step++;
				
				// The suggestion rows scroll back to their start, as they do after a live choice.
				sv_pick.fullScroll(HorizontalScrollView.FOCUS_LEFT);
				sv_ban.fullScroll(HorizontalScrollView.FOCUS_LEFT);
				
				// The grid is rebuilt after each replayed choice so that the chosen heroes are
				// faded again.
				ll_pick_heroes.removeAllViews();
				Heroes();
			}
			
			// When the undone choice was the only one, pressed is empty, yet split still yields
			// one empty element. The loop above therefore ran once with the bare prefix d2_ and
			// raised step to 2. This branch discards that pass: it clears both rows and the grid,
			// restores the save marker on the first slot of the side that acts first, rebuilds the
			// grid and sets step back to 1.
			if(pressed.equals("")){
				ll_pick.removeAllViews();
				ll_ban.removeAllViews();
				ll_pick_heroes.removeAllViews();

				if(first == 0){
					if(mod.equals("ap")){
						iv_pick_ally1.setImageResource(R.drawable.save);
				    	iv_pick_enemy1.setImageResource(R.drawable.d2_empty_icon);
					}
			    	if(mod.equals("cm")){
						iv_ban_ally1.setImageResource(R.drawable.save);
				    	iv_ban_enemy1.setImageResource(R.drawable.d2_empty_icon);
					}
				}
				else {
					if(mod.equals("ap")){
						iv_pick_ally1.setImageResource(R.drawable.d2_empty_icon);
				    	iv_pick_enemy1.setImageResource(R.drawable.save);
					}
					if(mod.equals("cm")){
						iv_ban_ally1.setImageResource(R.drawable.d2_empty_icon);
				    	iv_ban_enemy1.setImageResource(R.drawable.save);
					}
				}
		    	
		    	Heroes();
				
				step = 1;
			}
		}
    	else {
    		super.onBackPressed();
		}
	}
    
    /**
     * Applies one choice at the current step. The parameter shadows the pressed field and holds
     * the chosen hero's drawable name with its d2_ prefix. The method reads the hero's friends,
     * enemies and contr lists, shows the choice in the slot for this step, and merges the lists
     * into the suggestion tiers according to whose action the step is. It then removes heroes
     * already chosen and redraws the suggestion rows, and at the last step it opens the dialog for
     * choosing one of the user's heroes. Callers raise step after it returns.
     */
    private void friends_and_enemies(String pressed){
    	// TagToXml on FirstActivity turns the name into an XML resource id for that hero, with
    	// R.xml.a_anti_mage passed as its second argument.
    	int xml = new FirstActivity().TagToXml( pressed, R.xml.a_anti_mage);
    	
    	// The three lists start as null. They stay null when no entry passes the prefix filter or
    	// when reading the XML throws, because the exception is swallowed.
    	String friends = null, enemies = null, contr = null;
	    
	    try {
			XmlResourceParser xrp = getResources().getXml(xml);
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() ==  XmlPullParser.START_TAG) {
					// Each element named hero contributes. If a document had two such elements,
					// their lists would be concatenated, because the strings are not reset between
					// elements.
					if (xrp.getName().compareTo("hero") == 0) {
				
						// In the XML the lists are colon separated. For example, friends
						// s_p:note:a_q gives the friends list s_p,a_q, because note lacks one of
						// the four prefixes.
						String[] friend = xrp.getAttributeValue(null, "friends").split(":");
						String[] enemy = xrp.getAttributeValue(null, "enemies").split(":");
						String[] con = xrp.getAttributeValue(null, "contr").split(":");
						
						// для союзников
						for (int i = 0; i < friend.length; i++) {
							// Only entries starting with "s_", "a_", "i_" or "h_" are kept. They are
							// joined with commas to match the tier format.
							if(friend[i].startsWith("s_") | friend[i].startsWith("a_") | friend[i].startsWith("i_") | friend[i].startsWith("h_"))
							if(!(friend[i].equals(""))){
								// The first kept entry starts the list, so the list has no leading
								// comma; later entries follow a comma.
								if(friends == null){
									friends = friend[i];
								}
								else{
									friends = friends + "," + friend[i];
								}
							}
						}
						
						for (int i = 0; i < enemy.length; i++) {
							if(enemy[i].startsWith("s_") | enemy[i].startsWith("a_") | enemy[i].startsWith("i_") | enemy[i].startsWith("h_"))
							if(!(enemy[i].equals(""))){
								if(enemies == null){
									enemies = enemy[i];
								}
								else{
									enemies = enemies + "," + enemy[i];
								}
							}
						}
						
						// для контр 
						for (int i = 0; i < con.length; i++) {
							// Counter entries are filtered the same way into contr.
							if(con[i].startsWith("s_") | con[i].startsWith("a_") | con[i].startsWith("i_") | con[i].startsWith("h_"))
							if(!(con[i].equals(""))){
								if(contr == null){
									contr = con[i];
								}
								else{
									contr = contr + "," + con[i];
								}
							}
						}
					}
				}
				xrp.next();
			}
			xrp.close();
		} catch (Throwable t) {}
	    
		// Scratch arrays reused by every tier loop below.
		String[] data, data1;
		
		// Captain Mode has 22 steps. With allies first, the order is: bans for ally, enemy, ally,
		// enemy, ally, enemy (steps 1–6); picks for ally, enemy, enemy, ally (7–10); bans for
		// ally, enemy, ally, enemy (11–14); picks for enemy, ally, enemy, ally (15–18); bans for
		// enemy, ally (19–20); and picks for ally, enemy (21–22). Each step shows the chosen hero
		// in its slot and moves the save marker to the next slot. With enemies first, the roles
		// are swapped.
		if(mod.equals("cm")){
			if(first == 0){
		    	if(step == 1){
		    		iv_ban_ally1.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_enemy1.setImageResource(R.drawable.save);
		    	}
		    	// The first enemy ban seeds ban1 with that hero's counter list, and later enemy
		    	// bans are merged by the block further down. Ally bans change only the slots, not
		    	// the tiers.
		    	if(step == 2){
		    		ban1 = contr;
		    		iv_ban_enemy1.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_ally2.setImageResource(R.drawable.save);
		    		// During the ban phase the ban row is cleared here, because the general clear
		    		// near the end of the method runs in cm only after step 6. Without it, the
		    		// redraw would append a second copy of the ban icons.
		    		ll_ban.removeAllViews();
		    	}
		    	if(step == 3){
		    		iv_ban_ally2.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_enemy2.setImageResource(R.drawable.save);
		    		ll_ban.removeAllViews();
		    	}
		    	if(step == 4){
		    		iv_ban_enemy2.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_ally3.setImageResource(R.drawable.save);
		    		ll_ban.removeAllViews();
		    	}
		    	if(step == 5){
		    		iv_ban_ally3.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_enemy3.setImageResource(R.drawable.save);
		    		ll_ban.removeAllViews();
		    	}
		    	if(step == 6){
		    		iv_ban_enemy3.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally1.setImageResource(R.drawable.save);
		    		ll_ban.removeAllViews();
		    	}
		    	// With allies first, the user's first pick is handled here rather than in the
		    	// own-pick block. The pick tiers are still empty, so pick1 simply takes the
		    	// friends list, and the hero's enemies are merged into the ban tiers that the
		    	// enemy bans have filled.
		    	if(step == 7){
		    		pick1 = friends;
		    		
		    		// ban2 entries that are also enemies of this hero are removed from both lists
		    		// and appended to ban3, one tier up.
		    		data = ban2.split(",");
		    		
		    		for (int i = 0; i < data.length; i++) {
		    			for (int j = 0; j < enemies.split(",").length; j++) {
			    			if(data[i].equals(enemies.split(",")[j])){
			    				if(j != enemies.split(",").length - 1){
				    				enemies = enemies.replaceAll(data[i] + ",", "");
								}
								else{
									enemies = enemies.replaceAll("," + data[i], "");
								}
			    				
			    				// When enemies has shrunk to a single name, neither the name-comma
			    				// form nor the comma-name form matches it, so the bare name is
			    				// removed. For example, enemies x with a match on x becomes the
			    				// empty string.
			    				if(enemies.split(",").length == 1){
			    					enemies = enemies.replaceAll(data[i], "");
								}
			    				
			    				if(i != data.length - 1){
				    				ban2 = ban2.replaceAll(data[i] + ",", "");
								}
								else{
									ban2 = ban2.replaceAll("," + data[i], "");
								}
			    				
			    				if(ban2.split(",").length == 1){
									ban2 = ban2.replaceAll(data[i], "");
								}
			    				
			    				// The promoted name lands in ban3; the empty check keeps the list
			    				// from starting with a comma.
			    				if(!(ban3.equals(""))){
				    				ban3 = ban3 + "," + data[i];
								}
				    			else{
				    				ban3 = data[i];
								}
			    			}
			    		}
					}
		    		
		    		// The same rule applies to ban1: shared names move up into ban2.
		    		data1 = ban1.split(",");
		    		
		    		for (int i = 0; i < data1.length; i++) {
		    			for (int j = 0; j < enemies.split(",").length; j++) {
			    			if(data1[i].equals(enemies.split(",")[j])){
			    				if(j != enemies.split(",").length - 1){
				    				enemies = enemies.replaceAll(data1[i] + ",", "");
								}
								else{
									enemies = enemies.replaceAll("," + data1[i], "");
								}
			    				
			    				if(enemies.split(",").length == 1){
			    					enemies = enemies.replaceAll(data1[i], "");
								}
			    				
			    				if(i != data1.length - 1){
				    				ban1 = ban1.replaceAll(data1[i] + ",", "");
								}
								else{
									ban1 = ban1.replaceAll("," + data1[i], "");
								}
			    				
			    				if(ban1.split(",").length == 1){
									ban1 = ban1.replaceAll(data1[i], "");
								}
			    				
			    				if(!(ban2.equals(""))){
				    				ban2 = ban2 + "," + data1[i];
								}
				    			else{
				    				ban2 = data1[i];
								}
							}
						}
					}
		    		// The remaining enemies join the lowest tier. For example, ban1 a and enemies
		    		// b give a,b. With ban1 empty the result is ,b, and its empty element is
		    		// skipped when the row is drawn.
		    		ban1 = ban1 + "," + enemies;
		    		
		    		// The tag keeps the hero's drawable name for the final dialog; among the
		    		// slots, only ally pick slots get one.
		    		iv_pick_ally1.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally1.setTag(pressed);
		    		iv_pick_enemy1.setImageResource(R.drawable.save);
		    	}
		    	if(step == 8){
		    		iv_pick_enemy1.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_enemy2.setImageResource(R.drawable.save);
		    	}
		    	if(step == 9){
		    		iv_pick_enemy2.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally2.setImageResource(R.drawable.save);
		    	}
		    	if(step == 10){
		    		iv_pick_ally2.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally2.setTag(pressed);
		    		iv_ban_ally4.setImageResource(R.drawable.save);
		    	}
		    	// In the second ban phase the slots advance with no tier changes of their own;
		    	// steps 12 and 14 are enemy bans and also run the counter block below.
		    	if(step == 11){
		    		iv_ban_ally4.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_enemy4.setImageResource(R.drawable.save);
		    	}
		    	if(step == 12){
		    		iv_ban_enemy4.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_ally5.setImageResource(R.drawable.save);
		    	}
		    	if(step == 13){
		    		iv_ban_ally5.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_enemy5.setImageResource(R.drawable.save);
		    	}
		    	if(step == 14){
		    		iv_ban_enemy5.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_enemy3.setImageResource(R.drawable.save);
		    	}
		    	if(step == 15){
		    		iv_pick_enemy3.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally3.setImageResource(R.drawable.save);
		    	}
		    	if(step == 16){
		    		iv_pick_ally3.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally3.setTag(pressed);
		    		iv_pick_enemy4.setImageResource(R.drawable.save);
		    	}
		    	if(step == 17){
		    		iv_pick_enemy4.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally4.setImageResource(R.drawable.save);
		    	}
		    	if(step == 18){
		    		iv_pick_ally4.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally4.setTag(pressed);
		    		iv_ban_enemy6.setImageResource(R.drawable.save);
		    	}
		    	if(step == 19){
		    		iv_ban_enemy6.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_ally6.setImageResource(R.drawable.save);
		    	}
		    	if(step == 20){
		    		iv_ban_ally6.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally5.setImageResource(R.drawable.save);
		    	}
		    	if(step == 21){
		    		iv_pick_ally5.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally5.setTag(pressed);
		    		iv_pick_enemy5.setImageResource(R.drawable.save);
		    	}
		    	// In the last step the enemy's fifth pick fills its slot and no marker follows;
		    	// the final dialog near the end of the method then opens.
		    	if(step == 22){
		    		iv_pick_enemy5.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    	}
			}
			else{
		    	// With enemies first, the first action is their ban, so ban1 is seeded with the
		    	// banned hero's counters.
		    	if(step == 1){
		    		ban1 = contr;
		    		iv_ban_enemy1.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_ally1.setImageResource(R.drawable.save);
		    		ll_ban.removeAllViews();
		    	}
		    	if(step == 2){
		    		iv_ban_ally1.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_enemy2.setImageResource(R.drawable.save);
		    		ll_ban.removeAllViews();
		    	}
		    	if(step == 3){
		    		iv_ban_enemy2.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_ally2.setImageResource(R.drawable.save);
		    		ll_ban.removeAllViews();
		    	}
		    	if(step == 4){
		    		iv_ban_ally2.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_enemy3.setImageResource(R.drawable.save);
		    		ll_ban.removeAllViews();
		    	}
		    	if(step == 5){
		    		iv_ban_enemy3.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_ally3.setImageResource(R.drawable.save);
		    		ll_ban.removeAllViews();
		    	}
		    	if(step == 6){
		    		iv_ban_ally3.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_enemy1.setImageResource(R.drawable.save);
		    		ll_ban.removeAllViews();
		    	}
		    	// Step 7 here is the enemy's first pick. The general enemy-pick block below
		    	// handles it and adds to the still empty pick tiers.
		    	if(step == 7){
		    		iv_pick_enemy1.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally1.setImageResource(R.drawable.save);
		    	}
		    	if(step == 8){
		    		iv_pick_ally1.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally1.setTag(pressed);
		    		iv_pick_ally2.setImageResource(R.drawable.save);
		    	}
		    	if(step == 9){
		    		iv_pick_ally2.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally2.setTag(pressed);
		    		iv_pick_enemy2.setImageResource(R.drawable.save);
		    	}
		    	if(step == 10){
		    		iv_pick_enemy2.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_enemy4.setImageResource(R.drawable.save);
		    	}
		    	if(step == 11){
		    		iv_ban_enemy4.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_ally4.setImageResource(R.drawable.save);
		    	}
		    	if(step == 12){
		    		iv_ban_ally4.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_enemy5.setImageResource(R.drawable.save);
		    	}
		    	if(step == 13){
		    		iv_ban_enemy5.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_ally5.setImageResource(R.drawable.save);
		    	}
		    	if(step == 14){
		    		iv_ban_ally5.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally3.setImageResource(R.drawable.save);
		    	}
		    	if(step == 15){
		    		iv_pick_ally3.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally3.setTag(pressed);
		    		iv_pick_enemy3.setImageResource(R.drawable.save);
		    	}
		    	if(step == 16){
		    		iv_pick_enemy3.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally4.setImageResource(R.drawable.save);
		    	}
		    	if(step == 17){
		    		iv_pick_ally4.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally4.setTag(pressed);
		    		iv_pick_enemy4.setImageResource(R.drawable.save);
		    	}
		    	if(step == 18){
		    		iv_pick_enemy4.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_ally6.setImageResource(R.drawable.save);
		    	}
		    	if(step == 19){
		    		iv_ban_ally6.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_ban_enemy6.setImageResource(R.drawable.save);
		    	}
		    	if(step == 20){
		    		iv_ban_enemy6.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_enemy5.setImageResource(R.drawable.save);
		    	}
		    	if(step == 21){
		    		iv_pick_enemy5.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally5.setImageResource(R.drawable.save);
		    	}
		    	// The user's fifth pick is the last action when enemies go first.
		    	if(step == 22){
		    		iv_pick_ally5.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally5.setTag(pressed);
		    	}
			}
			
			// после своего пика: союзники героя идут в пики, его враги в баны
			if((first == 0 & (step == 10 | step == 16 | step == 18 | step == 21)) | (first == 1 & (step == 8 | step == 9 | step == 15 | step == 17 | step == 22))){
				// pick5 is the top tier, so matches there are not moved. They are only taken out
				// of friends, so they are not added again at the bottom.
				data = pick5.split(",");
				
				for (int i = 0; i < data.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data[i].equals(friends.split(",")[j])){
							// A name that is not in last position is removed with its trailing
							// comma, and the last one with its leading comma. For example, friends
							// y,z minus y gives z, and friends y,z minus z gives y.
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data[i], "");
							}
						}
					}
				}
				
				data1 = pick4.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data1[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data1[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data1[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data1[i], "");
							}
							
							// The tier string is cut the same way, using the name's position i in
							// the snapshot taken before this loop.
							if(i != data1.length - 1){
								pick4 = pick4.replaceAll(data1[i] + ",", "");
							}
							else{
								pick4 = pick4.replaceAll("," + data1[i], "");
							}
							
							if(pick4.split(",").length == 1){
								pick4 = pick4.replaceAll(data1[i], "");
							}

							// The promoted name is appended to pick5; when pick5 is empty, the
							// name becomes the whole list, which avoids a leading comma.
							if(!(pick5.equals(""))){
								pick5 = pick5 + "," + data1[i];
							}
							else{
								pick5 = data1[i];
							}
						}
					}
				}
				
				// pick3 matches climb to pick4.
				data1 = pick3.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data1[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data1[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data1[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								pick3 = pick3.replaceAll(data1[i] + ",", "");
							}
							else{
								pick3 = pick3.replaceAll("," + data1[i], "");
							}
							
							if(pick3.split(",").length == 1){
								pick3 = pick3.replaceAll(data1[i], "");
							}

							if(!(pick4.equals(""))){
								pick4 = pick4 + "," + data1[i];
							}
							else{
								pick4 = data1[i];
							}
						}
					}
				}
				
				// pick2 matches climb to pick3.
				data1 = pick2.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data1[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data1[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data1[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								pick2 = pick2.replaceAll(data1[i] + ",", "");
							}
							else{
								pick2 = pick2.replaceAll("," + data1[i], "");
							}
							
							if(pick2.split(",").length == 1){
								pick2 = pick2.replaceAll(data1[i], "");
							}

							if(!(pick3.equals(""))){
								pick3 = pick3 + "," + data1[i];
							}
							else{
								pick3 = data1[i];
							}
						}
					}
				}
				
				// pick1 matches climb to pick2 and leave pick1.
				data1 = pick1.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data1[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data1[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data1[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								pick1 = pick1.replaceAll(data1[i] + ",", "");
							}
							else{
								pick1 = pick1.replaceAll("," + data1[i], "");
							}
							
							if(pick1.split(",").length == 1){
								pick1 = pick1.replaceAll(data1[i], "");
							}

							if(!(pick2.equals(""))){
								pick2 = pick2 + "," + data1[i];
							}
							else{
								pick2 = data1[i];
							}
						}
					}
				}

				// Friends that matched no tier become lowest-tier suggestions.
				pick1 = pick1 + "," + friends;
				
				// The hero's enemies pass through the ban tiers the same way: ban5 matches stay,
				// lower matches climb one tier, and the rest are appended to ban1.
				data = ban5.split(",");
				
				for (int i = 0; i < data.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data[i], "");
							}
						}
					}
				}
				
				data1 = ban4.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data1[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data1[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data1[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban4 = ban4.replaceAll(data1[i] + ",", "");
							}
							else{
								ban4 = ban4.replaceAll("," + data1[i], "");
							}
							
							if(ban4.split(",").length == 1){
								ban4 = ban4.replaceAll(data1[i], "");
							}
							
							if(!(ban5.equals(""))){
								ban5 = ban5 + "," + data1[i];
							}
							else{
								ban5 = data1[i];
							}
						}
					}
				}

				data1 = ban3.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data1[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data1[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data1[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban3 = ban3.replaceAll(data1[i] + ",", "");
							}
							else{
								ban3 = ban3.replaceAll("," + data1[i], "");
							}
							
							if(ban3.split(",").length == 1){
								ban3 = ban3.replaceAll(data1[i], "");
							}

							if(!(ban4.equals(""))){
								ban4 = ban4 + "," + data1[i];
							}
							else{
								ban4 = data1[i];
							}
						}
					}
				}
				
				data1 = ban2.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data1[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data1[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data1[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban2 = ban2.replaceAll(data1[i] + ",", "");
							}
							else{
								ban2 = ban2.replaceAll("," + data1[i], "");
							}
							
							if(ban2.split(",").length == 1){
								ban2 = ban2.replaceAll(data1[i], "");
							}

							if(!(ban3.equals(""))){
								ban3 = ban3 + "," + data1[i];
							}
							else{
								ban3 = data1[i];
							}
						}
					}
				}
				
				data1 = ban1.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data1[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data1[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data1[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban1 = ban1.replaceAll(data1[i] + ",", "");
							}
							else{
								ban1 = ban1.replaceAll("," + data1[i], "");
							}
							
							if(ban1.split(",").length == 1){
								ban1 = ban1.replaceAll(data1[i], "");
							}
							
							if(!(ban2.equals(""))){
								ban2 = ban2 + "," + data1[i];
							}
							else{
								ban2 = data1[i];
							}
						}
					}
				}
				
				ban1 = ban1 + "," + enemies;
			}
			
			// после пика соперника: его враги идут в пики, союзники в баны, контрпики убираются из пиков
			if((first == 0 & (step == 8 | step == 9 | step == 15 | step == 17 | step == 22)) | (first == 1 & (step == 7 | step == 10 | step == 16 | step == 18 | step == 21))){
				data = pick5.split(",");
				
				for (int i = 0; i < data.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data[i], "");
							}
						}
					}
				}
				
				data1 = pick4.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data1[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data1[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data1[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								pick4 = pick4.replaceAll(data1[i] + ",", "");
							}
							else{
								pick4 = pick4.replaceAll("," + data1[i], "");
							}
							
							if(pick4.split(",").length == 1){
								pick4 = pick4.replaceAll(data1[i], "");
							}

							if(!(pick5.equals(""))){
								pick5 = pick5 + "," + data1[i];
							}
							else{
								pick5 = data1[i];
							}
						}
					}
				}
				
				data1 = pick3.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data1[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data1[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data1[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								pick3 = pick3.replaceAll(data1[i] + ",", "");
							}
							else{
								pick3 = pick3.replaceAll("," + data1[i], "");
							}
							
							if(pick3.split(",").length == 1){
								pick3 = pick3.replaceAll(data1[i], "");
							}

							if(!(pick4.equals(""))){
								pick4 = pick4 + "," + data1[i];
							}
							else{
								pick4 = data1[i];
							}
						}
					}
				}
				
				data1 = pick2.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data1[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data1[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data1[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								pick2 = pick2.replaceAll(data1[i] + ",", "");
							}
							else{
								pick2 = pick2.replaceAll("," + data1[i], "");
							}
							
							if(pick2.split(",").length == 1){
								pick2 = pick2.replaceAll(data1[i], "");
							}

							if(!(pick3.equals(""))){
								pick3 = pick3 + "," + data1[i];
							}
							else{
								pick3 = data1[i];
							}
						}
					}
				}
				
				data1 = pick1.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data1[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data1[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data1[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								pick1 = pick1.replaceAll(data1[i] + ",", "");
							}
							else{
								pick1 = pick1.replaceAll("," + data1[i], "");
							}
							
							if(pick1.split(",").length == 1){
								pick1 = pick1.replaceAll(data1[i], "");
							}
							
							if(!(pick2.equals(""))){
								pick2 = pick2 + "," + data1[i];
							}
							else{
								pick2 = data1[i];
							}
						}
					}
				}
				
				pick1 = pick1 + "," + enemies;

				// Friends of the enemy's hero now climb the ban tiers, starting with ban5.
				data = ban5.split(",");
				
				for (int i = 0; i < data.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data[i], "");
							}
						}
					}
				}
				
				data1 = ban4.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data1[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data1[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data1[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban4 = ban4.replaceAll(data1[i] + ",", "");
							}
							else{
								ban4 = ban4.replaceAll("," + data1[i], "");
							}
							
							if(ban4.split(",").length == 1){
								ban4 = ban4.replaceAll(data1[i], "");
							}

							if(!(ban5.equals(""))){
								ban5 = ban5 + "," + data1[i];
							}
							else{
								ban5 = data1[i];
							}
						}
					}
				}
				
				data1 = ban3.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data1[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data1[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data1[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban3 = ban3.replaceAll(data1[i] + ",", "");
							}
							else{
								ban3 = ban3.replaceAll("," + data1[i], "");
							}
							
							if(ban3.split(",").length == 1){
								ban3 = ban3.replaceAll(data1[i], "");
							}

							if(!(ban4.equals(""))){
								ban4 = ban4 + "," + data1[i];
							}
							else{
								ban4 = data1[i];
							}
						}
					}
				}
				
				data1 = ban2.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data1[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data1[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data1[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban2 = ban2.replaceAll(data1[i] + ",", "");
							}
							else{
								ban2 = ban2.replaceAll("," + data1[i], "");
							}
							
							if(ban2.split(",").length == 1){
								ban2 = ban2.replaceAll(data1[i], "");
							}

							if(!(ban3.equals(""))){
								ban3 = ban3 + "," + data1[i];
							}
							else{
								ban3 = data1[i];
							}
						}
					}
				}
				
				data1 = ban1.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data1[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data1[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data1[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban1 = ban1.replaceAll(data1[i] + ",", "");
							}
							else{
								ban1 = ban1.replaceAll("," + data1[i], "");
							}
							
							if(ban1.split(",").length == 1){
								ban1 = ban1.replaceAll(data1[i], "");
							}
							
							if(!(ban2.equals(""))){
								ban2 = ban2 + "," + data1[i];
							}
							else{
								ban2 = data1[i];
							}
						}
					}
				}
				
				ban1 = ban1 + "," + friends;
				
				// Each tier name found in contr is deleted from that tier. For example, pick5 a,b
				// and contr b,c leave pick5 a.
				data1 = pick5.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < contr.split(",").length; j++) {
						if(data1[i].equals(contr.split(",")[j])){
							// Here the name's position i in the tier decides whether the trailing
							// or the leading comma is removed with it.
							if(i != data1.length - 1){
								pick5 = pick5.replaceAll(data1[i] + ",", "");
							}
							else{
								pick5 = pick5.replaceAll("," + data1[i], "");
							}
							
							if(pick5.split(",").length == 1){
								pick5 = pick5.replaceAll(data1[i], "");
							}
						}
					}
				}
				
				data1 = pick4.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < contr.split(",").length; j++) {
						if(data1[i].equals(contr.split(",")[j])){
							if(i != data1.length - 1){
								pick4 = pick4.replaceAll(data1[i] + ",", "");
							}
							else{
								pick4 = pick4.replaceAll("," + data1[i], "");
							}
							
							if(pick4.split(",").length == 1){
								pick4 = pick4.replaceAll(data1[i], "");
							}
						}
					}
				}
				
				data1 = pick3.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < contr.split(",").length; j++) {
						if(data1[i].equals(contr.split(",")[j])){
							if(i != data1.length - 1){
								pick3 = pick3.replaceAll(data1[i] + ",", "");
							}
							else{
								pick3 = pick3.replaceAll("," + data1[i], "");
							}
							
							if(pick3.split(",").length == 1){
								pick3 = pick3.replaceAll(data1[i], "");
							}
						}
					}
				}
				
				data1 = pick2.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < contr.split(",").length; j++) {
						if(data1[i].equals(contr.split(",")[j])){
							if(i != data1.length - 1){
								pick2 = pick2.replaceAll(data1[i] + ",", "");
							}
							else{
								pick2 = pick2.replaceAll("," + data1[i], "");
							}
							
							if(pick2.split(",").length == 1){
								pick2 = pick2.replaceAll(data1[i], "");
							}
						}
					}
				}
				
				data1 = pick1.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < contr.split(",").length; j++) {
						if(data1[i].equals(contr.split(",")[j])){
							if(i != data1.length - 1){
								pick1 = pick1.replaceAll(data1[i] + ",", "");
							}
							else{
								pick1 = pick1.replaceAll("," + data1[i], "");
							}
							
							if(pick1.split(",").length == 1){
								pick1 = pick1.replaceAll(data1[i], "");
							}
						}
					}
				}
			}

			// после бана соперника: контрпики идут в баны
			if((first == 0 & (step == 4 | step == 6 | step == 12 | step == 14 | step == 19)) | (first == 1 & (step == 3 | step == 5 | step == 11 | step == 13 | step == 20))){
				data = ban5.split(",");
				
				for (int i = 0; i < data.length; i++) {
					for (int j = 0; j < contr.split(",").length; j++) {
						if(data[i].equals(contr.split(",")[j])){
							if(j != contr.split(",").length - 1){
								contr = contr.replaceAll(data[i] + ",", "");
							}
							else{
								contr = contr.replaceAll("," + data[i], "");
							}
							
							if(contr.split(",").length == 1){
								contr = contr.replaceAll(data[i], "");
							}
						}
					}
				}
				
				data1 = ban4.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < contr.split(",").length; j++) {
						if(data1[i].equals(contr.split(",")[j])){
							if(j != contr.split(",").length - 1){
								contr = contr.replaceAll(data1[i] + ",", "");
							}
							else{
								contr = contr.replaceAll("," + data1[i], "");
							}
							
							if(contr.split(",").length == 1){
								contr = contr.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban4 = ban4.replaceAll(data1[i] + ",", "");
							}
							else{
								ban4 = ban4.replaceAll("," + data1[i], "");
							}
							
							if(ban4.split(",").length == 1){
								ban4 = ban4.replaceAll(data1[i], "");
							}
							
							if(!(ban5.equals(""))){
								ban5 = ban5 + "," + data1[i];
							}
							else{
								ban5 = data1[i];
							}
						}
					}
				}
				
				data1 = ban3.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < contr.split(",").length; j++) {
						if(data1[i].equals(contr.split(",")[j])){
							if(j != contr.split(",").length - 1){
								contr = contr.replaceAll(data1[i] + ",", "");
							}
							else{
								contr = contr.replaceAll("," + data1[i], "");
							}
							
							if(contr.split(",").length == 1){
								contr = contr.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban3 = ban3.replaceAll(data1[i] + ",", "");
							}
							else{
								ban3 = ban3.replaceAll("," + data1[i], "");
							}
							
							if(ban3.split(",").length == 1){
								ban3 = ban3.replaceAll(data1[i], "");
							}

							if(!(ban4.equals(""))){
								ban4 = ban4 + "," + data1[i];
							}
							else{
								ban4 = data1[i];
							}
						}
					}
				}
				
				data1 = ban2.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < contr.split(",").length; j++) {
						if(data1[i].equals(contr.split(",")[j])){
							if(j != contr.split(",").length - 1){
								contr = contr.replaceAll(data1[i] + ",", "");
							}
							else{
								contr = contr.replaceAll("," + data1[i], "");
							}
							
							if(contr.split(",").length == 1){
								contr = contr.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban2 = ban2.replaceAll(data1[i] + ",", "");
							}
							else{
								ban2 = ban2.replaceAll("," + data1[i], "");
							}
							
							if(ban2.split(",").length == 1){
								ban2 = ban2.replaceAll(data1[i], "");
							}

							if(!(ban3.equals(""))){
								ban3 = ban3 + "," + data1[i];
							}
							else{
								ban3 = data1[i];
							}
						}
					}
				}
				
				data1 = ban1.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < contr.split(",").length; j++) {
						if(data1[i].equals(contr.split(",")[j])){
							if(j != contr.split(",").length - 1){
								contr = contr.replaceAll(data1[i] + ",", "");
							}
							else{
								contr = contr.replaceAll("," + data1[i], "");
							}
							
							if(contr.split(",").length == 1){
								contr = contr.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban1 = ban1.replaceAll(data1[i] + ",", "");
							}
							else{
								ban1 = ban1.replaceAll("," + data1[i], "");
							}
							
							if(ban1.split(",").length == 1){
								ban1 = ban1.replaceAll(data1[i], "");
							}
							
							if(!(ban2.equals(""))){
								ban2 = ban2 + "," + data1[i];
							}
							else{
								ban2 = data1[i];
							}
						}
					}
				}
				
				ban1 = ban1 + "," + contr;
			}
    	}
    	else if(mod.equals("ap")){
    		// All Pick has 10 steps and no bans. With allies first, the order is ally, enemy,
    		// enemy, ally, ally, enemy, enemy, ally, ally, enemy; with enemies first, the roles
    		// are swapped.
    		if(first == 0){
		    	// The first pick seeds the empty tiers directly: the hero's friends become pick1
		    	// and its enemies become ban1. The counters are not used here.
		    	if(step == 1){
		    		pick1 = friends;
		    		ban1 = enemies;
		    		iv_pick_ally1.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally1.setTag(pressed);
		    		iv_pick_enemy1.setImageResource(R.drawable.save);
		    	}
		    	if(step == 2){
		    		iv_pick_enemy1.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_enemy2.setImageResource(R.drawable.save);
		    	}
		    	if(step == 3){
		    		iv_pick_enemy2.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally2.setImageResource(R.drawable.save);
		    	}
		    	if(step == 4){
		    		iv_pick_ally2.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally2.setTag(pressed);
		    		iv_pick_ally3.setImageResource(R.drawable.save);
		    	}
		    	if(step == 5){
		    		iv_pick_ally3.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally3.setTag(pressed);
		    		iv_pick_enemy3.setImageResource(R.drawable.save);
		    	}
		    	if(step == 6){
		    		iv_pick_enemy3.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_enemy4.setImageResource(R.drawable.save);
		    	}
		    	if(step == 7){
		    		iv_pick_enemy4.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally4.setImageResource(R.drawable.save);
		    	}
		    	if(step == 8){
		    		iv_pick_ally4.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally4.setTag(pressed);
		    		iv_pick_ally5.setImageResource(R.drawable.save);
		    	}
		    	if(step == 9){
		    		iv_pick_ally5.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally5.setTag(pressed);
		    		iv_pick_enemy5.setImageResource(R.drawable.save);
		    	}
		    	if(step == 10){
		    		iv_pick_enemy5.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    	}
			}
	    	if(first == 1){
		    	// With enemies first, their opening pick seeds the tiers the other way round: its
		    	// enemies become pick1 and its friends become ban1.
		    	if(step == 1){
		    		pick1 = enemies;
		    		ban1 = friends;
		    		iv_pick_enemy1.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally1.setImageResource(R.drawable.save);
		    	}
		    	if(step == 2){
		    		iv_pick_ally1.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally1.setTag(pressed);
		    		iv_pick_ally2.setImageResource(R.drawable.save);
		    	}
		    	if(step == 3){
		    		iv_pick_ally2.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally2.setTag(pressed);
		    		iv_pick_enemy2.setImageResource(R.drawable.save);
		    	}
		    	if(step == 4){
		    		iv_pick_enemy2.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_enemy3.setImageResource(R.drawable.save);
		    	}
		    	if(step == 5){
		    		iv_pick_enemy3.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally3.setImageResource(R.drawable.save);
		    	}
		    	if(step == 6){
		    		iv_pick_ally3.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally3.setTag(pressed);
		    		iv_pick_ally4.setImageResource(R.drawable.save);
		    	}
		    	if(step == 7){
		    		iv_pick_ally4.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally4.setTag(pressed);
		    		iv_pick_enemy4.setImageResource(R.drawable.save);
		    	}
		    	if(step == 8){
		    		iv_pick_enemy4.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_enemy5.setImageResource(R.drawable.save);
		    	}
		    	if(step == 9){
		    		iv_pick_enemy5.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally5.setImageResource(R.drawable.save);
		    	}
		    	if(step == 10){
		    		iv_pick_ally5.setImageResource(getResources().getIdentifier(pressed, "drawable", "com.tormelor.hd"));
		    		iv_pick_ally5.setTag(pressed);
		    	}
			}		
			// после своего пика: союзники героя идут в пики, его враги в баны
			if((first == 0 & (step == 4 | step == 5 | step == 8 | step == 9)) | (first == 1 & (step == 2 | step == 3 | step == 6 | step == 7 | step == 10))){
				data = pick5.split(",");
				
				for (int i = 0; i < data.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data[i], "");
							}
						}
					}
				}
				
				data1 = pick4.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data1[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data1[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data1[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								pick4 = pick4.replaceAll(data1[i] + ",", "");
							}
							else{
								pick4 = pick4.replaceAll("," + data1[i], "");
							}
							
							if(pick4.split(",").length == 1){
								pick4 = pick4.replaceAll(data1[i], "");
							}

							if(!(pick5.equals(""))){
								pick5 = pick5 + "," + data1[i];
							}
							else{
								pick5 = data1[i];
							}
						}
					}
				}
				
				data1 = pick3.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data1[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data1[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data1[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								pick3 = pick3.replaceAll(data1[i] + ",", "");
							}
							else{
								pick3 = pick3.replaceAll("," + data1[i], "");
							}
							
							if(pick3.split(",").length == 1){
								pick3 = pick3.replaceAll(data1[i], "");
							}

							if(!(pick4.equals(""))){
								pick4 = pick4 + "," + data1[i];
							}
							else{
								pick4 = data1[i];
							}
						}
					}
				}
				
				data1 = pick2.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data1[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data1[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data1[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								pick2 = pick2.replaceAll(data1[i] + ",", "");
							}
							else{
								pick2 = pick2.replaceAll("," + data1[i], "");
							}
							
							if(pick2.split(",").length == 1){
								pick2 = pick2.replaceAll(data1[i], "");
							}

							if(!(pick3.equals(""))){
								pick3 = pick3 + "," + data1[i];
							}
							else{
								pick3 = data1[i];
							}
						}
					}
				}
				
				data1 = pick1.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data1[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data1[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data1[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								pick1 = pick1.replaceAll(data1[i] + ",", "");
							}
							else{
								pick1 = pick1.replaceAll("," + data1[i], "");
							}

							if(pick1.split(",").length == 1){
								pick1 = pick1.replaceAll(data1[i], "");
							}

							if(!(pick2.equals(""))){
								pick2 = pick2 + "," + data1[i];
							}
							else{
								pick2 = data1[i];
							}
						}
					}
				}

				// As in cm, the unmatched friends are appended to pick1.
				pick1 = pick1 + "," + friends;
				
				data = ban5.split(",");
				
				for (int i = 0; i < data.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data[i], "");
							}
						}
					}
				}
				
				data1 = ban4.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data1[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data1[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data1[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban4 = ban4.replaceAll(data1[i] + ",", "");
							}
							else{
								ban4 = ban4.replaceAll("," + data1[i], "");
							}
							
							if(ban4.split(",").length == 1){
								ban4 = ban4.replaceAll(data1[i], "");
							}
							
							if(!(ban5.equals(""))){
								ban5 = ban5 + "," + data1[i];
							}
							else{
								ban5 = data1[i];
							}
						}
					}
				}

				data1 = ban3.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data1[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data1[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data1[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban3 = ban3.replaceAll(data1[i] + ",", "");
							}
							else{
								ban3 = ban3.replaceAll("," + data1[i], "");
							}
							
							if(ban3.split(",").length == 1){
								ban3 = ban3.replaceAll(data1[i], "");
							}
							
							if(!(ban4.equals(""))){
								ban4 = ban4 + "," + data1[i];
							}
							else{
								ban4 = data1[i];
							}
						}
					}
				}
				
				data1 = ban2.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data1[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data1[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data1[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban2 = ban2.replaceAll(data1[i] + ",", "");
							}
							else{
								ban2 = ban2.replaceAll("," + data1[i], "");
							}
							
							if(ban2.split(",").length == 1){
								ban2 = ban2.replaceAll(data1[i], "");
							}
							
							if(!(ban3.equals(""))){
								ban3 = ban3 + "," + data1[i];
							}
							else{
								ban3 = data1[i];
							}
						}
					}
				}
				
				data1 = ban1.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data1[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data1[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data1[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban1 = ban1.replaceAll(data1[i] + ",", "");
							}
							else{
								ban1 = ban1.replaceAll("," + data1[i], "");
							}

							if(ban1.split(",").length == 1){
								ban1 = ban1.replaceAll(data1[i], "");
							}
							
							if(!(ban2.equals(""))){
								ban2 = ban2 + "," + data1[i];
							}
							else{
								ban2 = data1[i];
							}
						}
					}
				}
				
				ban1 = ban1 + "," + enemies;
			}
			// после пика соперника: его враги идут в пики, союзники в баны, контрпики убираются из пиков
			if((first == 0 & (step == 2 | step == 3 | step == 6 | step == 7 | step == 10)) | (first == 1 & (step == 4 | step == 5 | step == 8 | step == 9))){
				data = pick5.split(",");
				
				for (int i = 0; i < data.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data[i], "");
							}
						}
					}
				}
				
				data1 = pick4.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data1[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data1[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data1[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								pick4 = pick4.replaceAll(data1[i] + ",", "");
							}
							else{
								pick4 = pick4.replaceAll("," + data1[i], "");
							}
							
							if(pick4.split(",").length == 1){
								pick4 = pick4.replaceAll(data1[i], "");
							}

							if(!(pick5.equals(""))){
								pick5 = pick5 + "," + data1[i];
							}
							else{
								pick5 = data1[i];
							}
						}
					}
				}
				
				data1 = pick3.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data1[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data1[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data1[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								pick3 = pick3.replaceAll(data1[i] + ",", "");
							}
							else{
								pick3 = pick3.replaceAll("," + data1[i], "");
							}
							
							if(pick3.split(",").length == 1){
								pick3 = pick3.replaceAll(data1[i], "");
							}

							if(!(pick4.equals(""))){
								pick4 = pick4 + "," + data1[i];
							}
							else{
								pick4 = data1[i];
							}
						}
					}
				}
				
				data1 = pick2.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data1[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data1[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data1[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								pick2 = pick2.replaceAll(data1[i] + ",", "");
							}
							else{
								pick2 = pick2.replaceAll("," + data1[i], "");
							}
							
							if(pick2.split(",").length == 1){
								pick2 = pick2.replaceAll(data1[i], "");
							}

							if(!(pick3.equals(""))){
								pick3 = pick3 + "," + data1[i];
							}
							else{
								pick3 = data1[i];
							}
						}
					}
				}
				
				data1 = pick1.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < enemies.split(",").length; j++) {
						if(data1[i].equals(enemies.split(",")[j])){
							if(j != enemies.split(",").length - 1){
								enemies = enemies.replaceAll(data1[i] + ",", "");
							}
							else{
								enemies = enemies.replaceAll("," + data1[i], "");
							}
							
							if(enemies.split(",").length == 1){
								enemies = enemies.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								pick1 = pick1.replaceAll(data1[i] + ",", "");
							}
							else{
								pick1 = pick1.replaceAll("," + data1[i], "");
							}

							if(pick1.split(",").length == 1){
								pick1 = pick1.replaceAll(data1[i], "");
							}
							
							if(!(pick2.equals(""))){
								pick2 = pick2 + "," + data1[i];
							}
							else{
								pick2 = data1[i];
							}
						}
					}
				}
				
				pick1 = pick1 + "," + enemies;

				data = ban5.split(",");
				
				for (int i = 0; i < data.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data[i], "");
							}
						}
					}
				}
				
				data1 = ban4.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data1[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data1[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data1[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban4 = ban4.replaceAll(data1[i] + ",", "");
							}
							else{
								ban4 = ban4.replaceAll("," + data1[i], "");
							}
							
							if(ban4.split(",").length == 1){
								ban4 = ban4.replaceAll(data1[i], "");
							}

							if(!(ban5.equals(""))){
								ban5 = ban5 + "," + data1[i];
							}
							else{
								ban5 = data1[i];
							}
						}
					}
				}
				
				data1 = ban3.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data1[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data1[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data1[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban3 = ban3.replaceAll(data1[i] + ",", "");
							}
							else{
								ban3 = ban3.replaceAll("," + data1[i], "");
							}
							
							if(ban3.split(",").length == 1){
								ban3 = ban3.replaceAll(data1[i], "");
							}

							if(!(ban4.equals(""))){
								ban4 = ban4 + "," + data1[i];
							}
							else{
								ban4 = data1[i];
							}
						}
					}
				}
				
				data1 = ban2.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data1[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data1[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data1[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban2 = ban2.replaceAll(data1[i] + ",", "");
							}
							else{
								ban2 = ban2.replaceAll("," + data1[i], "");
							}
							
							if(ban2.split(",").length == 1){
								ban2 = ban2.replaceAll(data1[i], "");
							}

							if(!(ban3.equals(""))){
								ban3 = ban3 + "," + data1[i];
							}
							else{
								ban3 = data1[i];
							}
						}
					}
				}
				
				data1 = ban1.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < friends.split(",").length; j++) {
						if(data1[i].equals(friends.split(",")[j])){
							if(j != friends.split(",").length - 1){
								friends = friends.replaceAll(data1[i] + ",", "");
							}
							else{
								friends = friends.replaceAll("," + data1[i], "");
							}
							
							if(friends.split(",").length == 1){
								friends = friends.replaceAll(data1[i], "");
							}
							
							if(i != data1.length - 1){
								ban1 = ban1.replaceAll(data1[i] + ",", "");
							}
							else{
								ban1 = ban1.replaceAll("," + data1[i], "");
							}

							if(ban1.split(",").length == 1){
								ban1 = ban1.replaceAll(data1[i], "");
							}
							
							if(!(ban2.equals(""))){
								ban2 = ban2 + "," + data1[i];
							}
							else{
								ban2 = data1[i];
							}
						}
					}
				}
				
				ban1 = ban1 + "," + friends;
				
				// As in cm, names in contr are deleted from each pick tier without promotion.
				data1 = pick5.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < contr.split(",").length; j++) {
						if(data1[i].equals(contr.split(",")[j])){
							if(i != data1.length - 1){
								pick5 = pick5.replaceAll(data1[i] + ",", "");
							}
							else{
								pick5 = pick5.replaceAll("," + data1[i], "");
							}
							
							if(pick5.split(",").length == 1){
								pick5 = pick5.replaceAll(data1[i], "");
							}
						}
					}
				}
				
				data1 = pick4.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < contr.split(",").length; j++) {
						if(data1[i].equals(contr.split(",")[j])){
							if(i != data1.length - 1){
								pick4 = pick4.replaceAll(data1[i] + ",", "");
							}
							else{
								pick4 = pick4.replaceAll("," + data1[i], "");
							}
							
							if(pick4.split(",").length == 1){
								pick4 = pick4.replaceAll(data1[i], "");
							}
						}
					}
				}
				
				data1 = pick3.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < contr.split(",").length; j++) {
						if(data1[i].equals(contr.split(",")[j])){
							if(i != data1.length - 1){
								pick3 = pick3.replaceAll(data1[i] + ",", "");
							}
							else{
								pick3 = pick3.replaceAll("," + data1[i], "");
							}
							
							if(pick3.split(",").length == 1){
								pick3 = pick3.replaceAll(data1[i], "");
							}
						}
					}
				}
				
				data1 = pick2.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < contr.split(",").length; j++) {
						if(data1[i].equals(contr.split(",")[j])){
							if(i != data1.length - 1){
								pick2 = pick2.replaceAll(data1[i] + ",", "");
							}
							else{
								pick2 = pick2.replaceAll("," + data1[i], "");
							}
							
							if(pick2.split(",").length == 1){
								pick2 = pick2.replaceAll(data1[i], "");
							}
						}
					}
				}
				
				data1 = pick1.split(",");
				
				for (int i = 0; i < data1.length; i++) {
					for (int j = 0; j < contr.split(",").length; j++) {
						if(data1[i].equals(contr.split(",")[j])){
							if(i != data1.length - 1){
								pick1 = pick1.replaceAll(data1[i] + ",", "");
							}
							else{
								pick1 = pick1.replaceAll("," + data1[i], "");
							}
							
							if(pick1.split(",").length == 1){
								pick1 = pick1.replaceAll(data1[i], "");
							}
						}
					}
				}
			}
    	}

		// уже выбранные герои убираются из подсказок
		data = this.pressed.split(",");
		
		// oclPicker updates the field pressed before calling this method, so the field already
		// includes the hero just chosen, and that hero drops out of the suggestions too. Each tier
		// uses the same name-comma or comma-name removal.
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < pick5.split(",").length; j++) {
				if(pick5.split(",")[j].equals(data[i])){
					if(j != pick5.split(",").length - 1){
						pick5 = pick5.replaceAll(data[i] + ",", "");
					}
					else{
						pick5 = pick5.replaceAll("," + data[i], "");
					}
					
					if(pick5.split(",").length == 1){
						pick5 = pick5.replaceAll(data[i], "");
					}
				}
			}
			
			for (int j = 0; j < pick4.split(",").length; j++) {
				if(pick4.split(",")[j].equals(data[i])){
					if(j != pick4.split(",").length - 1){
						pick4 = pick4.replaceAll(data[i] + ",", "");
					}
					else{
						pick4 = pick4.replaceAll("," + data[i], "");
					}
					
					if(pick4.split(",").length == 1){
						pick4 = pick4.replaceAll(data[i], "");
					}
				}
			}
			
			for (int j = 0; j < pick3.split(",").length; j++) {
				if(pick3.split(",")[j].equals(data[i])){
					if(j != pick3.split(",").length - 1){
						pick3 = pick3.replaceAll(data[i] + ",", "");
					}
					else{
						pick3 = pick3.replaceAll("," + data[i], "");
					}
					
					if(pick3.split(",").length == 1){
						pick3 = pick3.replaceAll(data[i], "");
					}
				}
			}
			
			for (int j = 0; j < pick2.split(",").length; j++) {
				if(pick2.split(",")[j].equals(data[i])){
					if(j != pick2.split(",").length - 1){
						pick2 = pick2.replaceAll(data[i] + ",", "");
					}
					else{
						pick2 = pick2.replaceAll("," + data[i], "");
					}
					
					if(pick2.split(",").length == 1){
						pick2 = pick2.replaceAll(data[i], "");
					}
				}
			}
			
			for (int j = 0; j < pick1.split(",").length; j++) {
				if(pick1.split(",")[j].equals(data[i])){
					if(j != pick1.split(",").length - 1){
						pick1 = pick1.replaceAll(data[i] + ",", "");
					}
					else{
						pick1 = pick1.replaceAll("," + data[i], "");
					}
					
					if(pick1.split(",").length == 1){
						pick1 = pick1.replaceAll(data[i], "");
					}
				}
			}
			
			for (int j = 0; j < ban5.split(",").length; j++) {
				if(ban5.split(",")[j].equals(data[i])){
					if(j != ban5.split(",").length - 1){
						ban5 = ban5.replaceAll(data[i] + ",", "");
					}
					else{
						ban5 = ban5.replaceAll("," + data[i], "");
					}
					
					if(ban5.split(",").length == 1){
						ban5 = ban5.replaceAll(data[i], "");
					}
				}
			}
			
			for (int j = 0; j < ban4.split(",").length; j++) {
				if(ban4.split(",")[j].equals(data[i])){
					if(j != ban4.split(",").length - 1){
						ban4 = ban4.replaceAll(data[i] + ",", "");
					}
					else{
						ban4 = ban4.replaceAll("," + data[i], "");
					}
					
					if(ban4.split(",").length == 1){
						ban4 = ban4.replaceAll(data[i], "");
					}
				}
			}
			
			for (int j = 0; j < ban3.split(",").length; j++) {
				if(ban3.split(",")[j].equals(data[i])){
					if(j != ban3.split(",").length - 1){
						ban3 = ban3.replaceAll(data[i] + ",", "");
					}
					else{
						ban3 = ban3.replaceAll("," + data[i], "");
					}
					
					if(ban3.split(",").length == 1){
						ban3 = ban3.replaceAll(data[i], "");
					}
				}
			}
			
			for (int j = 0; j < ban2.split(",").length; j++) {
				if(ban2.split(",")[j].equals(data[i])){
					if(j != ban2.split(",").length - 1){
						ban2 = ban2.replaceAll(data[i] + ",", "");
					}
					else{
						ban2 = ban2.replaceAll("," + data[i], "");
					}
					
					if(ban2.split(",").length == 1){
						ban2 = ban2.replaceAll(data[i], "");
					}
				}
			}
			
			for (int j = 0; j < ban1.split(",").length; j++) {
				if(ban1.split(",")[j].equals(data[i])){
					if(j != ban1.split(",").length - 1){
						ban1 = ban1.replaceAll(data[i] + ",", "");
					}
					else{
						ban1 = ban1.replaceAll("," + data[i], "");
					}
					
					if(ban1.split(",").length == 1){
						ban1 = ban1.replaceAll(data[i], "");
					}
				}
			}
		}
		
		// Both rows are cleared before the redraw below, in ap and in cm after step 6. Earlier cm
		// steps clear the ban row in their own step branches.
		if((step > 6 & mod.equals("cm")) | mod.equals("ap")) {
			ll_pick.removeAllViews();
			ll_ban.removeAllViews();
		}
		
		// Split snapshots are taken before the boundary pass, in which each check compares the
		// last name of a higher tier with the first name of the next tier down.
		data = pick5.split(",");
		data1 = pick4.split(",");
		
		String[] data2 = pick3.split(",");
		String[] data3 = pick2.split(",");
		String[] data4 = ban5.split(",");
		String[] data5 = ban4.split(",");
		
		String[] data6 = ban3.split(",");
		String[] data7 = ban2.split(",");
		
		// A name that ends one tier and starts the next is dropped from the lower tier. For
		// example, pick5 a,b and pick4 b,c give pick4 c. Only this boundary is checked, and pick1
		// is not compared with pick2.
		if(!(pick5.equals(""))){
			if(data[data.length - 1].equals(data1[0])){
				if(data1.length == 1){
					pick4 = pick4.replaceAll(data1[0], "");
				}
				else{
					pick4 = pick4.replaceAll(data1[0] + ",", "");
				}
			}
		}
		
		if(!(pick4.equals(""))){
			if(data1[data1.length - 1].equals(data2[0])){
				if(data2.length == 1){
					pick3 = pick3.replaceAll(data2[0], "");
				}
				else{
					pick3 = pick3.replaceAll(data2[0] + ",", "");
				}
			}
		}
		
		if(!(pick3.equals(""))){
			if(data2[data2.length - 1].equals(data3[0])){
				if(data3.length == 1){
					pick2 = pick2.replaceAll(data3[0], "");
				}
				else{
					pick2 = pick2.replaceAll(data3[0] + ",", "");
				}
			}
		}
		
		// The same boundary check runs from ban5 down to ban2; ban1 is not compared with ban2.
		if(!(ban5.equals(""))){
			if(data4[data4.length - 1].equals(data5[0])){
				if(data5.length == 1){
					ban4 = ban4.replaceAll(data5[0], "");
				}
				else{
					ban4 = ban4.replaceAll(data5[0] + ",", "");
				}
			}
		}
		
		if(!(ban4.equals(""))){
			if(data5[data5.length - 1].equals(data6[0])){
				if(data6.length == 1){
					ban3 = ban3.replaceAll(data6[0], "");
				}
				else{
					ban3 = ban3.replaceAll(data6[0] + ",", "");
				}
			}
		}
			
		if(!(ban3.equals(""))){
			if(data6[data6.length - 1].equals(data7[0])){
				if(data7.length == 1){
					ban2 = ban2.replaceAll(data7[0], "");
				}
				else{
					ban2 = ban2.replaceAll(data7[0] + ",", "");
				}
			}
		}
		
		// Higher tiers come first in the rows. For example, pick5 a, pick3 b and all other tiers
		// empty join to a,,b,, and only a and b are drawn.
		pick = pick5 + "," + pick4 + "," + pick3 + "," + pick2 + "," + pick1;
		ban = ban5 + "," + ban4 + "," + ban3 + "," + ban2 + "," + ban1;
		
		data = pick.split(",");
		data1 = ban.split(",");
		
		for (int i = 0; i < data.length; i++) {
			// Empty elements, which come from empty tiers or leading commas, are skipped.
			if(!(data[i].equals(""))){
				ImageView iv_pick = new ImageView(this);
				iv_pick.setImageResource(getResources().getIdentifier("d2_" + data[i], "drawable", "com.tormelor.hd"));
    			iv_pick.setTag("d2_" + data[i]);
    			// Tapping a suggestion chooses that hero exactly as tapping it in the grid does.
    			iv_pick.setOnClickListener(oclPicker);
    			iv_pick.setPadding(5, 0, 5, 0);
			    ll_pick.addView(iv_pick, lParams_icons_line);
			}
		}
		
		for (int i = 0; i < data1.length; i++) {
			if(!(data1[i].equals(""))){
				ImageView iv_ban = new ImageView(this);
				iv_ban.setImageResource(getResources().getIdentifier("d2_" + data1[i], "drawable", "com.tormelor.hd"));
				iv_ban.setTag("d2_" + data1[i]);
				iv_ban.setOnClickListener(oclPicker);
				iv_ban.setPadding(5, 0, 5, 0);
			    ll_ban.addView(iv_ban, lParams_icons_line);
			}
		}

    	
    	// & binds tighter than |, so this reads as cm at step 22 or ap at step 10, the last action
    	// of each mode. step still holds the value from before oclPicker raises it.
    	if((mod.equals("cm")) & (step == 22) | ((mod.equals("ap")) & (step == 10))) {
    		LayoutInflater inflater = LayoutInflater.from(this);
    		// The grid template is reused as the dialog body: its i_ll_cage container is emptied
    		// and then filled with the user's five picked heroes.
    		View textEntryView = inflater.inflate(R.layout.i_cage, null);
    		
    		AlertDialog.Builder adb = new AlertDialog.Builder(this);
    		adb.setView(textEntryView);

    		LinearLayout ll_cage4a = (LinearLayout) textEntryView.findViewById(R.id.i_ll_cage);
    		ll_cage4a.removeAllViews();

    		LayoutParams lParams_b = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    		lParams_b.weight = 1;
    		
    		String hero = "";
    		
    		int col_size = 5;
     
 	    	for (int i = 0; i < col_size; i++) {

				// Each ally pick slot's tag, set when the hero was placed there, supplies the
				// drawable name.
				switch (i){
					case 0: hero = iv_pick_ally1.getTag().toString(); break;
					case 1: hero = iv_pick_ally2.getTag().toString(); break;
					case 2: hero = iv_pick_ally3.getTag().toString(); break;
					case 3: hero = iv_pick_ally4.getTag().toString(); break;
					case 4: hero = iv_pick_ally5.getTag().toString(); break;
				}

		    	ImageView iv_hero_cage4 = new ImageView(this);
		    	iv_hero_cage4.setImageResource(getResources().getIdentifier(hero, "drawable", "com.tormelor.hd"));
		   		iv_hero_cage4.setTag(hero);
		   		
		   		iv_hero_cage4.setPadding(2, 2, 2, 2);
		   		// Tapping a hero opens Sixth_d2 for it through oclMyHero. The dialog cannot be
		   		// cancelled, so the user either chooses a hero or starts a new draft.
		   		iv_hero_cage4.setOnClickListener(oclMyHero);
				
				ll_cage4a.addView(iv_hero_cage4, lParams_b);
		    }
    		
    		adb.setTitle(R.string.choose_your_hero)
    	    .setCancelable(false)
    	    .setPositiveButton(R.string.new_pick, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
    				// Resets all draft state to its start values. mod goes back to ap to match the
    				// item that the mode dialog preselects, and tawern is kept.
    				pick = ""; ban = ""; pick1 = ""; pick2 = ""; pick3 = ""; pick4 = ""; pick5 = ""; ban1 = ""; ban2 = ""; ban3 = ""; ban4 = ""; ban5 = ""; Picker.this.pressed = ""; mod = "ap"; step = 1; first = 0;
    				// Calling onCreate directly re-inflates the layout, looks up every view again
    				// and shows the mode dialog, which starts a new draft in the same activity
    				// instance.
    				Picker.this.onCreate(null);
    			}
    		});
    		
    		AlertDialog alert = adb.create();
			alert.show();
    	}
    }
    
    /**
     * Detects horizontal swipes to change the category. The threshold is a share of the screen
     * width, 20% in portrait and 15% in landscape; a 1080 px wide portrait screen needs a swipe of
     * more than 216 px. A swipe to the left moves from s to a to i, a swipe to the right moves
     * back from i to a to s, and the grid is rebuilt with a slide animation.
     */
    public boolean onTouch(View view, MotionEvent event) {
    	
    	Display display = getWindowManager().getDefaultDisplay();
    	Point point = new Point();
		display.getSize(point);
		
		int width = point.x;

    	Integer swipemin = 0;
    	
    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			swipemin = (int) Math.round(width * 0.2);
		}
		else{
			swipemin = (int) Math.round(width * 0.15);
		}
    	
        int action = event.getAction();
        // ACTION_DOWN only records the start. end_x then equals start_t, the difference is 0, and
        // the method returns false, which leaves the event to the view's own handling so that a
        // tap can still become a click.
        if (action == MotionEvent.ACTION_DOWN) {
            start_t = event.getX();
        }
        else if (action == MotionEvent.ACTION_UP) {
            // start_t still holds the position stored on ACTION_DOWN.
        }
        else {
            // Moves and all other actions are consumed without any further work.
            return true;
        }
        
        float end_x = event.getX();
        // Example on ACTION_UP: a start of 900 and an end of 600 on that screen give 300, which
        // exceeds 216, so this is a left swipe.
        if (start_t - end_x > swipemin) {

			// At the last category, i, a further left swipe leaves tawern unchanged but still
			// rebuilds and animates the grid.
			if(tawern.equals("tawern_a")) {
				tawern = "tawern_i";
	        }
			else if(tawern.equals("tawern_s")) {
				tawern = "tawern_a";
	        }
			
			ll_pick_heroes.removeAllViews();
			Heroes();
			
			Animation right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
			ll_pick_heroes.startAnimation(right_in);
        }
        else if (end_x - start_t > swipemin) {

        	// At the first category, s, a right swipe likewise keeps tawern and only rebuilds and
        	// animates the grid.
        	if(tawern.equals("tawern_a")) {
				tawern = "tawern_s";
	        }
			else if(tawern.equals("tawern_i")) {
				tawern = "tawern_a";
	        }
        	
        	ll_pick_heroes.removeAllViews();
			Heroes();
			
			Animation right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
			ll_pick_heroes.startAnimation(right_out);
        }
        else {
        	// A short movement on ACTION_UP returns false, so the view can treat it as a tap.
        	return false;
        }
		return true;
	}
	  
    /**
     * Handles a choice from the grid or from a suggestion row. Choices are accepted up to the last
     * step of the mode, 22 in cm and 10 in ap, and later taps are ignored.
     */
    View.OnClickListener oclPicker = new View.OnClickListener() {
		public void onClick(View v) {
			
			if((mod.equals("cm") & step < 23) | (mod.equals("ap") & step < 11)) {
				String tag = v.getTag().toString();
				// The tapped view is faded and disabled at once; for grid icons, the rebuild below
				// repeats this based on pressed.
				v.setAlpha(.2f);
				v.setClickable(false);
				
				// pressed grows as a comma list, and the replace strips the d2_ prefix from every
				// entry, so the list holds bare names in choice order.
				if(step == 1){
					pressed = tag;
				}
				else{
					pressed = pressed + "," + tag;
				}
				
				pressed = pressed.replaceAll("d2_", "");
				
				// friends_and_enemies must run before step is raised, because it chooses the slot
				// and the tier rule from the current step. It also reads pressed, which already
				// includes this choice.
				friends_and_enemies(tag);
				
				step++;
				
				sv_pick.fullScroll(HorizontalScrollView.FOCUS_LEFT);
				sv_ban.fullScroll(HorizontalScrollView.FOCUS_LEFT);
				
				// Rebuilding the grid fades every chosen hero.
				ll_pick_heroes.removeAllViews();
				Heroes();
			}
		}
	};
    
    /**
     * Opens Sixth_d2 for the hero tapped in the final dialog, passing its XML resource id and
     * forwarding ver and reklama. This activity finishes first, so it is no longer on the back
     * stack.
     */
    View.OnClickListener oclMyHero = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(Picker.this,
					Sixth_d2.class);
			
			intent.putExtra("xml", new FirstActivity().TagToXml(v.getTag().toString(), R.xml.a_anti_mage));
			intent.putExtra("ver", ver);
			intent.putExtra("reklama", reklama);
			
			Picker.this.finish();
			startActivity(intent);
		}
	};
    
	/**
	 * The category buttons set tawern directly and rebuild the grid, which also moves the
	 * highlight.
	 */
	View.OnClickListener oclSw = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_pick_str:
				tawern = "tawern_s";
				ll_pick_heroes.removeAllViews();
				Heroes();
				break;
			case R.id.iv_pick_agy:
				tawern = "tawern_a";
				ll_pick_heroes.removeAllViews();
				Heroes();
				break;
			case R.id.iv_pick_int:
				tawern = "tawern_i";
				ll_pick_heroes.removeAllViews();
				Heroes();
				break;
			}
		}
	};
	  
    /**
     * Shows the help text from R.string.picker_info in a dismissable dialog whose button only
     * closes it.
     */
    View.OnClickListener oclInfo = new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog.Builder ad = new AlertDialog.Builder(Picker.this);
			ad.setTitle(R.string.information);
			ad.setMessage(R.string.picker_info);
			ad.setPositiveButton("\u041e\u043a", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {
				}
			});
			ad.setCancelable(true);
			ad.show();
		}
	};
    
	/**
	 * The back arrow in the layout finishes the activity at once, unlike the system back key,
	 * which undoes a choice.
	 */
	View.OnClickListener oclBack = new View.OnClickListener() {
		public void onClick(View v) {
			Picker.this.finish();
		}
	};
	
	/**
	 * Reserves room for ad banners and shows them. The padding depends on screen width: 50 px
	 * below 400, 75 px up to 700, 100 px above 700 and 140 px above 1000, so 720 px gives 100 and
	 * 1080 gives 140. The large and large10 tags force 100. Showing a banner requires reklama
	 * equal to 1.
	 */
	public void Banner(){
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);	
		int wdth = outMetrics.widthPixels;
		Integer px = 75;
		if(wdth < 400){
				px = 50;
		}
		if(wdth > 700){
				px = 100;
		}
		if(wdth > 1000){
			px = 140;
		}
    	if(tv_pick1.getTag().toString().equals("large") | tv_pick1.getTag().toString().equals("large10")) {
			px = 100;
		}

		// In portrait, a top banner appears for ap, or for cm only with the large tag, and the top
		// padding on ll_picker_top keeps the layout below the banner. In every other cm case the
		// banner is hidden, even in landscape, before the bottom check below.
		if((mod.equals("ap")) | (mod.equals("cm") & tv_pick1.getTag().toString().equals("large"))){
			if((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) & (reklama == 1)){
				LinearLayout ll = (LinearLayout) findViewById(R.id.ll_picker_top);
				ll.setPadding(0, px, 0, 0);
	    		
				Appodeal.show(this, Appodeal.BANNER_TOP);
			}
		}
		else {
			Appodeal.hide(this, Appodeal.BANNER);
    	}
		// Landscape gets a bottom banner in both modes, with matching bottom padding on the scroll
		// view.
		if((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) & (reklama == 1)){
			ScrollView sv = (ScrollView) findViewById(R.id.sv_picker_land);
			sv.setPadding(0, 0, 0, px);
    		
			Appodeal.show(this, Appodeal.BANNER_BOTTOM);
    	}
	}
    
    /**
     * Banners are hidden while the activity is paused, and the language is applied again.
     */
    protected void onPause() {
        super.onPause();
        Appodeal.hide(this, Appodeal.BANNER);
        loadLang();
    }

    /**
     * Reads the language code saved under Language in the CommonPrefs preferences and makes it
     * both the default locale and the locale of the app resources.
     */
    protected void loadLang() {
		SharedPreferences settings = this.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
		String lang = settings.getString("Language", ""); // Язык

		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// Strings resolved from these resources after this call use the new locale.
		getBaseContext().getResources().updateConfiguration(config, null);
	}
}
