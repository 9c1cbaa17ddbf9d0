/*
 * Declares the Koin module that builds the app's preferences, parsers, billing, ad and use-case
 * objects, sharing some as singletons and creating the rest per request.
 */
package com.tormelor.hd.di

import android.content.Context
import android.widget.LinearLayout
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.data.XmlParser
import com.tormelor.hd.units.AdDisableVK
import com.tormelor.hd.useCases.BillingUseCase
import com.tormelor.hd.useCases.BuildRecepte
import com.tormelor.hd.useCases.CollectEnemyTeamUseCase
import com.tormelor.hd.useCases.FirebaseStorageUseCase
import com.tormelor.hd.useCases.SwitchPanelUseCase
import org.koin.dsl.module

val appModule = module {
    single { Preferences() }
    // A new parser is built on each request, taking numId from the caller's parameters and its
    // first argument from the container.
    factory { (numId: Int) -> XmlParser(get(), numId) }
    single { BillingUseCase(get()) }
    single { AdDisableVK(get()) }
    // Callers must pass all four parameters in this order and with these types, or Koin fails when
    // it resolves the object.
    factory { (pref: LinearLayout, numId: Int, context: Context, mode: String) ->
        BuildRecepte(pref, numId, context, mode)
    }
    factory { (context: Context) ->
        CollectEnemyTeamUseCase(context)
    }
    factory { FirebaseStorageUseCase(get()) }
    factory { SwitchPanelUseCase() }
}
