/*
 * Wraps a deferred lookup as a zero-argument function. Nothing is resolved until invoke runs, and
 * the result comes back typed Any, so the caller must cast it to CollectEnemyTeamUseCase.
 */
package com.tormelor.hd.fragments

import android.content.ComponentCallbacks
import com.tormelor.hd.useCases.CollectEnemyTeamUseCase
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Resolves CollectEnemyTeamUseCase from the component's default Koin scope.
class HeroBuildsEnemyTeamUseCaseInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : Lambda<Any>(0), Function0<Any> {
    /**
     * The supplier is handed to Koin uncalled, so one such as HeroBuildsEnemyTeamParameters runs
     * only during this lookup; its requireContext call fails if the fragment is detached.
     */
    override fun invoke(): Any = callbacks.getDefaultScope().get<CollectEnemyTeamUseCase>(
        qualifier = qualifier,
        parameters = function,
    )
}
