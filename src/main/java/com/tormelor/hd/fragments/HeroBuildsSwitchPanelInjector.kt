/*
 * Acts as a zero-argument function that postpones resolving SwitchPanelUseCase until it is
 * invoked. It returns the instance as Any, so callers cast the value themselves.
 */
package com.tormelor.hd.fragments

import android.content.ComponentCallbacks
import com.tormelor.hd.useCases.SwitchPanelUseCase
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Resolves SwitchPanelUseCase from the component's default Koin scope.
class HeroBuildsSwitchPanelInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : Lambda<Any>(0), Function0<Any> {
    /**
     * A null function means no injection parameters are passed; any supplier that is given is
     * called by Koin during this lookup, not at construction.
     */
    override fun invoke(): Any = callbacks.getDefaultScope().get<SwitchPanelUseCase>(qualifier = qualifier, parameters = function)
}
