/*
 * Shows one item's detail screen, built at runtime from an XML resource whose id arrives in the
 * "xml" extra. Two other extras shape the screen: "ver" (1 uses plain drawable names, any other
 * value a "d2_" prefix) and "reklama" (1 shows a bottom banner and pads the scroll view for it).
 * onCreate sizes shared layout params, then walks the resource and, for each item tag, fills the
 * header, effect rows, the items it builds into, its components (one level deeper for some), the
 * hero list and, for one item under ver 2, summon blocks. Created views carry drawable names as
 * tags, which the click listeners turn back into resources to open another Items screen, a Fifth
 * screen or a Dialog51 popup, passing ver and reklama on. loadLang sets the default locale from
 * saved preferences, and that locale picks the Russian or English attributes read.
 */
package com.tormelor.hd;

import com.tormelor.hd.activities.FirstActivity;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class Items extends Activity {
	/**
	 * Containers filled in onCreate: ll_i3 takes effect rows, ll_i6 the items this one builds
	 * into, ll_i1 its components, ll_i4 and ll_i5 hero icons, and ll_i8 the summon blocks. ll_i01
	 * and ll_i02 are emptied when there are no components or no target items.
	 */
	LinearLayout ll_i, ll_i01, ll_i02, ll_i1, ll_i2, ll_i3, ll_i4, ll_i6, ll_i8, ll_i9, ll_i5, ll_rec;
	ScrollView sv_i;
	Typeface fontGothaProMed;
	LinearLayout.LayoutParams lParams_i;
	/**
	 * xml_i is the item's XML resource id and xml_i1 the resource of a component being expanded.
	 * reklama == 1 turns the banner on, and ver == 1 selects unprefixed drawable names while any
	 * other value adds "d2_".
	 */
	Integer xml_i,xml_i1,reklama,ver;
	TextView tv_i1,tv_i2,tv_i3,tv_i5,tv_i6,tv_i9,tv_i10,tv_i12,tv_i13;
	ImageView iv_i1,iv_item_back;
	/**
	 * Comma-split "into" and "from" attributes of the item being shown; a missing component or
	 * target still yields one empty entry, because splitting "" gives one element.
	 */
	String[] into,from;
	/**
	 * These five groups hold the summon skill names, stats, stat values, descriptions and icon
	 * names, read only for the necronomicon item under ver 2. oclSumskill reads them later, so
	 * they must be filled before any skill row is tapped.
	 */
	String skill1,skill2,skill3,skill4,skill5;
	String stat1,stat2,stat3,stat4,stat5;
	String stat1v,stat2v,stat3v,stat4v,stat5v;
	String des1,des2,des3,des4,des5;
	String is_1,is_2,is_3,is_4,is_5,skill_icon;
	/**
	 * Fling limits in pixels and pixels per second, used by MyGestureDetector.onFling: a
	 * horizontal move over 75 at a speed over 150 that drifts vertically no more than 100.
	 */
	private static final int SWIPE_MIN_DISTANCE = 75;
	private static final int SWIPE_MAX_OFF_PATH = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 150;
	private GestureDetector gestureDetector;
	String[] heroes;
	private LinearLayout layout_i;
	private AdView adView_i;
	Integer ad=0;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view has to be set before any findViewById call below, and loadLang has to
        // run before parsing because the default locale it sets picks the "ru" or "eng_" attribute
        // set.
        setContentView(R.layout.items);
        loadLang();
        layout_i = (LinearLayout) findViewById(R.id.layout_admob_i);

    	fontGothaProMed = Typeface.createFromAsset(getAssets(), "fonts/GothaProMed.otf");
		
    	Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
       
        
        ll_i = (LinearLayout) findViewById(R.id.ll_i);
        ll_i01 = (LinearLayout) findViewById(R.id.ll_i01);
        ll_i02 = (LinearLayout) findViewById(R.id.ll_i02);
       
        ll_i1 = (LinearLayout) findViewById(R.id.ll_i1);
        ll_i3 = (LinearLayout) findViewById(R.id.ll_i3);
        ll_i4 = (LinearLayout) findViewById(R.id.ll_i4);
        ll_i5 = (LinearLayout) findViewById(R.id.ll_i5);
        ll_i6 = (LinearLayout) findViewById(R.id.ll_i6);
        ll_i8 = (LinearLayout) findViewById(R.id.ll_i8);
        sv_i = (ScrollView) findViewById(R.id.sv_i);
        tv_i1 = (TextView) findViewById(R.id.tv_i1);
        tv_i2 = (TextView) findViewById(R.id.tv_i2);
        tv_i3 = (TextView) findViewById(R.id.tv_i3);
        tv_i5 = (TextView) findViewById(R.id.tv_i5);
        tv_i6 = (TextView) findViewById(R.id.tv_i6);
        tv_i9 = (TextView) findViewById(R.id.tv_i9);
        tv_i10 = (TextView) findViewById(R.id.tv_i10);
        tv_i12 = (TextView) findViewById(R.id.tv_i12);
        tv_i13 = (TextView) findViewById(R.id.tv_i13);
        iv_i1 = (ImageView) findViewById(R.id.iv_i1);
        iv_item_back = (ImageView) findViewById(R.id.iv_item_back);
        
        tv_i1.setTypeface(fontGothaProMed);
        tv_i2.setTypeface(fontGothaProMed);
        tv_i3.setTypeface(fontGothaProMed);
        tv_i5.setTypeface(fontGothaProMed);
        tv_i6.setTypeface(fontGothaProMed);
        tv_i9.setTypeface(fontGothaProMed);
        tv_i10.setTypeface(fontGothaProMed);
        tv_i12.setTypeface(fontGothaProMed);
        tv_i13.setTypeface(fontGothaProMed);
        
        iv_item_back.setOnClickListener(oclBackItem);
        
    	// The touch listener feeds every event on ll_i into the detector and consumes it;
    	// dispatchTouchEvent also feeds the detector, so swipes register wherever they start.
    	gestureDetector = new GestureDetector(new MyGestureDetector());  
    	ll_i.setOnTouchListener(new View.OnTouchListener() {  
        @Override  
        public boolean onTouch(View v, MotionEvent event) {  
            gestureDetector.onTouchEvent(event);  
            return true;  
        }  
    });

    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so by default hero icons fill width and wrap
    // height with 3 px side margins. The tag on iv_i1 comes from the inflated layout and switches
    // to fixed heights for larger screens.
    Integer w=-1,h=-2,m=3;
    
    if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE) {
    	h = 75;
    	m = 3;
    }
        // "large" gives height 150 (130 in landscape) with margin 4, and "large10" gives 160 (170
        // in landscape) with margin 8; any other tag keeps the defaults or the landscape height
        // 75.
        if (iv_i1.getTag().toString().equals("large")){
        	h = 150;
        	m = 4;
        	if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE) {
            	h=130;
            	
            }
        }
        if (iv_i1.getTag().toString().equals("large10")){
        	h = 160;
        	m = 8;
        	if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE) {
            	h=170;
            	
            }
        	
        }
        lParams_i = new LinearLayout.LayoutParams(w,h);
        // Vertical margins are half the horizontal ones by integer division: m = 3 gives 3,1,3,1,
        // m = 4 gives 4,2,4,2, and m = 8 gives 8,4,8,4.
        lParams_i.setMargins(m, m/2, m, m/2); 
        
        
    	LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    	LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    	// llParams with weight 1 makes each recipe cell share the row width equally with its
    	// siblings in ll_i6 or ll_i1.
    	llParams.weight=1;
    	
        Intent i = getIntent();
        // Without extras the screen falls back to the it_s_blades_of_attack resource, ver 1 and
        // the banner shown.
        xml_i = i.getIntExtra("xml", R.xml.it_s_blades_of_attack);
        ver = i.getIntExtra("ver", 1);
        reklama = i.getIntExtra("reklama", 1);
        if (reklama==1){Appodeal.show(this, Appodeal.BANNER_BOTTOM);}
        
        // Any failure while reading the item is logged and ends reading here. That includes a missing attribute
        // (getAttributeValue gives null), a non-numeric cost or an index past an array's end.
        // Views added up to that point stay, and everything after it stays empty.
        XmlResourceParser xrp = null;
        try {  
            xrp = getResources().getXml(xml_i);

            // The loop advances one parser event at a time and handles only start tags named item.
            // If a resource had several, each would append its own rows to the same containers and
            // overwrite the header.
            while (xrp.getEventType()!=XmlResourceParser.END_DOCUMENT) {
                if  ( (xrp.getEventType()==XmlResourceParser.START_TAG) && (xrp.getName().compareTo("item")==0) )  {
                	
                	// icon is used both for the header drawable and later to decide the category
                	// label and the summon block.
                	String icon=xrp.getAttributeValue(null, "icon");
                	
                	if (ver==1){
                		iv_i1.setImageResource(getResources().getIdentifier(icon, "drawable", "com.tormelor.hd"));
                	}else{
                		iv_i1.setImageResource(getResources().getIdentifier("d2_"+icon, "drawable", "com.tormelor.hd"));
                	}
                	// gold starts as the item's full cost, and each non-recipe component below
                	// subtracts its own cost from it. What remains is the price shown on the
                	// recipe cell.
                	Integer gold = Integer.parseInt(xrp.getAttributeValue(null, "cost"));
                	tv_i1.setText(xrp.getAttributeValue(null, "name"));
                	tv_i2.setText(xrp.getAttributeValue(null, "cost"));
                	
                	// Icons with the it_s_ prefix get the osnovnie category label and all others
                	// get uluchsheniya.
                	if (icon.startsWith("it_s_")){tv_i12.setText(R.string.osnovnie);}
                	else{tv_i12.setText(R.string.uluchsheniya);}
                	
                	String[] effect={},effect_v={};
                	// Locale.toString() of a locale built from "ru" is exactly "ru", so this
                	// matches only when loadLang stored that code. Any other stored language,
                	// including "", falls to the eng_ attributes.
                	if (Locale.getDefault().toString().equals("ru")){
                		tv_i6.setText(xrp.getAttributeValue(null, "des"));
                		tv_i10.setText(xrp.getAttributeValue(null, "tips"));
                		effect = xrp.getAttributeValue(null, "effect").split("\n");
                		effect_v = xrp.getAttributeValue(null, "effect_v").split("\n");
                	}else{
                		tv_i6.setText(xrp.getAttributeValue(null, "eng_des"));
                		tv_i10.setText(xrp.getAttributeValue(null, "eng_tips"));
                		effect = xrp.getAttributeValue(null, "eng_effect").split("\n");
                		effect_v = xrp.getAttributeValue(null, "eng_effect_v").split("\n");
                	}
                	
                	
                	// Each newline-separated effect line becomes a two-cell row, with effect_v
                	// supplying the value at the same index. The two attributes are expected to
                	// have the same number of lines.
                	for(int k=0; k<effect.length;k++){
            			View viewChild = getLayoutInflater().inflate(R.layout.i_2rows, ll_i3, false); 
                		viewChild.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                        TextView tv_r1 = (TextView) viewChild.findViewById(R.id.tv_2r1);
                        TextView tv_r2 = (TextView) viewChild.findViewById(R.id.tv_2r2);
                        tv_r1.setTypeface(fontGothaProMed);
                        tv_r2.setTypeface(fontGothaProMed);
                        tv_r1.setText(effect[k]);
                        tv_r2.setText(effect_v[k]);
                        // A cell whose text is empty or a single space loses its background, so
                        // padding lines in the attribute show as blank gaps rather than empty
                        // boxes.
                        if (effect[k].equals("") | effect[k].equals(" ")){tv_r1.setBackgroundResource(0);};
                        if (effect_v[k].equals("") | effect_v[k].equals(" ")){tv_r2.setBackgroundResource(0);};
                        ll_i3.addView(viewChild);
                	}
                	
                	
                	// For each target item a recipe cell is added to ll_i6 showing its icon and
                	// cost. Both the image and the cost text are tagged with the drawable name so
                	// oclArts can open that item.
                	into = xrp.getAttributeValue(null, "into").split(",");
                	for(int j=0; j<into.length;j++){
                		Integer into_xml;
            			View viewChild = getLayoutInflater().inflate(R.layout.i_recepte, ll_i6, false); 
            			viewChild.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            			ImageView iv_i_into = (ImageView) viewChild.findViewById(R.id.iv_skill);
            			TextView tv_i_into = (TextView) viewChild.findViewById(R.id.tv_hotkey);
            			tv_i_into.setTypeface(fontGothaProMed);
            			ll_i6.addView(viewChild,llParams);
            			if (ver==1){
	            			iv_i_into.setImageResource(getResources().getIdentifier(into[j], "drawable", "com.tormelor.hd"));
	            			iv_i_into.setTag(into[j]);
	            			tv_i_into.setTag(into[j]);
	            			// The tag name, with the d2_ prefix under other versions, is mapped to
	            			// an XML resource through FirstActivity.TagToXml with
	            			// R.xml.a_anti_mage as the second argument. get_gold then reads that
	            			// resource's cost.
	            			into_xml = new FirstActivity().TagToXml(into[j], R.xml.a_anti_mage);
            			}else{
	            			iv_i_into.setImageResource(getResources().getIdentifier("d2_"+into[j], "drawable", "com.tormelor.hd"));
	            			iv_i_into.setTag("d2_"+into[j]);
	            			tv_i_into.setTag("d2_"+into[j]);
	            			into_xml = new FirstActivity().TagToXml("d2_"+into[j], R.xml.a_anti_mage);
            			}
            			iv_i_into.setOnClickListener(oclArts);
            			tv_i_into.setOnClickListener(oclArts);
            			
            			tv_i_into.setText(get_gold(into_xml,""));
            			// An empty "into" attribute still produces one cell, because splitting ""
            			// yields [""], so the whole ll_i02 section is cleared in that case.
            			if (into[j].equals("")){ll_i02.removeAllViews();}
            			
                	}
                	
                	
                	from = xrp.getAttributeValue(null, "from").split(",");
                	// A "from" list with a single entry, including the empty one, counts as no
                	// recipe and clears ll_i01; two or more entries build component cells.
                	if (from.length!=1){
                	for(int h1=0; h1<from.length;h1++){
                		Integer i_xml1;
            			View viewChild = getLayoutInflater().inflate(R.layout.i_recepte, ll_i1, false); 
            			// Inside this loop iv_i1 and tv_i1 are locals for the component cell and
            			// hide the header fields of the same names. ll_item is the cell's inner
            			// column that nested entries are added to.
            			ImageView iv_i1 = (ImageView) viewChild.findViewById(R.id.iv_skill);
            			LinearLayout ll_item = (LinearLayout) viewChild.findViewById(R.id.ll_item);
            			TextView tv_i1 = (TextView) viewChild.findViewById(R.id.tv_hotkey);
            			tv_i1.setTypeface(fontGothaProMed);
            			
            			
            			
            			if (ver==1){iv_i1.setImageResource(getResources().getIdentifier(from[h1], "drawable", "com.tormelor.hd"));
            			iv_i1.setTag(from[h1]);
	            		tv_i1.setTag(from[h1]);
	            		i_xml1 = new FirstActivity().TagToXml(from[h1], R.xml.a_anti_mage);
            			} else{iv_i1.setImageResource(getResources().getIdentifier("d2_"+from[h1], "drawable", "com.tormelor.hd"));
            			iv_i1.setTag("d2_"+from[h1]);
		            	tv_i1.setTag("d2_"+from[h1]);
		            	i_xml1 = new FirstActivity().TagToXml("d2_"+from[h1], R.xml.a_anti_mage);
            			}
		            	iv_i1.setOnClickListener(oclArts);
            			tv_i1.setOnClickListener(oclArts);
            			
            			// Order in "from" matters for the recipe price. With cost 2000 and from
            			// "a,b,it_s_recepte" where a costs 900 and b costs 600, the recipe cell
            			// shows 500; if the recipe came first it would show 2000.
            			if (!from[h1].equals("it_s_recepte")){
            				tv_i1.setText(get_gold(i_xml1,""));
            				// get_gold returns "" when the component resource has no item tag or
            				// cannot be read, and parseInt("") then throws, which ends all reading
            				// through the outer catch.
            				gold = gold - Integer.parseInt(get_gold(i_xml1,""));
            			}else{tv_i1.setText(String.valueOf(gold));}
            			
		            	// For the item whose name matches this literal, only the cell at index 2
		            	// is put into ll_i1, and entries 3 and 4 are stacked under it as
		            	// alternatives, each preceded by a centred white separator label. Cells
		            	// built for indices above 2 are not added to ll_i1.
		            	if (xrp.getAttributeValue(null, "name").equals("Power Treads") & (h1>1)){
		            		if (h1==2){ll_i1.addView(viewChild,llParams);}
		            			            		
		            			for (int h3=0 ;h3<2; h3++){
		            				TextView tv_sled = new TextView(this);
		            				tv_sled.setTypeface(fontGothaProMed);
		            				tv_sled.setTextColor(Color.WHITE);
		            				tv_sled.setText("или");
        		                    tv_sled.setPadding(0, 10, 0, 10);
        		                    tv_sled.setGravity(Gravity.CENTER_HORIZONTAL);
		        	            	ll_item.addView(tv_sled);
		            			
		    		            	View viewChild2 = getLayoutInflater().inflate(R.layout.i_recepte, ll_item, false); 
		    		            	ImageView iv_i2 = (ImageView) viewChild2.findViewById(R.id.iv_skill);
		    		            	TextView tv_i2 = (TextView) viewChild2.findViewById(R.id.tv_hotkey);
		    		            	tv_i2.setTypeface(fontGothaProMed);
		    		            	String icon2;
		    		            	// The alternatives always come from positions 3 and 4, so this
		    		            	// branch relies on that item's "from" having at least five
		    		            	// entries.
		    		            	if(h3==0){icon2 = from[3];}else{icon2 = from[4];}
		    		            	Integer i_xml2;
		    		            	if (ver==1){
		    		            		iv_i2.setImageResource(getResources().getIdentifier(icon2, "drawable", "com.tormelor.hd"));
		    		            		iv_i2.setTag(icon2);
		    		            		i_xml2 = new FirstActivity().TagToXml(icon2, R.xml.a_anti_mage);
		    		            	}else{
		    		            		iv_i2.setImageResource(getResources().getIdentifier("d2_"+icon2, "drawable", "com.tormelor.hd"));
		    		            		iv_i2.setTag("d2_"+icon2);
		    		            		i_xml2 = new FirstActivity().TagToXml("d2_"+icon2, R.xml.a_anti_mage);
		    		            	}
		    		            	tv_i2.setText(get_gold(i_xml2,""));
		    		            	iv_i2.setOnClickListener(oclArts);		            		
		    		            	ll_item.addView(viewChild2);
		    		            }
		            		
		            	}else{ll_i1.addView(viewChild,llParams);}
            			
            			
            			
            			// A component whose name has this prefix is opened as its own XML
            			// resource, and its own components are listed inside its cell's ll_item
            			// column. The same cost-remainder rule is applied, using that component's
            			// cost in gold1.
            			if(from[h1].startsWith("it_d")){
            				if (ver==1){xml_i1 = new FirstActivity().TagToXml(from[h1], R.xml.a_anti_mage);}else{xml_i1 = new FirstActivity().TagToXml("d2_"+from[h1], R.xml.a_anti_mage);}
                	 		XmlResourceParser xrp1 = null;
                	 		try {  
                	                xrp1 = getResources().getXml(xml_i1);
                	                while (xrp1.getEventType()!=XmlResourceParser.END_DOCUMENT) {
                	                    if  ( (xrp1.getEventType()==XmlResourceParser.START_TAG) && (xrp1.getName().compareTo("item")==0) )  {
                	                    	
                	                    	String[] if_from1 = xrp1.getAttributeValue(null, "from").split(",");
                	                    	// gold1 is per expanded component and does not change
                	                    	// the outer gold, so the outer recipe price still
                	                    	// counts the whole component cost.
                	                    	Integer gold1 = Integer.parseInt(xrp1.getAttributeValue(null, "cost"));                   	    		
                	                    	for (int h2=0;h2<if_from1.length;h2++){
                	                    		Integer i_xml2;
                	                    		View viewChild2 = getLayoutInflater().inflate(R.layout.i_recepte, ll_i1, false);
                	                            viewChild2.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;                     		
                	                    		ImageView iv_from1 = (ImageView) viewChild2.findViewById(R.id.iv_skill);
                			            		TextView tv_from1 = (TextView) viewChild2.findViewById(R.id.tv_hotkey);
                			            		tv_from1.setTypeface(fontGothaProMed);
                			            		if (ver==1){iv_from1.setTag(if_from1[h2]);
                			            		tv_from1.setTag(if_from1[h2]);
                			            		i_xml2 = new FirstActivity().TagToXml(if_from1[h2], R.xml.a_anti_mage);
                			            		}else{
                			            		iv_from1.setTag("d2_"+if_from1[h2]);
                    		            		tv_from1.setTag("d2_"+if_from1[h2]);
                    		            		i_xml2 = new FirstActivity().TagToXml("d2_"+if_from1[h2], R.xml.a_anti_mage);
                			            		}
                			            		iv_from1.setOnClickListener(oclArts);
               			            			tv_from1.setOnClickListener(oclArts);
               			            			iv_from1.setBackgroundResource(R.color.back);
               			            			ll_item.addView(viewChild2);
               			            			if (ver==1){iv_from1.setImageResource(getResources().getIdentifier(if_from1[h2], "drawable", "com.tormelor.hd"));}
                			            		else{iv_from1.setImageResource(getResources().getIdentifier("d2_"+if_from1[h2], "drawable", "com.tormelor.hd"));}
              			            			if (!if_from1[h2].equals("it_s_recepte")){
              			            				tv_from1.setText(get_gold(i_xml2,""));
              			            				gold1 = gold1 - Integer.parseInt(get_gold(i_xml2,""));
              		            			}else{tv_from1.setText(String.valueOf(gold1));}
             			            			                	                        
                	                    	}
                	                    }
                	                    xrp1.next();
                	                }
                	    		}catch (Throwable t) {
                	    		} finally {
                	    			if (xrp1 != null) xrp1.close();
                	    		}            				
            			}
                		
            			
                			
                 	}
                	}else{ll_i01.removeAllViews();}
                	
                	
                	// Each hero name becomes a clickable icon tagged with its drawable name for
                	// oclHeroes. All icons share lParams_i, so they get the same size, margins and
                	// weight 1.
                	heroes = xrp.getAttributeValue(null, "heroes").split(",");
                	for(int u=0; u<heroes.length;u++){
                		ImageView heroes_im = new ImageView(this);
                		if (ver==1){heroes_im.setImageResource(getResources().getIdentifier(heroes[u], "drawable", "com.tormelor.hd"));
                		heroes_im.setTag(heroes[u]);}else{
                		heroes_im.setImageResource(getResources().getIdentifier("d2_"+heroes[u], "drawable", "com.tormelor.hd"));
                		heroes_im.setTag("d2_"+heroes[u]);}
                		heroes_im.setPadding(5, 0, 5, 0);
                		heroes_im.setOnClickListener(oclHeroes);
                		// A "no" entry hides the hero label and both hero rows, though the icon
                		// for it is still added to them.
                		if (heroes[u].equals("no")){tv_i3.setVisibility(View.GONE);ll_i4.setVisibility(View.GONE);ll_i5.setVisibility(View.GONE);}
                		lParams_i.weight=1;
                		// In portrait the first five heroes go to ll_i4 and the rest to ll_i5; in
                		// landscape all go to ll_i4 in one row.
                		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                		if (u<5){
                			ll_i4.addView(heroes_im,lParams_i);
                		}else{
                			ll_i5 = (LinearLayout) findViewById(R.id.ll_i5);
	        	        	ll_i5.addView(heroes_im,lParams_i);
	        	        	
	        	        	// After the last hero, if there are fewer than 11, ll_i5 is topped up
	        	        	// with empty icons to 10 total slots across both rows. With 7 heroes,
	        	        	// indices 5 and 6 land in ll_i5 and 10 - 7 = 3 blanks follow, giving
	        	        	// five equal cells. This is reached only when there are more than five
	        	        	// heroes.
	        	        	if ((heroes.length<11) & (u==heroes.length-1)){
	        	        		Integer razn = 10-heroes.length;
	        	        		
	        	        		for (int a=0; a<razn;a++){
	        	        			ImageView empty_hero = new ImageView(this);
	        	        			if (ver==1){empty_hero.setImageResource(R.drawable.empty);}else{empty_hero.setImageResource(R.drawable.d2_empty_icon);}
	        	        			empty_hero.setPadding(5, 0, 5, 0);
	        	        			ll_i5.addView(empty_hero, lParams_i);
	        	        		}
	        	        	}
                		}
                		}else{ll_i4.addView(heroes_im,lParams_i);}	
                	}
                	
        // Only the necronomicon icon under a version other than 1 builds the summon section in
        // ll_i8. Its attributes must include the five skills with their icons, descriptions and
        // stats in both languages.
        if ((xrp.getAttributeValue(null, "icon").equals("it_d_necronomicon")) & (ver==2)){
	           skill1 = xrp.getAttributeValue(null, "skill1");
	           skill2 = xrp.getAttributeValue(null, "skill2");
	           skill3 = xrp.getAttributeValue(null, "skill3");
	           skill4 = xrp.getAttributeValue(null, "skill4");
	           skill5 = xrp.getAttributeValue(null, "skill5");
	           
	           is_1 = xrp.getAttributeValue(null, "i_skill1");
	           is_2 = xrp.getAttributeValue(null, "i_skill2");
	           is_3 = xrp.getAttributeValue(null, "i_skill3");
	           is_4 = xrp.getAttributeValue(null, "i_skill4");
	           is_5 = xrp.getAttributeValue(null, "i_skill5");
	           
         	   if (Locale.getDefault().toString().equals("ru")){
			          des1 = xrp.getAttributeValue(null, "des1");
			          des2 = xrp.getAttributeValue(null, "des2");
			          des3 = xrp.getAttributeValue(null, "des3");
			          des4 = xrp.getAttributeValue(null, "des4");
			          des5 = xrp.getAttributeValue(null, "des5");
			          
			          stat1 = xrp.getAttributeValue(null, "stat1");
			          stat1v = xrp.getAttributeValue(null, "stat1v");
			          stat2 = xrp.getAttributeValue(null, "stat2");
			          stat2v = xrp.getAttributeValue(null, "stat2v");
			          stat3 = xrp.getAttributeValue(null, "stat3");
			          stat3v = xrp.getAttributeValue(null, "stat3v");
			          stat4 = xrp.getAttributeValue(null, "stat4");
			          stat4v = xrp.getAttributeValue(null, "stat4v");
			          stat5 = xrp.getAttributeValue(null, "stat5");
			          stat5v = xrp.getAttributeValue(null, "stat5v");
         	   }else{
        		   	  des1 = xrp.getAttributeValue(null, "eng_des1");
			          des2 = xrp.getAttributeValue(null, "eng_des2");
			          des3 = xrp.getAttributeValue(null, "eng_des3");
			          des4 = xrp.getAttributeValue(null, "eng_des4");
			          des5 = xrp.getAttributeValue(null, "eng_des5");
			          
			          stat1 = xrp.getAttributeValue(null, "eng_stat1");
			          stat1v = xrp.getAttributeValue(null, "eng_stat1v");
			          stat2 = xrp.getAttributeValue(null, "eng_stat2");
			          stat2v = xrp.getAttributeValue(null, "eng_stat2v");
			          stat3 = xrp.getAttributeValue(null, "eng_stat3");
			          stat3v = xrp.getAttributeValue(null, "eng_stat3v");
			          stat4 = xrp.getAttributeValue(null, "eng_stat4");
			          stat4v = xrp.getAttributeValue(null, "eng_stat4v");
			          stat5 = xrp.getAttributeValue(null, "eng_stat5");
			          stat5v = xrp.getAttributeValue(null, "eng_stat5v");
         	   }
         	   
         		// The first summon block is a yellow name, its fixed image, one effect row, a
         		// skills header and three skill rows. The second block repeats this with two rows.
         		TextView tv_summon_name = new TextView(this);
        		tv_summon_name.setText(xrp.getAttributeValue(null, "summon_name"));
        		tv_summon_name.setTypeface(fontGothaProMed);
        		tv_summon_name.setPadding(15, 0, 0, 0);
        		tv_summon_name.setTextColor(getResources().getColor(R.color.yellow));
        		tv_summon_name.setTextSize(21);
        		ll_i8.addView(tv_summon_name,lParams);
        		ImageView iv_summon = new ImageView(this);
        		iv_summon.setImageResource(R.drawable.d2_necronomicon_warrior);
        		iv_summon.setPadding(20, 5, 0, 0);
        		ll_i8.addView(iv_summon,lParams_i);
        		
        		View viewSkill = getLayoutInflater().inflate(R.layout.i_2rows, ll_i8, false); 
        		viewSkill.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                TextView tv_2r1 = (TextView) viewSkill.findViewById(R.id.tv_2r1);
                TextView tv_2r2 = (TextView) viewSkill.findViewById(R.id.tv_2r2);
                tv_2r1.setTypeface(fontGothaProMed);
                tv_2r2.setTypeface(fontGothaProMed);
                if (Locale.getDefault().toString().equals("ru")){
                tv_2r1.setText(xrp.getAttributeValue(null, "summon_effect"));
                tv_2r2.setText(xrp.getAttributeValue(null, "summon_effect_v"));
                }else{
                	tv_2r1.setText(xrp.getAttributeValue(null, "eng_summon_effect"));
                    tv_2r2.setText(xrp.getAttributeValue(null, "eng_summon_effect_v"));
                }
                ll_i8.addView(viewSkill); 
        		
        		TextView tv_sphere = new TextView(this);
        		tv_sphere.setText(R.string.skills);
        		tv_sphere.setTypeface(fontGothaProMed);
        		tv_sphere.setPadding(15, 0, 0, 0);
        		tv_sphere.setTextColor(getResources().getColor(R.color.yellow));
        		tv_sphere.setTextSize(21);
        		ll_i8.addView(tv_sphere,lParams);
        		
        		for(int j4=0; j4<3;j4++){
        			viewSkill = getLayoutInflater().inflate(R.layout.i_skill, ll_i8, false); 
            		viewSkill.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            		ImageView iv_skill = (ImageView) viewSkill.findViewById(R.id.iv_skill);
                    TextView tv_skill = (TextView) viewSkill.findViewById(R.id.tv_skill);
                    tv_skill.setTypeface(fontGothaProMed);
                    tv_skill.setPadding(10, 20, 0, 0);
            		if (iv_i1.getTag().toString().equals("large")){
                    tv_skill.setTextSize(21);
                    tv_skill.setPadding(20, 55, 0, 0);
                    iv_skill.setLayoutParams(new LinearLayout.LayoutParams(150,150));}
                    ll_i8.addView(viewSkill);
                    // Each skill row is tagged "1" to "5" to match its slot; oclSumskill parses
                    // that tag to pick which stored skill fields to send. skill_icon is reassigned
                    // on every pass, so the prefix added next never piles up.
                    if (j4==0){skill_icon=is_1;tv_skill.setText(skill1);viewSkill.setTag("1");viewSkill.setOnClickListener(oclSumskill);}
                    if (j4==1){skill_icon=is_2;tv_skill.setText(skill2);viewSkill.setTag("2");viewSkill.setOnClickListener(oclSumskill);}
                    if (j4==2){skill_icon=is_3;tv_skill.setText(skill3);viewSkill.setTag("3");viewSkill.setOnClickListener(oclSumskill);}
                    if (ver==2){skill_icon="d2_"+skill_icon;}
                    iv_skill.setImageResource(getResources().getIdentifier(skill_icon, "drawable", "com.tormelor.hd"));
        		}
        		
        		TextView tv_summon_name2 = new TextView(this);
        		tv_summon_name2.setText(xrp.getAttributeValue(null, "summon_name2"));
        		tv_summon_name2.setTypeface(fontGothaProMed);
        		tv_summon_name2.setPadding(15, 10, 0, 0);
        		tv_summon_name2.setTextColor(getResources().getColor(R.color.yellow));
        		tv_summon_name2.setTextSize(21);
        		ll_i8.addView(tv_summon_name2,lParams);
        		ImageView iv_summon2 = new ImageView(this);
        		iv_summon2.setImageResource(R.drawable.d2_necronomicon_archer);
        		iv_summon2.setPadding(20, 5, 0, 0);
        		ll_i8.addView(iv_summon2,lParams_i);
        		
        		iv_i1.getTag().toString().equals("large");
        		
        		View viewSkill2 = getLayoutInflater().inflate(R.layout.i_2rows, ll_i8, false); 
        		viewSkill2.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                TextView tv_2r3 = (TextView) viewSkill2.findViewById(R.id.tv_2r1);
                TextView tv_2r4 = (TextView) viewSkill2.findViewById(R.id.tv_2r2);
                tv_2r3.setTypeface(fontGothaProMed);
                tv_2r4.setTypeface(fontGothaProMed);
                if (Locale.getDefault().toString().equals("ru")){
                tv_2r3.setText(xrp.getAttributeValue(null, "summon_effect2"));
                tv_2r4.setText(xrp.getAttributeValue(null, "summon_effect_v2"));
                }else{
                	tv_2r3.setText(xrp.getAttributeValue(null, "eng_summon_effect2"));
                    tv_2r4.setText(xrp.getAttributeValue(null, "eng_summon_effect_v2"));
                }
                ll_i8.addView(viewSkill2); 
        		
        		
        		TextView tv_sphere2 = new TextView(this);
        		tv_sphere2.setText(R.string.skills);
        		tv_sphere2.setTypeface(fontGothaProMed);
        		tv_sphere2.setPadding(15, 0, 0, 0);
        		tv_sphere2.setTextColor(getResources().getColor(R.color.yellow));
        		tv_sphere2.setTextSize(21);
        		ll_i8.addView(tv_sphere2,lParams);
        		
        		for(int j5=0; j5<2;j5++){
        			viewSkill = getLayoutInflater().inflate(R.layout.i_skill, ll_i8, false); 
            		viewSkill.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            		ImageView iv_skill = (ImageView) viewSkill.findViewById(R.id.iv_skill);
                    TextView tv_skill = (TextView) viewSkill.findViewById(R.id.tv_skill);
                    tv_skill.setTypeface(fontGothaProMed);
                    tv_skill.setPadding(10, 20, 0, 0);
                    if (iv_i1.getTag().toString().equals("large")){
                    tv_skill.setTextSize(21);
                    tv_skill.setPadding(20, 55, 0, 0);
                    iv_skill.setLayoutParams(new LinearLayout.LayoutParams(150,150));}
                    ll_i8.addView(viewSkill);
                    if (j5==0){skill_icon=is_4;tv_skill.setText(skill4);viewSkill.setTag("4");viewSkill.setOnClickListener(oclSumskill);}
                    if (j5==1){skill_icon=is_5;tv_skill.setText(skill5);viewSkill.setTag("5");viewSkill.setOnClickListener(oclSumskill);}
                    if (ver==2){skill_icon="d2_"+skill_icon;}
                    iv_skill.setImageResource(getResources().getIdentifier(skill_icon, "drawable", "com.tormelor.hd"));
        		}
        		
        		// Under the "large" tag the summon images, headers and effect texts are enlarged
        		// after all rows exist, because the views are created with the smaller sizes
        		// first.
        		if (iv_i1.getTag().toString().equals("large")){
        		iv_summon.setLayoutParams(new LinearLayout.LayoutParams(250,200));
        		
        		iv_summon2.setLayoutParams(new LinearLayout.LayoutParams(200,200));       
        		
        		tv_summon_name.setTextSize(28);
        		tv_sphere.setTextSize(28);
        		tv_summon_name2.setTextSize(28);
        		tv_sphere2.setTextSize(28);
        		
        		tv_2r1.setTextSize(21);
        		tv_2r2.setTextSize(21);
        		tv_2r3.setTextSize(21);
        		tv_2r4.setTextSize(21);
        		}
      }
        
                }
                xrp.next();
            }
    } catch (Throwable t) {
    	// Any error from the outer read, including one thrown by a helper or a nested parse that
    	// escapes, is logged here. The parser is closed in finally on every path.
    	Log.w("Items", "Item resource could not be read", t);
    } finally {
    	if (xrp != null) xrp.close();
    }        
    }
  
  
    // меню
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The same menu resource as the first screen is inflated, so the handler below serves
        // menu1 to menu5.
        inflater.inflate(R.menu.first, menu);
        return true;
    }

    // обработка нажатия на пункты меню
		public boolean onOptionsItemSelected(MenuItem item) {  
    switch (item.getItemId()) {  
   // Opens the store page for this app; without an app to handle the intent,
   // ActivityNotFoundException is swallowed and nothing happens.
   case R.id.menu1:
        	Intent intentt = new Intent(Intent.ACTION_VIEW);
    		intentt.setData(Uri
    				    .parse("market://details?id=com.tormelor.hd"));
    				    try { startActivity(intentt); } catch (ActivityNotFoundException e) { }
   	  		return true;
   case R.id.menu2:
	        	// menu2 to menu4 open Dialog51 with a fixed icon, a title and the id of a string
	        	// resource (contact, plans, about) as its text.
	        	Intent intent2 = new Intent(Items.this, Dialog51.class);
	        	intent2.putExtra("icon", R.drawable.stats);
	        	intent2.putExtra("name", "Обратная связь");
	        	intent2.putExtra("text", R.string.contact);
	            startActivity(intent2);
   	  		return true;
    case R.id.menu3:
        	Intent intent = new Intent(Items.this, Dialog51.class);
        	intent.putExtra("icon", R.drawable.stats);
        	intent.putExtra("name", "Изменения");
        	intent.putExtra("text", R.string.plans);
            startActivity(intent);
        return true;
    case R.id.menu4:
    	Intent intent3 = new Intent(Items.this, Dialog51.class);
    	intent3.putExtra("icon", R.drawable.stats);
    	intent3.putExtra("name", "О программе");
    	intent3.putExtra("text", R.string.about);
        startActivity(intent3);
        	return true;
    case R.id.menu5:
	        	// Sends the user to the home screen in a new task without finishing this activity.
	        	Intent startMain = new Intent(Intent.ACTION_MAIN);
	        	startMain.addCategory(Intent.CATEGORY_HOME);
	        	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	startActivity(startMain);
	        	return true;    
	    default:  
	        return super.onOptionsItemSelected(item);  
	    }  
    }
    
    // обработка нажатий на виджеты
    View.OnClickListener oclBackItem = new View.OnClickListener() {
        public void onClick(View v) {
        	finish();
        }     
        };
        
    /**
     * Reads the slot number from the tapped row's tag and opens Dialog51 with that slot's icon,
     * name, description and stat fields. Only slot 4 also passes ver.
     */
    View.OnClickListener oclSumskill = new View.OnClickListener() {
        public void onClick(View v) {
        	String s = (String) (v.getTag());
        	switch (Integer.parseInt(s)){
        	case 1:
        		final Intent intent1 = new Intent(Items.this, Dialog51.class);
            	// Under ver 1 the icon is looked up by its plain name, otherwise with the d2_
            	// prefix; a name with no matching drawable gives id 0.
            	if (ver==1){intent1.putExtra("icon", getResources().getIdentifier(is_1, "drawable", "com.tormelor.hd"));}else{
            		intent1.putExtra("icon", getResources().getIdentifier("d2_"+is_1, "drawable", "com.tormelor.hd"));}
            	intent1.putExtra("name", skill1);
            	intent1.putExtra("des", des1);
            	intent1.putExtra("stat", stat1);
            	intent1.putExtra("statv",stat1v);
                startActivity(intent1);
                break;
        	case 2:
        		final Intent intent2 = new Intent(Items.this, Dialog51.class);
            	if (ver==1){intent2.putExtra("icon", getResources().getIdentifier(is_2, "drawable", "com.tormelor.hd"));}else{
            		intent2.putExtra("icon", getResources().getIdentifier("d2_"+is_2, "drawable", "com.tormelor.hd"));}
            	intent2.putExtra("name", skill2);
            	intent2.putExtra("des", des2);
            	intent2.putExtra("stat", stat2);
            	intent2.putExtra("statv",stat2v);
                startActivity(intent2);
                break;
        	case 3:
        		final Intent intent5 = new Intent(Items.this, Dialog51.class);
            	if (ver==1){intent5.putExtra("icon", getResources().getIdentifier(is_3, "drawable", "com.tormelor.hd"));}else{
            		intent5.putExtra("icon", getResources().getIdentifier("d2_"+is_3, "drawable", "com.tormelor.hd"));}
            	intent5.putExtra("name", skill3);
            	intent5.putExtra("des", des3);
            	intent5.putExtra("stat", stat3);
            	intent5.putExtra("statv",stat3v);
                startActivity(intent5);
                break;
        	case 4:
        		final Intent intent6 = new Intent(Items.this, Dialog51.class);
            	if (ver==1){intent6.putExtra("icon", getResources().getIdentifier(is_4, "drawable", "com.tormelor.hd"));}else{
            		intent6.putExtra("icon", getResources().getIdentifier("d2_"+is_4, "drawable", "com.tormelor.hd"));}
            	intent6.putExtra("ver", ver);
            	intent6.putExtra("name", skill4);
            	intent6.putExtra("des", des4);
            	intent6.putExtra("stat", stat4);
            	intent6.putExtra("statv",stat4v);
                startActivity(intent6);
                break;
        	case 5:
        		final Intent intent7 = new Intent(Items.this, Dialog51.class);
            	if (ver==1){intent7.putExtra("icon", getResources().getIdentifier(is_5, "drawable", "com.tormelor.hd"));}else{
            		intent7.putExtra("icon", getResources().getIdentifier("d2_"+is_5, "drawable", "com.tormelor.hd"));}
            	intent7.putExtra("name", skill5);
            	intent7.putExtra("des", des5);
            	intent7.putExtra("stat", stat5);
            	intent7.putExtra("statv",stat5v);
                startActivity(intent7);
                break;
        	}
        }
    }; 
    
    
        
        /**
         * The tag already holds the full drawable name, prefix included, so it is passed straight
         * to TagToXml. A new Items screen opens for that item with the current ver and reklama,
         * stacked on top of this one.
         */
        View.OnClickListener oclArts = new View.OnClickListener() {
            Intent intent_i;
			public void onClick(View v) {
				String s=v.getTag().toString();
            	int i = new FirstActivity().TagToXml(s, R.xml.a_anti_mage);
            	intent_i = new Intent(Items.this, Items.class);
				intent_i.putExtra("xml", i);
				intent_i.putExtra("ver", ver);
				intent_i.putExtra("reklama", reklama);
            	// Recipe cells are tagged with the recipe name in either form and open nothing
            	// when tapped.
            	if ((s.equals("it_s_recepte"))|(s.equals("d2_it_s_recepte"))){}else{
                startActivity(intent_i);
            	}
            }
        };
        
        /**
         * Opens the Fifth screen for the tapped hero's resource, carrying ver and reklama, and
         * finishes this screen first so it is not left on the back stack.
         */
        View.OnClickListener oclHeroes = new View.OnClickListener() {
            Intent intent_i1;
			public void onClick(View v) {
				String s=v.getTag().toString();
            	int i = new FirstActivity().TagToXml(s, R.xml.a_anti_mage);
            	intent_i1 = new Intent(Items.this, Fifth.class);
            	intent_i1.putExtra("xml", i);
            	intent_i1.putExtra("ver", ver);
				intent_i1.putExtra("reklama", reklama);
				finish();
                startActivity(intent_i1);
            	
            }
        };
    
        // функции-помощники
        
        public boolean dispatchTouchEvent(MotionEvent ev) {  
            // The activity runs its normal dispatch first, so children still get touches, but the
            // value returned is the detector's, not the one from super.
            super.dispatchTouchEvent(ev);  
            return gestureDetector.onTouchEvent(ev);  
        }  

    	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {  
	        @Override  
	        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
	            // A fling that moved more than 100 px vertically is ignored. Only a left-to-right
	            // move over 75 px at a horizontal speed over 150 px/s closes the screen, with a
	            // slide-right animation. Leftward flings do nothing.
	            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)  
	            {return false;}  
	            if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {  
	                finish();
	                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	            }  
	            return false;  
	        }

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown is what lets GestureDetector keep tracking the
				// gesture and later report onFling.
				return true;
			}  
    	}
    	   
    	
    	/**
    	 * Walks the whole resource and returns the cost attribute of the last item tag found. If
    	 * no item tag exists or reading fails, the default s is returned, and callers here pass
    	 * "".
    	 */
    	private String get_gold(int xml_item,String s){
    		String ss=s;
    		XmlResourceParser xrp = null;
    		try {  
            	 
                xrp = getResources().getXml(xml_item);

                while (xrp.getEventType()!=XmlResourceParser.END_DOCUMENT) {
                    if  ( (xrp.getEventType()==XmlResourceParser.START_TAG) && (xrp.getName().compareTo("item")==0) )  {
                    	ss=xrp.getAttributeValue(null, "cost");
                    	}
                        xrp.next();
                        }
                } catch (Throwable t) {
                } finally {
                	if (xrp != null) xrp.close();
                }
                return ss;
                }
    	/**
    	 * Same walk as get_gold but returns the item's name attribute, again falling back to s.
    	 */
    	private String get_name(int xml_item,String s){
    		String ss=s;
    		XmlResourceParser xrp = null;
    		try {  
            	 
                xrp = getResources().getXml(xml_item);

                while (xrp.getEventType()!=XmlResourceParser.END_DOCUMENT) {
                    if  ( (xrp.getEventType()==XmlResourceParser.START_TAG) && (xrp.getName().compareTo("item")==0) )  {
                    	ss=xrp.getAttributeValue(null, "name");
                    	}
                        xrp.next();
                        }
                } catch (Throwable t) {
                } finally {
                	if (xrp != null) xrp.close();
                }
                return ss;
                }
    	
    	@Override
		public void onResume() {
			super.onResume();
			// Ad display is resumed and, when reklama is 1, the bottom banner is shown again,
			// since onPause hides it.
			Appodeal.onResume(this, Appodeal.BANNER);
			 if (reklama==1){Appodeal.show(this, Appodeal.BANNER_BOTTOM);}
			 Display display = getWindowManager().getDefaultDisplay();
		        DisplayMetrics outMetrics = new DisplayMetrics ();
		        display.getMetrics(outMetrics);
		        // Bottom padding keeps the banner from covering the scroll view's end. Width under
		        // 400 px gives 50, over 700 gives 100, and over 1000 gives 140, while the "large"
		        // tag forces 180. Landscape uses half, so 1080 px wide gives 140 in portrait and
		        // 70 in landscape.
		        Integer h = 75;
		        if (outMetrics.widthPixels<400){h=50;}
				if (outMetrics.widthPixels>700){h=100;}
				if (outMetrics.widthPixels>1000){h=140;}
				if (iv_i1.getTag().toString().equals("large")){
		    	h = 180;} 
				if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) & (reklama==1)){sv_i.setPadding(0, 0, 0, h);}
				if ((getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE) & (reklama==1)){sv_i.setPadding(0, 0, 0, (int) Math.round(h*.5));Appodeal.show(this, Appodeal.BANNER_BOTTOM);} 
			
		}
    	@Override
   	protected void onPause() {
   		super.onPause();
 		// Hiding the banner here pairs with the show in onResume; loadLang reapplies the saved
 		// language so a change made meanwhile takes effect.
 		Appodeal.hide(Items.this, Appodeal.BANNER);
   		loadLang();
   	}
    	
    	protected void loadLang() {
    		// The language code is read from the "Language" key in CommonPrefs, defaulting to "".
    		// The result is set as the JVM default locale and as the base resources' locale, so
    		// later Locale.getDefault() checks and string lookups follow the stored choice.
    		SharedPreferences savedSettings = getSharedPreferences("CommonPrefs", 0); 
	        String lang = savedSettings.getString("Language", "");
	         
	        Locale myLocale = new Locale(lang);
	        Locale.setDefault(myLocale);
	    		Configuration config = new Configuration();
	 
	            config.locale = myLocale;
	            getBaseContext().getResources().updateConfiguration(config, null);
		}
}
