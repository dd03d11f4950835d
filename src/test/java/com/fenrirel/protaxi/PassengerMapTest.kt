/*
 * Robolectric tests for the passenger map and push messages. Before each test, the passenger login
 * is stored, fine location is granted, and a GPS location at `here` is simulated. openMain builds
 * ActivityMain and idles the looper. The tests then read HomeFragment's static fields, such as
 * googleMap, cardPopup, txtDis and sheetJob, which belong to the screen just built. The tests
 * cover taxi markers taken from the seeded Firebase data, a picked place producing a route with
 * distance and time, the absence of a route without a location, a driver without locations, and a
 * push message returning to the home page.
 */
package com.fenrirel.protaxi

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import com.google.android.gms.location.places.ui.PlacePicker
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The passenger map and push messages, from the passenger main screen a login opens. */
@RunWith(RobolectricTestRunner::class)
class PassengerMapTest : ApiServerTest() {
    /**
     * The simulated location. It is also the expected camera target and the start of the route.
     */
    private val here = LatLng(13.7460, 100.5330)

    @Before
    fun setUp() {
        val app: Application = RuntimeEnvironment.getApplication()
        storeLogin("passenger@protaxi.example", "passenger1")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            // The location is stamped with the current time.
            latitude = here.latitude; longitude = here.longitude; time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles after setup so that posted map work has run before the map is inspected.
     */
    private fun openMain() = Robolectric.buildActivity(ActivityMain::class.java).setup().also { idle() }

    @Test
    fun mapShowsLocationAndTaxisAndPickedPlaceGetsRoute() {
        val screen = openMain()
        val main = screen.get()
        val map = HomeFragment.googleMap!!
        assertTrue(map.isMyLocationEnabled)
        // The camera is centred on the simulated location.
        assertEquals(here, map.camera!!.target)
        // the last seeded location of each taxi in data/firebase.json
        assertEquals(listOf(LatLng(13.7465, 100.5362), LatLng(13.7532, 100.5033)), map.markers.map { it.position })

        main.findViewById<View>(R.id.edt_destination).performClick()
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(PlacePicker.ACTION_PICK_PLACE, picker.intent.action)
        // as on a phone: the main screen is stopped while the picker shows, gets the result, then resumes
        screen.pause().stop()
        val lumphini = LatLng(13.7314, 100.5414)
        // The result carries the place id, name and coordinates under the PlacePicker extra keys.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent()
                .putExtra(PlacePicker.EXTRA_PLACE_ID, "pt-lumphini").putExtra(PlacePicker.EXTRA_NAME, "Lumphini Park")
                .putExtra(PlacePicker.EXTRA_LAT, lumphini.latitude).putExtra(PlacePicker.EXTRA_LNG, lumphini.longitude))
        screen.restart().resume()
        // One second of simulated time lets the route and distance answers arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(View.VISIBLE, HomeFragment.cardPopup.visibility)
        assertEquals("1.9 km", HomeFragment.txtDis.text.toString())
        assertEquals("4 mins", HomeFragment.txtTime.text.toString())
        assertEquals("Lumphini Park", HomeFragment.edtDestination.text.toString())
        assertEquals(listOf(here, lumphini), map.polylines.single().points)
        // As a set, exactly the two route endpoints remain, so the taxi markers shown earlier are
        // gone.
        assertEquals(setOf(here, lumphini), map.markers.map { it.position }.toSet())
    }

    @Test
    fun withoutALocationFixAPickedPlaceGetsNoRoute() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        // Every provider is disabled and the static location is cleared, so no earlier location
        // carries over.
        manager.allProviders.forEach { shadowOf(manager).setProviderEnabled(it, false) }
        HomeFragment.location = null
        val main = openMain().get()
        main.findViewById<View>(R.id.edt_destination).performClick()
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
                .putExtra(PlacePicker.EXTRA_PLACE_ID, "pt-lumphini").putExtra(PlacePicker.EXTRA_NAME, "Lumphini Park")
                .putExtra(PlacePicker.EXTRA_LAT, 13.7314).putExtra(PlacePicker.EXTRA_LNG, 100.5414))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // A picked place must draw no route.
        assertTrue(HomeFragment.googleMap!!.polylines.isEmpty())
    }

    @Test
    fun aDriverWithNoRecordedLocationsGetsNoTaxi() {
        // Reflection reads the private "root" JsonObject of the database instance. That object
        // holds the seeded data, and the drivers live under firebase_path.
        val root = FirebaseDatabase::class.java.getDeclaredField("root").apply { isAccessible = true }.get(FirebaseDatabase.getInstance())
        val drivers = (root as JsonObject).getAsJsonObject(RuntimeEnvironment.getApplication().getString(R.string.firebase_path))
        // remove returns the removed entry, so it can be put back afterwards.
        val second = drivers.remove("1")
        try {
            openMain()
            // Only the remaining driver's last location gets a marker.
            assertEquals(listOf(LatLng(13.7465, 100.5362)), HomeFragment.googleMap!!.markers.map { it.position })
        } finally {
            // Restored in finally, because the data object is reached through the shared instance
            // and later tests expect both drivers.
            drivers.add("1", second)
        }
    }

    @Test
    fun pushMessageOpensFirstPageWithJobSheet() {
        val main = openMain().get()
        val pager = main.findViewById<ViewPager>(R.id.vp_main)
        // Moves to the SOS page without smooth scrolling, so the switch back to home can be
        // observed.
        pager.setCurrentItem(KEYPREFER.SOS, false)
        val push = Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra(RemoteMessage.TITLE, "New job").putExtra(RemoteMessage.BODY, "Pick up at Siam Paragon")
        // Runs the messaging service with the push intent, as a delivered message would.
        Robolectric.buildService(MyFirebaseMessagingService::class.java, push).create().startCommand(0, 1)
        idle()

        // The push returns the pager to the home page and shows the job sheet.
        assertEquals(KEYPREFER.HOME, pager.currentItem)
        assertTrue(HomeFragment.sheetJob.isShow)
    }
}
