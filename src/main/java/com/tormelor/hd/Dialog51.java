/*
 * Shows a popup-style detail screen whose icon, title and body come from Intent extras. onCreate
 * reads the extras and, when the default locale is not "ru", maps known Russian menu titles to
 * English. It then branches on the title: about, changes and feedback show the passed "text"
 * resource; role titles show a fixed role text and image; any other title shows "des" plus a
 * two-column table built from the newline-split "stat" and "statv" extras. The button or a right
 * swipe closes the screen. loadLang applies the saved language during onCreate and again in
 * onPause.
 */
package com.tormelor.hd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class Dialog51 extends Activity implements View.OnClickListener {
	
	Button btn_dialog5;
	LinearLayout ll_d,ll_d1;
    ImageView iv5d,iv51d;
    TextView tv5d,tv51d;
    /**
     * Filled from the extras "xml", "ult", "ver" and "stop", with defaults of R.xml.a_anti_mage,
     * 0, 2 and 0.
     */
    Integer icon5,xml,ult,ver,stop;
    String name,name2,des;
    /**
     * Parallel arrays of row labels and values, read only when the title is not a menu title; row
     * i pairs stat[i] with statv[i].
     */
    String[] stat,statv;
    
	/** The gesture detector, used to detect the user's swipe to the right. */
    private GestureDetector gestureDetector;

	/** The minimum horizontal distance needed for a fling event to be detected. */
	private static final int SWIPE_MIN_DISTANCE = 75;

	/**
	 * The maximum vertical distance allowed for a fling event to be detected.
	 * Larger vertical movement will not trigger a fling, even if the horizontal distance fulfills the
	 * SWIPE_MIN_DISTANCE criteria.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 100;

	/** The minimum velocity needed for a fling event to be detected. */
	private static final int SWIPE_THRESHOLD_VELOCITY = 150;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog5);
        // Runs before the locale test below, so that test sees the saved preference rather than
        // the system locale; with no saved "Language" the default locale becomes the empty string,
        // which is not "ru", so titles are translated.
        loadLang();
        
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/GothaProMed.otf");
        
        Intent intent = getIntent();
        icon5 = intent.getIntExtra("icon",R.drawable.s_axe);
        Integer text =intent.getIntExtra("text", R.string.app_name);
        name = intent.getStringExtra("name");
        name2 = intent.getStringExtra("name2");
        des = intent.getStringExtra("des");
        
        
        // The "name" extra must be present: on a null name the first equals call throws
        // NullPointerException. The single | evaluates every comparison, but the result is the
        // same as with ||.
        if(name.equals("Сложность управления")|name.equals("Керри")|name.equals("Саппорт")|
        		name.equals("Дизэйблер")|name.equals("Ганкер")|name.equals("Танк")|name.equals("Нюкер")|name.equals("Пушер")|
        		name.equals("Инициатор")|name.equals("Лесник")|name.equals("Обратная связь")|name.equals("Изменения")
        		|name.equals("О программе"))
        {
        	if(!Locale.getDefault().toString().equals("ru"))
            {
            	if(name.equals("Сложность управления")) name = "Control difficulty";
            	if(name.equals("Керри")) name = "Carry";
            	if(name.equals("Саппорт")) name = "Support";
            	if(name.equals("Дизэйблер")) name = "Disabler";
            	if(name.equals("Ганкер")) name = "Ganker";
            	if(name.equals("Танк")) name = "Durable";
            	if(name.equals("Нюкер")) name = "Nuker";
            	if(name.equals("Пушер")) name = "Pusher";
            	if(name.equals("Инициатор")) name = "Initiator";
            	if(name.equals("Лесник")) name = "Jungler";
            	if(name.equals("Обратная связь")) name = "Feedback";
            	if(name.equals("Изменения")) name = "Changes";
            	if(name.equals("О программе")) name = "About";
            }
        }
        else
        {
        	// Both "stat" and "statv" are required for non-menu titles. The table loop reads statv
        	// at every index of stat, so statv must split into at least as many lines; for
        	// example, "HP\nMana" gives ["HP", "Mana"].
        	stat = intent.getStringExtra("stat").split("\n");
        	statv = intent.getStringExtra("statv").split("\n");
        }
        
      xml = intent.getIntExtra("xml",R.xml.a_anti_mage);
      ver = intent.getIntExtra("ver", 2);
      ult = intent.getIntExtra("ult", 0);
      stop = intent.getIntExtra("stop", 0);
      
      ll_d = (LinearLayout) findViewById(R.id.ll_d);
      ll_d1 = (LinearLayout) findViewById(R.id.ll_d1);
      
      iv5d = (ImageView) findViewById(R.id.iv5d);
      iv51d = (ImageView) findViewById(R.id.iv51d);
      tv5d = (TextView) findViewById(R.id.tv5d);
      tv51d = (TextView) findViewById(R.id.tv51d);
      
      btn_dialog5 = (Button) findViewById(R.id.btn_no_ad6);
      
      btn_dialog5.setOnClickListener(oclOK);
      
      iv5d.setImageResource(icon5);
      tv5d.setText(name);
      
      tv5d.setTypeface(tf);
      tv51d.setTypeface(tf);
      
      // A non-zero "ult" reveals the second icon. Only ver 2 sets it to the scepter image; for
      // other versions it keeps whatever the layout defines.
      if(ult!=0){
    	  iv51d.setVisibility(View.VISIBLE);
    	  if(ver==2){
        	  iv51d.setImageResource(R.drawable.d2_it_d_aghanims_scepter);
          }} 
      
	  // Set up our gesture detector. See MyGestureDetector for more details about gesture detection here.
			gestureDetector = new GestureDetector(new MyGestureDetector());
			
			// Touches on the root layout go to the gesture detector and are always consumed, so a
			// swipe on empty space can still be seen as a fling.
			ll_d.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent e) {
					gestureDetector.onTouchEvent(e);
					return true;
				}
			});
			// Because the title was translated above, each branch accepts both the Russian and the
			// English spelling.
			if(name.equals("О программе")|name.equals("About"))
	      {
	    	  tv51d.setText(text);
	    	  Linkify.addLinks(tv51d, Linkify.ALL);
	      }
	      else  if(name.equals("Изменения")|name.equals("Changes")) 
	      {
	    	  tv51d.setText(text);
	      }
	      else  if(name.equals("Обратная связь")|name.equals("Feedback")) 
	      {
	    	  tv51d.setText(text);
	    	  Linkify.addLinks(tv51d, Linkify.ALL);
	      }
	      else  if(name.equals("Сложность управления")|name.equals("Control difficulty")) 
	      {
	    	  // Control difficulty hides the header icon and forces white body text instead of
	    	  // using the passed "text" resource.
	    	  iv5d.setVisibility(View.GONE);
	    	  tv5d.setText(name); 
	    	  tv51d.setText(R.string.control_difficulty);
	    	  tv51d.setTextColor(getResources().getColor(R.color.white));
	      }
	      else  if(name.equals("Керри")|name.equals("Carry")) 
	      {
	    	  tv51d.setText(R.string.roles_carri);
	    	  iv5d.setImageResource(R.drawable.role_kerri);
	      }
	      else  if(name.equals("Саппорт")|name.equals("Support")) 
	      {
	    	  tv51d.setText(R.string.roles_support);
	    	  iv5d.setImageResource(R.drawable.role_support);
	      }
	      else  if(name.equals("Ганкер")|name.equals("Ganker")) 
	      {
	    	  tv51d.setText(R.string.roles_ganker);
	    	  iv5d.setImageResource(R.drawable.role_ganger);
	      }
	      else  if(name.equals("Дизэйблер")|name.equals("Disabler")) 
	      {
	    	  tv51d.setText(R.string.roles_disabler);
	    	  iv5d.setImageResource(R.drawable.role_disabler);
	      }
	      else  if(name.equals("Танк")|name.equals("Durable")) 
	      {
	    	  tv51d.setText(R.string.roles_tank);
	    	  iv5d.setImageResource(R.drawable.role_tank);
	      }
	      else  if(name.equals("Нюкер")|name.equals("Nuker")) 
	      {
	    	  tv51d.setText(R.string.roles_nuker);
	    	  iv5d.setImageResource(R.drawable.role_nuker);
	      }
	      else  if(name.equals("Пушер")|name.equals("Pusher")) 
	      {
	    	  tv51d.setText(R.string.roles_pusher);
	    	  iv5d.setImageResource(R.drawable.role_pusher);
	      }
	      else  if(name.equals("Инициатор")|name.equals("Initiator")) 
	      {
	    	  tv51d.setText(R.string.roles_iniciator);
	    	  iv5d.setImageResource(R.drawable.role_iniciator);
	      }
	      else  if(name.equals("Лесник")|name.equals("Jungler")) 
	      {
	    	  tv51d.setText(R.string.roles_jungler);
	    	  iv5d.setImageResource(R.drawable.role_jungler);
	      }
	      else  if(name.equals("Обратная связь")|name.equals("Изменения")|name.equals("О программе")|
	    		   name.equals("Feedback")|name.equals("Changes")|name.equals("About"))
	      {
	    	  
	      }
	      else
	      {
	    	  // Fallback for every other title: description text followed by one inflated row per
	    	  // stat line added to ll_d1.
	    	  tv51d.setText(des);
	    	  for (int i=0; i<stat.length;i++){
	    		  View v = getLayoutInflater().inflate(R.layout.i_2rows, ll_d1, false);
	    		  // Passing ll_d1 as the parent with attach set to false gives the row layout
	    		  // params, so its height can be forced to wrap content before it is added.
	    		  v.getLayoutParams().height=LayoutParams.WRAP_CONTENT;
	    		  TextView tv1 = (TextView)v.findViewById(R.id.tv_2r1);
	    		  TextView tv2 = (TextView)v.findViewById(R.id.tv_2r2);
	    		  tv1.setTypeface(tf);
	    		  tv2.setTypeface(tf);
	    		  tv1.setText(stat[i]);
	    		  tv2.setText(statv[i]);
	    		  // A label that is empty or a single space has its background cleared, so blank
	    		  // cells draw no cell background.
	    		  if(stat[i].equals("")|stat[i].equals(" ")){
	    			  tv1.setBackgroundResource(0);
	    		  }
	    		  if(statv[i].equals("")|statv[i].equals(" ")){
	    			  tv2.setBackgroundResource(0);
	    		  }
	    		  ll_d1.addView(v);
	    	  }
	      }
	      // With "stop" equal to 1 the screen is built and then closed at once; the default of 0
	      // keeps it open.
	      if(stop == 1) this.finish();

}
    View.OnClickListener oclOK = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	finish();
        }
    };
    /**
     * Passes the current "ver" to the Roles screen; finish is called first, but startActivity
     * still launches the new screen from this activity.
     */
    View.OnClickListener oclAllRoles = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Dialog51.this, Roles.class);	
            intent.putExtra("ver", ver);
            finish();
            startActivity(intent);
        }
    };
  /**
   * Passes "xml" and "ver" on to Subskills, replacing this screen the same way as the roles
   * listener.
   */
  View.OnClickListener oclInvoker = new View.OnClickListener() {
  @Override
  public void onClick(View v) {
      Intent intent = new Intent(Dialog51.this, Subskills.class);
      intent.putExtra("xml", xml);
      intent.putExtra("ver", ver);
      finish();
      startActivity(intent);
  }
};
				
	// Detect touch presses and gestures.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The views get the event first, then the detector sees every event as well; the
		// detector's result becomes the return value.
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	/**
	 * Detects a swipe to the right and closes this activity.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// The user may fling the page up and down a bit and when finally
			// flinging left/right, the fling will be recognized as a vertical
			// fling, because we may scroll the page vertically a bit.
			// Because of this we also check that the fling is not too much to the top or bottom.

			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;

			// A right swipe must move more than 75 px horizontally and exceed 150 px/s. For
			// example, x going from 100 to 200 at 300 px/s closes the screen with a slide-right
			// animation; a vertical drift of 120 px is already rejected by the check above.
			if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			// Returns false whether or not the screen was closed.
			return false;
		}

		/**
		 * Returning true from onDown lets the detector keep tracking the gesture; with false,
		 * onFling would not fire.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			// All gestures begin with a call to onDown()
			return true;
		}
	}

	

	@Override
	public void onClick(View v) {
		// Reads the clicked view's id and discards it, so clicks routed to the activity itself
		// have no effect.
		v.getId();
	}
	@Override
    protected void onPause() {
        super.onPause();
        // Reapplies the saved language each time the screen pauses, resetting the process default
        // locale and resources.
        loadLang();
    }
	protected void loadLang() {
        SharedPreferences settings = getSharedPreferences("CommonPrefs",MODE_PRIVATE);
        String lang = settings.getString("Language", "");
        // An empty saved value yields a Locale built from the empty string.
        Locale locale2a = new Locale(lang); 
        Locale.setDefault(locale2a);
        Configuration config2a = new Configuration();
        config2a.locale = locale2a;
        // The new Configuration carries only the locale and the display metrics argument is null,
        // so only the locale of the base context's resources changes.
        getBaseContext().getResources().updateConfiguration(config2a, null);
    }
}
