package com.tormelor.hd.fragments

import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

// Supplies the fragment's context as the injection parameter for the enemy team use case.
internal class HeroBuildsEnemyTeamParameters(private val fragment: HeroBuildsFragment) : Lambda<ParametersHolder>(0), Function0<ParametersHolder> {
    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so invoke
     * this only while it is attached.
     */
    override fun invoke(): ParametersHolder = parametersOf(fragment.requireContext())
}
