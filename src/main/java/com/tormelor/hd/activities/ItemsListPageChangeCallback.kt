/*
 * Passes each selected ViewPager2 position to the activity's change_current_part, but only when
 * the orientation fixed at construction is portrait. A later rotation is not seen by this
 * callback.
 */
package com.tormelor.hd.activities

import android.content.res.Configuration
import androidx.viewpager2.widget.ViewPager2

class ItemsListPageChangeCallback(
  private val orientation: Int,
  private val activity: ItemsListActivity
) : ViewPager2.OnPageChangeCallback() {

  override fun onPageSelected(position: Int) {
    super.onPageSelected(position)

    if (orientation == Configuration.ORIENTATION_PORTRAIT) activity.change_current_part(position)
  }
}
