/*
 * Shows a grid of item icons built from a shop-list XML resource and, when the IO extra is
 * "IO_add", an editor for an item order of three rows with six slots each. onCreate reads the
 * launch extras, optionally inflates and wires the order panel, then walks the shop tags of the
 * list; items_list adds one icon column per tag and change_items decides which six columns are
 * visible. An icon tap either opens Items for that item or, in order mode, goes to oclIO_choose,
 * which keeps the item1 to item18 names, slot views and tags, per-row counts and gold totals in
 * step; a long tap removes an item and shifts its row left. The yes button returns the rows as
 * comma-joined strings through setResult, and the rows survive rotation through
 * onSaveInstanceState, onRestoreInstanceState and add_IO. onResume and onPause manage the bottom
 * banner, its padding and the saved language.
 */
package com.tormelor.hd;

import com.tormelor.hd.activities.FirstActivity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;

import java.util.Locale;

/**
 * onCreate calls replaceAll on the sb, mb and eb string extras and equals on the IO extra, so a
 * caller starting this screen supplies all four. Order results go back through setResult with the
 * IO_s, IO_m, IO_l, IO_edit and IO_n extras.
 */
@SuppressLint("ResourceAsColor")
public class Second extends Activity {

	/**
	 * Root layout. onResume gives it bottom padding equal to reklama_mark so the bottom banner
	 * does not cover the shop grid.
	 */
	RelativeLayout rl_2;
	/**
	 * Receives every touch through dispatchTouchEvent. Its MyGestureDetector listener closes the
	 * screen on a rightward swipe when not in order mode.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Swipe limits used by onFling, in pixels for distances and pixels per second for speed: a
	 * fling must move more than 75 px right, drift no more than 100 px vertically and exceed 150
	 * px/s horizontally. Example: from x=40 to x=160 at 400 px/s with 30 px vertical drift
	 * qualifies; the same fling with 120 px drift does not.
	 */
	private static final int SWIPE_MIN_DISTANCE = 75;
	private static final int SWIPE_MAX_OFF_PATH = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 150;
	/**
	 * Activity-private preferences from getPreferences. onCreate stores the end_t extra here and
	 * onResume reads it back; state is restored from the same store.
	 */
	SharedPreferences sPref;
	/**
	 * Default shared preferences, read in onResume only for the adFree flag.
	 */
	SharedPreferences sPref2_settings;
	/**
	 * Most recently created shop icon. items_list reassigns it for every item it adds, so
	 * afterwards it does not stand for any particular icon.
	 */
	ImageView iv_sh;
	boolean adFree;
	/**
	 * tv2_1 is the header whose tag ("large", "large10" or another value) chooses icon and padding
	 * sizes. i_io_tv21, i_io_tv31 and i_io_tv41 show the gold totals of order rows 1, 2 and 3.
	 */
	TextView tv2_1,

	// Inventory order

	i_io_tv21, i_io_tv31, i_io_tv41;

	/**
	 * Looked up only in portrait order mode, where its scroll position collapses or restores the
	 * three slot rows.
	 */
	ScrollView sv2;

	/**
	 * ver 1 selects the shoplist XML and uses drawable names as given; any other value selects the
	 * d2_shoplist XML and d2_-prefixed names. reklama 1 means the bottom banner is shown, and
	 * onResume may recompute it.
	 */
	Integer ver, reklama;
	/**
	 * Mode flag, replaced by the IO extra in onCreate. "IO_add" builds the order editor and makes
	 * icon taps add to it; "no" enables swipe-to-close and skips the order restore after rotation.
	 */
	String IO = "no";
	int id = 1;
	/**
	 * Item names of the three order rows, six entries each when built by onSaveInstanceState or in
	 * the same format by the caller. The text "null" marks an empty slot, and add_IO skips such
	 * entries.
	 */
	String[] sb, mb, eb;
	String[] icon;
	/**
	 * Position of the order being edited. It is sent back unchanged with IO_edit 1 or 2 so the
	 * caller knows which order to replace or delete.
	 */
	Integer IO_n;
	/**
	 * lParams gets weight 1 before slot work. lParams2 is rebuilt for every icon in items_list,
	 * with a height and margin chosen there.
	 */
	LinearLayout.LayoutParams lParams, lParams2;
	/**
	 * The twelve shop columns. items_list fills column n+1 for the n-th shop tag of the XML, and
	 * change_items shows six of them at a time.
	 */
	LinearLayout sh_c1, sh_c2, sh_c3, sh_c4, sh_c5, sh_c6, sh_c7, sh_c8,
			sh_c9, sh_c10, sh_c11, sh_c12;
	/**
	 * ll2_addIO hosts the inflated order panel. i_io_ll1 to i_io_ll3 are the row containers, and
	 * the btn1 background marks the row held in cur_item_slot.
	 */
	LinearLayout ll2_addIO, i_io_ll1, i_io_ll2, i_io_ll3;

	/**
	 * Slot icons of rows 1 (sb), 2 (mb) and 3 (eb). Each tag holds the name of the item in that
	 * slot, or the text "null" once the slot is emptied; ocl_del_item reads that tag.
	 */
	ImageView i_iv_sb1, i_iv_sb2, i_iv_sb3, i_iv_sb4, i_iv_sb5, i_iv_sb6,
			i_iv_mb1, i_iv_mb2, i_iv_mb3, i_iv_mb4, i_iv_mb5, i_iv_mb6,
			i_iv_eb1, i_iv_eb2, i_iv_eb3, i_iv_eb4, i_iv_eb5, i_iv_eb6;
	Button btn_items_simple, btn_items_build;
	Typeface fontGothaProMed;

	/**
	 * cur_item_slot is the selected row, 1 to 3. item_row1 to item_row3 count the filled slots per
	 * row (0 to 6) and give the position where the next item lands. sb_gold, mb_gold and eb_gold
	 * are running row totals. xml is the resource of the item last added or long-pressed, which
	 * del_item_row1 to del_item_row3 price. IO_consist 1 means an existing order is being edited.
	 * shop_switch 0 shows the consumables set of columns and 1 the other set. rotate becomes 1
	 * after a restore.
	 */
	Integer state = 0, xml, ad = 0, cur_item_slot = 1, item_row1 = 0,
			item_row2 = 0, item_row3 = 0, gold, sb_gold = 0, mb_gold = 0,
			eb_gold = 0, rotate = 0, IO_consist = 0, xml2, shop_switch = 0;
	/**
	 * Names from the items attribute of the shop tag being processed; items_list turns them into
	 * one column.
	 */
	String[] items;
	/**
	 * Names of the items in the 18 slots: item1 to item6 are row 1, item7 to item12 row 2, item13
	 * to item18 row 3, and null means empty. Joining them with + writes empty ones as "null",
	 * which is where the "null" entries of sb, mb and eb come from.
	 */
	String item1, item2, item3, item4, item5, item6, item7, item8, item9,
			item10, item11, item12, item13, item14, item15, item16, item17,
			item18, current_price;

	/**
	 * Index of the next shop column. items_list increments it once per call, so the n-th shop tag
	 * parsed goes to sh_c(n+1), and tags past the twelfth add no icons.
	 */
	Integer n = 0;

