/*
 * Captures its arguments and defers the XmlParser lookup until invoke, matching
 * HeroBuildsXmlParserInjector. The returned value is typed Any and must be cast.
 */
package com.tormelor.hd.fragments

import android.content.ComponentCallbacks
import com.tormelor.hd.data.XmlParser
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Resolves XmlParser from the component's default Koin scope.
class HeroInfoXmlParserInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : Lambda<Any>(0), Function0<Any> {
    /**
     * Each call repeats the lookup; whether the same XmlParser comes back depends on its Koin
     * definition, and a missing definition makes Koin throw.
     */
    override fun invoke(): Any = callbacks.getDefaultScope().get<XmlParser>(qualifier = qualifier, parameters = function)
}
