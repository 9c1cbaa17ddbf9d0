/*
 * Shows hero icons grouped by stats, roles, difficulty or favorites, or as an alphabetical list,
 * and opens a hero screen when one is tapped. The integer sw is restored from the activity's
 * preferences and picks the view. onCreate builds the switch-button row in ll32 and the cells in
 * ll33, taking them from XML resources or from the favorites string in the default preferences.
 * Switch buttons, horizontal swipes and the title popup each change sw, store it and call
 * onCreate(null) to rebuild the whole screen. A hero tap picks its target activity from settings
 * and may first show an Appodeal interstitial. Callbacks registered by AD_callback3 then open the
 * screen and record a five-minute cooldown in fullAD.
 */
package com.tormelor.hd;

import com.tormelor.hd.activities.FirstActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;

import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * The activity is its own touch listener, so swipes on ll33 and on each hero cell reach onTouch.
 * Its fields are shared by onCreate, the listeners and the ad callbacks. Each onCreate(null)
 * rebuild reuses the same instance, so the fields keep their values across rebuilds.
 */
public class Third extends Activity implements View.OnTouchListener {
    LinearLayout ll32, ll33;
    ImageView iv3, iv3_back;
    TextView tv3, tv31;
    LinearLayout.LayoutParams lParams31, lParams3, lParams32;
    SharedPreferences sPref, sPref3, sPref3_settings;
    Intent intent3;
    Typeface fontGothaProMed;
    Display display;
    /**
     * sw selects the view: 1–3 stats, 4–12 roles, 13–15 difficulty, 16 favorites, 17 the
     * alphabetical list; it is persisted under "sw". ver picks the resource set; versions 1 and 2
     * are handled, and 2 is the intent default. A reklama of 1 turns ads on. ori is the index of
     * the last cage column in use, and xml3 holds the list resource for sw 17.
     */
    Integer sw = 1, ver, ad = 0, reklama, ori, xml3;
    /**
     * fullAD is a time in epoch milliseconds before which no interstitial is shown. end_t comes
     * from the intent and is mirrored into preferences. current_t is the time of the last hero tap
     * that reached the ad check.
     */
    Long fullAD = 0l, end_t, current_t;
    /**
     * icon holds drawable names in grid order; they double as the tags handed on when a cell is
     * tapped. updated_builds lists names, optionally ending in :1 or :2, whose cells get a
     * highlight.
     */
    String[] icon, updated_builds;
    String default_activity, curent_hero, tawern;
    /**
     * Both flags are reread from the default preferences on every onCreate and default to true.
     */
    boolean notif_builds, swipe;
    /**
     * When true, onResume leaves reklama as it came from the intent instead of recomputing it.
     */
    Boolean adFree;
    /**
     * Set from the intent. When it is false, no interstitial is attempted, and onResume sets
     * reklama to 0 unless adFree is set.
     */
    boolean internet = false;
    /**
     * X position of the last ACTION_DOWN that onTouch saw on any view; it is the start point when
     * the matching ACTION_UP arrives.
     */
    float downX;
    /**
     * True only between starting an interstitial in oclHero and the first close or failed-load
     * callback, which clears it and opens the hero screen.
     */
    boolean adPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third);
        loadLang();
        ll33 = (LinearLayout) findViewById(R.id.ll33);
        // ll33 gets the swipe listener no matter what the swipe setting says, so swipes on areas
        // between cells also switch views.
        ll33.setOnTouchListener(this);
        // lParams32 makes the inflated cage take the full width and share the remaining height
        // with weight 1.
        lParams32 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams32.weight = 1;
        lParams32.gravity = Gravity.CENTER_HORIZONTAL;
        fontGothaProMed = Typeface.createFromAsset(getAssets(), "fonts/GothaProMed.otf");

        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        Intent intent = getIntent();
        // When an extra is missing, the defaults are version 2, no ads, end time 0 and no
        // internet.
        ver = intent.getIntExtra("ver", 2);
        reklama = intent.getIntExtra("reklama", 0);
        end_t = intent.getLongExtra("end_t", 0);
        internet = intent.getBooleanExtra("internet", false);

        // getPreferences is this activity's own private file, separate from the default
        // preferences read below.
        sPref = getPreferences(MODE_PRIVATE);
        // end_t is written to the activity's own preferences because onResume reads it back from
        // there.
        SharedPreferences.Editor ed = sPref.edit();
        ed.putLong("end_t", end_t);
        ed.apply();

        // Both values are restored from the same private preferences that onSwitch, the popup and
        // onInterstitialShown write. fullAD falls back to its current field value, which is 0 on
        // first creation.
        sw = sPref.getInt("sw", 1);
        fullAD = sPref.getLong("fullAD", fullAD);

        // These settings come from the app's default preferences. They control whether updated
        // builds are highlighted, whether cell swipes switch views, which screen a hero tap opens,
        // and whether ads are off.
        sPref3_settings = PreferenceManager.getDefaultSharedPreferences(this);
        notif_builds = sPref3_settings.getBoolean("new_builds", true);
        swipe = sPref3_settings.getBoolean("swipe", true);
        default_activity = sPref3_settings.getString("default_activity", "5");
        adFree = sPref3_settings.getBoolean("adFree", false);

        // The value 8 is passed to Appodeal.show as given. When ads are on, ll33 also gets bottom
        // padding sized by screen width.
        if (reklama == 1) Appodeal.show(this, 8);
        // Padding steps with width in pixels, and later checks override earlier ones. A width of
        // 380 gives 50, 800 gives 100 and 1200 gives 140; widths from 400 to 700 keep 75.
        int padding = 75;
        if (metrics.widthPixels < 400) padding = 50;
        if (metrics.widthPixels > 700) padding = 100;
        if (metrics.widthPixels > 1000) padding = 140;
        if (reklama == 1) ll33.setPadding(0, 0, 0, padding);

        ll32 = (LinearLayout) findViewById(R.id.ll32);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv31 = (TextView) findViewById(R.id.tv31);
        iv3 = (ImageView) findViewById(R.id.iv3);
        iv3_back = (ImageView) findViewById(R.id.iv3_back);

        tv3.setTypeface(fontGothaProMed);
        tv31.setTypeface(fontGothaProMed);
        tv31.setOnClickListener(oclMenu);
        // A long press on the title wipes favorites, but only in the favorites view.
        tv31.setOnLongClickListener(olclWipe);
        iv3_back.setOnClickListener(oclBack);

        // pxh is the height of each hero cell. It is full height in portrait, and 80 in landscape,
        // or 140 when the screen is wider than 1300 pixels.
        int pxh = ViewGroup.LayoutParams.MATCH_PARENT;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pxh = 80;
            if (metrics.widthPixels > 1300) pxh = 140;
        }
        // dp is the switch-button height, m the cell margin and dp1 the cell padding. The tag of
        // ll32 overrides them. "large" gives 150, 150 (130 in landscape), 5 and 6; "large10" gives
        // 150, 200 (170 in landscape), 7 and 6. Either tag replaces the landscape height chosen
        // above.
        int dp = ViewGroup.LayoutParams.MATCH_PARENT, m = 3, dp1 = 3;
        if (ll32.getTag().toString().equals("large")) {
            dp = 150;
            pxh = 150;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) pxh = 130;
            m = 5;
            dp1 = 6;
        }
        if (ll32.getTag().toString().equals("large10")) {
            dp = 150;
            pxh = 200;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) pxh = 170;
            m = 7;
            dp1 = 6;

        }

        // Weight 1 spreads the switch buttons evenly across ll32.
        lParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp);
        lParams3.weight = 1;

        // lParams31 gives every hero cell height pxh and margin m on all four sides.
        lParams31 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pxh);
        lParams31.setMargins(m, m, m, m);

        // Each branch builds one row of switch buttons whose tags are the sw values they select.
        // The button matching the current sw gets the shape_buttons background and full opacity,
        // and the rest stay at 0.2 alpha. For example, with sw 2 the middle stat button is
        // highlighted.
        if (sw < 4) {
            tv31.setText(Html.fromHtml("<u>" + getResources().getString(R.string.stats) + "</u>"));
            for (int n = 0; n < 3; n++) {
                ImageView iv1 = new ImageView(this);
                iv1.setOnClickListener(oclSw);
                iv1.setAlpha(0.2f);
                if (n == 0) {
                    // Only versions 1 and 2 set an image; version 1 images also get 3 pixels of
                    // vertical padding.
                    if (ver == 1) {
                        iv1.setImageResource(R.drawable.d1_str);
                        iv1.setPadding(0, 3, 0, 3);
                    }
                    if (ver == 2) {
                        iv1.setImageResource(R.drawable.d2_str);
                    }

                    iv1.setTag("1");
                    if (sw == 1) {
                        iv1.setBackgroundResource(R.drawable.shape_buttons);
                        iv1.setAlpha(1);
                    }
                }
                if (n == 1) {
                    if (ver == 1) {
                        iv1.setImageResource(R.drawable.d1_agi);
                        iv1.setPadding(0, 3, 0, 3);
                    }
                    if (ver == 2) {
                        iv1.setImageResource(R.drawable.d2_agi);
                    }
                    iv1.setTag("2");
                    if (sw == 2) {
                        iv1.setBackgroundResource(R.drawable.shape_buttons);
                        iv1.setAlpha(1);
                    }
                }
                if (n == 2) {
                    if (ver == 1) {
                        iv1.setImageResource(R.drawable.d1_int);
                        iv1.setPadding(0, 3, 0, 3);
                    }
                    if (ver == 2) {
                        iv1.setImageResource(R.drawable.d2_int);
                    }
                    iv1.setTag("3");
                    if (sw == 3) {
                        iv1.setBackgroundResource(R.drawable.shape_buttons);
                        iv1.setAlpha(1);
                    }
                }
                // One lParams3 is shared by every button in the row.
                ll32.addView(iv1, lParams3);
            }
        }
        // Nine role buttons with tags 4 to 12, in the same order as the role tag names chosen
        // further down.
        if (sw > 3 & sw < 13) {

            tv31.setText(Html.fromHtml("<u>" + getResources().getString(R.string.roli) + "</u>"));
            for (int n = 0; n < 9; n++) {
                ImageView iv1 = new ImageView(this);
                iv1.setOnClickListener(oclSw);
                iv1.setAlpha(0.2f);
                if (n == 0) {
                    iv1.setImageResource(R.drawable.role_kerri);
                    iv1.setTag("4");
                    if (sw == 4) {
                        iv1.setBackgroundResource(R.drawable.shape_buttons);
                        iv1.setAlpha(1);
                    }
                }
                if (n == 1) {
                    iv1.setImageResource(R.drawable.role_support);
                    iv1.setTag("5");
                    if (sw == 5) {
                        iv1.setBackgroundResource(R.drawable.shape_buttons);
                        iv1.setAlpha(1);
                    }
                }
                if (n == 2) {
                    iv1.setImageResource(R.drawable.role_disabler);
                    iv1.setTag("6");
                    if (sw == 6) {
                        iv1.setBackgroundResource(R.drawable.shape_buttons);
                        iv1.setAlpha(1);
                    }
                }
                if (n == 3) {
                    iv1.setImageResource(R.drawable.role_ganger);
                    iv1.setTag("7");
                    if (sw == 7) {
                        iv1.setBackgroundResource(R.drawable.shape_buttons);
                        iv1.setAlpha(1);
                    }
                }
                if (n == 4) {
                    iv1.setImageResource(R.drawable.role_tank);
                    iv1.setTag("8");
                    if (sw == 8) {
                        iv1.setBackgroundResource(R.drawable.shape_buttons);
                        iv1.setAlpha(1);
                    }
                }
                if (n == 5) {
                    iv1.setImageResource(R.drawable.role_nuker);
                    iv1.setTag("9");
                    if (sw == 9) {
                        iv1.setBackgroundResource(R.drawable.shape_buttons);
                        iv1.setAlpha(1);
                    }
                }
                if (n == 6) {
                    iv1.setImageResource(R.drawable.role_pusher);
                    iv1.setTag("10");
                    if (sw == 10) {
                        iv1.setBackgroundResource(R.drawable.shape_buttons);
                        iv1.setAlpha(1);
                    }
                }
                if (n == 7) {
                    iv1.setImageResource(R.drawable.role_iniciator);
                    iv1.setTag("11");
                    if (sw == 11) {
                        iv1.setBackgroundResource(R.drawable.shape_buttons);
                        iv1.setAlpha(1);
                    }
                }
                if (n == 8) {
                    iv1.setImageResource(R.drawable.role_jungler);
                    iv1.setTag("12");
                    if (sw == 12) {
                        iv1.setBackgroundResource(R.drawable.shape_buttons);
                        iv1.setAlpha(1);
                    }
                }
                ll32.addView(iv1, lParams3);
            }
        }
        // Difficulty buttons get side padding of 80 pixels in landscape and 20 in portrait.
        if ((sw > 12) & (sw < 17)) {

            tv31.setText(Html.fromHtml("<u>" + getResources().getString(R.string.slojnosti) + "</u>"));
            for (int n = 0; n < 3; n++) {
                ImageView iv1 = new ImageView(this);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    iv1.setPadding(80, 0, 80, 0);
                } else {
                    iv1.setPadding(20, 0, 20, 0);
                }
                iv1.setOnClickListener(oclSw);
                iv1.setAlpha(0.2f);
                if (n == 0) {
                    iv1.setImageResource(R.drawable.dif1);
                    iv1.setTag("13");
                    if (sw == 13) {
                        iv1.setBackgroundResource(R.drawable.shape_buttons);
                        iv1.setAlpha(1);
                    }
                }
                if (n == 1) {
                    iv1.setImageResource(R.drawable.dif2);
                    iv1.setTag("14");
                    if (sw == 14) {
                        iv1.setBackgroundResource(R.drawable.shape_buttons);
                        iv1.setAlpha(1);
                    }
                }
                if (n == 2) {
                    iv1.setImageResource(R.drawable.dif3);
                    iv1.setTag("15");
                    if (sw == 15) {
                        iv1.setBackgroundResource(R.drawable.shape_buttons);
                        iv1.setAlpha(1);
                    }
                }

                ll32.addView(iv1, lParams3);
            }
        }
        // Views 1 to 16 show a grid of cells; sw 17 is handled separately below.
        if (sw < 17) {
            ll32.setVisibility(View.VISIBLE);
            tv31.setClickable(true);

            // tawern is the start-tag name looked up in the cage XML for sw 1 to 15.
            if (sw == 1) tawern = "tawern_s";
            if (sw == 2) tawern = "tawern_a";
            if (sw == 3) tawern = "tawern_i";
            if (sw == 4) tawern = "role_carry";
            if (sw == 5) tawern = "role_support";
            if (sw == 6) tawern = "role_disabler";
            if (sw == 7) tawern = "role_ganger";
            if (sw == 8) tawern = "role_tank";
            if (sw == 9) tawern = "role_nuker";
            if (sw == 10) tawern = "role_pusher";
            if (sw == 11) tawern = "role_initiator";
            if (sw == 12) tawern = "role_jungler";
            if (sw == 13) tawern = "dif_1";
            if (sw == 14) tawern = "dif_2";
            if (sw == 15) tawern = "dif_3";

            // Favorites come from a comma-separated string in the default preferences, with one
            // key per version. In this view the switch row is hidden.
            if (sw == 16) {
                tv31.setText(Html.fromHtml("<u>" + getResources().getString(R.string.izbrannoe) + "</u>"));
                ll32.setVisibility(View.GONE);
                sPref3 = PreferenceManager.getDefaultSharedPreferences(this);
                String fav;
                String delim = ",";
                if (ver == 1) {
                    fav = sPref3.getString("fav_d1", "");
                    icon = fav.split(delim);
                } else {
                    fav = sPref3.getString("fav_d2", "");
                    icon = fav.split(delim);
                }
                // noFavorites is decided before padding, because an empty string is always padded
                // and so is never empty afterward.
                boolean noFavorites = fav.equals("");
                int empty = 0;

                // empty is the number of placeholders that fill the last row; rows hold 4 cells in
                // portrait and 8 in landscape. For example, 6 favorites in portrait give 6 % 4 =
                // 2, so 2 placeholders make 8 cells, two full rows. An empty string splits into
                // one element, so it too gets 3 or 7 placeholders.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (icon.length % 4 == 1) empty = 3;
                    if (icon.length % 4 == 2) empty = 2;
                    if (icon.length % 4 == 3) empty = 1;

                } else {
                    if (icon.length % 8 == 1) empty = 7;
                    if (icon.length % 8 == 2) empty = 6;
                    if (icon.length % 8 == 3) empty = 5;
                    if (icon.length % 8 == 4) empty = 4;
                    if (icon.length % 8 == 5) empty = 3;
                    if (icon.length % 8 == 6) empty = 2;
                    if (icon.length % 8 == 7) empty = 1;
                }
                // pad the last row with empty cells
                for (int n = 0; n < empty; n++) {
                    if (ver == 1) {
                        fav = fav + delim + "empty";
                    } else {
                        fav = fav + delim + "d2_empty";
                    }
                }
                // Split again so icon includes the placeholders; further down, placeholder cells
                // get no click listener.
                icon = fav.split(delim);
                // A short toast reports the empty list, and the placeholder grid is still built.
                if (noFavorites) {
                    Context context = this;
                    CharSequence text = getResources().getText(R.string.empty_toast);
                    int duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                }

            } else {
                // Walks every event of the version's cage XML. The heroes attribute of the start
                // tag named tawern becomes icon, and if several tags match, the last one wins. Any
                // exception ends the scan and leaves icon as it was.
                try {
                    XmlResourceParser xpp;
                    if (ver == 1) {
                        xpp = getResources().getXml(R.xml.heronames_cages);
                    } else {
                        xpp = getResources().getXml(R.xml.d2_heronames_cages);
                    }
                    while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                        if (xpp.getEventType() == XmlPullParser.START_TAG) {
                            if (xpp.getName().compareTo(tawern) == 0)
                                icon = xpp.getAttributeValue(null, "heroes").split(",");
                        }
                        xpp.next();
                    }
                    xpp.close();
                } catch (Throwable e) {
                }
            }

            // Entries may end in :1 or :2; the suffix is stripped before comparing with each cell
            // name.
            updated_builds = getResources().getString(R.string.updated_builds).split(",");

            // The cage layout holds eight column layouts. Portrait hides the last four and sets
            // ori to 3; landscape keeps all eight and sets ori to 7.
            View vv = getLayoutInflater().inflate(R.layout.i_cage, ll33, false);

            LinearLayout i_ll_cage1 = (LinearLayout) vv.findViewById(R.id.i_ll_cage1);
            LinearLayout i_ll_cage2 = (LinearLayout) vv.findViewById(R.id.i_ll_cage2);
            LinearLayout i_ll_cage3 = (LinearLayout) vv.findViewById(R.id.i_ll_cage3);
            LinearLayout i_ll_cage4 = (LinearLayout) vv.findViewById(R.id.i_ll_cage4);
            LinearLayout i_ll_cage5 = (LinearLayout) vv.findViewById(R.id.i_ll_cage5);
            LinearLayout i_ll_cage6 = (LinearLayout) vv.findViewById(R.id.i_ll_cage6);
            LinearLayout i_ll_cage7 = (LinearLayout) vv.findViewById(R.id.i_ll_cage7);
            LinearLayout i_ll_cage8 = (LinearLayout) vv.findViewById(R.id.i_ll_cage8);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ori = 7;
                ll33.addView(vv, lParams32);
            } else {
                i_ll_cage5.setVisibility(View.GONE);
                i_ll_cage6.setVisibility(View.GONE);
                i_ll_cage7.setVisibility(View.GONE);
                i_ll_cage8.setVisibility(View.GONE);
                ori = 3;
                ll33.addView(vv, lParams32);
            }
            // k is the column for the next cell and wraps to 0 after reaching ori, so cell n lands
            // in column n mod (ori + 1). In portrait, cell 5 goes to column 2 and cell 8 to column
            // 1, filling the grid row by row.
            int k = 0;
            for (int n = 0; n < icon.length; n++) {
                ImageView iv1 = new ImageView(this);

                // The drawable is looked up by name in this package. The tag keeps the name so
                // oclHero can pass it to TagToXml.
                int i = getResources().getIdentifier(icon[n], "drawable", "com.tormelor.hd");
                iv1.setImageResource(i);
                iv1.setTag(icon[n]);
                iv1.setPadding(dp1, dp1, dp1, dp1);
                // With the new_builds setting on, a cell whose name matches an updated build gets
                // the shape_buttons highlight.
                if (notif_builds) {
                    for (int j = 0; j < updated_builds.length; j++) {
                        String updated_build_icon = updated_builds[j].replaceAll("\\:1|\\:2", "");
                        if (updated_build_icon.equals(icon[n])) {
                            iv1.setBackgroundResource(R.drawable.shape_buttons);
                        }
                    }
                }
                // With swipe on, each cell forwards touches to onTouch. onTouch returns false for
                // taps, so the click listener still fires.
                if (swipe) iv1.setOnTouchListener(this);
                // Placeholder cells get no click listener, so tapping them does nothing.
                if (!(icon[n].equals("empty") | icon[n].equals("d2_empty"))) {
                    iv1.setOnClickListener(oclHero);
                }

                if (k == 0) {
                    i_ll_cage1.addView(iv1, lParams31);
                } else if (k == 1) {
                    i_ll_cage2.addView(iv1, lParams31);
                } else if (k == 2) {
                    i_ll_cage3.addView(iv1, lParams31);
                } else if (k == 3) {
                    i_ll_cage4.addView(iv1, lParams31);
                } else if (k == 4) {
                    i_ll_cage5.addView(iv1, lParams31);
                } else if (k == 5) {
                    i_ll_cage6.addView(iv1, lParams31);
                } else if (k == 6) {
                    i_ll_cage7.addView(iv1, lParams31);
                } else if (k == 7) {
                    i_ll_cage8.addView(iv1, lParams31);
                } else if (k == 8) {
                    i_ll_cage8.addView(iv1, lParams31);
                }
                if (k == ori) {
                    k = 0;
                } else k++;
            }
        }

        // The alphabetical view hides the switch row and appends one inflated row per hero start
        // tag directly into ll33, in document order.
        if (sw == 17) {

            tv31.setText(Html.fromHtml("<u>" + getResources().getString(R.string.alfavit) + "</u>"));
            ll32.removeAllViews();
            ll32.setVisibility(View.GONE);
            if (ver == 1) {
                xml3 = R.xml.heronames_lines;
            }
            if (ver == 2) {
                xml3 = R.xml.d2_heronames_lines;
            }
            try {
                XmlResourceParser xpp = getResources().getXml(xml3);
                while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (xpp.getEventType() == XmlPullParser.START_TAG) {
                        if (xpp.getName().compareTo("hero") == 0) {
                            View v = getLayoutInflater().inflate(R.layout.i_button, ll33, false);
                            v.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                            ImageView i_btn_iv = (ImageView) v.findViewById(R.id.i_btn_iv);
                            ImageView i_btn_iv1 = (ImageView) v.findViewById(R.id.i_btn_iv1);
                            TextView i_btn_tv = (TextView) v.findViewById(R.id.i_btn_tv);
                            ll32.getTag().toString().equals("large");
                            curent_hero = xpp.getAttributeValue(null, "icon");
                            // Version 1 rows use the icon attribute as the tag and main image.
                            // Version 2 rows add d2_ to the tag and show the d2_<icon>_line
                            // drawable. Their main image comes from the difficulty in the hero's
                            // own XML. A difficulty other than 1, 2 or 3, including the empty
                            // default from get_dif, leaves the main image unset.
                            if (ver == 1) {
                                v.setTag(xpp.getAttributeValue(null, "icon"));
                                i_btn_iv.setImageResource(getResources().getIdentifier(curent_hero, "drawable", "com.tormelor.hd"));
                            } else {
                                v.setTag("d2_" + curent_hero);
                                i_btn_iv1.setImageResource(getResources().getIdentifier("d2_" + curent_hero + "_line", "drawable", "com.tormelor.hd"));
                                // TagToXml turns the prefixed tag into an XML resource id, the
                                // same call oclHero makes on a tap; get_dif then reads the dif
                                // attribute from it.
                                String curent_dif = get_dif(new FirstActivity().TagToXml("d2_" + xpp.getAttributeValue(null, "icon"), R.xml.a_anti_mage), "");
                                if (curent_dif.equals("1")) i_btn_iv.setImageResource(R.drawable.dif1);
                                if (curent_dif.equals("2")) i_btn_iv.setImageResource(R.drawable.dif2);
                                if (curent_dif.equals("3")) i_btn_iv.setImageResource(R.drawable.dif3);
                            }
                            i_btn_tv.setTypeface(fontGothaProMed);
                            // The row label is the first_name attribute.
                            i_btn_tv.setText(xpp.getAttributeValue(null, "first_name"));
                            v.setOnClickListener(oclHero);
                            ll33.addView(v);
                        }
                    }
                    xpp.next();
                }
                xpp.close();
            } catch (Throwable t) {
            }
        }

    }


    /**
     * Detects horizontal swipes and steps sw by one. The threshold is a share of the display
     * width: 25% in portrait and 15% in landscape. A 1080-pixel-wide portrait screen therefore
     * needs a move of more than 270 pixels.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Point p = new Point();
        Integer p1;
        display.getSize(p);
        p1 = p.x;
        Float x1, x2;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            p1 = (int) Math.round(p1 * 0.25);
        } else {
            p1 = (int) Math.round(p1 * 0.15);
        }
        // ACTION_DOWN records downX and ACTION_UP measures from it. Every other action, such as a
        // move, is consumed here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                downX = x1;

                break;
            case MotionEvent.ACTION_UP:
                x1 = downX;
                break;
            default:
                return true;
        }
        // On ACTION_DOWN x2 equals x1, so neither branch fires and false is returned, which lets
        // the view's own handling see the press. A short ACTION_UP also returns false, so the tap
        // becomes a click.
        x2 = event.getX();
        // A leftward swipe moves to the next view, capped at 16; a rightward swipe moves back,
        // down to 1. From sw 17 only a rightward swipe acts, and it goes to 16.
        if (x1 - x2 > p1) {
            if (sw < 16) {
                sw++;
                // onSwitch reads the new value back from the tag, stores it and rebuilds. The
                // slide animation then runs on the new content.
                ll33.setTag(sw.toString());
                onSwitch(ll33);
                Animation anim_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
                ll33.startAnimation(anim_in);
            }
        } else {
            if (x2 - x1 > p1) {
                if (sw > 1) {
                    sw--;
                    ll33.setTag(sw.toString());
                    onSwitch(ll33);
                    Animation anim_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
                    ll33.startAnimation(anim_out);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu1:

                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.example.hd"));
                // ActivityNotFoundException, thrown when no app handles the URI, is caught, so the
                // tap does nothing instead of crashing.
                try { startActivity(intent); } catch (ActivityNotFoundException e) { }
                return true;

            case R.id.menu2:

                // Dialog51 receives a drawable id, a fixed title and a string resource id under
                // "text"; the id is an int, not the text itself.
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
                // The home intent sends the app to the background without finishing this activity.
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Applies the sw value carried as a decimal string in the view's tag. It stores the value
     * under "sw", clears ll33 and rebuilds through onCreate(null). Tags 4 to 12 also show a toast
     * with that role's text. A tag outside 1 to 16 matches no case and changes nothing; a
     * non-numeric tag throws NumberFormatException.
     */
    private void onSwitch(View v) {
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed;

        switch (Integer.parseInt((String) v.getTag())) {
            case 1:
                sw = Integer.parseInt((String) v.getTag());
                ed = sPref.edit();
                ed.putInt("sw", sw);
                ed.apply();
                ll33.removeAllViews();
                onCreate(null);
                break;
            case 2:
                sw = Integer.parseInt((String) v.getTag());
                ed = sPref.edit();
                ed.putInt("sw", sw);
                ed.apply();
                ll33.removeAllViews();
                onCreate(null);
                break;
            case 3:
                sw = Integer.parseInt((String) v.getTag());
                ed = sPref.edit();
                ed.putInt("sw", sw);
                ed.apply();
                ll33.removeAllViews();
                onCreate(null);
                break;
            case 4:
                sw = Integer.parseInt((String) v.getTag());
                ed = sPref.edit();
                ed.putInt("sw", sw);
                ed.apply();
                ll33.removeAllViews();
                onCreate(null);
                // The toast comes after onCreate, so it appears over the rebuilt role view.
                Context context = this;
                CharSequence text = getResources().getText(R.string.kerri);
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
                break;
            case 5:
                sw = Integer.parseInt((String) v.getTag());
                ed = sPref.edit();
                ed.putInt("sw", sw);
                ed.apply();
                ll33.removeAllViews();
                onCreate(null);
                Context context5 = this;
                CharSequence text5 = getResources().getText(R.string.support);
                int duration5 = Toast.LENGTH_SHORT;
                Toast toast5 = Toast.makeText(context5, text5, duration5);
                toast5.show();
                break;
            case 6:
                sw = Integer.parseInt((String) v.getTag());
                ed = sPref.edit();
                ed.putInt("sw", sw);
                ed.apply();
                ll33.removeAllViews();
                onCreate(null);
                Context context6 = this;
                CharSequence text6 = getResources().getText(R.string.disabler);
                int duration6 = Toast.LENGTH_SHORT;
                Toast toast6 = Toast.makeText(context6, text6, duration6);
                toast6.show();
                break;
            case 7:
                sw = Integer.parseInt((String) v.getTag());
                ed = sPref.edit();
                ed.putInt("sw", sw);
                ed.apply();
                ll33.removeAllViews();
                onCreate(null);
                Context context7 = this;
                CharSequence text7 = getResources().getText(R.string.ganger);
                int duration7 = Toast.LENGTH_SHORT;
                Toast toast7 = Toast.makeText(context7, text7, duration7);
                toast7.show();
                break;
            case 8:
                sw = Integer.parseInt((String) v.getTag());
                ed = sPref.edit();
                ed.putInt("sw", sw);
                ed.apply();
                ll33.removeAllViews();
                onCreate(null);
                Context context8 = this;
                CharSequence text8 = getResources().getText(R.string.tank);
                int duration8 = Toast.LENGTH_SHORT;
                Toast toast8 = Toast.makeText(context8, text8, duration8);
                toast8.show();
                break;
            case 9:
                sw = Integer.parseInt((String) v.getTag());
                ed = sPref.edit();
                ed.putInt("sw", sw);
                ed.apply();
                ll33.removeAllViews();
                onCreate(null);
                Context context9 = this;
                CharSequence text9 = getResources().getText(R.string.nuker);
                int duration9 = Toast.LENGTH_SHORT;
                Toast toast9 = Toast.makeText(context9, text9, duration9);
                toast9.show();
                break;
            case 10:
                sw = Integer.parseInt((String) v.getTag());
                ed = sPref.edit();
                ed.putInt("sw", sw);
                ed.commit();
                ll33.removeAllViews();
                onCreate(null);
                Context context10 = this;
                CharSequence text10 = getResources().getText(R.string.pusher);
                int duration10 = Toast.LENGTH_SHORT;
                Toast toast10 = Toast.makeText(context10, text10, duration10);
                toast10.show();
                break;
            case 11:
                sw = Integer.parseInt((String) v.getTag());
                ed = sPref.edit();
                ed.putInt("sw", sw);
                ed.apply();
                ll33.removeAllViews();
                onCreate(null);
                Context context11 = this;
                CharSequence text11 = getResources().getText(R.string.iniciator);
                int duration11 = Toast.LENGTH_SHORT;
                Toast toast11 = Toast.makeText(context11, text11, duration11);
                toast11.show();
                break;
            case 12:
                sw = Integer.parseInt((String) v.getTag());
                ed = sPref.edit();
                ed.putInt("sw", sw);
                ed.apply();
                ll33.removeAllViews();
                onCreate(null);
                Context context12 = this;
                CharSequence text12 = getResources().getText(R.string.lesnik);
                int duration12 = Toast.LENGTH_SHORT;
                Toast toast12 = Toast.makeText(context12, text12, duration12);
                toast12.show();
                break;
            case 13:
                sw = Integer.parseInt((String) v.getTag());
                ed = sPref.edit();
                ed.putInt("sw", sw);
                ed.apply();
                ll33.removeAllViews();
                onCreate(null);
                break;
            case 14:
                sw = Integer.parseInt((String) v.getTag());
                ed = sPref.edit();
                ed.putInt("sw", sw);
                ed.apply();
                ll33.removeAllViews();
                onCreate(null);
                break;
            case 15:
                sw = Integer.parseInt((String) v.getTag());
                ed = sPref.edit();
                ed.putInt("sw", sw);
                ed.apply();
                ll33.removeAllViews();
                onCreate(null);
                break;
            case 16:
                sw = Integer.parseInt((String) v.getTag());
                ed = sPref.edit();
                ed.putInt("sw", sw);
                ed.apply();
                ll33.removeAllViews();
                onCreate(null);
                break;
        }
    }

    /**
     * Tapping the title opens a popup of five views. Item ids 0 to 4 map to sw 1, 4, 13, 16 and
     * 17, and each choice is stored and rebuilt through onCreate(null).
     */
    View.OnClickListener oclMenu = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            ContextThemeWrapper ctw = new ContextThemeWrapper(Third.this, R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(ctw, v);
            popupMenu.getMenu().add(0, 0, 0, R.string.stats);
            popupMenu.getMenu().add(0, 1, 0, R.string.roli);
            popupMenu.getMenu().add(0, 2, 0, R.string.slojnosti);
            popupMenu.getMenu().add(0, 3, 0, R.string.izbrannoe);
            popupMenu.getMenu().add(0, 4, 0, R.string.alfavit);
            popupMenu.show();

            // One editor is created per popup and reused by whichever item is picked.
            sPref = getPreferences(MODE_PRIVATE);
            final SharedPreferences.Editor ed = sPref.edit();

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    switch (id) {
                        case 0:
                            // Stats and roles skip the rebuild when the title already shows that
                            // label. fromHtml drops the underline tags, so toString compares plain
                            // text. The other three items always rebuild.
                            if (!tv31.getText().toString().equals(getResources().getString(R.string.stats))) {
                                tv31.setText(Html.fromHtml("<u>" + getResources().getString(R.string.stats) + "</u>"));
                                sw = 1;
                                ed.putInt("sw", sw);
                                ed.apply();
                                onCreate(null);
                            }
                            return true;
                        case 1:
                            if (!tv31.getText().toString().equals(getResources().getString(R.string.roli))) {
                                tv31.setText(Html.fromHtml("<u>" + getResources().getString(R.string.roli) + "</u>"));
                                sw = 4;
                                ed.putInt("sw", sw);
                                ed.apply();
                                onCreate(null);
                            }
                            return true;
                        case 2:
                            sw = 13;
                            ed.putInt("sw", sw);
                            ed.apply();
                            onCreate(null);
                            return true;
                        case 3:
                            sw = 16;
                            ed.putInt("sw", sw);
                            ed.apply();
                            onCreate(null);
                            return true;
                        case 4:
                            sw = 17;
                            ll32.setVisibility(View.VISIBLE);
                            ed.putInt("sw", sw);
                            ed.apply();
                            onCreate(null);
                            return true;
                    }
                    return true;
                }
            });
        }
    };

    /**
     * The back arrow closes this activity.
     */
    View.OnClickListener oclBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * Acts only in the favorites view, where onCreate has already set sPref3. After confirmation
     * it removes the current version's favorites key and rebuilds, which shows the empty-list
     * toast. Returning true consumes the long press, so no click follows.
     */
    View.OnLongClickListener olclWipe = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (sw == 16) {
                AlertDialog.Builder adb = new AlertDialog.Builder(Third.this);
                adb.setTitle(R.string.delete);
                adb.setMessage(R.string.delete_text);
                adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor edit = sPref3.edit();
                        if (ver == 1) {
                            edit.remove("fav_d1");
                        } else {
                            edit.remove("fav_d2");
                        }
                        edit.apply();
                        onCreate(null);
                    }
                });
                adb.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                adb.show();
            }

            return true;
        }
    };

    /**
     * Switch buttons pass themselves to onSwitch, which reads sw from their tag.
     */
    View.OnClickListener oclSw = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onSwitch(v);
        }
    };
    /**
     * Opens the hero screen for the tapped cell or row.
     */
    View.OnClickListener oclHero = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String iv96_tag = v.getTag().toString();
            FirstActivity fa = new FirstActivity();
            // The view's tag goes through TagToXml. The result is sent as the xml extra, and a
            // value of 0 skips the ad check entirely.
            int xml = fa.TagToXml(iv96_tag, R.xml.a_anti_mage);
            // The target defaults to Fifth. A default_activity of "6", "7" or "8" picks another
            // screen; any other value keeps Fifth.
            intent3 = new Intent(Third.this, Fifth.class);
            if (default_activity.equals("6")) intent3 = new Intent(Third.this, Sixth_d2.class);
            if (default_activity.equals("7")) intent3 = new Intent(Third.this, Seventh.class);
            if (default_activity.equals("8")) intent3 = new Intent(Third.this, Eightth.class);
            intent3.putExtra("xml", xml);
            intent3.putExtra("ver", ver);
            intent3.putExtra("reklama", reklama);
            // An interstitial is tried only with a nonzero xml, internet, ads on and the cooldown
            // over. For example, after a show following a tap at time T, fullAD is T + 300000, so
            // taps in the next five minutes open the screen directly.
            if (!(xml == 0)) if (internet) {
                current_t = System.currentTimeMillis();
                Boolean startAD = (reklama == 1);
                Boolean stop = fullAD < current_t;
                if (startAD & stop) {
                    // When the interstitial is not loaded yet, the screen opens at once. The
                    // callbacks are still registered, but they open the screen only after a show
                    // was started here.
                    if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                        adPending = true;
                        Appodeal.show(Third.this, Appodeal.INTERSTITIAL);
                    } else {
                        startActivity(intent3);
                    }
                    // Callbacks are registered after every tap that reaches the ad check,
                    // replacing earlier ones.
                    AD_callback3();
                } else {
                    startActivity(intent3);
                }
            } else {
                startActivity(intent3);
            }
        }
    };

    /**
     * Returns the dif attribute of the last hero start tag in the given XML. If no such tag exists
     * or parsing throws, it returns curent_dif unchanged.
     */
    private String get_dif(int xml, String curent_dif) {
        try {
            XmlResourceParser xpp1 = getResources().getXml(xml);
            while (xpp1.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp1.getEventType() == XmlPullParser.START_TAG) {
                    if ((xpp1.getName().compareTo("hero")) == 0) {
                        curent_dif = xpp1.getAttributeValue(null, "dif");
                    }
                }
                xpp1.next();
            }
            xpp1.close();
        } catch (Throwable t) {
        }
        return (curent_dif);
    }

    /**
     * Only delegates, so back behaves as Activity's default and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();
        Appodeal.onResume(Third.this, Appodeal.BANNER);
        Long current_time = System.currentTimeMillis();
        sPref = getPreferences(MODE_PRIVATE);
        end_t = sPref.getLong("end_t", 0);
        if (!adFree) reklama = ((end_t < current_time) & (internet)) ? 1 : 0;
        if (reklama == 1) Appodeal.show(this, 8);
        // The favorites view is rebuilt on every resume, rereading the stored favorites string.
        if (sw == 16) onCreate(null);
    }

    @Override
    protected void onPause() {
        // Hides the Appodeal banner while paused and reapplies the stored language.
        super.onPause();
        Appodeal.hide(Third.this, Appodeal.BANNER);
        loadLang();
    }

    /**
     * Reads "Language" from CommonPrefs, makes it the JVM default locale and updates the base
     * context's resources, so later string lookups use that locale.
     */
    protected void loadLang() {
        //load lang and set locale
        SharedPreferences sharedPref = getSharedPreferences("CommonPrefs",
                Activity.MODE_PRIVATE);
        String lang = sharedPref.getString("Language", "");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);
    }

    /**
     * Replaces any earlier interstitial callbacks. intent3 is read when a callback fires, not when
     * it is registered, so it always opens the most recently tapped hero. The hero screen opens on
     * close or on failed load, only while a show started here is pending. A successful show only
     * records the cooldown.
     */
    private void AD_callback3() {
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean b) {

            }

            @Override
            public void onInterstitialFailedToLoad() {
                // Clearing adPending before opening means that, for one pending show, only the
                // first of a failed load or a close opens the screen.
                if (adPending) {
                    adPending = false;
                    startActivity(intent3);
                }
            }

            @Override
            public void onInterstitialShown() {
                // The cooldown counts from the tap time current_t, not from the show; 300000 ms is
                // five minutes. It is saved under "fullAD", where onCreate restores it.
                fullAD = current_t + 300000l;
                sPref = getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor ed = sPref.edit();
                ed.putLong("fullAD", fullAD);
                ed.apply();

            }

            @Override
            public void onInterstitialClicked() {

            }

            @Override
            public void onInterstitialClosed() {
                // Closing the ad opens the hero screen that the tap held back.
                if (adPending) {
                    adPending = false;
                    startActivity(intent3);
                }
            }

            @Override
            public void onInterstitialExpired() {

            }
        });
    }


}
