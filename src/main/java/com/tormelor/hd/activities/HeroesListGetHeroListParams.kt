/*
 * Turns the single Int xml into a Koin ParametersHolder, which is created fresh on each invoke.
 */
package com.tormelor.hd.activities

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class HeroesListGetHeroListParams(private val xml: Int) : () -> ParametersHolder {

  override fun invoke(): ParametersHolder = parametersOf(xml)
}
