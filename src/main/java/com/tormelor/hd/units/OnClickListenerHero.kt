/*
 * Builds a click listener that opens HeroActivity for the hero named by the clicked view's tag,
 * passing the matching XML resource id as the "xml" extra. When the stored flags allow, an
 * interstitial ad is shown first, and a HERO analytics event is sent on every accepted click.
 */
package com.tormelor.hd.units

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.tormelor.hd.activities.HeroActivity
import com.tormelor.hd.data.Preferences
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class OnClickListenerHero (context: Context) : KoinComponent {

    //защита от двойного нажатия на одну пиктограму в короткий промежуток времени
    var click_time: Long = 0
    private val preferences: Preferences by inject()

    /**
     * Clicks within 1000 ms of the last accepted one are ignored: a click at 5000 ms sets
     * click_time to 6000, so one at 5800 does nothing. The window starts even when no resource
     * matches the tag.
     */
    var oclHero: View.OnClickListener = View.OnClickListener { v: View ->
        if (System.currentTimeMillis() > click_time) {

            val hero_name: String = v.tag.toString()
            val reqResId =
                context.resources.getIdentifier(hero_name, "xml", context.packageName)

            val intent: Intent = Intent(context, HeroActivity::class.java)
            intent.putExtra("xml", reqResId)

            click_time = System.currentTimeMillis() + 1000

            preferences.load(context)


            //показываем рекламу и запускаем активность, только если ресурс героя найден
            if (reqResId != 0) {
                if (preferences.isInternetAvailable() && preferences.getReklama() == 1) {
                    // The cast needs an Activity context, and the ad is shown only when the
                    // internet flag is set and getReklama() returns 1.
                    AdDisplay(context as Activity).interstitialShow()
                }
                //начинаем активность
                context.startActivity(intent)
            }
            //отправить аналитику
            Analytics().sendAnalytic("HERO", hero_name)
        }
    }
}
