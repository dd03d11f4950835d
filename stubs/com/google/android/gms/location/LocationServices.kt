// Stands in for Google Play services' com.google.android.gms.location: the fused location comes from Android's LocationManager.
package com.google.android.gms.location

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.common.api.Api
import com.google.android.gms.tasks.Task

interface LocationListener { fun onLocationChanged(location: Location?) }

object LocationServices {
    @JvmField val API = Api("LocationServices.API")

    @JvmStatic fun getFusedLocationProviderClient(activity: Activity) = FusedLocationProviderClient(activity)
}

class FusedLocationProviderClient(private val context: Context) {
    /** Completes with the newest last-known location of the enabled providers, or null when none is known. */
    val lastLocation: Task<Location>
        get() = Task(lastKnownLocation(context))
}

/**
 * Reads each enabled provider's last fix and keeps the newest; the real client returns the fused
 * provider's location instead.
 */
internal fun lastKnownLocation(context: Context): Location? {
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
}

class LocationRequest private constructor() {
    private var priority = PRIORITY_BALANCED_POWER_ACCURACY
    private var interval = 3600000L
    private var fastestInterval = 600000L

    /**
     * These setters store any value unchecked, while the real LocationRequest throws
     * IllegalArgumentException for an unknown priority or a negative interval.
     */
    fun setPriority(priority: Int) = apply { this.priority = priority }
    fun setInterval(millis: Long) = apply { interval = millis }
    fun setFastestInterval(millis: Long) = apply { fastestInterval = millis }

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102

        @JvmStatic fun create() = LocationRequest()
    }
}
