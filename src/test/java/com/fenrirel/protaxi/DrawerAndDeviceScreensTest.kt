/*
 * Robolectric tests for the passenger and driver main screens: the drawer, the SOS page,
 * destination search, driver location tracking, and the add-contact pages with the QR scanner.
 * Each test stores a login through storeLogin, inherited from ApiServerTest, and then builds a
 * main activity. Where the server answers asynchronously, `until` polls for the answer while the
 * main looper runs. The screens under test publish static fields such as ActivityMain.result and
 * HomeDriverF.googleMap. These fields are read after the activity is built, so they reflect the
 * most recently built screen. driverMain seeds the last known locations before it builds the
 * activity, and the tracker test expects exactly those coordinates on the server.
 */
package com.fenrirel.protaxi

import Track.TrackerService
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Camera
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.location.LocationManager.NETWORK_PROVIDER
import android.os.Looper
import android.provider.Settings
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.mikepenz.materialdrawer.Drawer
import customview.Scanner.MessageDialogFragment
import me.dm7.barcodescanner.zbar.ZBarScannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DrawerAndDeviceScreensTest : ApiServerTest() {

    /**
     * Used both to log in and to query server.lastLocation, so the posted location is looked up
     * under the same account that sent it.
     */
    private val DRIVER = "driver@protaxi.example"
    /**
     * A getter, so each access returns the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Shadowed below to seed last known locations, enable or disable providers, and push new
     * locations.
     */
    private val locations get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * idleFor runs every main-looper task due within ms of simulated time. With the default of 0
     * it runs only the tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    // Lets the stand-in server's answers reach the main thread.
    private fun until(done: () -> Boolean) {
        // Runs up to 100 rounds of idle, check and a 50 ms real sleep, which gives roughly 5
        // seconds of wall time. Idling before each check delivers any posted answer first.
        repeat(100) { idle(); if (done()) return; Thread.sleep(50) }
        fail("timed out")
    }

    private fun at(lat: Double, lng: Double) = Location(GPS_PROVIDER).apply { latitude = lat; longitude = lng }

    /**
     * The login is stored before setup() drives the activity through create, start and resume.
     */
    private fun passengerMain(): ActivityMain {
        storeLogin("passenger@protaxi.example", "passenger1")
        return Robolectric.buildActivity(ActivityMain::class.java).setup().get()
    }

    private fun driverMain(): ActivityDriverMain {
        storeLogin(DRIVER, "driver1")
        // Both providers get the same point, so the screen sees 13.7563,100.5018 whichever
        // provider it reads. The tracker test expects this string on the server.
        for (provider in listOf(GPS_PROVIDER, NETWORK_PROVIDER)) {
            shadowOf(locations).setLastKnownLocation(provider, at(13.7563, 100.5018))
        }
        return Robolectric.buildActivity(ActivityDriverMain::class.java).setup().get()
    }

    // Robolectric draws no frames, so the drawer's slide is stepped as frames would step it.
    private fun settle(layout: DrawerLayout) = repeat(40) { layout.computeScroll(); idle(16) }

    // Each drawer row opens its screen for result 3; the drawer, left open, closes once the screen returns.
    private fun drawer(main: Activity, drawer: Drawer, screens: Map<Int, Pair<Class<out Activity>, String?>>) {
        // Each key is a drawer position. Its value is the activity class expected to start and an
        // optional header title, where null skips the header check.
        for ((position, screen) in screens) {
            drawer.openDrawer()
            settle(drawer.drawerLayout)
            // Passing true fires the drawer's item click listener, as a tap would.
            drawer.setSelectionAtPosition(position, true)
            // This consumes the start. If nothing was started for result, the following line
            // fails.
            val started = shadowOf(main).nextStartedActivityForResult
            assertEquals(screen.first.name, started.intent.component!!.className)
            // The screen is built from the very intent that was started, so any extras reach it.
            val opened = Robolectric.buildActivity(screen.first, started.intent).setup().get()
            screen.second?.let { assertEquals(it, opened.findViewById<TextView>(R.id.header_title).text.toString()) }
            assertTrue(drawer.isDrawerOpen)
            // Delivering the canceled result back to the main screen is what must close the
            // drawer.
            shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
            // 500 ms of simulated time, followed by a settle, lets a posted or animated close
            // finish before the assertion.
            idle(500)
            settle(drawer.drawerLayout)
            assertFalse(drawer.isDrawerOpen)
        }
    }

    @Test
    fun drawersOpenTheirScreensAndCloseOnReturn() {
        // Passenger drawer rows. Rows 3, 4 and 8 also check the header title of the opened screen.
        drawer(passengerMain(), ActivityMain.result, mapOf(
                2 to (ActivityHistory::class.java to null),
                3 to (ActivityPromotion::class.java to "โปรโมชั่น"),
                4 to (ActivityInvite::class.java to "ชวนเพื่อน"),
                7 to (ActivityPartner::class.java to null),
                8 to (ActivityCondition::class.java to "ข้อกำหนดและกฏการใช้งาน")))

        // The driver drawer comes from ActivityDriverMain.result, which is set by the driver main
        // built here.
        drawer(driverMain(), ActivityDriverMain.result, mapOf(
                1 to (ActivityDriverTopup::class.java to null),
                2 to (ActivityDriverPayment::class.java to null),
                3 to (ActivityDriverGroup::class.java to null),
                4 to (ActivityDriverCreateGroup::class.java to null),
                9 to (ActivityPartner::class.java to null)))
    }

    @Test
    fun sosTogglesHospitalListAndCallsOnlyWithPermission() {
        val main = passengerMain()
        // Selecting the bottom-navigation item switches the main screen to its SOS page.
        main.findViewById<BottomNavigationView>(R.id.bnve).selectedItemId = R.id.sos
        idle()

        // The list starts hidden. btn_show_list reveals it, and clicking the shown list hides it
        // again.
        val hospitals = main.findViewById<View>(R.id.btn_disable)
        assertFalse(hospitals.isShown)
        main.findViewById<View>(R.id.btn_show_list).performClick()
        assertTrue(hospitals.isShown)
        hospitals.performClick()
        assertFalse(hospitals.isShown)

        // Without CALL_PHONE, the click requests the permission with code 12 and must not place a
        // call.
        main.findViewById<View>(R.id.call_191).performClick()
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(12, asked.requestCode)
        assertEquals(listOf(CALL_PHONE), asked.requestedPermissions.toList())
        // generateSequence drains every started activity until it gets null. Any ACTION_CALL among
        // them fails the test.
        assertFalse(generateSequence { shadowOf(main).nextStartedActivity }.any { it.action == Intent.ACTION_CALL })

        shadowOf(app).grantPermissions(CALL_PHONE)
        // Once the permission is granted, each button starts ACTION_CALL with its own number. For
        // example, call_1669 gives data "tel:1669".
        for ((button, number) in listOf(R.id.call_191 to "191", R.id.call_1669 to "1669", R.id.call_1584 to "1584")) {
            main.findViewById<View>(button).performClick()
            val call = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_CALL, call.action)
            assertEquals("tel:$number", call.dataString)
        }
    }

    @Test
    fun destinationSearchListsNearbyPlacesAndFetchesChosenSuggestion() {
        passengerMain()   // its home page connects the Places client
        val intent = Intent(app, ActivityDestination::class.java)
                .putExtra(KEYPREFER.Lat, 13.7326).putExtra(KEYPREFER.Long, 100.5357)
        val destination = Robolectric.buildActivity(ActivityDestination::class.java, intent).setup().get()

        val search = destination.findViewById<AutoCompleteTextView>(R.id.edt_search)
        search.setText("Hospital")
        val nearby = destination.findViewById<RecyclerView>(R.id.rv_nearby)
        // Only one of the three hospitals lies within the 1 km radius.
        until { (nearby.adapter as? NearbyFragment.NearbyAdapter)?.data?.map { it.title } == listOf("King Chulalongkorn Memorial Hospital") }

        // The activity's suggestion adapter. It is filled from the server's autocomplete answer.
        val suggestions = destination.mPlaceArrayAdapter
        until { suggestions.count == 3 }
        assertEquals("pt-chula", suggestions.getItem(0).placeId)
        // The log is cleared so that only messages produced by the click below are checked.
        ShadowLog.clear()
        // The listener is called directly with a null parent and view at position 0, which selects
        // the first suggestion, pt-chula.
        search.onItemClickListener.onItemClick(null, null, 0, 0)
        idle()
        val logs = ShadowLog.getLogs().map { it.msg }
        assertTrue(logs.contains("Fetching details for ID: pt-chula"))
        // The absence of this message shows that the details query for the chosen place completed.
        assertFalse(logs.any { it.startsWith("Place query did not complete") })
    }

    @Test
    fun driverHomeStartsTrackerThatPostsEachLocation() {
        // The permission and the enabled GPS must be in place before driverMain builds the screen.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        shadowOf(locations).setProviderEnabled(GPS_PROVIDER, true)
        driverMain()
        // single() fails unless exactly one marker exists. That marker sits at the seeded last
        // known location.
        val marker = HomeDriverF.googleMap!!.markers.single()
        assertEquals("I am here!", marker.title)
        assertEquals(13.7563, marker.position.latitude, 1e-9)

        // Consumes the service start requested by the driver home. TrackerService is then run from
        // that same intent.
        val started = shadowOf(app).nextStartedService
        assertEquals(TrackerService::class.java.name, started.component!!.className)
        val statuses = ArrayList<String?>()
        // The receiver is registered before the service starts, so the first status broadcast,
        // carried in its "code" extra, is caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) { statuses += intent.getStringExtra("code") }
        }, IntentFilter(TrackerService.STATUS_INTENT))
        // Creates the service, then delivers one start command with flags 0 and startId 1.
        Robolectric.buildService(TrackerService::class.java, started).create().startCommand(0, 1)
        // The first post must carry the last known location, and exactly one status, "ok", must
        // have been broadcast.
        until { server.lastLocation(DRIVER) == "13.7563,100.5018" && statuses == listOf("ok") }
        // A new GPS location reaches the tracker's listener, which posts it as "lat,lng".
        shadowOf(locations).simulateLocation(at(13.75, 100.51))
        until { server.lastLocation(DRIVER) == "13.75,100.51" }
    }

    @Test
    fun driverHomeAsksForLocationAndReportsGpsOff() {
        // With no permission granted, the screen asks for ACCESS_FINE_LOCATION with code 123 and
        // starts no tracker.
        var main: Activity = driverMain()
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(123, asked.requestCode)
        assertEquals(listOf(ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        assertNull(shadowOf(app).nextStartedService)

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        // With the permission granted but GPS off, a snackbar asks for GPS. Its action opens the
        // location settings, and still no tracker is started.
        shadowOf(locations).setProviderEnabled(GPS_PROVIDER, false)
        shadowOf(locations).setProviderEnabled(NETWORK_PROVIDER, true)
        main = driverMain()
        idle()
        assertEquals(main.getString(R.string.gps_required), main.findViewById<TextView>(R.id.snackbar_text).text.toString())
        main.findViewById<View>(R.id.snackbar_action).performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).nextStartedActivity.action)
        assertNull(shadowOf(app).nextStartedService)

        // driverMain seeds the last known locations again, yet with both providers disabled the
        // newly built map gets no marker.
        shadowOf(locations).setProviderEnabled(NETWORK_PROVIDER, false)   // no location known at all
        driverMain()
        assertTrue(HomeDriverF.googleMap!!.markers.isEmpty())
    }

    /**
     * Opens the channel page of a fresh driver main, checks its 12 rows, and taps add. It returns
     * the add-contact screen built from the intent that the tap started.
     */
    private fun addContact(): Activity {
        val main = driverMain()
        main.findViewById<BottomNavigationView>(R.id.bnve_diver).selectedItemId = R.id.channal
        idle()
        assertEquals(12, main.findViewById<RecyclerView>(R.id.rv_channals).adapter.itemCount)
        main.findViewById<View>(R.id.btn_add).performClick()
        return Robolectric.buildActivity(ActivityDriverAddContact::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    @Test
    fun addContactPagesSetTheHeaderTitle() {
        val add = addContact()
        val pager = add.findViewById<ViewPager>(R.id.vp_addcon)
        val header = add.findViewById<TextView>(R.id.header_title)
        // Expected header titles, indexed by pager page 0 to 4.
        val titles = listOf("Add a contact", "Search for contact", "Create your own group", "Address Book", "Scan QR code")
        titles.forEachIndexed { page, title ->
            pager.currentItem = page
            idle()
            assertEquals(title, header.text.toString())
            // instantiateItem returns the fragment the adapter already holds for that page. Pages
            // 0 to 3 must show the title in their own header as well.
            val shown = pager.adapter!!.instantiateItem(pager, page) as Fragment
            if (page < 4) assertEquals(title, shown.view!!.findViewById<TextView>(R.id.header_title).text.toString())
        }
    }

    @Test
    fun scannedCodeShowsDialogWhoseButtonResumesScanning() {
        // The camera permission request is still expected when the page opens.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)   // denied once before
        val add = addContact() as ActivityDriverAddContact
        val pager = add.findViewById<ViewPager>(R.id.vp_addcon)
        pager.currentItem = KEYPREFER.QRCODECONTACT
        idle()
        assertEquals(listOf(CAMERA), shadowOf(add).lastRequestedPermission.requestedPermissions.toList())
        val qr = pager.adapter!!.instantiateItem(pager, KEYPREFER.QRCODECONTACT) as QrCodeContactF
        // The scanner view is the first child of the page's content frame.
        val scanner = qr.view!!.findViewById<FrameLayout>(R.id.content_frame).getChildAt(0) as ZBarScannerView
        // The preview size of this camera sets the frame size used by scan().
        val camera = Camera.open()
        fun scan() {   // one camera frame (NV21, luminance first) showing a QR code
            val size = camera.parameters.previewSize
            // The bit matrix is sized to the preview, so code[x, y] lines up with pixel (x, y).
            val code = QRCodeWriter().encode("protaxi:driver-42", BarcodeFormat.QR_CODE, size.width, size.height)
            // The frame holds width*height luminance bytes followed by half as many chroma bytes.
            // Index i maps to column i % width and row i / width. For a width of 640, index 641 is
            // pixel (1, 1). Set modules become 0 and every other byte becomes -1.
            scanner.onPreviewFrame(ByteArray(size.width * size.height * 3 / 2) {
                if (it < size.width * size.height && code[it % size.width, it / size.width]) 0 else -1 }, camera)
            idle()
        }
        fun dialogs() = add.supportFragmentManager.fragments.filterIsInstance<MessageDialogFragment>()

        scan()
        // single() fails if no dialog, or more than one dialog, is showing.
        val alert = dialogs().single().dialog as AlertDialog
        assertEquals("Scan Results", alert.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals("protaxi:driver-42", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        scan()   // no scanning while the result is shown
        // Still exactly one dialog, because the second frame must be ignored while the result is
        // shown.
        assertEquals(1, dialogs().size)

        // The positive button dismisses the dialog and resumes scanning, so the next frame shows a
        // fresh dialog.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(dialogs().isEmpty())
        scan()
        assertEquals(1, dialogs().size)
    }
}
