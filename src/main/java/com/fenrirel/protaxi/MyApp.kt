/*
 * On process start, turns on debug logging and builds the dependency graph into appComponent.
 */
package com.fenrirel.protaxi

import android.app.Application

import timber.log.Timber

class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        appComponent = DaggerAppComponent
                .builder()
                .appModule(AppModule(this))
                .build()
    }

    companion object {
        /**
         * Set in onCreate, and reading it before then throws.
         */
        lateinit var appComponent: AppComponent
    }
}