	/**
	 * end_t is a time in milliseconds that onResume compares with System.currentTimeMillis.
	 * Banners come back only once it lies in the past and internet is true.
	 */
	Long end_t = 0l;
	boolean internet = false;

	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second);

		// Applies the saved language to the base context's resources, so strings read later in
		// onCreate follow it.
		loadLang();

		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		// Created before any touch can reach dispatchTouchEvent, which forwards every event to it.
		gestureDetector = new GestureDetector(new MyGestureDetector());

		// The ll_2 layout consumes its whole touch stream by returning true and turns each
		// ACTION_UP into performClick. Swipes are still seen, because dispatchTouchEvent also
		// passes every event to the gesture detector.
		findViewById(R.id.ll_2).setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					v.performClick();
					break;
				default:
					break;
				}
				return true;
			}
		});

		tv2_1 = (TextView) findViewById(R.id.tv2_1);
		// Local typeface used for all text set up in onCreate. It is a new local variable, not the
		// fontGothaProMed field.
		Typeface fontGothaProMed = Typeface.createFromAsset(getAssets(),
				"fonts/GothaProMed.otf");
		tv2_1.setTypeface(fontGothaProMed);

		// Base parameters: full size, with 3 px side margins and 1 px top and bottom margins.
		// items_list replaces lParams2 for each icon, so the weight set here only lasts until the
		// first icon is added.
		lParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lParams.setMargins(3, 1, 3, 1);
		lParams2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams2.weight = 1.0f;

		Intent intent = getIntent();

		// Missing extras default to ver 1 and reklama 1, which means the first shop list and a
		// visible banner.
		ver = intent.getIntExtra("ver", 1);
		reklama = intent.getIntExtra("reklama", 1);

		IO = intent.getStringExtra("IO");
		// Strips '[', ']' and spaces, then splits on commas. Example: "[a, null, b]" becomes
		// "a,null,b" and then {"a", "null", "b"}.
		sb = intent.getStringExtra("sb").replaceAll("[]\\[ ]", "").split(",");
		mb = intent.getStringExtra("mb").replaceAll("[]\\[ ]", "").split(",");
		eb = intent.getStringExtra("eb").replaceAll("[]\\[ ]", "").split(",");
		// Defaults are IO_n 1 and IO_consist 0, which means a new order unless the caller says
		// otherwise.
		IO_n = intent.getIntExtra("IO_n", 1);
		IO_consist = intent.getIntExtra("IO_consist", 0);

		// end_t and internet come from the caller. end_t is stored at once because onResume reads
		// it only from the preferences.
		end_t = intent.getLongExtra("end_t", 0l);
		internet = intent.getBooleanExtra("internet", false);

		sPref = getPreferences(MODE_PRIVATE);
		Editor ed = sPref.edit();
		ed.putLong("end_t", end_t);
		ed.apply();

		// This first banner decision uses only the extra; onResume repeats it, taking adFree,
		// end_t and internet into account.
		if (reklama == 1) {
			Appodeal.show(Second.this, Appodeal.BANNER_BOTTOM);
		}

		// Keeps the current value 0 when no state has been stored.
		sPref = getPreferences(MODE_PRIVATE);
		state = sPref.getInt("state", state);

		// ver 1 lists items from R.xml.shoplist; any other ver lists them from R.xml.d2_shoplist.
		if (ver == 1)
			xml2 = R.xml.shoplist;
		else
			xml2 = R.xml.d2_shoplist;

		ll2_addIO = (LinearLayout) findViewById(R.id.ll2_addIO);
		btn_items_simple = (Button) findViewById(R.id.btn_items_simple);
		btn_items_build = (Button) findViewById(R.id.btn_items_build);
		btn_items_simple.setTypeface(fontGothaProMed);
		btn_items_build.setTypeface(fontGothaProMed);

		// Both buttons share oclSwitch2, which tells them apart by view id.
		btn_items_simple.setOnClickListener(oclSwitch2);
		btn_items_build.setOnClickListener(oclSwitch2);

		// Shoplist columns

		sh_c1 = (LinearLayout) findViewById(R.id.sh_c1);
		sh_c2 = (LinearLayout) findViewById(R.id.sh_c2);
		sh_c3 = (LinearLayout) findViewById(R.id.sh_c3);
		sh_c4 = (LinearLayout) findViewById(R.id.sh_c4);
		sh_c5 = (LinearLayout) findViewById(R.id.sh_c5);
		sh_c6 = (LinearLayout) findViewById(R.id.sh_c6);
		sh_c7 = (LinearLayout) findViewById(R.id.sh_c7);
		sh_c8 = (LinearLayout) findViewById(R.id.sh_c8);
		sh_c9 = (LinearLayout) findViewById(R.id.sh_c9);
		sh_c10 = (LinearLayout) findViewById(R.id.sh_c10);
		sh_c11 = (LinearLayout) findViewById(R.id.sh_c11);
		sh_c12 = (LinearLayout) findViewById(R.id.sh_c12);

		// Order mode: the panel with three rows of six slots is inflated into ll2_addIO and wired
		// to the slot, selection and finish listeners.
		if (IO.equals("IO_add")) {

			Toast.makeText(this, R.string.del_item, Toast.LENGTH_LONG)
					.show();

			// tv2_1 is hidden here, but items_list and onResume still read its tag for sizing.
			TextView tv_notification = (TextView) findViewById(R.id.tv2_1);
			tv_notification.setVisibility(View.GONE);
			// LAYOUT
			View item_list_ll = this.getLayoutInflater().inflate(
					R.layout.i_item_order, ll2_addIO, false);
			// Inflated with ll2_addIO as parent but not attached, so layout parameters exist to
			// widen it; the view is added explicitly once setup is done.
			item_list_ll.getLayoutParams().width = LayoutParams.MATCH_PARENT;
			TextView i_io_tv1 = (TextView) item_list_ll.findViewById
                  (R.id.i_io_tv1),

			i_io_tv2 = (TextView) item_list_ll.findViewById(R.id.i_io_tv2), i_io_tv3 = (TextView) item_list_ll
					.findViewById(R.id.i_io_tv3), i_io_tv4 = (TextView) item_list_ll
					.findViewById(R.id.i_io_tv4),

			i_io_tv_tip = (TextView) item_list_ll.findViewById(R.id.i_io_tv5);

			i_io_tv21 = (TextView) item_list_ll.findViewById(R.id.i_io_tv21);
			i_io_tv31 = (TextView) item_list_ll.findViewById(R.id.i_io_tv31);
			i_io_tv41 = (TextView) item_list_ll.findViewById(R.id.i_io_tv41);

			i_io_ll1 = (LinearLayout) item_list_ll.findViewById(R.id.i_io_ll1);
			i_io_ll2 = (LinearLayout) item_list_ll.findViewById(R.id.i_io_ll2);
			i_io_ll3 = (LinearLayout) item_list_ll.findViewById(R.id.i_io_ll3);

			i_iv_sb1 = (ImageView) item_list_ll.findViewById(R.id.i_iv_sb1);
			i_iv_sb2 = (ImageView) item_list_ll.findViewById(R.id.i_iv_sb2);
			i_iv_sb3 = (ImageView) item_list_ll.findViewById(R.id.i_iv_sb3);
			i_iv_sb4 = (ImageView) item_list_ll.findViewById(R.id.i_iv_sb4);
			i_iv_sb5 = (ImageView) item_list_ll.findViewById(R.id.i_iv_sb5);
			i_iv_sb6 = (ImageView) item_list_ll.findViewById(R.id.i_iv_sb6);

			i_iv_mb1 = (ImageView) item_list_ll.findViewById(R.id.i_iv_mb1);
			i_iv_mb2 = (ImageView) item_list_ll.findViewById(R.id.i_iv_mb2);
			i_iv_mb3 = (ImageView) item_list_ll.findViewById(R.id.i_iv_mb3);
			i_iv_mb4 = (ImageView) item_list_ll.findViewById(R.id.i_iv_mb4);
			i_iv_mb5 = (ImageView) item_list_ll.findViewById(R.id.i_iv_mb5);
			i_iv_mb6 = (ImageView) item_list_ll.findViewById(R.id.i_iv_mb6);

			i_iv_eb1 = (ImageView) item_list_ll.findViewById(R.id.i_iv_eb1);
			i_iv_eb2 = (ImageView) item_list_ll.findViewById(R.id.i_iv_eb2);
			i_iv_eb3 = (ImageView) item_list_ll.findViewById(R.id.i_iv_eb3);
			i_iv_eb4 = (ImageView) item_list_ll.findViewById(R.id.i_iv_eb4);
			i_iv_eb5 = (ImageView) item_list_ll.findViewById(R.id.i_iv_eb5);
			i_iv_eb6 = (ImageView) item_list_ll.findViewById(R.id.i_iv_eb6);

			// A tap on any slot selects that slot's row through ocl_cur_slot; a long tap removes
			// its item through ocl_del_item.
			i_iv_sb1.setOnClickListener(ocl_cur_slot);
			i_iv_sb2.setOnClickListener(ocl_cur_slot);
			i_iv_sb3.setOnClickListener(ocl_cur_slot);
			i_iv_sb4.setOnClickListener(ocl_cur_slot);
			i_iv_sb5.setOnClickListener(ocl_cur_slot);
			i_iv_sb6.setOnClickListener(ocl_cur_slot);
			i_iv_mb1.setOnClickListener(ocl_cur_slot);
			i_iv_mb2.setOnClickListener(ocl_cur_slot);
			i_iv_mb3.setOnClickListener(ocl_cur_slot);
			i_iv_mb4.setOnClickListener(ocl_cur_slot);
			i_iv_mb5.setOnClickListener(ocl_cur_slot);
			i_iv_mb6.setOnClickListener(ocl_cur_slot);
			i_iv_eb1.setOnClickListener(ocl_cur_slot);
			i_iv_eb2.setOnClickListener(ocl_cur_slot);
			i_iv_eb3.setOnClickListener(ocl_cur_slot);
			i_iv_eb4.setOnClickListener(ocl_cur_slot);
			i_iv_eb5.setOnClickListener(ocl_cur_slot);
			i_iv_eb6.setOnClickListener(ocl_cur_slot);

			i_iv_sb1.setOnLongClickListener(ocl_del_item);
			i_iv_sb2.setOnLongClickListener(ocl_del_item);
			i_iv_sb3.setOnLongClickListener(ocl_del_item);
			i_iv_sb4.setOnLongClickListener(ocl_del_item);
			i_iv_sb5.setOnLongClickListener(ocl_del_item);
			i_iv_sb6.setOnLongClickListener(ocl_del_item);
			i_iv_mb1.setOnLongClickListener(ocl_del_item);
			i_iv_mb2.setOnLongClickListener(ocl_del_item);
			i_iv_mb3.setOnLongClickListener(ocl_del_item);
			i_iv_mb4.setOnLongClickListener(ocl_del_item);
			i_iv_mb5.setOnLongClickListener(ocl_del_item);
			i_iv_mb6.setOnLongClickListener(ocl_del_item);
			i_iv_eb1.setOnLongClickListener(ocl_del_item);
			i_iv_eb2.setOnLongClickListener(ocl_del_item);
			i_iv_eb3.setOnLongClickListener(ocl_del_item);
			i_iv_eb4.setOnLongClickListener(ocl_del_item);
			i_iv_eb5.setOnLongClickListener(ocl_del_item);
			i_iv_eb6.setOnLongClickListener(ocl_del_item);

			// Row 1 starts highlighted, matching the initial cur_item_slot of 1.
			i_io_ll1.setBackgroundResource(R.drawable.btn1);

			// ON_CLICK_LISTENERS

			i_io_tv2.setOnClickListener(ocl_cur_slot);
			i_io_tv3.setOnClickListener(ocl_cur_slot);
			i_io_tv4.setOnClickListener(ocl_cur_slot);
			i_io_ll1.setOnClickListener(ocl_cur_slot);
			i_io_ll2.setOnClickListener(ocl_cur_slot);
			i_io_ll3.setOnClickListener(ocl_cur_slot);

			ImageButton i_io_btn_yes = (ImageButton) item_list_ll.findViewById(R.id.i_io_yes),
					i_io_btn_no = (ImageButton) item_list_ll.findViewById(R.id.i_io_no);

			// Yes and no share ocl_IOdone, which tells them apart by view id.
			i_io_btn_yes.setOnClickListener(ocl_IOdone);
			i_io_btn_no.setOnClickListener(ocl_IOdone);

			// FONTS

			i_io_tv1.setTypeface(fontGothaProMed);
			i_io_tv2.setTypeface(fontGothaProMed);
			i_io_tv3.setTypeface(fontGothaProMed);
			i_io_tv4.setTypeface(fontGothaProMed);
			i_io_tv21.setTypeface(fontGothaProMed);
			i_io_tv31.setTypeface(fontGothaProMed);
			i_io_tv41.setTypeface(fontGothaProMed);

			// TIP TEXT

			i_io_tv_tip.setVisibility(View.GONE);

			// ADD (VISIBLE)

			ll2_addIO.addView(item_list_ll);

			// Portrait orient.: collapse the slot rows while the list is scrolled down
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

				// The scroll listener reads sv2's tag as the shown state: "full" while the rows
				// are visible, "short" while they are hidden.
				sv2 = (ScrollView) findViewById(R.id.sv2);

				// Declared final so the anonymous scroll listener can use them.
				final LinearLayout i_io_ll_1 = (LinearLayout) item_list_ll
						.findViewById(R.id.i_io_ll_1),
						i_io_ll_2 = (LinearLayout) item_list_ll
								.findViewById(R.id.i_io_ll_2),
						i_io_ll_3 = (LinearLayout) item_list_ll
								.findViewById(R.id.i_io_ll_3);

				sv2.getViewTreeObserver().addOnScrollChangedListener(
						new ViewTreeObserver.OnScrollChangedListener() {

							@Override
							public void onScrollChanged() {
								// The two thresholds give hysteresis: the rows hide once scrolled
								// past 500 px and come back only below 50 px, so scrolling between
								// the two changes nothing. Example: scrolling to 600 hides them,
								// going back to 300 keeps them hidden, and reaching 40 shows them
								// with the down_out animation.
								if (sv2.getScrollY() < 50) {
									if (sv2.getTag().equals("short")) {
										sv2.setTag("full");
										Animation up_down_out = AnimationUtils
												.loadAnimation(Second.this,
														R.anim.down_out);
										i_io_ll_1.startAnimation(up_down_out);
										i_io_ll_2.startAnimation(up_down_out);
										i_io_ll_3.startAnimation(up_down_out);
										i_io_ll_1.setVisibility(View.VISIBLE);
										i_io_ll_2.setVisibility(View.VISIBLE);
										i_io_ll_3.setVisibility(View.VISIBLE);
									}
								} else if (sv2.getScrollY() > 500) {
									if (sv2.getTag().equals("full")) {
										sv2.setTag("short");

										Animation down_up_out = AnimationUtils
												.loadAnimation(Second.this,
														R.anim.up_out);
										i_io_ll_1.startAnimation(down_up_out);
										i_io_ll_2.startAnimation(down_up_out);
										i_io_ll_3.startAnimation(down_up_out);
										i_io_ll_1.setVisibility(View.GONE);
										i_io_ll_2.setVisibility(View.GONE);
										i_io_ll_3.setVisibility(View.GONE);
									}
								}
							}
						});
			} else {
				((LinearLayout) findViewById(R.id.ll_shop_switch))
						.setVisibility(View.VISIBLE);
				// In landscape the shop switch bar is shown, and change_items sets column
				// visibility before any column is filled; the columns keep that visibility as
				// items_list fills them.
				change_items(); // Consumables from beginning for LAND. ORIENT.
			}

			// If IO consist we call method that make output about all items

			if (IO_consist == 1 && savedInstanceState == null) {
				// add_IO fills the slot views found above, so it can only run inside this branch.
				// After a rotation, onRestoreInstanceState rebuilds the rows from the saved state.
				add_IO();
			}

		} else {
			// Outside order mode the panel stays hidden and the slot fields stay unset, so oclArt
			// handles every icon tap.
			ll2_addIO.setVisibility(View.GONE);
		}

		// ITEM LIST OUTPUT
		XmlResourceParser _xml = null;
		// Walks the events of the shop list XML. Each shop tag's comma-separated items attribute
		// becomes one column through items_list, in document order.
		try {
			_xml = this.getResources().getXml(xml2);

			n = 0;
			while (_xml.getEventType() != XmlResourceParser.END_DOCUMENT) {

				if (_xml.getEventType() == XmlResourceParser.START_TAG) {
					if (_xml.getName().compareTo(("shop")) == 0) {
						items = _xml.getAttributeValue(null, "items").split(
								",");

						// In portrait, change_items runs after each column so visibility follows
						// shop_switch, which starts at 0. In landscape only items_list runs here,
						// so column visibility stays as it was set before this loop or by the
						// layout.
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							items_list();
							change_items();
						} else items_list();
					}

				}
				_xml.next(); // next tag
			}
		} catch (Throwable t) {
			return;
		} finally {
			if (_xml != null)
				_xml.close();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The view tree gets the event first; the value returned is the gesture detector's, not
		// the views'.
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	// CLICK ON ITEM LIST
	OnClickListener oclArt = new OnClickListener() {

		// The icon's tag is its drawable name. FirstActivity.TagToXml turns it into the item's XML
		// resource, and a result of 0 means no Items screen is opened.
		public void onClick(View v) {
			String xmlNumStr = v.getTag().toString();
			int xmlNum = new FirstActivity().TagToXml(xmlNumStr,
					R.xml.a_anti_mage);

			// ver and reklama are passed on so Items uses the same data set and banner choice.
			Intent intent = new Intent(Second.this, Items.class);
			intent.putExtra("xml", xmlNum);
			intent.putExtra("ver", ver); // Version = Dota1 or Dota 2.
			intent.putExtra("reklama", reklama); // Ads flag
			if (xmlNum != 0) {
				startActivity(intent);
			}
		}
	};

	// CLICK on ITEM ADD (for Inventory Order prim.)
	OnClickListener oclIO_choose = new OnClickListener() {

		// Adds nothing for d2_empty_item or when all three rows hold six items. The | operators
		// evaluate all three comparisons.
		public void onClick(View v) {
			if ((!v.getTag().toString().equals("d2_empty_item"))
					&& ((item_row1 < 6) | (item_row2 < 6) | (item_row3 < 6))) {

				// The Dagon gets its d2_it_d_dagon_x5 icon only when row 3 is already selected at
				// this point. Other items use the drawable named by the tag, or 0 if none exists.
				int res;
				if ((v.getTag().toString().equals("d2_it_d_dagon"))
						& (cur_item_slot == 3)) {
					res = R.drawable.d2_it_d_dagon_x5;
				} else {
					res = getResources().getIdentifier(v.getTag().toString(),
							"drawable", "com.tormelor.hd");
				}

				lParams.weight = 1.0f;
				lParams2.weight = 1.0f;
				// xml is kept in a field: get_gold prices it here, and ocl_del_item overwrites it
				// on the next long tap.
				xml = new FirstActivity().TagToXml(v.getTag().toString(),
						R.xml.a_anti_mage);

				// The price is read while cur_item_slot is the selected row, and read again if the
				// item moves on from row 1. The second argument is what get_gold returns when no
				// cost can be read.
				int plus_st_gold = get_gold(xml, 0);

				// IF INVENTORY FULL : SWITCH TO NEXT SLOT SB-MB-EB

				if (cur_item_slot == 1) {
					// Row 1 refuses these two items with a toast. Nothing is added and the
					// selection stays on row 1.
					if ((v.getTag().equals("d2_it_s_infused_raindrop") | v
							.getTag().equals("d2_it_s_tome_of_knowledge"))) {
						Toast.makeText(Second.this, R.string.not_allow_to_buy,
								Toast.LENGTH_SHORT).show();
					} else if (item_row1 < 6) { // DOTA 2 :: start items up to 600 G,
						// Dota 1 :: start items up to
						// 625G
						if (ver == 1) {
							// Row 1 has a gold cap: the sum must stay below 626 with ver 1 and
							// below 601 otherwise. Example with ver 1: sb_gold 500 plus a 150 item
							// gives 650, so the toast shows and neither the count nor the total
							// changes; a 100 item gives 600 and is placed.
							if ((sb_gold + plus_st_gold) < 626) {
								sb_gold = sb_gold + plus_st_gold;
								item_row1++;

								// In row 1 the soul ring uses the d2_it_d_soul_ring_r icon, and
								// get_gold prices it at 150 there.
								if (xml == R.xml.d2_it_d_soul_ring) {
									res = R.drawable.d2_it_d_soul_ring_r;
								}

								// item_row1 was just incremented, so it equals the 1-based slot to
								// fill, and the row fills from the left.
								if (item_row1 == 1) {
									item1 = v.getTag().toString();
									i_iv_sb1.setImageResource(res);
									i_iv_sb1.setTag(item1);
								}
								if (item_row1 == 2) {
									item2 = v.getTag().toString();
									i_iv_sb2.setImageResource(res);
									i_iv_sb2.setTag(item2);
								}
								if (item_row1 == 3) {
									item3 = v.getTag().toString();
									i_iv_sb3.setImageResource(res);
									i_iv_sb3.setTag(item3);
								}
								if (item_row1 == 4) {
									item4 = v.getTag().toString();
									i_iv_sb4.setImageResource(res);
									i_iv_sb4.setTag(item4);
								}
								if (item_row1 == 5) {
									item5 = v.getTag().toString();
									i_iv_sb5.setImageResource(res);
									i_iv_sb5.setTag(item5);
								}
								if (item_row1 == 6) {
									item6 = v.getTag().toString();
									i_iv_sb6.setImageResource(res);
									i_iv_sb6.setTag(item6);
								}
								// The label shows the new row total followed by the localized gold
								// word.
								current_price = sb_gold.toString() + " "
										+ getResources().getString(R.string.gold);
								i_io_tv21.setText(current_price);
							} else {
								Toast.makeText(Second.this,
										R.string.start_item_build_d1,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// Same placement as the ver 1 branch, with the lower 600 gold cap.
							if ((sb_gold + plus_st_gold) < 601) {
								sb_gold = sb_gold + plus_st_gold;
								item_row1++;

								if (xml == R.xml.d2_it_d_soul_ring) {
									res = R.drawable.d2_it_d_soul_ring_r;
								}

								if (item_row1 == 1) {
									item1 = v.getTag().toString();
									i_iv_sb1.setImageResource(res);
									i_iv_sb1.setTag(item1);
								}
								if (item_row1 == 2) {
									item2 = v.getTag().toString();
									i_iv_sb2.setImageResource(res);
									i_iv_sb2.setTag(item2);
								}
								if (item_row1 == 3) {
									item3 = v.getTag().toString();
									i_iv_sb3.setImageResource(res);
									i_iv_sb3.setTag(item3);
								}
								if (item_row1 == 4) {
									item4 = v.getTag().toString();
									i_iv_sb4.setImageResource(res);
									i_iv_sb4.setTag(item4);
								}
								if (item_row1 == 5) {
									item5 = v.getTag().toString();
									i_iv_sb5.setImageResource(res);
									i_iv_sb5.setTag(item5);
								}
								if (item_row1 == 6) {
									item6 = v.getTag().toString();
									i_iv_sb6.setImageResource(res);
									i_iv_sb6.setTag(item6);
								}
								current_price = sb_gold.toString() + " "
										+ getResources().getString(R.string.gold);
								i_io_tv21.setText(current_price);
							} else {
								Toast.makeText(Second.this,
										R.string.start_item_build_d2,
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						// Row 1 is full, so the selection moves to row 2 and the price is read
						// again, because the 150 soul ring price applies only in row 1. The
						// cur_item_slot checks below then run in the same click, so the item lands
						// in row 2, or in row 3 if row 2 is full too.
						cur_slot2();
						plus_st_gold = get_gold(xml, 0);
					}

				}
				// This is not an else, so after a move from row 1 it handles the same click.
				// Example: rows 1 and 2 are full and row 3 holds 2 items; a tap with row 1
				// selected moves to row 2, then to row 3, and fills slot 3 of row 3.
				if (cur_item_slot == 2) {
					if (item_row2 < 6) {
						// Row 2 has no gold cap; the price is added as read.
						mb_gold = mb_gold + plus_st_gold;
						item_row2++;
						current_price = mb_gold.toString() + " "
								+ getResources().getString(R.string.gold);
						i_io_tv31.setText(current_price);
						if (item_row2 == 1) {
							item7 = v.getTag().toString();
							i_iv_mb1.setImageResource(res);
							i_iv_mb1.setTag(item7);
						}
						if (item_row2 == 2) {
							item8 = v.getTag().toString();
							i_iv_mb2.setImageResource(res);
							i_iv_mb2.setTag(item8);
						}
						if (item_row2 == 3) {
							item9 = v.getTag().toString();
							i_iv_mb3.setImageResource(res);
							i_iv_mb3.setTag(item9);
						}
						if (item_row2 == 4) {
							item10 = v.getTag().toString();
							i_iv_mb4.setImageResource(res);
							i_iv_mb4.setTag(item10);
						}
						if (item_row2 == 5) {
							item11 = v.getTag().toString();
							i_iv_mb5.setImageResource(res);
							i_iv_mb5.setTag(item11);
						}
						if (item_row2 == 6) {
							item12 = v.getTag().toString();
							i_iv_mb6.setImageResource(res);
							i_iv_mb6.setTag(item12);
						}
					} else {
						// Row 2 is full, so the selection moves to row 3 and the next block places
						// the item there; no new price is read here.
						cur_slot3();
					}
				}
				// A full row 3 adds nothing and shows no message.
				if (cur_item_slot == 3) {
					if (item_row3 < 6) {
						if ((v.getTag().toString().equals("d2_it_d_dagon"))) {
							// The Dagon adds a fixed 7720 to row 3 instead of its XML price. The
							// long-tap handler later takes its XML price plus 5020 back off.
							eb_gold = eb_gold + 7720; // DOTA 2
													// :: DAGON
													// PLUS 7720G
						} else {
							eb_gold = eb_gold + plus_st_gold;
						}
						item_row3++;
						current_price = eb_gold.toString() + " "
								+ getResources().getString(R.string.gold);
						i_io_tv41.setText(current_price);
						if (item_row3 == 1) {
							item13 = v.getTag().toString();
							i_iv_eb1.setImageResource(res);
							i_iv_eb1.setTag(item13);
						}
						if (item_row3 == 2) {
							item14 = v.getTag().toString();
							i_iv_eb2.setImageResource(res);
							i_iv_eb2.setTag(item14);
						}
						if (item_row3 == 3) {
							item15 = v.getTag().toString();
							i_iv_eb3.setImageResource(res);
							i_iv_eb3.setTag(item15);
						}
						if (item_row3 == 4) {
							item16 = v.getTag().toString();
							i_iv_eb4.setImageResource(res);
							i_iv_eb4.setTag(item16);
						}
						if (item_row3 == 5) {
							item17 = v.getTag().toString();
							i_iv_eb5.setImageResource(res);
							i_iv_eb5.setTag(item17);
						}
						if (item_row3 == 6) {
							item18 = v.getTag().toString();
							i_iv_eb6.setImageResource(res);
							i_iv_eb6.setTag(item18);
						}
					}
				}
			}
		}
	};

	OnClickListener oclSwitch2 = new OnClickListener() {

		public void onClick(View v) {

			// Each button acts only when the other set of columns is shown, so pressing the active
			// one again does nothing. The pressed button takes the shape_buttons background and
			// white text; the other takes the dark panel with blue text.
			switch (v.getId()) {
			case R.id.btn_items_simple:

				if (shop_switch == 1) {
					btn_items_simple
							.setBackgroundResource(R.drawable.shape_buttons);
					btn_items_simple.setTextColor(Color.WHITE);
					btn_items_build
							.setBackgroundResource(R.drawable.shape_panel_dark);
					btn_items_build.setTextColor(getResources().getColor(
							R.color.blue_btns));
					shop_switch = 0;
					change_items();
				}
				break;

			case R.id.btn_items_build:
				if (shop_switch == 0) {
					btn_items_simple
							.setBackgroundResource(R.drawable.shape_panel_dark);
					btn_items_simple.setTextColor(getResources().getColor(
							R.color.blue_btns));
					btn_items_build
							.setBackgroundResource(R.drawable.shape_buttons);
					btn_items_build.setTextColor(Color.WHITE);
					shop_switch = 1;
					change_items();
				}
				break;
			}
		}
	};

	// Click on a slot row, its title or its items selects that row
	OnClickListener ocl_cur_slot = new OnClickListener() {

		// Rows are chosen by view id; any id not listed leaves the selection unchanged.
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.i_io_tv2:
			case R.id.i_io_ll1:
			case R.id.i_iv_sb1:
			case R.id.i_iv_sb2:
			case R.id.i_iv_sb3:
			case R.id.i_iv_sb4:
			case R.id.i_iv_sb5:
			case R.id.i_iv_sb6:
				cur_slot1();
				break;

			case R.id.i_io_tv3:
			case R.id.i_io_ll2:
			case R.id.i_iv_mb1:
			case R.id.i_iv_mb2:
			case R.id.i_iv_mb3:
			case R.id.i_iv_mb4:
			case R.id.i_iv_mb5:
			case R.id.i_iv_mb6:
				cur_slot2();
				break;

			case R.id.i_io_tv4:
			case R.id.i_io_ll3:
			case R.id.i_iv_eb1:
			case R.id.i_iv_eb2:
			case R.id.i_iv_eb3:
			case R.id.i_iv_eb4:
			case R.id.i_iv_eb5:
			case R.id.i_iv_eb6:
				cur_slot3();
				break;
			}
		}
	};

	// Inventory order done (yes) or cancelled / deleted (no)
	OnClickListener ocl_IOdone = new OnClickListener() {

		public void onClick(View v) {
			// Declared final so the delete confirmation callback can fill and return it later.
			final Intent intent = new Intent();

			switch (v.getId()) {
			case R.id.i_io_yes:
				// Empty slots join as the text "null", so each string has six comma-separated
				// entries, the format add_IO reads back.
				String io_s = item1 + "," + item2 + "," + item3 + "," + item4
						+ "," + item5 + "," + item6;
				String io_m = item7 + "," + item8 + "," + item9 + "," + item10
						+ "," + item11 + "," + item12;
				String io_l = item13 + "," + item14 + "," + item15 + ","
						+ item16 + "," + item17 + "," + item18;
				intent.putExtra("IO_s", io_s);
				intent.putExtra("IO_m", io_m);
				intent.putExtra("IO_l", io_l);
				// IO_edit 1 with IO_n tells the caller to replace order IO_n; IO_edit 0 marks a
				// new order.
				if (IO_consist == 1) {
					intent.putExtra("IO_edit", 1);
					intent.putExtra("IO_n", IO_n);
				} else {
					intent.putExtra("IO_edit", 0);
				}
				setResult(RESULT_OK, intent);
				finish();
				break;

			case R.id.i_io_no:
				// When editing an existing order, a non-cancelable dialog asks for confirmation.
				// The positive button returns IO_edit 2 with IO_n; the negative one only closes
				// the dialog and leaves the editor open.
				if (IO_consist == 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Second.this);
					builder.setTitle("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0437\u0430\u043a\u0443\u043f?");
					builder.setPositiveButton("\u0414\u0430",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									intent.putExtra("IO_edit", 2);
									intent.putExtra("IO_n", IO_n);
									setResult(RESULT_OK, intent);
									finish();
								}
							});
					builder.setNegativeButton("\u041d\u0435\u0442",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.setCancelable(false);
					builder.show();
				} else {
					// A new order is dropped: finishing without setResult leaves the default
					// RESULT_CANCELED.
					finish();
				}
				break;
			}
		}
	};

	/**
	 * Adds one column of icons for the current items array to sh_c(n+1), with a header image
	 * before the first item, then advances n. Icons are sized by orientation, screen width and the
	 * tag of tv2_1.
	 */
	private void items_list() {
		for (int i = 0; i < items.length; i++) {
			// An empty_item entry produces no icon. If the first entry is one, the header is
			// skipped too, because the header is added only together with index 0.
			if (items[i].equals("empty_item"))
				continue;

			iv_sh = new ImageView(this);

			// With ver 1 the name is used as is; otherwise d2_ is prefixed to both the drawable
			// lookup and the tag, so in both branches the tag names the drawable shown.
			if (ver == 1) {
				iv_sh.setImageResource(getResources().getIdentifier(items[i],
						"drawable", "com.tormelor.hd"));
				iv_sh.setTag(items[i]);
			}
			else {
				iv_sh.setImageResource(getResources().getIdentifier("d2_"
						+ items[i], "drawable", "com.tormelor.hd"));
				iv_sh.setTag("d2_" + items[i]);
			}

			// In order mode a tap adds the item to the order; otherwise it opens the item's
			// details.
			if (IO.equals("IO_add")) {
				iv_sh.setOnClickListener(oclIO_choose);
			} else {
				iv_sh.setOnClickListener(oclArt);
			}

			// ------- ADJUST ICON SIZE ------------------------

			int margin = 3;
			// Height rules, with later ones overriding earlier ones: portrait wraps content;
			// landscape uses 70 px, or 140 px on screens wider than 1300 px; tag "large" uses 120
			// in landscape or 150 in portrait with margin 4; tag "large10" uses 150 in landscape
			// or 190 in portrait with margin 8. Example: landscape, 1920 px wide, tag "large"
			// gives 120 px and margin 4.
			int height_rl = LayoutParams.WRAP_CONTENT;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				height_rl = 70;
				Display display = getWindowManager().getDefaultDisplay();
				DisplayMetrics outMetrics = new DisplayMetrics();
				display.getMetrics(outMetrics);

				int width = outMetrics.widthPixels;

				if (width > 1300) {
					height_rl = 140;
				}

			}

			if (tv2_1.getTag().toString().equals("large")) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					height_rl = 120;
					margin = 4;
				} else {
					height_rl = 150;
					margin = 4;
				}
			}

			if (tv2_1.getTag().toString().equals("large10")) {
				height_rl = 190;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					height_rl = 150;
				margin = 8;
			}

			// New parameters for each icon, with the chosen height and the same margin on all
			// sides.
			lParams2 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, height_rl);
			lParams2.setMargins(margin, margin, margin, margin);

			// ---------------------------------------------

			ImageView col = new ImageView(this);

			// Column headers use the drawables items_consumables for column 1, items_armaments for
			// 2 to 4, items_common for 5, items_caster for 6 and 7, items_weapons for 8 and 9,
			// items_artifacts for 10, items_secret for 11 and items_roshan for 12.
			if (n == 0) {
				if (i == 0) {

					col.setImageResource(R.drawable.items_consumables);
					sh_c1.addView(col, lParams2);
				}

				sh_c1.addView(iv_sh, lParams2);

			}
			if (n == 1) {
				if (i == 0) {

					col.setImageResource(R.drawable.items_armaments);
					sh_c2.addView(col, lParams2);
				}
				sh_c2.addView(iv_sh, lParams2);

			}
			if (n == 2) {
				if (i == 0) {

					col.setImageResource(R.drawable.items_armaments);
					sh_c3.addView(col, lParams2);
				}
				sh_c3.addView(iv_sh, lParams2);

			}
			if (n == 3) {
				if (i == 0) {

					col.setImageResource(R.drawable.items_armaments);
					sh_c4.addView(col, lParams2);
				}
				sh_c4.addView(iv_sh, lParams2);
			}
			if (n == 4) {
				if (i == 0) {
					col.setImageResource(R.drawable.items_common);
					sh_c5.addView(col, lParams2);
				}
				sh_c5.addView(iv_sh, lParams2);

			}
			if (n == 5) {
				if (i == 0) {
					col.setImageResource(R.drawable.items_caster);
					sh_c6.addView(col, lParams2);
				}
				sh_c6.addView(iv_sh, lParams2);

			}
			if (n == 6) {
				if (i == 0) {
					col.setImageResource(R.drawable.items_caster);
					sh_c7.addView(col, lParams2);
				}
				sh_c7.addView(iv_sh, lParams2);
			}
			if (n == 7) {
				if (i == 0) {
					col.setImageResource(R.drawable.items_weapons);
					sh_c8.addView(col, lParams2);
				}
				sh_c8.addView(iv_sh, lParams2);
			}
			if (n == 8) {
				if (i == 0) {
					col.setImageResource(R.drawable.items_weapons);
					sh_c9.addView(col, lParams2);
				}
				sh_c9.addView(iv_sh, lParams2);

			}
			if (n == 9) {
				if (i == 0) {
					col.setImageResource(R.drawable.items_artifacts);
					sh_c10.addView(col, lParams2);
				}
				sh_c10.addView(iv_sh, lParams2);

			}
			if (n == 10) {
				if (i == 0) {
					col.setImageResource(R.drawable.items_secret);
					sh_c11.addView(col, lParams2);
				}
				sh_c11.addView(iv_sh, lParams2);
			}
			if (n == 11) {
				if (i == 0) {
					col.setImageResource(R.drawable.items_roshan);
					sh_c12.addView(col, lParams2);
				}
				sh_c12.addView(iv_sh, lParams2);

			}

		}
		// Incremented once per call, after the loop, so each shop tag gets its own column even
		// when all its entries are empty_item.
		n++;
	}

	/**
	 * shop_switch 0 shows columns 1 to 4, 11 and 12 and hides 5 to 10; 1 does the reverse. Only
	 * visibility changes; the icons stay where they are.
	 */
	private void change_items() {
		if (shop_switch == 0) {

			sh_c1.setVisibility(View.VISIBLE);
			sh_c2.setVisibility(View.VISIBLE);
			sh_c3.setVisibility(View.VISIBLE);
			sh_c4.setVisibility(View.VISIBLE);
			sh_c11.setVisibility(View.VISIBLE);
			sh_c12.setVisibility(View.VISIBLE);

			sh_c5.setVisibility(View.GONE);
			sh_c6.setVisibility(View.GONE);
			sh_c7.setVisibility(View.GONE);
			sh_c8.setVisibility(View.GONE);
			sh_c9.setVisibility(View.GONE);
			sh_c10.setVisibility(View.GONE);
		} else {
			sh_c1.setVisibility(View.GONE);
			sh_c2.setVisibility(View.GONE);
			sh_c3.setVisibility(View.GONE);
			sh_c4.setVisibility(View.GONE);
			sh_c11.setVisibility(View.GONE);
			sh_c12.setVisibility(View.GONE);

			sh_c5.setVisibility(View.VISIBLE);
			sh_c6.setVisibility(View.VISIBLE);
			sh_c7.setVisibility(View.VISIBLE);
			sh_c8.setVisibility(View.VISIBLE);
			sh_c9.setVisibility(View.VISIBLE);
			sh_c10.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Only the horizontal fling matters. onDown returns true so GestureDetector keeps tracking the
	 * gesture and can report the fling.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Too much vertical movement rules the gesture out.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;

			// left to right swipe

			if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Only outside order mode, so a swipe does not close an order in progress; the
				// slide animations play as the screen leaves.
				if (IO.equals("no")) {
					Second.this.finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			}

			// Returns false in every case, leaving the event unconsumed.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

	}

	/**
	 * Selection and highlight change together. cur_item_slot decides where oclIO_choose places
	 * items and how get_gold prices the soul ring, and the btn1 background shows it.
	 */
	void cur_slot1() {
		cur_item_slot = 1;
		i_io_ll1.setBackgroundResource(R.drawable.btn1);
		i_io_ll2.setBackgroundResource(R.color.item_build_blue1);
		i_io_ll3.setBackgroundResource(R.color.item_build_blue1);
	}

	void cur_slot2() {
		cur_item_slot = 2;
		i_io_ll1.setBackgroundResource(R.color.item_build_blue1);
		i_io_ll2.setBackgroundResource(R.drawable.btn1);
		i_io_ll3.setBackgroundResource(R.color.item_build_blue1);
	}

	void cur_slot3() {
		cur_item_slot = 3;
		i_io_ll1.setBackgroundResource(R.color.item_build_blue1);
		i_io_ll2.setBackgroundResource(R.color.item_build_blue1);
		i_io_ll3.setBackgroundResource(R.drawable.btn1);
	}

	/**
	 * ocl_del_item calls this after the row has been shifted. It decrements the count and selects
	 * row 1 before pricing, so get_gold gives the soul ring the 150 it had in row 1. It then
	 * subtracts the price of the xml field that ocl_del_item set from the removed item. Example: a
	 * total of 350 with a 150 soul ring removed leaves 200.
	 */
	void del_item_row1() {
		item_row1--;
		cur_slot1();
		gold = get_gold(xml, 0);
		sb_gold = sb_gold - gold;
		current_price = sb_gold.toString() + " "
				+ getResources().getString(R.string.gold);
		i_io_tv21.setText(current_price);
	}

	/**
	 * Same as del_item_row1 for row 2; get_gold gives no row 2 item special pricing.
	 */
	void del_item_row2() {
		item_row2--;
		cur_slot2();
		gold = get_gold(xml, 0);
		mb_gold = mb_gold - gold;
		current_price = mb_gold.toString() + " "
				+ getResources().getString(R.string.gold);
		i_io_tv31.setText(current_price);
	}

	/**
	 * Same for row 3; ocl_del_item then takes the Dagon's extra 5020 off separately.
	 */
	void del_item_row3() {
		item_row3--;
		cur_slot3();
		gold = get_gold(xml, 0);
		eb_gold = eb_gold - gold;
		current_price = eb_gold.toString() + " "
				+ getResources().getString(R.string.gold);
		i_io_tv41.setText(current_price);
	}

	// Long click removes the item and shifts the rest of its row left

	OnLongClickListener ocl_del_item = new OnLongClickListener() {

		// A long tap on a slot whose tag is "null" is empty and does nothing. Otherwise the item's
		// resource goes into xml and the removed name into del_tag, and the slot's case closes the
		// gap by moving each later item one slot left.
		@Override
		public boolean onLongClick(View v) {

			if (!v.getTag().toString().equals("null")) {

				xml = new FirstActivity().TagToXml(v.getTag().toString(),
						R.xml.a_anti_mage);
				String del_tag = v.getTag().toString();

				switch (v.getId()) {
				case R.id.i_iv_sb1:
					// Example: row 1 holds A, B, C. A long tap on slot 1 sets item1 to B and
					// empties slot 2, then moves C into slot 2 and empties slot 3, leaving B, C,
					// empty, and item_row1 goes from 3 to 2.
					if (item1 != null) {
						if (item2 != null) {
							item1 = item2;
							item2 = null;
							// getIdentifier gives the plain drawable for the moved name;
							// set_row_icons below reapplies the row-specific icons.
							i_iv_sb1.setImageResource(getResources()
									.getIdentifier(item1, "drawable",
											"com.tormelor.hd"));
							i_iv_sb1.setTag(item1);
							i_iv_sb2.setImageResource(R.drawable.empty);
							i_iv_sb2.setTag("null");
						} else {
							item1 = null;
							i_iv_sb1.setImageResource(R.drawable.empty);
							i_iv_sb1.setTag("null");
						}
						if (item3 != null) {
							item2 = item3;
							item3 = null;
							i_iv_sb2.setImageResource(getResources()
									.getIdentifier(item2, "drawable",
											"com.tormelor.hd"));
							i_iv_sb2.setTag(item2);
							i_iv_sb3.setImageResource(R.drawable.empty);
							i_iv_sb3.setTag("null");
						}
						if (item4 != null) {
							item3 = item4;
							item4 = null;
							i_iv_sb3.setImageResource(getResources()
									.getIdentifier(item3, "drawable",
											"com.tormelor.hd"));
							i_iv_sb3.setTag(item3);
							i_iv_sb4.setImageResource(R.drawable.empty);
							i_iv_sb4.setTag("null");
						}
						if (item5 != null) {
							item4 = item5;
							item5 = null;
							i_iv_sb4.setImageResource(getResources()
									.getIdentifier(item4, "drawable",
											"com.tormelor.hd"));
							i_iv_sb4.setTag(item4);
							i_iv_sb5.setImageResource(R.drawable.empty);
							i_iv_sb5.setTag("null");
						}
						if (item6 != null) {
							item5 = item6;
							item6 = null;
							i_iv_sb5.setImageResource(getResources()
									.getIdentifier(item5, "drawable",
											"com.tormelor.hd"));
							i_iv_sb5.setTag(item5);
							i_iv_sb6.setImageResource(R.drawable.empty);
							i_iv_sb6.setTag("null");
						}

						del_item_row1();

					}
					break;

				// Each later case repeats the same shift from its own slot onward; slot 6 just
				// empties itself.
				case R.id.i_iv_sb2:
					if (item2 != null) {
						if (item3 != null) {
							item2 = item3;
							item3 = null;
							i_iv_sb2.setImageResource(getResources()
									.getIdentifier(item2, "drawable",
											"com.tormelor.hd"));
							i_iv_sb2.setTag(item2);
							i_iv_sb3.setImageResource(R.drawable.empty);
							i_iv_sb3.setTag("null");
						} else {
							item2 = null;
							i_iv_sb2.setImageResource(R.drawable.empty);
							i_iv_sb2.setTag("null");
						}

						if (item4 != null) {
							item3 = item4;
							item4 = null;
							i_iv_sb3.setImageResource(getResources()
									.getIdentifier(item3, "drawable",
											"com.tormelor.hd"));
							i_iv_sb3.setTag(item3);
							i_iv_sb4.setImageResource(R.drawable.empty);
							i_iv_sb4.setTag("null");
						}
						if (item5 != null) {
							item4 = item5;
							item5 = null;
							i_iv_sb4.setImageResource(getResources()
									.getIdentifier(item4, "drawable",
											"com.tormelor.hd"));
							i_iv_sb4.setTag(item4);
							i_iv_sb5.setImageResource(R.drawable.empty);
							i_iv_sb5.setTag("null");
						}
						if (item6 != null) {
							item5 = item6;
							item6 = null;
							i_iv_sb5.setImageResource(getResources()
									.getIdentifier(item5, "drawable",
											"com.tormelor.hd"));
							i_iv_sb5.setTag(item5);
							i_iv_sb6.setImageResource(R.drawable.empty);
							i_iv_sb6.setTag("null");
						}

						del_item_row1();

					}
					break;

				case R.id.i_iv_sb3:
					if (item3 != null) {
						if (item4 != null) {
							item3 = item4;
							item4 = null;
							i_iv_sb3.setImageResource(getResources()
									.getIdentifier(item3, "drawable",
											"com.tormelor.hd"));
							i_iv_sb3.setTag(item3);
							i_iv_sb4.setImageResource(R.drawable.empty);
							i_iv_sb4.setTag("null");
						} else {
							item3 = null;
							i_iv_sb3.setImageResource(R.drawable.empty);
							i_iv_sb3.setTag("null");
						}
						if (item5 != null) {
							item4 = item5;
							item5 = null;
							i_iv_sb4.setImageResource(getResources()
									.getIdentifier(item4, "drawable",
											"com.tormelor.hd"));
							i_iv_sb4.setTag(item4);
							i_iv_sb5.setImageResource(R.drawable.empty);
							i_iv_sb5.setTag("null");
						}
						if (item6 != null) {
							item5 = item6;
							item6 = null;
							i_iv_sb5.setImageResource(getResources()
									.getIdentifier(item5, "drawable",
											"com.tormelor.hd"));
							i_iv_sb5.setTag(item5);
							i_iv_sb6.setImageResource(R.drawable.empty);
							i_iv_sb6.setTag("null");
						}

						del_item_row1();

					}
					break;

				case R.id.i_iv_sb4:
					if (item4 != null) {
						if (item5 != null) {
							item4 = item5;
							item5 = null;
							i_iv_sb4.setImageResource(getResources()
									.getIdentifier(item4, "drawable",
											"com.tormelor.hd"));
							i_iv_sb4.setTag(item4);
							i_iv_sb5.setImageResource(R.drawable.empty);
							i_iv_sb5.setTag("null");
						} else {
							item4 = null;
							i_iv_sb4.setImageResource(R.drawable.empty);
							i_iv_sb4.setTag("null");
						}

						if (item6 != null) {
							item5 = item6;
							item6 = null;
							i_iv_sb5.setImageResource(getResources()
									.getIdentifier(item5, "drawable",
											"com.tormelor.hd"));
							i_iv_sb5.setTag(item5);
							i_iv_sb6.setImageResource(R.drawable.empty);
							i_iv_sb6.setTag("null");
						}

						del_item_row1();
					}
					break;

				case R.id.i_iv_sb5:
					if (item5 != null) {
						if (item6 != null) {
							item5 = item6;
							item6 = null;
							i_iv_sb5.setImageResource(getResources()
									.getIdentifier(item5, "drawable",
											"com.tormelor.hd"));
							i_iv_sb5.setTag(item5);
							i_iv_sb6.setImageResource(R.drawable.empty);
							i_iv_sb6.setTag("null");
						} else {
							item5 = null;
							i_iv_sb5.setImageResource(R.drawable.empty);
							i_iv_sb5.setTag("null");
						}
						del_item_row1();
					}
					break;

				case R.id.i_iv_sb6:
					if (item6 != null) {
						item6 = null;
						i_iv_sb6.setImageResource(R.drawable.empty);
						i_iv_sb6.setTag("null");

						del_item_row1();
					}
					break;

				// ------------- ==== MB ===== -----------------

				case R.id.i_iv_mb1:
					// Row 2 cases mirror row 1 with item7 to item12 and end in del_item_row2.
					if (item7 != null) {
						if (item8 != null) {
							item7 = item8;
							item8 = null;
							i_iv_mb1.setImageResource(getResources()
									.getIdentifier(item7, "drawable",
											"com.tormelor.hd"));
							i_iv_mb1.setTag(item7);
							i_iv_mb2.setImageResource(R.drawable.empty);
							i_iv_mb2.setTag("null");
						} else {
							item7 = null;
							i_iv_mb1.setImageResource(R.drawable.empty);
							i_iv_mb1.setTag("null");
						}
						if (item9 != null) {
							item8 = item9;
							item9 = null;
							i_iv_mb2.setImageResource(getResources()
									.getIdentifier(item8, "drawable",
											"com.tormelor.hd"));
							i_iv_mb2.setTag(item8);
							i_iv_mb3.setImageResource(R.drawable.empty);
							i_iv_mb3.setTag("null");
						}
						if (item10 != null) {
							item9 = item10;
							item10 = null;
							i_iv_mb3.setImageResource(getResources()
									.getIdentifier(item9, "drawable",
											"com.tormelor.hd"));
							i_iv_mb3.setTag(item9);
							i_iv_mb4.setImageResource(R.drawable.empty);
							i_iv_mb4.setTag("null");
						}
						if (item11 != null) {
							item10 = item11;
							item11 = null;
							i_iv_mb4.setImageResource(getResources()
									.getIdentifier(item10, "drawable",
											"com.tormelor.hd"));
							i_iv_mb4.setTag(item10);
							i_iv_mb5.setImageResource(R.drawable.empty);
							i_iv_mb5.setTag("null");
						}
						if (item12 != null) {
							item11 = item12;
							item12 = null;
							i_iv_mb5.setImageResource(getResources()
									.getIdentifier(item11, "drawable",
											"com.tormelor.hd"));
							i_iv_mb5.setTag(item11);
							i_iv_mb6.setImageResource(R.drawable.empty);
							i_iv_mb6.setTag("null");
						}

						del_item_row2();

					}
					break;
				case R.id.i_iv_mb2:
					if (item8 != null) {
						if (item9 != null) {
							item8 = item9;
							item9 = null;
							i_iv_mb2.setImageResource(getResources()
									.getIdentifier(item8, "drawable",
											"com.tormelor.hd"));
							i_iv_mb2.setTag(item8);
							i_iv_mb3.setImageResource(R.drawable.empty);
							i_iv_mb3.setTag("null");
						} else {
							item8 = null;
							i_iv_mb2.setImageResource(R.drawable.empty);
							i_iv_mb2.setTag("null");
						}
						if (item10 != null) {
							item9 = item10;
							item10 = null;
							i_iv_mb3.setImageResource(getResources()
									.getIdentifier(item9, "drawable",
											"com.tormelor.hd"));
							i_iv_mb3.setTag(item9);
							i_iv_mb4.setImageResource(R.drawable.empty);
							i_iv_mb4.setTag("null");
						}
						if (item11 != null) {
							item10 = item11;
							item11 = null;
							i_iv_mb4.setImageResource(getResources()
									.getIdentifier(item10, "drawable",
											"com.tormelor.hd"));
							i_iv_mb4.setTag(item10);
							i_iv_mb5.setImageResource(R.drawable.empty);
							i_iv_mb5.setTag("null");
						}
						if (item12 != null) {
							item11 = item12;
							item12 = null;
							i_iv_mb5.setImageResource(getResources()
									.getIdentifier(item11, "drawable",
											"com.tormelor.hd"));
							i_iv_mb5.setTag(item11);
							i_iv_mb6.setImageResource(R.drawable.empty);
							i_iv_mb6.setTag("null");
						}

						del_item_row2();

					}
					break;
				case R.id.i_iv_mb3:
					if (item9 != null) {
						if (item10 != null) {
							item9 = item10;
							item10 = null;
							i_iv_mb3.setImageResource(getResources()
									.getIdentifier(item9, "drawable",
											"com.tormelor.hd"));
							i_iv_mb3.setTag(item9);
							i_iv_mb4.setImageResource(R.drawable.empty);
							i_iv_mb4.setTag("null");
						} else {
							item9 = null;
							i_iv_mb3.setImageResource(R.drawable.empty);
							i_iv_mb3.setTag("null");
						}
						if (item11 != null) {
							item10 = item11;
							item11 = null;
							i_iv_mb4.setImageResource(getResources()
									.getIdentifier(item10, "drawable",
											"com.tormelor.hd"));
							i_iv_mb4.setTag(item10);
							i_iv_mb5.setImageResource(R.drawable.empty);
							i_iv_mb5.setTag("null");
						}
						if (item12 != null) {
							item11 = item12;
							item12 = null;
							i_iv_mb5.setImageResource(getResources()
									.getIdentifier(item11, "drawable",
											"com.tormelor.hd"));
							i_iv_mb5.setTag(item11);
							i_iv_mb6.setImageResource(R.drawable.empty);
							i_iv_mb6.setTag("null");
						}

						del_item_row2();

					}
					break;

				case R.id.i_iv_mb4:
					if (item10 != null) {
						if (item11 != null) {
							item10 = item11;
							item11 = null;
							i_iv_mb4.setImageResource(getResources()
									.getIdentifier(item10, "drawable",
											"com.tormelor.hd"));
							i_iv_mb4.setTag(item10);
							i_iv_mb5.setImageResource(R.drawable.empty);
							i_iv_mb5.setTag("null");
						} else {
							item10 = null;
							i_iv_mb4.setImageResource(R.drawable.empty);
							i_iv_mb4.setTag("null");
						}

						if (item12 != null) {
							item11 = item12;
							item12 = null;
							i_iv_mb5.setImageResource(getResources()
									.getIdentifier(item11, "drawable",
											"com.tormelor.hd"));
							i_iv_mb5.setTag(item11);
							i_iv_mb6.setImageResource(R.drawable.empty);
							i_iv_mb6.setTag("null");
						}

						del_item_row2();
					}
					break;

				case R.id.i_iv_mb5:
					if (item11 != null) {
						if (item12 != null) {
							item11 = item12;
							item12 = null;
							i_iv_mb5.setImageResource(getResources()
									.getIdentifier(item11, "drawable",
											"com.tormelor.hd"));
							i_iv_mb5.setTag(item11);
							i_iv_mb6.setImageResource(R.drawable.empty);
							i_iv_mb6.setTag("null");
						} else {
							item11 = null;
							i_iv_mb5.setImageResource(R.drawable.empty);
							i_iv_mb5.setTag("null");
						}
						del_item_row2();
					}
					break;

				case R.id.i_iv_mb6:
					if (item12 != null) {
						item12 = null;
						i_iv_mb6.setImageResource(R.drawable.empty);
						i_iv_mb6.setTag("null");

						del_item_row2();
					}
					break;

				// ------------- ==== EB ===== -----------------

				case R.id.i_iv_eb1:
					// Row 3 cases mirror row 1 with item13 to item18 and end in del_item_row3.
					if (item13 != null) {
						if (item14 != null) {
							item13 = item14;
							item14 = null;
							i_iv_eb1.setImageResource(getResources()
									.getIdentifier(item13, "drawable",
											"com.tormelor.hd"));
							i_iv_eb1.setTag(item13);
							i_iv_eb2.setImageResource(R.drawable.empty);
							i_iv_eb2.setTag("null");
						} else {
							item13 = null;
							i_iv_eb1.setImageResource(R.drawable.empty);
							i_iv_eb1.setTag("null");
						}
						if (item15 != null) {
							item14 = item15;
							item15 = null;
							i_iv_eb2.setImageResource(getResources()
									.getIdentifier(item14, "drawable",
											"com.tormelor.hd"));
							i_iv_eb2.setTag(item14);
							i_iv_eb3.setImageResource(R.drawable.empty);
							i_iv_eb3.setTag("null");
						}
						if (item16 != null) {
							item15 = item16;
							item16 = null;
							i_iv_eb3.setImageResource(getResources()
									.getIdentifier(item15, "drawable",
											"com.tormelor.hd"));
							i_iv_eb3.setTag(item15);
							i_iv_eb4.setImageResource(R.drawable.empty);
							i_iv_eb4.setTag("null");
						}
						if (item17 != null) {
							item16 = item17;
							item17 = null;
							i_iv_eb4.setImageResource(getResources()
									.getIdentifier(item16, "drawable",
											"com.tormelor.hd"));
							i_iv_eb4.setTag(item16);
							i_iv_eb5.setImageResource(R.drawable.empty);
							i_iv_eb5.setTag("null");
						}
						if (item18 != null) {
							item17 = item18;
							item18 = null;
							i_iv_eb5.setImageResource(getResources()
									.getIdentifier(item17, "drawable",
											"com.tormelor.hd"));
							i_iv_eb5.setTag(item17);
							i_iv_eb6.setImageResource(R.drawable.empty);
							i_iv_eb6.setTag("null");
						}

						del_item_row3();

					}
					break;
				case R.id.i_iv_eb2:
					if (item14 != null) {
						if (item15 != null) {
							item14 = item15;
							item15 = null;
							i_iv_eb2.setImageResource(getResources()
									.getIdentifier(item14, "drawable",
											"com.tormelor.hd"));
							i_iv_eb2.setTag(item14);
							i_iv_eb3.setImageResource(R.drawable.empty);
							i_iv_eb3.setTag("null");
						} else {
							item14 = null;
							i_iv_eb2.setImageResource(R.drawable.empty);
							i_iv_eb2.setTag("null");
						}
						if (item16 != null) {
							item15 = item16;
							item16 = null;
							i_iv_eb3.setImageResource(getResources()
									.getIdentifier(item15, "drawable",
											"com.tormelor.hd"));
							i_iv_eb3.setTag(item15);
							i_iv_eb4.setImageResource(R.drawable.empty);
							i_iv_eb4.setTag("null");
						}
						if (item17 != null) {
							item16 = item17;
							item17 = null;
							i_iv_eb4.setImageResource(getResources()
									.getIdentifier(item16, "drawable",
											"com.tormelor.hd"));
							i_iv_eb4.setTag(item16);
							i_iv_eb5.setImageResource(R.drawable.empty);
							i_iv_eb5.setTag("null");
						}
						if (item18 != null) {
							item17 = item18;
							item18 = null;
							i_iv_eb5.setImageResource(getResources()
									.getIdentifier(item17, "drawable",
											"com.tormelor.hd"));
							i_iv_eb5.setTag(item17);
							i_iv_eb6.setImageResource(R.drawable.empty);
							i_iv_eb6.setTag("null");
						}
						del_item_row3();

					}
					break;
				case R.id.i_iv_eb3:
					if (item15 != null) {
						if (item16 != null) {
							item15 = item16;
							item16 = null;
							i_iv_eb3.setImageResource(getResources()
									.getIdentifier(item15, "drawable",
											"com.tormelor.hd"));
							i_iv_eb3.setTag(item15);
							i_iv_eb4.setImageResource(R.drawable.empty);
							i_iv_eb4.setTag("null");
						} else {
							item15 = null;
							i_iv_eb3.setImageResource(R.drawable.empty);
							i_iv_eb3.setTag("null");
						}
						if (item17 != null) {
							item16 = item17;
							item17 = null;
							i_iv_eb4.setImageResource(getResources()
									.getIdentifier(item16, "drawable",
											"com.tormelor.hd"));
							i_iv_eb4.setTag(item16);
							i_iv_eb5.setImageResource(R.drawable.empty);
							i_iv_eb5.setTag("null");
						}
						if (item18 != null) {
							item17 = item18;
							item18 = null;
							i_iv_eb5.setImageResource(getResources()
									.getIdentifier(item17, "drawable",
											"com.tormelor.hd"));
							i_iv_eb5.setTag(item17);
							i_iv_eb6.setImageResource(R.drawable.empty);
							i_iv_eb6.setTag("null");
						}

						del_item_row3();

					}
					break;

				case R.id.i_iv_eb4:
					if (item16 != null) {
						if (item17 != null) {
							item16 = item17;
							item17 = null;
							i_iv_eb4.setImageResource(getResources()
									.getIdentifier(item16, "drawable",
											"com.tormelor.hd"));
							i_iv_eb4.setTag(item16);
							i_iv_eb5.setImageResource(R.drawable.empty);
							i_iv_eb5.setTag("null");
						} else {
							item16 = null;
							i_iv_eb4.setImageResource(R.drawable.empty);
							i_iv_eb4.setTag("null");
						}

						if (item18 != null) {
							item17 = item18;
							item18 = null;
							i_iv_eb5.setImageResource(getResources()
									.getIdentifier(item17, "drawable",
											"com.tormelor.hd"));
							i_iv_eb5.setTag(item17);
							i_iv_eb6.setImageResource(R.drawable.empty);
							i_iv_eb6.setTag("null");
						}

						del_item_row3();
					}
					break;

				case R.id.i_iv_eb5:
					if (item17 != null) {
						if (item18 != null) {
							item17 = item18;
							item18 = null;
							i_iv_eb5.setImageResource(getResources()
									.getIdentifier(item17, "drawable",
											"com.tormelor.hd"));
							i_iv_eb5.setTag(item17);
							i_iv_eb6.setImageResource(R.drawable.empty);
							i_iv_eb6.setTag("null");
						} else {
							item17 = null;
							i_iv_eb5.setImageResource(R.drawable.empty);
							i_iv_eb5.setTag("null");
						}
						del_item_row3();
					}
					break;

				case R.id.i_iv_eb6:
					if (item18 != null) {
						item18 = null;
						i_iv_eb6.setImageResource(R.drawable.empty);
						i_iv_eb6.setTag("null");

						del_item_row3();
					}
					break;
				}

				// Runs after any case and restores the special icons that the plain name lookups
				// replaced.
				set_row_icons();
				// After a row 3 removal cur_item_slot is 3, because del_item_row3 selects it.
				// Removing a Dagon then takes 5020 more off the row total, on top of its XML
				// price.
				if (cur_item_slot == 3) {
					if (del_tag.equals(("d2_it_d_dagon"))) {
						eb_gold = eb_gold - 5020;
						current_price = eb_gold.toString() + " "
								+ getResources().getString(R.string.gold);
						i_io_tv41.setText(current_price);
					}
				}

			}

			// Returning false leaves the long click unconsumed, so the view's click listener,
			// ocl_cur_slot, can also run when the finger lifts and select the same row again.
			return false;
		}
	};

	// Items shifted within row 1 or row 3 keep the row-specific icons they were added with
	private void set_row_icons() {
		// Checks all six positions of rows 1 and 3 by name. A row 1 item that TagToXml maps to the
		// soul ring resource gets d2_it_d_soul_ring_r, and a row 3 Dagon gets d2_it_d_dagon_x5.
		ImageView[] sb_iv = { i_iv_sb1, i_iv_sb2, i_iv_sb3, i_iv_sb4, i_iv_sb5, i_iv_sb6 };
		ImageView[] eb_iv = { i_iv_eb1, i_iv_eb2, i_iv_eb3, i_iv_eb4, i_iv_eb5, i_iv_eb6 };
		String[] sb_it = { item1, item2, item3, item4, item5, item6 };
		String[] eb_it = { item13, item14, item15, item16, item17, item18 };
		for (int i = 0; i < 6; i++) {
			if (sb_it[i] != null
					&& new FirstActivity().TagToXml(sb_it[i], R.xml.a_anti_mage) == R.xml.d2_it_d_soul_ring)
				sb_iv[i].setImageResource(R.drawable.d2_it_d_soul_ring_r);
			if ("d2_it_d_dagon".equals(eb_it[i]))
				eb_iv[i].setImageResource(R.drawable.d2_it_d_dagon_x5);
		}
	}

	// ROTATE SCREEN METHODS

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Each row is saved as a six-entry array. Joining with + writes empty slots as "null"
		// before the split, and add_IO later skips those. The three counts are saved as well.
		super.onSaveInstanceState(savedInstanceState);

		String items = item1 + "," + item2 + "," + item3 + "," + item4 + ","
				+ item5 + "," + item6;
		String[] rot_sb_s = items.split(",");
		savedInstanceState.putStringArray("rotate_sb", rot_sb_s); // SAVE IO
																	// ITEMS

		items = item7 + "," + item8 + "," + item9 + "," + item10 + ","
				+ item11 + "," + item12;
		String[] rot_mb_s = items.split(",");
		savedInstanceState.putStringArray("rotate_mb", rot_mb_s);

		items = item13 + "," + item14 + "," + item15 + "," + item16 + ","
				+ item17 + "," + item18;
		String[] rot_eb_s = items.split(",");
		savedInstanceState.putStringArray("rotate_eb", rot_eb_s);

		savedInstanceState.putInt("item_row1", item_row1);
		savedInstanceState.putInt("item_row2", item_row2);
		savedInstanceState.putInt("item_row3", item_row3);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Runs after onCreate when the activity is recreated. onCreate does not call add_IO when
		// savedInstanceState is present, so the gold totals start at 0 and add_IO sums each row
		// once. Unless IO is "no", the arrays read from the extras are replaced by the saved ones.
		rotate = 1;

		if (!IO.equals("no")) {
			sb = savedInstanceState.getStringArray("rotate_sb");
			mb = savedInstanceState.getStringArray("rotate_mb");
			eb = savedInstanceState.getStringArray("rotate_eb");
			add_IO();
		}
	}

	// Call when view "Inventory Order"

	protected void add_IO() {

		// Fills the three rows from sb, mb and eb and recomputes the counts and gold totals; it
		// uses the slot views set up in onCreate's order-mode branch. A non-"null" entry at index
		// i goes into slot i+1 and sets the row count to i+1, so the count equals the position of
		// the last filled entry.
		int plus_st_gold, res;

		lParams.weight = 1.0f;

		// FOR SLOTS
		for (int i = 0; i < sb.length; i++) {
			// drawable resource for the item name sb[i]
			res = getResources().getIdentifier(sb[i], "drawable",
					"com.tormelor.hd");
			// Example: sb = {"a", "b", "null", "null", "null", "null"} fills slots 1 and 2, leaves
			// item_row1 at 2 and adds both prices to sb_gold.
			if (!sb[i].equals("null")) {

				if (i == 0) {
					item1 = sb[i];
					item_row1 = 1;
					i_iv_sb1.setImageResource(res);
					i_iv_sb1.setTag(item1);
				}
				if (i == 1) {
					item2 = sb[i];
					item_row1 = 2;
					i_iv_sb2.setImageResource(res);
					i_iv_sb2.setTag(item2);
				}
				if (i == 2) {
					item3 = sb[i];
					item_row1 = 3;
					i_iv_sb3.setImageResource(res);
					i_iv_sb3.setTag(item3);
				}
				if (i == 3) {
					item4 = sb[i];
					item_row1 = 4;
					i_iv_sb4.setImageResource(res);
					i_iv_sb4.setTag(item4);
				}
				if (i == 4) {
					item5 = sb[i];
					item_row1 = 5;
					i_iv_sb5.setImageResource(res);
					i_iv_sb5.setTag(item5);
				}
				if (i == 5) {
					item6 = sb[i];
					item_row1 = 6;
					i_iv_sb6.setImageResource(res);
					i_iv_sb6.setTag(item6);
				}

			}
			// Priced while cur_item_slot is 1, its initial value on a fresh start or recreation,
			// so a soul ring here counts 150.
			if (!sb[i].equals("null")) {
				plus_st_gold = get_gold(new FirstActivity().TagToXml(sb[i],
						R.xml.a_anti_mage), 0);
				sb_gold = sb_gold + plus_st_gold;
			}

		}
		current_price = sb_gold + " "
				+ getResources().getString(R.string.gold);
		i_io_tv21.setText(current_price);

		// get_gold prices by cur_item_slot, so each row is priced while it is the selected one
		cur_slot2();
		// Row 2 is filled the same way, while cur_slot2 keeps the selection on row 2 for pricing.
		for (int i = 0; i < mb.length; i++) {
			res = getResources().getIdentifier(mb[i], "drawable",
					"com.tormelor.hd");
			if (!mb[i].equals("null")) {

				if (i == 0) {
					item7 = mb[i];
					item_row2 = 1;
					i_iv_mb1.setImageResource(res);
					i_iv_mb1.setTag(item7);
				}
				if (i == 1) {
					item8 = mb[i];
					item_row2 = 2;
					i_iv_mb2.setImageResource(res);
					i_iv_mb2.setTag(item8);
				}
				if (i == 2) {
					item9 = mb[i];
					item_row2 = 3;
					i_iv_mb3.setImageResource(res);
					i_iv_mb3.setTag(item9);
				}
				if (i == 3) {
					item10 = mb[i];
					item_row2 = 4;
					i_iv_mb4.setImageResource(res);
					i_iv_mb4.setTag(item10);
				}
				if (i == 4) {
					item11 = mb[i];
					item_row2 = 5;
					i_iv_mb5.setImageResource(res);
					i_iv_mb5.setTag(item11);
				}
				if (i == 5) {
					item12 = mb[i];
					item_row2 = 6;
					i_iv_mb6.setImageResource(res);
					i_iv_mb6.setTag(item12);
				}

			}
			if (!mb[i].equals("null")) {
				plus_st_gold = get_gold(new FirstActivity().TagToXml(mb[i],
						R.xml.a_anti_mage), 0);
				mb_gold = mb_gold + plus_st_gold;
			}

		}
		current_price = mb_gold + " " + getResources().getString(R.string.gold);
		i_io_tv31.setText(current_price);

		// Row 3 is priced with row 3 selected.
		cur_slot3();
		for (int i = 0; i < eb.length; i++) {
			res = getResources().getIdentifier(eb[i], "drawable",
					"com.tormelor.hd");

			// As with a tap, a Dagon in row 3 gets the x5 icon and a fixed 7720 instead of its XML
			// price.
			if (eb[i].equals("d2_it_d_dagon")) {
				res = R.drawable.d2_it_d_dagon_x5;
			}

			if (!eb[i].equals("null")) {

				if (i == 0) {
					item13 = eb[i];
					item_row3 = 1;
					i_iv_eb1.setImageResource(res);
					i_iv_eb1.setTag(item13);
				}
				if (i == 1) {
					item14 = eb[i];
					item_row3 = 2;
					i_iv_eb2.setImageResource(res);
					i_iv_eb2.setTag(item14);
				}
				if (i == 2) {
					item15 = eb[i];
					item_row3 = 3;
					i_iv_eb3.setImageResource(res);
					i_iv_eb3.setTag(item15);
				}
				if (i == 3) {
					item16 = eb[i];
					item_row3 = 4;
					i_iv_eb4.setImageResource(res);
					i_iv_eb4.setTag(item16);
				}
				if (i == 4) {
					item17 = eb[i];
					item_row3 = 5;
					i_iv_eb5.setImageResource(res);
					i_iv_eb5.setTag(item17);
				}
				if (i == 5) {
					item18 = eb[i];
					item_row3 = 6;
					i_iv_eb6.setImageResource(res);
					i_iv_eb6.setTag(item18);
				}

			}
			if (!eb[i].equals("null")) {
				plus_st_gold = get_gold(new FirstActivity().TagToXml(eb[i],
						R.xml.a_anti_mage), 0);
				if (eb[i].equals("d2_it_d_dagon")) {
					eb_gold = eb_gold + 7720;
				} else {
					eb_gold = eb_gold + plus_st_gold;
				}
			}

		}
		current_price = eb_gold + " " + getResources().getString(R.string.gold);
		i_io_tv41.setText(current_price);
		// The selection ends on row 1, as in a fresh editor.
		cur_slot1();
	}

	// Gold price of the item, read from its xml ("cost"); gold is returned if none is found
	private int get_gold(int xml_r, int gold) {
		// Returns 150 for the soul ring while row 1 is selected, without reading any XML.
		// Otherwise it scans the item XML, and the cost attribute of the last item tag wins. If
		// there is no such tag, the attribute is missing or not a number, or the resource cannot
		// be read, the error is swallowed and the method returns the gold argument, or any cost
		// parsed before the failure. Example: a resource with item cost="2150" gives 2150; with
		// cost absent, get_gold(xml, 0) gives 0.
		int by_default = 0;

		int plus_st_gold2 = gold;

		if (((xml_r == R.xml.d2_it_d_soul_ring)
				& cur_item_slot == 1)) {
			plus_st_gold2 = 150;
		} else
			by_default = 1;

		if (by_default == 1) {
			XmlResourceParser _xml = null;
			try {
				_xml = this.getResources().getXml(
						xml_r);
				while (_xml.getEventType() != XmlResourceParser.END_DOCUMENT) {
					if (_xml.getEventType() == XmlResourceParser.START_TAG) {
						if (_xml.getName().compareTo(("item")) == 0) {
							plus_st_gold2 = Integer.parseInt((_xml
									.getAttributeValue(null, "cost")));
						}
					}
					_xml.next(); // next tag
				}
			} catch (Throwable t) {

			} finally {
				if (_xml != null)
					_xml.close();
			}
		}

		return plus_st_gold2;

	}

	/**
	 * Recomputes reklama. With adFree false it becomes 1 only if end_t lies in the past and
	 * internet is true, and 0 otherwise; with adFree true it keeps its previous value. The method
	 * then picks the banner gap used to pad rl_2.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Appodeal.onResume(this, Appodeal.BANNER);

		Long datetime = System.currentTimeMillis();
		sPref = getPreferences(MODE_PRIVATE);
		// end_t comes from the preferences written in onCreate, not from the intent.
		end_t = sPref.getLong("end_t", 0l);

		sPref2_settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		adFree = sPref2_settings.getBoolean("adFree", false);
		if (adFree == false) {
			if ((end_t < datetime) & (internet == true)) {
				reklama = 1;
			} else
				reklama = 0;
		}

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;
		int reklama_mark = 0;

		// Portrait with a banner uses width: 75 by default, 50 below 400 px, 100 above 700 and 140
		// above 1000, with later checks overriding earlier ones. Any other case uses height: 60,
		// 40 below 400, 100 above 700 and 120 above 1000. Example: portrait 720 px wide gives 100;
		// landscape 1080 px high gives 120.
		if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				& (reklama == 1)) {
			reklama_mark = 75;
			if (width < 400) {
				reklama_mark = 50;
			}
			if (width > 700) {
				reklama_mark = 100;
			}
			if (width > 1000) {
				reklama_mark = 140;
			}
		} else {
			reklama_mark = 60;
			if (height < 400) {
				reklama_mark = 40;
			}
			if (height > 700) {
				reklama_mark = 100;
			}
			if (height > 1000) {
				reklama_mark = 120;
			}
		}

		// A header tagged "large" overrides all of that with 180.
		if (tv2_1.getTag().toString().equals("large")) {
			reklama_mark = 180;
		}

		// Padding is applied only while a banner is shown; with reklama 0 it is left as it was.
		if (reklama == 1) {
			Appodeal.show(Second.this, Appodeal.BANNER_BOTTOM);

			rl_2.setPadding(0, 0, 0, reklama_mark);
		}
	}

	@Override
	protected void onPause() {
		// Hides the banner while paused and reapplies the saved language.
		super.onPause();
		Appodeal.hide(this, Appodeal.BANNER);
		loadLang();
	}

	/**
	 * Reads the Language entry of CommonPrefs, makes it the default locale and puts it into the
	 * base context's resource configuration, so resource strings read afterwards use it.
	 */
	protected void loadLang() {
		SharedPreferences sPref2 = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String lang = sPref2.getString("Language", "");

		Locale locale2 = new Locale(lang);
		Locale.setDefault(locale2);
		Configuration config2 = new Configuration();
		config2.locale = locale2;
		getBaseContext().getResources().updateConfiguration(config2, null);
	}

}
