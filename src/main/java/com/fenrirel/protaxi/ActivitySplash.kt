/*
 * Runs the launch screen. It shows the splash layout, sets the ads flag, requests any listed
 * permission not yet granted, then after 3000 ms moves to login. The delay starts at once when
 * nothing is missing, otherwise from the permission callback whatever the user answered. onDestroy
 * clears the Handler that holds the pending jump. The date picker callbacks only log a chosen day
 * and report a fixed upper year.
 */
package com.fenrirel.protaxi

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import com.andexert.calendarlistview.library.DatePickerController
import com.andexert.calendarlistview.library.SimpleMonthAdapter
import com.github.ajalt.timberkt.Timber

class ActivitySplash : AppCompatActivity(), DatePickerController {

    override fun onDateRangeSelected(selectedDays: SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>?) {

    }

    override fun onDayOfMonthSelected(year: Int, month: Int, day: Int) {
        Timber.d { "year[$year] month[$month] day[$day]" }
    }

    override fun getMaxYear(): Int {
        return 2018
    }

    /**
     * Checked one by one in onCreate; only the entries not yet granted are sent in the request.
     */
    var permissions = arrayOf(
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Bound to the main looper, since the activity is constructed on the main thread; it holds the
     * one pending jump to login.
     */
    private val post = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val prefer = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = prefer.edit()
        // Written true on every launch, overwriting any earlier value; apply writes to disk
        // asynchronously.
        editor.putBoolean(KEYPREFER.isShowAds, true)
        editor.apply()

        val listPermissionsNeeded = ArrayList<String>()

        for (p in permissions) {
            val result = ContextCompat.checkSelfPermission(this, p)
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p)
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // Request code 100 is the one onRequestPermissionsResult matches; any other code
            // starts no timer.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toTypedArray(), 100)
        } else {
            postDelayed()
        }
    }

    /**
     * After 3000 ms this opens login and finishes the splash, so Back does not return here. A
     * splash left before then opens nothing.
     */
    fun postDelayed() {
        post.postDelayed({
            startActivity(Intent().setClass(this@ActivitySplash, ActivityLogin::class.java))
            finish()
        }
                , 3000)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        if (requestCode == 100) {
            postDelayed()
            // Only the first result is inspected, and the size check covers the empty array a
            // cancelled request returns.
            if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Timber.d { "All permission granted" }
            }
        }
    }

    override fun onDestroy() {
        // A null token removes every pending callback, including the jump to login.
        post.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
