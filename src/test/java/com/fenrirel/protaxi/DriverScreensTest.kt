/*
 * Robolectric tests for the driver-side screens. Before each test, the driver login is stored,
 * location permission is granted, GPS is enabled and a location is simulated. page() builds a
 * fresh ActivityDriverMain and selects a bottom-navigation item, then shown() picks the pager
 * fragment currently in view. The tests cover page switching, the reminder page's calendar and day
 * tabs with recycled hour rows, the top-up and payment screens, and the headers of the plain
 * screens. all() flattens a view tree, so the tests can find cells inside library widgets.
 */
package com.fenrirel.protaxi

import android.Manifest
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import com.flipboard.bottomsheet.BottomSheetLayout
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.synnapps.carouselview.CarouselView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The driver side's screens: bottom navigation, reminder, top-up and payment, and the plain screens. */
@RunWith(RobolectricTestRunner::class)
class DriverScreensTest : ApiServerTest() {

    /**
     * Runs before every test, so every activity built in it sees the login and the location setup.
     */
    @Before
    fun logIn() {
        storeLogin("driver@protaxi.example", "driver1")
        // the driver has allowed location and GPS knows where the taxi is
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Delivers a GPS location at 13.75, 100.5 to the location manager.
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 13.75; longitude = 100.5; time = 1 })
    }

    /**
     * Runs the tasks already due on the main looper, without advancing the simulated clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun header(root: View) = root.findViewById<TextView>(R.id.header_title).text.toString()

    /** Opens the driver main screen on the page of the bottom-navigation item [id]; returns that page. */
    private fun page(id: Int): Fragment {
        // A new activity on every call, so pages never share state between tests.
        val main = Robolectric.buildActivity(ActivityDriverMain::class.java).setup().get()
        main.findViewById<BottomNavigationViewEx>(R.id.bnve_diver).selectedItemId = id
        idle()
        return shown(main)
    }

    /** The page of the driver main screen now in view. */
    private fun shown(main: ActivityDriverMain): Fragment {
        val pager = main.findViewById<ViewPager>(R.id.vp_main_driver)
        // The page in view is the one whose left edge equals the pager's scroll offset. For
        // example, with pages 1080 wide and no margin, page 2 sits at 2160 when scrollX is 2160.
        // single() fails if zero or two fragments match.
        return main.supportFragmentManager.fragments.single { it.view?.parent == pager && it.view!!.left == pager.scrollX }
    }

    @Test
    fun bottomNavigationSwitchesBetweenTheFiveDriverPages() {
        val main = Robolectric.buildActivity(ActivityDriverMain::class.java).setup().get()
        val nav = main.findViewById<BottomNavigationViewEx>(R.id.bnve_diver)
        // The list ends on home, so the last check also confirms a return to that page.
        val pages = listOf(R.id.account to AccountDriverF::class.java, R.id.channal to ChannalDriverF::class.java,
                R.id.reminder to ReminderDriverF::class.java, R.id.setting to SettingDriverF::class.java,
                R.id.home to HomeDriverF::class.java)
        for ((item, page) in pages) {
            nav.selectedItemId = item
            idle()
            assertEquals(page, shown(main).javaClass)
        }
    }

    @Test
    fun reminderSwitchesTabsToastsPickedDatesAndListsTheDay() {
        val view = page(R.id.reminder).view!!
        assertEquals(" ตารางนัดหมาย", header(view))
        val calendar = view.findViewById<View>(R.id.calendarView)
        // The day-view container is the parent of rv_dayview. It starts INVISIBLE while the
        // calendar is shown.
        val day = view.findViewById<View>(R.id.rv_dayview).parent as View
        assertTrue(calendar.isShown)
        assertEquals(View.INVISIBLE, day.visibility)

        // picking the 15th of the shown month toasts that date
        val fifteenth = all(calendar).filterIsInstance<CheckedTextView>().first { it.text == "15" && it.isEnabled }
        fifteenth.performClick()
        val today = CalendarDay.today()
        // The toast must equal the toString of the date for the 15th of the current month.
        assertEquals(CalendarDay.from(today.year, today.month, 15).date.toString(), ShadowToast.getTextOfLatestToast())

        val tabs = view.findViewById<TabLayout>(R.id.tab_root)
        // Tab 1 makes the calendar INVISIBLE and shows the day view.
        tabs.getTabAt(1)!!.select()
        assertEquals(View.INVISIBLE, calendar.visibility)
        assertTrue(day.isShown)
        // a day picked on the day strip is toasted too
        all(view.findViewById(R.id.day_date_picker)).filterIsInstance<TextView>().first().performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" is selected!"))

        val hours = view.findViewById<RecyclerView>(R.id.rv_dayview)
        // One row per hour of the day.
        assertEquals(24, hours.adapter.itemCount)
        // Scrolling makes row 10 bound, so its view holder can be looked up.
        hours.scrollToPosition(10)
        idle()
        val booked = hours.findViewHolderForAdapterPosition(10)!!.itemView
        assertEquals("10 PM", booked.findViewById<TextView>(R.id.txt_time).text)
        assertEquals("ต้นทาง : โรงพยาบาลพระราม 9", booked.findViewById<TextView>(R.id.txt_start).text)
        assertEquals("ปลายทาง : มหาวิทยาลัยธรรมศาสตร์", booked.findViewById<TextView>(R.id.txt_end).text)
        // scrolling recycles the rows: only hour 10 shows the route, the driver icon and red
        val red = view.context.getColor(R.color.md_red_500)
        // Scrolling to the bottom and top twice rebinds the rows repeatedly. Any holder reused
        // from row 10 must therefore drop its route text and red colour.
        for (to in listOf(23, 0, 23, 0)) {
            hours.scrollToPosition(to)
            idle()
            for (i in 0 until hours.childCount) {
                val row = hours.getChildAt(i)
                val booking = hours.getChildAdapterPosition(row) == 10
                assertEquals(booking, row.findViewById<TextView>(R.id.txt_start).text.isNotEmpty())
                assertEquals(booking, row.findViewById<TextView>(R.id.txt_time).currentTextColor == red)
                assertEquals(booking, (row.findViewById<View>(R.id.line_color).background as ColorDrawable).color == red)
                // Rows other than the booking must have no status icon.
                if (!booking) assertNull(row.findViewById<ImageView>(R.id.icon_status).drawable)
            }
        }

        // Going back to tab 0 restores the calendar and hides the day view again.
        tabs.getTabAt(0)!!.select()
        assertTrue(calendar.isShown)
        assertEquals(View.INVISIBLE, day.visibility)
    }

    @Test
    fun topupListsPackagesInBahtAndPaymentShowsBannersBarcodeAndCash() {
        val topup = Robolectric.buildActivity(ActivityDriverTopup::class.java).setup().get()
        // Idles once more, so that posted list binding has run before the rows are read.
        idle()
        val rows = topup.findViewById<RecyclerView>(R.id.rv_topup)
        // Reads the rows on screen in order. All four packages must be laid out.
        assertEquals(listOf("30 บาท", "60 บาท", "150 บาท", "200 บาท"),
                (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.txt_price).text.toString() })
        assertEquals("แพคเกจ 1 กะ", rows.getChildAt(0).findViewById<TextView>(R.id.txt_title).text)

        val payment = Robolectric.buildActivity(ActivityDriverPayment::class.java).setup().get()
        val carousel = payment.findViewById<CarouselView>(R.id.carouselView)
        // The carousel's first child is its ViewPager, which holds 7 banners.
        assertEquals(7, (carousel.getChildAt(0) as ViewPager).adapter!!.count)
        val sheet = payment.findViewById<BottomSheetLayout>(R.id.bottomsheet)
        // The barcode button opens the bottom sheet that holds the payment buttons.
        payment.findViewById<View>(R.id.btn_barcode).performClick()
        assertTrue(sheet.isSheetShowing)
        for (pay in listOf(R.id.btn_true, R.id.btn_ais)) {
            payment.findViewById<View>(pay).performClick()
            // nextStartedActivity consumes each start, so every button's own start is the one
            // checked.
            assertEquals(ActivityDriverCash::class.java.name, shadowOf(payment).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun accountGroupCreateGroupAndCashScreensShowTheirLayouts() {
        // The account page shows the same header text as the reminder page.
        assertEquals(" ตารางนัดหมาย", header(page(R.id.account).view!!))
        for ((screen, title) in listOf(ActivityDriverGroup::class.java to "My groups",
                ActivityDriverCreateGroup::class.java to "Create group", ActivityDriverCash::class.java to "Top up by cash")) {
            val activity = Robolectric.buildActivity(screen).setup().get()
            // The header is looked up from the window's decor view.
            assertEquals(title, header(activity.window.decorView))
            assertTrue(activity.findViewById<View>(R.id.header_title).isShown)
        }
    }

    /**
     * Returns the view followed by all of its descendants, depth first.
     */
    private fun all(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}
