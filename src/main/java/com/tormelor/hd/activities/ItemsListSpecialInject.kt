/*
 * Function-object wrapper for a Koin lookup. Each invoke resolves Preferences from the default
 * scope of callbacks, forwarding the optional qualifier and parameter supplier.
 */
package com.tormelor.hd.activities

import android.content.ComponentCallbacks
import com.tormelor.hd.data.Preferences
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ItemsListSpecialInject(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: (() -> ParametersHolder)?
) : () -> Preferences {

  override fun invoke(): Preferences = callbacks.getDefaultScope().get(Preferences::class, qualifier, parameters)
}
