/*
 * Walks the app from start to finish for screenshots. ApiServer starts on a free port and its url
 * goes into two system properties, and the GPS is given a fix. The splash, login, passenger main
 * and driver main screens are then each built from the intent the previous one started. logIn()
 * polls until a login opens a screen, save() renders each screen to a PNG, and the server is
 * stopped whatever happens.
 */
package com.fenrirel.protaxi

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import apiserver.ApiServer
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (README): runs the app in its host, Robolectric, from MyApp and the launcher
 * ActivitySplash to the login screen, logs in as the passenger (then gets a push) and as the driver, against
 * the stand-in API server, and saves a PNG of each screen under target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // start() with no port binds port 0, so the system picks a free port and url reports the
        // port it got.
        val server = ApiServer.start()
        // Both properties are set before the first activity is built, so anything that reads them
        // at start-up finds the server. One url serves both the service/ calls and the Places
        // path.
        System.setProperty("protaxi.api", server.url)
        System.setProperty("protaxi.places", server.url)
        // the phone's GPS is on and knows where it is (Bangkok)
        val gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The fix's time is set to now, so it is no older than the run itself.
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 13.7460; longitude = 100.5330; time = System.currentTimeMillis() })
        try {
            val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
            save(splash, "1-splash")
            // This is null when the splash asked for no permission; the grant step is then
            // skipped.
            val request = shadowOf(splash).lastRequestedPermission
            if (request != null) {
                // Permissions are granted on the application first, so permission checks agree.
                // Then the activity's callback is called by hand with PERMISSION_GRANTED for each
                // permission it asked for.
                shadowOf(splash.application).grantPermissions(*request.requestedPermissions)
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            }
            // Three seconds of looper time let the splash's delayed work run, so it can start its
            // next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val intent = shadowOf(splash).nextStartedActivity
            val login = Robolectric.buildActivity(ActivityLogin::class.java, intent).setup().get()
            save(login, "2-login")
            // The intent's target is not checked here: ActivityMain is built with whatever extras
            // the login's intent carries.
            val main = Robolectric.buildActivity(ActivityMain::class.java, logIn(login, "passenger@protaxi.example", "passenger1")).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            save(main, "3-passenger")
            val push = Intent("com.google.firebase.MESSAGING_EVENT")
                    .putExtra(RemoteMessage.TITLE, "New job").putExtra(RemoteMessage.BODY, "Pick up at Siam Paragon")
            // The push is delivered by creating the service and starting it with the intent
            // directly, using flags 0 and start id 1. The idle that follows lets what it posts
            // appear before the screenshot.
            Robolectric.buildService(MyFirebaseMessagingService::class.java, push).create().startCommand(0, 1)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            save(main, "4-passenger-push")
            val driverLogin = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
            val driver = Robolectric.buildActivity(ActivityDriverMain::class.java, logIn(driverLogin, "driver@protaxi.example", "driver1")).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            save(driver, "5-driver")
        } finally {
            // The server is stopped even when a step throws, so its port and threads are released.
            server.stop()
        }
    }

    /** Logs in on [login] with an account of the stand-in server (stubs/data/accounts.json); returns the intent it starts. */
    private fun logIn(login: ActivityLogin, email: String, password: String): Intent {
        login.findViewById<EditText>(R.id.edt_email).setText(email)
        login.findViewById<EditText>(R.id.edt_password).setText(password)
        login.findViewById<View>(R.id.btn_login).performClick()
        // 400 rounds of 25 ms give about 10 seconds of real time. The sleep lets the HTTP reply
        // arrive on another thread, and idle() runs the main-thread callbacks it triggers. The
        // return inside the inline repeat leaves logIn() with the first started intent.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(login).nextStartedActivity?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("login as $email opened nothing")
    }

    private fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        // The decor view must already be laid out, because createBitmap throws on a width or
        // height of 0.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // With native graphics mode, drawing gives real pixels in the bitmap.
        view.draw(Canvas(bitmap))
        // The relative path resolves against the process's working directory; a file of the same
        // name is overwritten.
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        // PNG is lossless, so the quality argument of 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.absolutePath}")
    }
}
