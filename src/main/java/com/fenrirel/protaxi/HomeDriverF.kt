/*
 * Shows the driver's map screen with the last known position, holds a bottom sheet for finishing a
 * job, and starts the tracking service once location permission and GPS are available.
 * onViewCreated builds the map and the sheet, then checks the permission and calls
 * checkGpsEnabled. That either shows a GPS snackbar or clears it and calls startLocationService.
 * onResume requests the map, registers the status receiver and draws the last location. The map,
 * location and sheet are kept in the companion object, so every instance shares them.
 */
package com.fenrirel.protaxi

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.ajalt.timberkt.Timber
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.mingle.sweetpick.CustomDelegate
import com.mingle.sweetpick.SweetSheet

import Track.TrackerService
import model.Model.Driver

class HomeDriverF: Fragment(), OnMapReadyCallback {

    /**
     * checkLocationPermission requests both permissions at once, and the results come back under
     * PERMISSIONS_REQUEST.
     */
    private val PERMISSIONS_REQUIRED = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val PERMISSIONS_REQUEST = 1
    /**
     * Holds the indefinite GPS snackbar so resolveGpsError can dismiss it; null means none is
     * showing.
     */
    private var mSnackbarGps: Snackbar? = null
    private var mSnackbarPermissions: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.f_driver_home, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // MapView needs its lifecycle forwarded by hand, and onCreate with the saved state must
        // come before the onResume and onPause calls below.
        this.view.findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        initJob()
        // Only fine location is checked on this path, under request code 123; if it is missing,
        // neither the GPS check nor the service start runs here.
        if (ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission( activity, 123,
                    Manifest.permission.ACCESS_FINE_LOCATION, true)
        } else {
            checkGpsEnabled()
        }
        this.view.findViewById<ImageView>(R.id.menu_home).setOnClickListener({ ActivityDriverMain.result.openDrawer() })
    }

    fun initJob(){
        // sheetJob lives in the companion, so it is replaced each time a view is created for any
        // instance.
        sheetJob= SweetSheet(view.findViewById<RelativeLayout>(R.id.root_home))
        val customDelegate = CustomDelegate(true, CustomDelegate.AnimationType.DuangLayoutAnimation)
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_finish_job,null,false)
        val root = view.findViewById<RelativeLayout>(R.id.root_job)
        // An empty listener still makes the view clickable, so taps on the sheet content are
        // consumed there instead of reaching the views beneath.
        root.setOnClickListener {  }
        customDelegate.setCustomView(view)
        customDelegate.setContentHeight(650)
        sheetJob.setDelegate(customDelegate)
    }

    /**
     * The lastLocation call below has no permission check of its own, and this annotation
     * suppresses the lint warning for it.
     */
    @SuppressLint("MissingPermission")
    override fun onResume() {
        Timber.d { "onResume" }
        super.onResume()
        view.findViewById<MapView>(R.id.mapView).onResume()
            try {
                // A failed initialize is only printed, so the map is still requested below.
                MapsInitializer.initialize(activity.getApplicationContext())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        view.findViewById<MapView>(R.id.mapView).getMapAsync(this)
        val mFilter = IntentFilter(TrackerService.STATUS_INTENT)

            // The receiver is registered here and unregistered in onPause, so it is active only
            // while the fragment is resumed.
            LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver,
                    mFilter)

        val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity)
        val locationResult = fusedLocationClient.lastLocation
        // If the map is not ready yet, the googleMap?. calls do nothing and only location is
        // stored. With no known location the result is null and the map is left as it is.
        locationResult.addOnCompleteListener {
            Timber.d { "set my current location" }
            // The companion location is overwritten even when the result is null.
            location = it.result
            val here = location ?: return@addOnCompleteListener
            googleMap?.clear()
            val latLng = LatLng(here.latitude, here.longitude)
            val markerOptions = MarkerOptions().position(latLng).title("I am here!")
            googleMap?.addMarker(markerOptions)
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomFloat))
        }
    }
    override fun onPause() {
        Timber.d { "onPause" }
        // The unregister must pair with the register in onResume, or the next register would add a
        // second registration.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver( mMessageReceiver)
        super.onPause()
        view.findViewById<MapView>(R.id.mapView).onPause()
    }
    override fun onDestroyView() {
        // The map is destroyed with the view, not in onDestroy, because the MapView belongs to the
        // view.
        view.findViewById<MapView>(R.id.mapView).onDestroy()
        super.onDestroyView()
    }
    override fun onDestroy() {
        Timber.d { "onDestroy" }
        super.onDestroy()
    }
    override fun onLowMemory() {
        Timber.d { "LowMemory" }
        super.onLowMemory()
        view.findViewById<MapView>(R.id.mapView).onLowMemory()
    }
    private fun showMissingPermissionError() {
        PermissionUtils.PermissionDeniedDialog.newInstance( true).show( fragmentManager, "dialog")
    }
    override fun onMapReady(map: GoogleMap?) {
        Timber.d { "MapReady" }
        // The map may still be null, which makes the googleMap?. calls in onResume do nothing.
        googleMap = map
    }
    var mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {}
    }
    /**
     * Listens on the database root, so each change anywhere rereads every top-level child and maps
     * it to a Driver.
     */
    fun initFirebase(){
        val mRootRef = FirebaseDatabase.getInstance().reference
        mRootRef.addValueEventListener(object: ValueEventListener{
            override fun onCancelled(error: DatabaseError?) {
                Timber.d { error.toString() }
            }

            override fun onDataChange(snap: DataSnapshot?) {
                val drivers = arrayListOf<Driver>()
                // A child that maps to null is skipped, so drivers holds only decoded entries.
                snap?.children?.forEach {
                    it.getValue(Driver::class.java)?.let { drivers.add(it)
                        } }
                drivers.forEach {
                    Timber.d { it.toString() } }
            }
        })


    }

    companion object {
        /**
         * This is the last known position set by onResume, and it stays null until a fix is known.
         */
        var location: Location ?= null
        fun updatePosition(location:Location) {

        }

        var mPermissionDenied: Boolean = false
        var googleMap: GoogleMap? = null
        /**
         * A lateinit property throws if read before initJob has run once.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var sheetJob: SweetSheet
        val PLACE_PICKER_REQUEST = 1
        val zoomFloat = 16f

        fun newInstance() = HomeDriverF()
    }

    /**
     * Compares class names against every running service. For example, TrackerService::class.java
     * matches when an entry's service.className is that same name.
     */
    fun isServiceRunning(serviceClass: Class<Any>): Boolean {
        val manager = (activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName() == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * If either permission is missing, both are requested; otherwise it goes straight to the GPS
     * check.
     */
    fun checkLocationPermission(){
        val hasLocationPermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)

        val hasStoragePermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED
                || hasStoragePermission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity, PERMISSIONS_REQUIRED, PERMISSIONS_REQUEST)
        }else{
            checkGpsEnabled()
        }
    }
    fun startLocationService(){
        // On API M and above, the user is sent to the exemption screen only if the app is not
        // already exempt.
        val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        val intent = Intent()
        val packageName = activity.packageName
        // Ask the user to exempt the app from battery optimizations so tracking keeps running
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
            }
        }
        // The service starts right away, since startActivity above does not wait for the user's
        // choice.
        activity.startService(Intent(activity, TrackerService::class.java))
    }
    fun stopLocationService(){
        activity.stopService(Intent(activity, TrackerService::class.java))
    }
    /**
     * Only the GPS provider is tested, so a device with network location alone counts as off.
     */
    fun checkGpsEnabled() {
        val service = activity.getSystemService(
                Context.LOCATION_SERVICE) as LocationManager

        if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            reportGpsError()
        } else {
            resolveGpsError()
            startLocationService()
        }
    }
    fun resolveGpsError() {
        // Does nothing when no snackbar is showing; clearing the field lets the next report store
        // a new one.
        if (mSnackbarGps != null) {
            mSnackbarGps?.dismiss()
            mSnackbarGps = null
        }
    }
    /**
     * Each call creates and shows a new indefinite snackbar and overwrites mSnackbarGps. The
     * snackbar stays until resolveGpsError dismisses it, and its action opens the system location
     * settings.
     */
    fun reportGpsError() {
        // Inform user via a Snackbar
        val snackbar = Snackbar.make(view.findViewById<RelativeLayout>(R.id.root_home), getString(R.string.gps_required), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.enable, View.OnClickListener {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                })
        snackbar.setActionTextColor(Color.RED)
        val snackbarView = snackbar.view
        // snackbar_text is the message view inside the design library's snackbar layout.
        val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(Color.YELLOW)
        snackbar.show()
        mSnackbarGps = snackbar
    }
}
