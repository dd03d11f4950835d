package com.fenrirel.protaxi

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import apiserver.ApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (README): runs the app in its host, Robolectric, from MyApp and the launcher
 * ActivitySplash to the login screen, against the stand-in API server, and saves a PNG of each screen
 * under target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = ApiServer.start()
        System.setProperty("protaxi.api", server.url)
        System.setProperty("protaxi.places", server.url)
        try {
            val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
            save(splash, "1-splash")
            val request = shadowOf(splash).lastRequestedPermission
            if (request != null) {
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val intent = shadowOf(splash).nextStartedActivity
            val login = Robolectric.buildActivity(ActivityLogin::class.java, intent).setup().get()
            save(login, "2-login")
        } finally {
            server.stop()
        }
    }

    private fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.absolutePath}")
    }
}
