/*
 * Starts Koin when the application process is created, handing it the application context and
 * appModule, with Koin logging limited to errors.
 */
package com.tormelor.hd.app

import android.app.Application
import com.tormelor.hd.di.appModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class App : Application() {
    override fun onCreate() {
        super.onCreate()

        startKoin {
            androidLogger(Level.ERROR) // Без чреззначайного спама в Logcat
            androidContext(this@App) // Способ получения контекста в DI

            modules(listOf(appModule))
        }
    }
}
