/*
 * Toggles a collapsible panel: each method sets the arrow icon, stores "opened" or "closed" in the
 * arrow's tag for later reads, swaps the panel background and shows or hides the content view.
 */
package com.tormelor.hd.useCases

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.tormelor.hd.R

class SwitchPanelUseCase {

    fun openPanel(iv_arrow: ImageView, ll_panel: LinearLayout, ll_build: View) {
        iv_arrow.setImageResource(R.drawable.up_black)

        iv_arrow.tag = "opened"

        ll_panel.setBackgroundResource(R.drawable.shape_buttons)

        ll_build.visibility = View.VISIBLE
    }

    fun closePanel(iv_arrow: ImageView, ll_panel: LinearLayout, ll_build: View) {
        iv_arrow.setImageResource(R.drawable.down_black)

        iv_arrow.tag = "closed"

        ll_panel.setBackgroundResource(R.drawable.shape_buttons1)

        ll_build.visibility = View.GONE
    }
}
