/*
 * Performs the same deferred SwitchPanelUseCase lookup as HeroBuildsSwitchPanelInjector. Nothing
 * is resolved at construction, and invoke returns the instance typed Any, so the caller casts it.
 */
package com.tormelor.hd.fragments

import android.content.ComponentCallbacks
import com.tormelor.hd.useCases.SwitchPanelUseCase
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Resolves SwitchPanelUseCase from the component's default Koin scope.
class HeroInfoSwitchPanelInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : Lambda<Any>(0), Function0<Any> {
    /**
     * Koin must already be started, since the default scope is reached through the running Koin
     * instance.
     */
    override fun invoke(): Any = callbacks.getDefaultScope().get<SwitchPanelUseCase>(qualifier = qualifier, parameters = function)
}
