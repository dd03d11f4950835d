/*
 * Drives the passenger screens under Robolectric and checks where taps lead. The login links open
 * the register and forgot-password screens, the bottom navigation moves the main pager through
 * four pages, and the settings page's edit button and card panel swap which panel is shown. main()
 * stores saved credentials before it builds ActivityMain. tap() then picks out the fragment that
 * is actually on screen after a navigation tap.
 */
package com.fenrirel.protaxi

import android.os.Looper
import android.preference.PreferenceManager
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import android.widget.ViewSwitcher
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PassengerScreensTest : ApiServerTest() {

    @Test
    fun loginOpensRegisterAndForgotPassword() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable before the clicks below.
        val login = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()

        login.findViewById<View>(R.id.register).performClick()
        // nextStartedActivity also removes the intent from the shadow's queue, so the later call
        // for the forgot link gets that link's intent and not this one again.
        val toRegister = shadowOf(login).nextStartedActivity
        assertEquals(ActivityRegister::class.java.name, toRegister.component!!.className)
        // Building with the captured intent passes ActivityRegister whatever extras the login
        // screen put on it.
        val register = Robolectric.buildActivity(ActivityRegister::class.java, toRegister).setup().get()
        // Child 0 of the switcher must be the one shown when the register screen opens.
        assertEquals(0, register.findViewById<ViewSwitcher>(R.id.viewSwitcher).displayedChild)

        login.findViewById<View>(R.id.forgot).performClick()
        val toForgot = shadowOf(login).nextStartedActivity
        assertEquals(ActivityForgetPassword::class.java.name, toForgot.component!!.className)
        val forgot = Robolectric.buildActivity(ActivityForgetPassword::class.java, toForgot).setup().get()
        assertEquals(View.VISIBLE, forgot.findViewById<Button>(R.id.btn_forgotpass).visibility)
    }

    /** The passenger main screen as login leaves it: logged in, on the Home page. */
    private fun main(): ActivityMain {
        // The credentials are written before the activity is built, so they are already in place
        // when its lifecycle runs; apply() updates the in-memory preferences at once even though
        // the disk write is deferred.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(KEYPREFER.EMAIL, "passenger@protaxi.example").putString(KEYPREFER.PASS, "passenger1").apply()
        return Robolectric.buildActivity(ActivityMain::class.java).setup().get()
    }

    /** Taps a bottom-navigation item; returns the page the pager then shows on screen. */
    private fun tap(main: ActivityMain, item: Int): Any {
        main.findViewById<BottomNavigationViewEx>(R.id.bnve).selectedItemId = item
        // Advancing the main looper by 100 ms runs delayed main-thread work, such as a page
        // change's scroll, before the pager is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val pager = main.findViewById<ViewPager>(R.id.vp_main)
        // The pager keeps neighbouring pages laid out beside the shown one, so only a view whose
        // left edge equals scrollX is on screen. For example, with a 480 px pager and no margin,
        // page 3 sits at left 1440 and is shown when scrollX is 1440. single() fails the test if
        // no fragment matches, or if more than one does.
        return main.supportFragmentManager.fragments.single { it.view?.parent == pager && it.view!!.left == pager.scrollX }
    }

    @Test
    fun bottomNavigationSwitchesTheFourPassengerPages() {
        val main = main()
        val pager = main.findViewById<ViewPager>(R.id.vp_main)
        // KEYPREFER.HOME is compared with currentItem, so it serves as the Home page's index.
        assertEquals(KEYPREFER.HOME, pager.currentItem)
        assertEquals(RewardFragment::class.java, tap(main, R.id.reward).javaClass)
        assertEquals(SosFragment::class.java, tap(main, R.id.sos).javaClass)
        assertEquals(SettingFragment::class.java, tap(main, R.id.setting).javaClass)
        assertEquals(KEYPREFER.SETTING, pager.currentItem)
        // Tapping Home last checks that the pager can return to its first page.
        assertEquals(HomeFragment::class.java, tap(main, R.id.home).javaClass)
    }

    @Test
    fun settingsEditSwitchesAddressAndCardPanels() {
        val page = (tap(main(), R.id.setting) as SettingFragment).view!!
        page.findViewById<View>(R.id.btn_edit).performClick()
        // Each panel is taken to be the direct parent of a known child view, so this test depends
        // on that nesting in the layout.
        val address = page.findViewById<View>(R.id.view_add_card).parent as View
        val card = page.findViewById<View>(R.id.btn_save_card).parent as View
        assertEquals(View.VISIBLE, address.visibility)

        page.findViewById<View>(R.id.view_add_card).performClick()
        // The check is for INVISIBLE exactly; a panel hidden with GONE would fail it.
        assertEquals(View.INVISIBLE, address.visibility)
        assertEquals(View.VISIBLE, card.visibility)

        page.findViewById<View>(R.id.btn_save_card).performClick()
        assertEquals(View.VISIBLE, address.visibility)
        assertEquals(View.INVISIBLE, card.visibility)
    }
}
