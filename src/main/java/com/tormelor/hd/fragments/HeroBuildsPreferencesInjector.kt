/*
 * Holds a component, an optional qualifier and an optional parameter supplier, and defers the
 * Preferences lookup until invoke is called. The result is typed Any and needs a cast.
 */
package com.tormelor.hd.fragments

import android.content.ComponentCallbacks
import com.tormelor.hd.data.Preferences
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Resolves Preferences from the component's default Koin scope.
class HeroBuildsPreferencesInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : Lambda<Any>(0), Function0<Any> {
    /**
     * A null qualifier selects the unqualified definition, and Koin throws rather than returning
     * null when no definition matches.
     */
    override fun invoke(): Any = callbacks.getDefaultScope().get<Preferences>(qualifier = qualifier, parameters = function)
}
