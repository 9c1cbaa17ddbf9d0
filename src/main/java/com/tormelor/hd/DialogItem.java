/*
 * Shows one item read from the XML resource whose id arrives in the "xml" extra: its icon, name
 * and cost, then one row per component listed in its comma-separated "from" attribute, each with
 * that component's own cost. Component costs come from resolving the component tag with
 * FirstActivity.TagToXml and reading that resource with get_gold. Components whose tag starts with
 * "it_d" also get their own components listed inside their row. The "ver" extra picks the icon
 * set: 1 uses the plain tag, any other value prefixes "d2_". A left-to-right swipe closes the
 * screen, and the button reopens Items with the same extras.
 */
package com.tormelor.hd;

import com.tormelor.hd.activities.FirstActivity;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class DialogItem extends Activity {

	/**
	 * tv_di1, tv_di2 and iv_di1 are declared as fields, but onCreate works on local variables of
	 * the same names.
	 */
	TextView tv_di1, tv_di2;
	ImageView iv_di1;
	Button btn_di;
	LinearLayout ll_di, ll_di1;
	/**
	 * xml_di and ver hold the extras this screen was opened with and are passed on by oclMore;
	 * xml_di1 holds the resource of the nested component being expanded.
	 */
	Integer xml_di, xml_di1, ver;

	/**
	 * These are raw pixel and pixel-per-second limits used by onFling; they are not scaled for
	 * screen density.
	 */
	private static final int SWIPE_MIN_DISTANCE = 75;
	private static final int SWIPE_MAX_OFF_PATH = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 150;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // убираем title
		setContentView(R.layout.dialog_item);

		loadLang();

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/GothaProMed.otf");

		gestureDetector = new GestureDetector(new MyGestureDetector());

		ll_di = (LinearLayout) findViewById(R.id.ll_di);
		ll_di1 = (LinearLayout) findViewById(R.id.ll_di1);
		// Returning true makes ll_di consume every touch, so the gesture detector receives the
		// whole sequence from down through fling.
		ll_di.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				gestureDetector.onTouchEvent(arg1);
				return true;
			}
		});

		ImageView iv_di1 = (ImageView) findViewById(R.id.iv_di1);
		TextView tv_di1 = (TextView) findViewById(R.id.tv_di1);
		TextView tv_di2 = (TextView) findViewById(R.id.tv_di2);
		btn_di = (Button) findViewById(R.id.btn_di);

		btn_di.setTypeface(tf);
		tv_di1.setTypeface(tf);
		tv_di2.setTypeface(tf);

		btn_di.setOnClickListener(oclMore);

		// Получаем инетент, который запустил эту активити
		Intent intent = getIntent();
		// Получаем значения по ключам "xml" и "ver".
		xml_di = intent.getIntExtra("xml", R.xml.heronames_cages);
		// When the extra is absent, ver defaults to 1, which selects the unprefixed icon names.
		ver = intent.getIntExtra("ver", 1);

		XmlResourceParser parser;
		try { // Получить XML парсер
			parser = getResources().getXml(xml_di);
		} catch (Throwable e) {
			// If the resource cannot be opened, onCreate stops here and the inflated layout stays
			// unfilled.
			return;
		}
		try {
			String[] skills;

			Integer sum_gold_item = 0;
			Integer cost = 0;
			Integer xml_item = 0;

			// Every start tag not named "item" is skipped by advancing and continuing. Each "item"
			// tag found repeats the whole build, appending more rows.
			while (parser.getEventType() != parser.END_DOCUMENT) {
				// Если тэг, то проверим его имя и обработаем соответствующим образом
				if (parser.getEventType() == parser.START_TAG) {
					if (parser.getName().compareTo("item") != 0) {parser.next(); continue;}

					if (ver == 1) {
					iv_di1.setImageResource(getResources().getIdentifier(parser.getAttributeValue(null, "icon"),"drawable", "com.tormelor.hd"));} else
					{iv_di1.setImageResource(getResources().getIdentifier("d2_"+parser.getAttributeValue(null, "icon"),"drawable", "com.tormelor.hd"));}
					// cost starts at the item's full price and each non-recipe component's price
					// is subtracted as rows are built. For example, with cost 2000 and components
					// 1000, 700 and "it_s_recepte" in that order, the recipe row shows 300; if the
					// recipe came first it would show 2000.
					cost = Integer.parseInt(parser.getAttributeValue(null, "cost"));

					tv_di1.setText(parser.getAttributeValue(null,"name"));
					tv_di2.setText(parser.getAttributeValue(null, "cost"));

					// A missing "from" attribute throws here, and the outer catch logs it and ends
					// the build.
					skills = parser.getAttributeValue(null,"from").split(",");

					for (int i = 0; i < skills.length; i++){

						LayoutInflater ni = getLayoutInflater();
						View itemView = ni.inflate(R.layout.i_recepte, ll_di1, false);
						itemView.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
						ImageView iv_skill = (ImageView) itemView.findViewById(R.id.iv_skill);
						LinearLayout ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);

						TextView tv_hotkey = (TextView) itemView.findViewById(R.id.tv_hotkey);
						tv_hotkey.setTypeface(tf);

						if (ver == 1) {
							iv_skill.setImageResource(getResources().getIdentifier(skills[i],"drawable", "com.tormelor.hd"));
							xml_item = new FirstActivity().TagToXml(skills[i], R.xml.a_anti_mage);
						} else {
							iv_skill.setImageResource(getResources().getIdentifier("d2_"+skills[i],"drawable", "com.tormelor.hd"));
							xml_item = new FirstActivity().TagToXml("d2_"+skills[i], R.xml.a_anti_mage);}
							// рецепт показывает остаток стоимости после вычета компонентов
							if (skills[i].equals("it_s_recepte")) {
								tv_hotkey.setText(String.valueOf(cost));

							} else { tv_hotkey.setText(get_gold(xml_item,""));
								// If get_gold returns its empty default, parseInt throws and the
								// outer catch ends building the view at this row.
								sum_gold_item = Integer.parseInt(get_gold(xml_item,""));
								cost = cost - sum_gold_item;

							}

						// params2 is one shared object, so every top-level row gets weight 1 and
						// the rows split the width equally.
						params2.weight = 1f;

						// Power Treads: the components after the second one are alternatives, shown with "или" between them.

						if (parser.getAttributeValue(null,"name").equals("Power Treads") & (i>1)) {
							if (i==2) {ll_di1.addView(itemView,params2);}
							for (int q = 0; q < 2; q++) {
								TextView tv20 = new TextView(DialogItem.this);
								tv20.setTypeface(tf);

								// -0x1 is 0xFFFFFFFF, opaque white; gravity 1 is
								// Gravity.CENTER_HORIZONTAL.
								tv20.setTextColor(-0x1);
								tv20.setText("или");
								tv20.setPadding(0,10,0,10);
								tv20.setGravity(1);
								ll_item.addView(tv20);

								LayoutInflater ni2 = getLayoutInflater();
								View itemView2 = ni2.inflate(R.layout.i_recepte, ll_item, false);

								ImageView iv_skill2 = (ImageView) itemView2.findViewById(R.id.iv_skill);
								TextView tv_hotkey2 = (TextView) itemView2.findViewById(R.id.tv_hotkey);
								tv_hotkey2.setTypeface(tf);
								String var_item_new2 = null;
								// q selects the alternative: 0 shows skills[3] and 1 shows
								// skills[4].
								if (q == 0) {var_item_new2 = skills[3];} else {var_item_new2 = skills[4];}
								if (ver == 1) {iv_skill2.setImageResource(getResources().getIdentifier(var_item_new2,"drawable", "com.tormelor.hd"));
									iv_skill2.setTag(var_item_new2);	}
									else {iv_skill2.setImageResource(getResources().getIdentifier("d2_"+var_item_new2,"drawable", "com.tormelor.hd"));
									iv_skill2.setTag("d2_"+var_item_new2);}



								if (ver == 1) {xml_item = new FirstActivity().TagToXml(var_item_new2, R.xml.a_anti_mage);} else {
								xml_item = new FirstActivity().TagToXml("d2_"+var_item_new2, R.xml.a_anti_mage);}

								tv_hotkey2.setText(get_gold(xml_item,""));

								ll_item.addView(itemView2);

							}
						} else {ll_di1.addView(itemView,params2); }


						// составной предмет: показываем и его компоненты
						if (skills[i].startsWith("it_d")){
						// The nested component's resource is resolved with the same "d2_" rule as
						// its icon.
						if (ver == 1) {xml_di1 = new FirstActivity().TagToXml(skills[i], R.xml.a_anti_mage);} else {
							xml_di1 = new FirstActivity().TagToXml("d2_"+skills[i], R.xml.a_anti_mage);}

						// Any failure while expanding a nested component is ignored, so the row
						// keeps only its own icon and price.
						try {
							XmlResourceParser parser2 = getResources().getXml(xml_di1);
							while (parser2.getEventType() != parser2.END_DOCUMENT) {
							// Если тэг, то проверим его имя и обработаем соответствующим образом
							if (parser2.getEventType() == parser2.START_TAG) {
								if (parser2.getName().compareTo("item") != 0) {parser2.next(); continue;}

								String[] skills2 = parser2.getAttributeValue(null,"from").split(",");
								Integer cost2 = Integer.parseInt(parser2.getAttributeValue(null, "cost"));

								for (int j = 0; j < skills2.length; j++) {

									LayoutInflater ni3 = getLayoutInflater();
									// ll_di1 is passed only as the inflate parent so that the
									// inflated view gets layout params, which the next line
									// modifies. The view itself goes into ll_item, under its
									// parent component.
									LinearLayout ll_item2 = ll_di1;
									View itemView3 = ni3.inflate(R.layout.i_recepte, ll_item2, false);
									itemView3.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;

									ImageView iv_skill3 = (ImageView) itemView3.findViewById(R.id.iv_skill);
									TextView tv_hotkey3 = (TextView) itemView3.findViewById(R.id.tv_hotkey);

									tv_hotkey3.setTypeface(tf);
									iv_skill3.setBackgroundResource(R.color.back);

									ll_item.addView(itemView3);

									 if (ver == 1) {
										iv_skill3.setImageResource(getResources().getIdentifier(skills2[j],"drawable", "com.tormelor.hd"));
										xml_item = new FirstActivity().TagToXml(skills2[j], R.xml.a_anti_mage);} else {
										iv_skill3.setImageResource(getResources().getIdentifier("d2_"+skills2[j],"drawable", "com.tormelor.hd"));
										xml_item = new FirstActivity().TagToXml("d2_"+skills2[j], R.xml.a_anti_mage);
									}


									// This repeats the recipe-remainder rule with cost2, the
									// nested item's price. Component prices are subtracted in list
									// order, so a recipe listed last shows what remains.
									if (skills2[j].equals("it_s_recepte")) {
										tv_hotkey3.setText(String.valueOf(cost2));

									} else { tv_hotkey3.setText(get_gold(xml_item,""));
										sum_gold_item = Integer.parseInt(get_gold(xml_item,""));

										cost2 = cost2 - sum_gold_item;
									}




									}
								}
								// The nested parser advances after every event, including a
								// processed "item" tag, so the loop reaches END_DOCUMENT.
								parser2.next();

							}
							parser2.close();


						} catch (Throwable t) {
						}
						}

					}

				}

				// Both the processed "item" tag and any non-start event are advanced past here;
				// skipped tags were already advanced before their continue.
				parser.next(); // переходим к следующему тэгу

			}
			parser.close();

		} catch (Throwable t) {
			Log.w("DialogItem", "Item resource could not be read", t);
			return;
		}
	}

	/*
	Finishes the activity when the user swipes from left to right with sufficient length and speed.
	*/
	class MyGestureDetector extends SimpleOnGestureListener {
		@Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling that drifts more than 100 px vertically is rejected before the horizontal
            // test.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {return false;}
			//left to right swipe
			if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE &&
					Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				// finish runs before overridePendingTransition, so the exit uses the slide-right
				// animation pair instead of the default.
				finish();
		        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		   }
        return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // onDown must return true; otherwise the detector stops tracking the gesture and
            // onFling is never called.
            return true;
        }
	}

	/**
	 * super is called first so child views and listeners still get each event; the detector's
	 * result is then returned as the dispatch result.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event also goes to the gesture detector
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

	/**
	 * Opens Items with this screen's xml and ver extras, then finishes, so Back from Items does
	 * not return here.
	 */
	OnClickListener oclMore = new OnClickListener() {
		Intent intent;

		@Override
		public void onClick(View v) {
			intent = new Intent(DialogItem.this, Items.class);
			// передаём свойства в активити для того чтоб она знала какое обновлять
			intent.putExtra("xml", xml_di);
			intent.putExtra("ver", ver);
			// вызываем Activity с новыми установками
			startActivity(intent);
			finish();
		}
	};

	/**
	 * Returns the "cost" attribute of the last "item" tag in the resource. If there is no such
	 * tag, or parsing throws, the passed-in default is returned unchanged; every caller passes "".
	 */
	private String get_gold(int xml_item, String str_to_return) {
		try {
			XmlResourceParser parser = getResources().getXml(xml_item);
			while (parser.getEventType() != parser.END_DOCUMENT) {
				// Если тэг, то проверим его имя и обработаем соответствующим образом
				if (parser.getEventType() == parser.START_TAG) {
					if (parser.getName().compareTo("item") != 0) {parser.next(); continue;}
					str_to_return = parser.getAttributeValue(null, "cost");
				}
				parser.next();
				}
			parser.close();
			}
		catch (Throwable t) {
		}

		return str_to_return;

	}



	@Override
	protected void onPause() {
		super.onPause();

		// loadLang is run again on pause, reapplying the stored language to the base context's
		// resources.
		loadLang();
	}

	// функция для загрузки языка из настроек


	protected void loadLang() {

		// The language code comes from the "Language" key in the private "CommonPrefs" file. The
		// resulting Locale becomes the process default and is pushed into the base context's
		// resource configuration.
		SharedPreferences spref = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);

		String Lang = spref.getString("Language", "");

		Locale locale = new Locale(Lang);
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, null);

}
}
