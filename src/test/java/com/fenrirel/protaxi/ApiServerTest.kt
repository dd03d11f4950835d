package com.fenrirel.protaxi

import android.preference.PreferenceManager
import apiserver.ApiServer
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment

/** What the tests start from: the stand-in API server, with the app pointed at it. */
abstract class ApiServerTest {
    lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer.start()
        System.setProperty("protaxi.api", server.url)
        System.setProperty("protaxi.places", server.url)
    }

    @After
    fun stopServer() {
        server.stop()
        // The support library's SnackbarManager is one per process, not reset between tests: a
        // snackbar left showing (GPS off, say) would keep every later test's snackbar queued.
        Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("sSnackbarManager")
                .apply { isAccessible = true }.set(null, null)
    }

    /** Stores what a successful login stores. */
    fun storeLogin(email: String, password: String) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(KEYPREFER.EMAIL, email).putString(KEYPREFER.PASS, password).commit()
    }
}
