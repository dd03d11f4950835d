/*
 * Dagger singleton graph built from AppModule; each inject overload fills the @Inject members of
 * the given screen, fragment or service.
 */
package com.fenrirel.protaxi

import dagger.Component
import javax.inject.Singleton

@Component(modules = [AppModule::class])
@Singleton
interface  AppComponent {

    fun inject(activityMain: ActivityMain)
    fun inject(homeFragment: HomeFragment)
    fun inject(activityDriverMain: ActivityDriverMain)
    fun inject(login: ActivityLogin)
    fun inject(activityRegister: ActivityRegister)
    fun inject(trackerService: Track.TrackerService)
}
