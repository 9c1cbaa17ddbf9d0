/*
 * Koin lookup as a function object. Every invoke gets an XmlParser from the default scope of the
 * given ComponentCallbacks, passing the optional qualifier and parameter supplier on.
 */
package com.tormelor.hd.activities

import android.content.ComponentCallbacks
import com.tormelor.hd.data.XmlParser
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ItemsListOnCreateInject(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: (() -> ParametersHolder)?
) : () -> XmlParser {

  override fun invoke(): XmlParser = callbacks.getDefaultScope().get(XmlParser::class, qualifier, parameters)
}
