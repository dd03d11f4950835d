/*
 * Checks that ActivitySplash sets the ads flag, requests permissions including fine location with
 * code 100, and then opens the login screen and finishes itself about three seconds later.
 * Granting every permission in the request lets the splash continue. Simulated time is then
 * advanced in two steps to bound the moment at which the login screen starts.
 */
package com.fenrirel.protaxi

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun splashSetsAdsAsksPermissionsAndOpensLoginAfterThreeSeconds() {
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
        assertTrue(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean(KEYPREFER.isShowAds, false))

        val request = shadowOf(splash).lastRequestedPermission
        assertEquals(100, request.requestCode)
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // Consuming this start leaves the login screen as the next start checked below.
        shadowOf(splash).nextStartedActivity // the system's permission dialog
        splash.onRequestPermissionsResult(100, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })

        // Nothing is started after 2900 ms of simulated time. After a further 200 ms the login
        // screen has started, which bounds the delay at between 2.9 and 3.1 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertEquals(null, shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(ActivityLogin::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
