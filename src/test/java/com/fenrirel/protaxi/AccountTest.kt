package com.fenrirel.protaxi

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewSwitcher
import model.Model
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.URL
import java.time.Duration

/** Login, register with its OTP, and the profile from myaccount, against the in-process API stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : ApiServerTest() {

    @Before fun setUp() {
        KEYPREFER.USER = Model.User("", "", "", "", "", "", "")
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        repeat(400) {
            // the clock moves too, so a snackbar left showing times out and lets the next one show
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (cond()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    private fun type(a: Activity, vararg fields: Pair<Int, String>) = fields.forEach { a.findViewById<EditText>(it.first).setText(it.second) }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    private fun login(email: String, pass: String) = Robolectric.buildActivity(ActivityLogin::class.java).setup().get().also {
        type(it, R.id.edt_email to email, R.id.edt_password to pass)
        click(it, R.id.btn_login)
    }

    private fun register(email: String, pass: String, confirm: String) = Robolectric.buildActivity(ActivityRegister::class.java).setup().get().also {
        type(it, R.id.edt_email to email, R.id.edt_password to pass, R.id.edt_confirm_password to confirm,
                R.id.edt_firstname to "Nok", R.id.edt_lastname to "Chan", R.id.edt_mobile to "0811111111")
        click(it, R.id.btn_register)
    }

    private fun expectSnackbar(a: Activity, detail: String) = expectSnackbar(a) { it == detail }

    private fun expectSnackbar(a: Activity, shown: (String) -> Boolean) {
        waitFor("snackbar") { a.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()?.let(shown) == true }
        // let it time out: a snackbar queued behind a showing one is held only weakly and can be lost
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
    }

    @Test fun loginOpensTheSideTheServerNamesAndStoresTheCredentials() {
        val passenger = login("passenger@protaxi.example", "passenger1")
        waitFor("passenger main") { passenger.isFinishing }
        assertEquals(ActivityMain::class.java.name, started(passenger))
        assertEquals("passenger@protaxi.example", prefs().getString(KEYPREFER.EMAIL, null))
        assertEquals("passenger1", prefs().getString(KEYPREFER.PASS, null))
        assertEquals(server.url + "img/passenger.png", prefs().getString(KEYPREFER.PICTURE, null))
        // a build that is not debuggable logs no request bodies
        assertTrue(ShadowLog.getLogs().none { "passenger1" in it.msg })

        val driver = login("driver@protaxi.example", "driver1")
        waitFor("driver main") { driver.isFinishing }
        assertEquals(ActivityDriverMain::class.java.name, started(driver))
    }

    @Test fun registerVerifiesTheLoggedOtpThenTheAccountLogsIn() {
        val email = "nok@protaxi.example"
        val a = register(email, "secret", "secret")
        val switcher = a.findViewById<ViewSwitcher>(R.id.viewSwitcher)
        waitFor("OTP page") { switcher.displayedChild == 1 }
        val otp = server.otpOf(email)!!
        fun enter(code: String) {
            type(a, R.id.n1 to code.substring(0, 1), R.id.n2 to code.substring(1, 2), R.id.n3 to code.substring(2, 3), R.id.n4 to code.substring(3))
            click(a, R.id.btn_verify)
        }
        enter(otp.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        expectSnackbar(a, "Wrong OTP code")
        assertTrue(!a.isFinishing)
        enter(otp)
        waitFor("login screen") { a.isFinishing }
        assertEquals(ActivityLogin::class.java.name, started(a))

        val login = login(email, "secret")
        waitFor("main after registration") { login.isFinishing }
        assertEquals(ActivityMain::class.java.name, started(login))
    }

    @Test fun serverRulesShowTheirDetail() {
        val wrong = login("passenger@protaxi.example", "nope")
        expectSnackbar(wrong, "Wrong password")
        assertEquals(null, started(wrong))
        assertEquals(null, prefs().getString(KEYPREFER.EMAIL, null))

        expectSnackbar(register("driver@protaxi.example", "secret", "secret"), "This email is already registered")
        val mismatch = register("new@protaxi.example", "secret", "secret2")
        expectSnackbar(mismatch, "Passwords do not match")
        assertEquals(0, mismatch.findViewById<ViewSwitcher>(R.id.viewSwitcher).displayedChild)
        assertEquals(null, server.otpOf("new@protaxi.example"))

        // a call that fails on the network shows its error too
        val pending = register("nok@protaxi.example", "secret", "secret")
        waitFor("OTP page") { pending.findViewById<ViewSwitcher>(R.id.viewSwitcher).displayedChild == 1 }
        server.stop()
        fun expectNetworkError(a: Activity) = expectSnackbar(a) { it.contains(":" + URL(server.url).port) }
        click(pending, R.id.btn_verify)
        expectNetworkError(pending)
        expectNetworkError(register("dao@protaxi.example", "secret", "secret"))
        expectNetworkError(login("passenger@protaxi.example", "passenger1"))
    }

    @Test fun mainScreensShowTheProfileFromMyaccount() {
        prefs().edit().putString(KEYPREFER.EMAIL, "passenger@protaxi.example").putString(KEYPREFER.PASS, "passenger1").commit()
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        waitFor("passenger header") { main.txtName.text.toString() == "Somchai Jaidee" }
        assertEquals("120 point", main.txtPoint.text.toString())
        click(main, R.id.setting)
        waitFor("setting page") { main.supportFragmentManager.fragments.any { it is SettingFragment && it.view != null } }
        val setting = main.supportFragmentManager.fragments.first { it is SettingFragment }.view!!
        assertEquals("Somchai Jaidee", text(setting, R.id.txt_name))
        assertEquals("passenger@protaxi.example", text(setting, R.id.txt_email))
        assertEquals("0812345678", text(setting, R.id.txt_phone))
        assertEquals("120 Point", text(setting, R.id.txt_point))

        prefs().edit().putString(KEYPREFER.EMAIL, "driver@protaxi.example").putString(KEYPREFER.PASS, "driver1").commit()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION) // the driver's home page needs a location
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 13.75; longitude = 100.5; time = System.currentTimeMillis() })
        val driver = Robolectric.buildActivity(ActivityDriverMain::class.java).setup().get()
        waitFor("driver header") { driver.txtName.text.toString() == "Malee Srisuk" }
        assertEquals("กระเป๋าเงิน 350", driver.txtPoint.text.toString())
    }
}
