package com.fenrirel.protaxi

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The passenger home page of ActivityMain. */
@RunWith(RobolectricTestRunner::class)
class PassengerHomeTest : ApiServerTest() {

    @Before
    fun logIn() = storeLogin("passenger@protaxi.example", "passenger1")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun homeShowsAdsOnceAndItsSheetsLeadToDriverChatLoadingAndDrawer() {
        // the splash sets the ads flag on each launch
        Robolectric.buildActivity(ActivitySplash::class.java).create()
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        idle()
        val ads = main.findViewById<View>(R.id.root_ads)
        assertEquals(View.VISIBLE, ads.visibility)
        main.findViewById<View>(R.id.btn_close).performClick()
        assertEquals(View.GONE, ads.visibility)

        // the pin opens the car types; the taxi icon swaps them for the normal-taxi sheet
        main.findViewById<View>(R.id.from).performClick()
        assertNotNull(main.findViewById(R.id.root_type_car))
        main.findViewById<View>(R.id.icon_taxi).performClick()
        assertNull(main.findViewById(R.id.root_type_car))
        assertNotNull(main.findViewById(R.id.root_normal_taxi))

        // the pro-taxi sheet ranks 3 drivers around and 25 in all
        main.findViewById<View>(R.id.from).performClick()
        main.findViewById<View>(R.id.icon_protaxi).performClick()
        val drivers = main.findViewById<RecyclerView>(R.id.rv_driver)
        assertEquals(3, drivers.adapter.itemCount)
        main.findViewById<View>(R.id.root_pro_taxi).findViewById<TabLayout>(R.id.tab_root).getTabAt(1)!!.select()
        assertEquals(25, drivers.adapter.itemCount)
        idle()
        drivers.getChildAt(0).performClick()
        val driverIntent = shadowOf(main).nextStartedActivity
        assertEquals(ActivityDriver::class.java.name, driverIntent.component!!.className)
        val driver = Robolectric.buildActivity(ActivityDriver::class.java, driverIntent).setup().get()
        driver.findViewById<Button>(R.id.btn_call_driver).performClick()
        assertEquals(ActivityChat::class.java.name, shadowOf(driver).nextStartedActivity.component!!.className)

        // call taxi shows the loading view
        main.findViewById<View>(R.id.from).performClick()
        main.findViewById<View>(R.id.btn_call_taxi).performClick()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.root_load).visibility)
        assertNull(main.findViewById(R.id.root_type_car))

        main.findViewById<View>(R.id.menu_home).performClick()
        // the drawer slides in over the next frames: let the time pass, then draw a frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.window.decorView.run { draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))) }
        idle()
        assertTrue(ActivityMain.result.isDrawerOpen)

        // a later start of the main screen in the same launch shows no ads
        val again = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        assertEquals(View.GONE, again.findViewById<View>(R.id.root_ads).visibility)
    }
}
