// Stand-in for Google Mobile Ads' AdView (play-services-ads is not served by any registry reachable here):
// an empty view. The project only declares fields of this type.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
