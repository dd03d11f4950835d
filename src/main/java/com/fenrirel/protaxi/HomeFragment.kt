/*
 * Runs a home map screen: it hosts a MapView, a one-time ad overlay with an image carousel, and
 * SweetSheet bottom sheets for picking a car type, browsing drivers and a job view. onCreate
 * builds the Google API client and location request, and onResume connects it. onConnected and the
 * location callbacks all go through handleNewLocation, which stores the fix in shared state and
 * centres the camera. Each onResume also asks the MapView for its map, and onMapReady starts a
 * Firebase listener only when the map object has changed; onDestroyView removes that listener
 * again. Each database change reads two drivers' location lists and passes each to addCar, which
 * places a taxi marker and animates it along the list on the main thread. The map, the last
 * location, the sheets and the popup views live in the companion object, so every instance shares
 * them, and onCreate and onViewCreated must run before the static popupDestination is called.
 */
package com.fenrirel.protaxi

import android.Manifest
import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.github.ajalt.timberkt.Timber
import com.github.ybq.android.spinkit.style.DoubleBounce
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.places.PlaceDetectionClient
import com.google.android.gms.location.places.Places
import com.google.android.gms.location.places.ui.PlacePicker
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.mingle.sweetpick.CustomDelegate
import com.mingle.sweetpick.SweetSheet
import com.synnapps.carouselview.CarouselView
import com.synnapps.carouselview.ImageListener

import io.nlopez.smartlocation.OnLocationUpdatedListener
import io.nlopez.smartlocation.SmartLocation

import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executors

import javax.inject.Inject

import model.Model

/**
 * The fragment implements the client, map and location callbacks itself, so it passes `this` to
 * the GoogleApiClient builder, to getMapAsync and to the location APIs.
 */
class HomeFragment: Fragment(), GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks
        ,OnMapReadyCallback, LocationListener, OnLocationUpdatedListener {

    // Filled by MyApp.appComponent.inject in onCreate and read in onViewCreated for the ad flag,
    // so injection must happen before the view is built.
    @Inject
    lateinit var prefer: SharedPreferences

    var smartLocation: SmartLocation? = null

    private val PERMISSION_REQUEST_CODE = 123

    // Created in onCreate and used by enableMyLocation to look up the likely current place.
    lateinit var mPlaceDetectionClient: PlaceDetectionClient
    // Supplies the bold typeface for the call-taxi button in initTypeCar, so it must exist before
    // onViewCreated runs.
    lateinit var utils : Utils
    var driverTest : ArrayList<Model.Driver> = arrayListOf()
    // Holds the listener registered by initFirebase so that onDestroyView can remove that exact
    // instance from the same database path.
    var taxiListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The client is stored in the companion object, so a new fragment overwrites it.
        // enableAutoManage ties the client to the hosting activity, and onDestroy undoes this with
        // stopAutoManage before disconnecting.
        mGoogleApiClient = GoogleApiClient.Builder(context)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .enableAutoManage(activity, this)
                .build()

        // Both intervals are in milliseconds: updates are wanted every 10 s, and updates as often
        // as every 1 s are accepted when available.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(1000)

        mPlaceDetectionClient = Places.getPlaceDetectionClient(activity, null)
        // Must come before onViewCreated, which reads the injected preferences.
        MyApp.appComponent.inject(this)



        utils = Utils(activity)



    }

    lateinit var cV: CarouselView


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The !! throws if the inflater is null or the layout has no carousel, so the view must
        // contain carouselView.
        val view = inflater?.inflate(R.layout.fragment_home, container, false)
        cV = view?.findViewById<CarouselView>(R.id.carouselView)!!
        // The page count comes from ads, so the listener is only asked for positions 0 and 1.
        cV.pageCount = ads.size
        cV.setImageListener(listener)
        return view
    }

    // Drawables shown by the carousel; their order sets the page order.
    val ads : Array<Int> = arrayOf(R.drawable.ads_1,R.drawable.ads_2)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView needs the fragment's lifecycle calls passed on to it, starting with
        // onCreate, before getMapAsync in onResume. getView is already set when onViewCreated
        // runs.
        this@HomeFragment.view.findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        popup = view?.findViewById<ViewStub>(R.id.popup_map)!!
        edtDestination = view.findViewById(R.id.edt_destination)
        // The inflate listener is registered before inflate() is called, so the card, time,
        // distance and pin fields are assigned while the stub inflates.
        popup.setOnInflateListener(object : ViewStub.OnInflateListener{
            override fun onInflate(viewStub: ViewStub?, p1: View) {
                cardPopup = p1.findViewById(R.id.popup_card)
                txtTime = p1.findViewById(R.id.txt_time_val)
                txtDis = p1.findViewById(R.id.txt_dis_val)
                // The card stays invisible until popupDestination fills in the time and distance
                // and shows it.
                cardPopup.visibility = View.INVISIBLE
                iconPin = p1.findViewById(R.id.from)

                iconPin.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(it: View) {

                        // sheetTypeCar is assigned further down in onViewCreated; this runs only
                        // on a tap, by which time it is set.
                        sheetTypeCar.show()
                    }
                })
            }
        } )
        // The stub is inflated at once so that the companion view fields are ready before
        // popupDestination can be called.
        popup.inflate()

        this@HomeFragment.view.findViewById<TextViewBold>(R.id.edt_destination).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                try {
                    val builder = PlacePicker.IntentBuilder()
                    // The picker is started from the activity, so its result with request code 1
                    // goes to the activity's onActivityResult. If Play services are missing or
                    // need repair, the exception is swallowed and the tap does nothing.
                    activity.startActivityForResult(builder.build(activity), PLACE_PICKER_REQUEST)
                } catch (e: GooglePlayServicesRepairableException) {
                } catch (e: GooglePlayServicesNotAvailableException) {
                }

            }
        })

        // All three sheets are attached to root_home and must exist before initTypeCar, which sets
        // the delegates of sheetTypeCar and, through initJob, sheetJob.
        sheetTypeCar = SweetSheet(this@HomeFragment.view.findViewById(R.id.root_home))
        sheetProTaxti = SweetSheet(this@HomeFragment.view.findViewById(R.id.root_home))
        sheetJob = SweetSheet(this@HomeFragment.view.findViewById(R.id.root_home))
        initTypeCar()

        // The ad overlay shows only when the flag is true, and the flag is written back as false
        // at once, so each time it is set the ad appears on a single view creation.
        if(prefer.getBoolean(KEYPREFER.isShowAds,false)){
            this@HomeFragment.view.findViewById<RelativeLayout>(R.id.root_ads).visibility = View.VISIBLE
            prefer.edit().apply {
                putBoolean(KEYPREFER.isShowAds,false)
                apply()
            }
            this@HomeFragment.view.findViewById<View>(R.id.btn_close).setOnClickListener(object : View.OnClickListener{
                override fun onClick(it: View) {
                    this@HomeFragment.view.findViewById<RelativeLayout>(R.id.root_ads).visibility = View.GONE
                }
            })
        }else{
            this@HomeFragment.view.findViewById<RelativeLayout>(R.id.root_ads).visibility = View.GONE
        }

        // Tapping the overlay or the carousel also hides the ad, as the close button does.
        this@HomeFragment.view.findViewById<RelativeLayout>(R.id.root_ads).setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                this@HomeFragment.view.findViewById<RelativeLayout>(R.id.root_ads).visibility = View.GONE
            }
        })

        cV.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                this@HomeFragment.view.findViewById<RelativeLayout>(R.id.root_ads).visibility = View.GONE
            }
        })

    }

    // Loads the drawable for the carousel position with Glide. FIT_CENTER scales the whole image
    // into the slot without cropping.
    var listener: ImageListener = object : ImageListener {
        override fun setImageForPosition(position: Int, imageView: ImageView) {
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(this@HomeFragment).load(ads[position]).into(imageView)
        }
    }

    // SmartLocation callback; it shares the same path as the Play services updates.
    override fun onLocationUpdated(p0: Location?) {
        handleNewLocation(p0)
    }

    // Builds a new sheet and content view on every call, so the normal-taxi sheet has no state
    // kept between taps.
    fun initNormalTaxi(){
        val sheet = SweetSheet(view.findViewById<RelativeLayout>(R.id.root_home))
        val customDelegate = CustomDelegate(true,
                CustomDelegate.AnimationType.DuangLayoutAnimation)
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_normal_taxi, null, false)



        // An empty listener still makes the root view clickable, so taps on empty parts of the
        // sheet are consumed by the root.
        view.findViewById<RelativeLayout>(R.id.root_normal_taxi).setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
            }
        })

        customDelegate.setCustomView(view)

        sheet.delegate = customDelegate

        // Shows the sheet if it is hidden, otherwise dismisses it.
        if (sheet.isShow){
            sheet.dismiss()
        }else{
            sheet.show()
        }
    }

    fun initProTaxi(){

        // Sample data: five repeats of five drivers give 25 entries for the "all" list, and
        // dataAround holds three of them.
        var dataAll = ArrayList<com.fenrirel.protaxi.Model.Driver>()
        repeat(5){
            dataAll.add(com.fenrirel.protaxi.Model.Driver("1","firstname surname",3,true))
            dataAll.add(com.fenrirel.protaxi.Model.Driver("2","firstname surname",2,false))
            dataAll.add(com.fenrirel.protaxi.Model.Driver("3","firstname surname",5,true))
            dataAll.add(com.fenrirel.protaxi.Model.Driver("4","firstname surname",1,false))
            dataAll.add(com.fenrirel.protaxi.Model.Driver("5","firstname surname",2,true))
        }

        var dataAround = ArrayList<com.fenrirel.protaxi.Model.Driver>()
        dataAround.add(com.fenrirel.protaxi.Model.Driver("1","firstname surname",3,true))
        dataAround.add(com.fenrirel.protaxi.Model.Driver("3","firstname surname",5,true))
        dataAround.add(com.fenrirel.protaxi.Model.Driver("5","firstname surname",2,true))


        val customDelegate = CustomDelegate(true,
                CustomDelegate.AnimationType.DuangLayoutAnimation)
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_pro_taxi, null, false)

        view.findViewById<RelativeLayout>(R.id.root_pro_taxi).setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
            }
        })

        val rvDriver = view.findViewById<RecyclerView>(R.id.rv_driver)
        val tabDriver = view.findViewById<TabLayout>(R.id.tab_root)
        // Tab 1 shows all 25 drivers and tab 0 shows the three nearby ones. Any other position
        // leaves the current adapter in place.
        tabDriver.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {

                Timber.d { "Tab select position ${p0?.position}" }
                var index = p0?.position
                if(index == 1){
                    rvDriver.adapter = DriverRatingAdapter(dataAll)
                }else if(index == 0){
                    rvDriver.adapter = DriverRatingAdapter(dataAround)
                }
            }
        })

        rvDriver.setHasFixedSize(true);
        rvDriver.layoutManager = LinearLayoutManager(activity)

        // Starts with the list that belongs to tab 0.
        rvDriver.adapter = DriverRatingAdapter(dataAround)

        customDelegate.setCustomView(view)
        // Each call inflates a new view and replaces the shared sheet's delegate before toggling
        // the sheet.
        sheetProTaxti.delegate = customDelegate

        if (sheetProTaxti.isShow){
            sheetProTaxti.dismiss()
        }else{
            sheetProTaxti.show()
        }

    }

    // Builds the car-type sheet and wires its choices. Picking a taxi type opens that type's sheet
    // and then dismisses this one.
    fun initTypeCar(){
        val customDelegate = CustomDelegate(true,
                CustomDelegate.AnimationType.DuangLayoutAnimation)
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_type_car, null, false)

        view.findViewById<RelativeLayout>(R.id.root_type_car).setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
            }
        })


        val normalTaxi = view.findViewById<ImageView>(R.id.icon_taxi)
        val proTaxi = view.findViewById<ImageView>(R.id.icon_protaxi)
        val callTaxi = view.findViewById<Button>(R.id.btn_call_taxi)
        callTaxi.setTypeface(utils.bold)


        normalTaxi.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                initNormalTaxi()
                sheetTypeCar.dismiss()
            }
        })

        proTaxi.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                initProTaxi()
                sheetTypeCar.dismiss()
            }
        })


        customDelegate.setCustomView(view)
        sheetTypeCar.delegate = customDelegate


        // Call taxi closes the sheet and shows the loading overlay with a DoubleBounce spinner.
        // Nothing here hides the overlay again.
        callTaxi.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                sheetTypeCar.dismiss()
                val doubleBounce = DoubleBounce()
                this@HomeFragment.view.findViewById<ProgressBar>(R.id.pro_load).indeterminateDrawable = doubleBounce
                this@HomeFragment.view.findViewById<RelativeLayout>(R.id.root_load).visibility = View.VISIBLE
            }
        })

        this@HomeFragment.view.findViewById<ImageView>(R.id.menu_home).setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                // Uses the drawer held statically by ActivityMain, so that activity must have set
                // it up before the menu is tapped.
                ActivityMain.result.openDrawer()
            }
        })

        // Prepares the job sheet whenever the car-type sheet is built.
        initJob()


    }

    // Only sets the job sheet's content, with a fixed content height of 650. Nothing in this
    // method shows the sheet.
    fun initJob(){

        val customDelegate = CustomDelegate(true,
                CustomDelegate.AnimationType.DuangLayoutAnimation)
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_finish_job, null, false)

        view.findViewById<RelativeLayout>(R.id.root_job).setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
            }
        })


        customDelegate.setCustomView(view)
        customDelegate.setContentHeight(650)
        sheetJob.delegate = customDelegate


    }

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private fun enableMyLocation() {
        // Without fine location permission it asks for it and does nothing else. The map work
        // below runs only once permission is granted and a map exists.
        if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            PermissionUtils.requestPermission(activity, PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true)


        } else if (googleMap != null) {
            // Setting isMyLocationEnabled needs the permission checked above; otherwise it throws
            // SecurityException.
            googleMap!!.isMyLocationEnabled = true
            if (mGoogleApiClient.isConnected) {
                if (location != null){
                    // clear() removes every marker on the map, including taxi markers placed by
                    // addCar.
                    googleMap?.clear()
                    val lat = location!!.latitude
                    val lng = location!!.longitude
                    val latLng = LatLng(lat, lng)
                    googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomFloat))

                }
            }

            // Runs whether or not a location is known. A null filter asks for all likely places.
            val placeResult = mPlaceDetectionClient.getCurrentPlace(null)
            placeResult.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val likelyPlaces = task.result

                    for (placeLikelihood in likelyPlaces) {
                        Timber.d { String.format("Place '%s' has likelihood: %g",
                                placeLikelihood.place.name,
                                placeLikelihood.likelihood) }
                    }

                    // Only the most likely place's name is shown, and only if at least one place
                    // came back with a name.
                    if (likelyPlaces.count > 0 && likelyPlaces[0].place.name != null) {
                        view.findViewById<TextViewBold>(R.id.txt_current).text = likelyPlaces[0].place.name
                    }



                    // The result is a buffer that must be released after use. On a failed task
                    // nothing is shown or released.
                    likelyPlaces.release()
                }
            }
        }
    }

    override fun onResume() {
        Timber.d { "onResume" }
        super.onResume()

        // Connecting here leads to onConnected, which checks permission and centres the map.
        mGoogleApiClient.connect()
        // The flag is shared through the companion object. Resetting it after the dialog shows it
        // only once per denial.
        if (mPermissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError()
            mPermissionDenied = false
        }


        view.findViewById<MapView>(R.id.mapView).onResume()
        try {
            MapsInitializer.initialize(activity.applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Requesting the map on each resume leads to onMapReady every time; the identity check
        // there keeps one Firebase listener per map.
        view.findViewById<MapView>(R.id.mapView).getMapAsync(this)


    }

    override fun onPause() {
        Timber.d { "onPause" }
        super.onPause()
        // The MapView gets the pause from the fragment, in step with onResume.
        view.findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onDestroyView() {
        // The taxis' listener goes with the map it draws on; the next map's onMapReady adds one.
        taxiListener?.let { FirebaseDatabase.getInstance().getReference(getString(R.string.firebase_path)).removeEventListener(it) }
        // The listener is removed before the MapView is destroyed, so no later database change
        // adds markers to a map that is gone.
        view.findViewById<MapView>(R.id.mapView).onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        Timber.d { "onDestroy" }
        super.onDestroy()
        // Auto-management is stopped before disconnecting, so the activity does not reconnect or
        // manage this client afterwards.
        mGoogleApiClient.stopAutoManage(activity)
        mGoogleApiClient.disconnect()
    }

    override fun onLowMemory() {
        Timber.d { "LowMemory" }
        super.onLowMemory()
        view.findViewById<MapView>(R.id.mapView).onLowMemory()
    }

    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private fun showMissingPermissionError() {

        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(fragmentManager, "dialog")
    }

    // Runs when the client connects. With permission it centres on the stored location, or else
    // fetches the fused provider's last known location.
    override fun onConnected(p0: Bundle?) {

        Timber.d { "Connected GoogleApiclient" }
        if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            PermissionUtils.requestPermission(activity, PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true)



        } else if (mLocationRequest != null) {

            if (location == null){
                Timber.d { "location null requestLocationUpdate" }
                val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
                // A null last location is allowed; handleNewLocation stores it and returns without
                // moving the camera.
                mFusedLocationClient.lastLocation.addOnCompleteListener {
                    Timber.d { "set my current location" }
                    handleNewLocation(it.result)
                }
            }else{
                handleNewLocation(location)
            }

        }
    }

    override fun onConnectionSuspended(p0: Int) {

    }

    override fun onLocationChanged(p0: Location?) {
        Timber.d { "LocationChanged" }
        handleNewLocation(p0)
    }

    override fun onMapReady(p0: GoogleMap?) {
        Timber.d { "MapReady" }
        // googleMap is static, so the same map returned on a later resume is ignored, while a new
        // map from a new view starts a new listener. The comparison must come before the
        // assignment.
        if (p0 !== googleMap) initFirebase()
        googleMap = p0
        enableMyLocation()
    }


    override fun onConnectionFailed(p0: ConnectionResult) {
    }


    // These members are shared by every instance and reachable without one; the lateinit views are
    // set in onViewCreated.
    companion object {

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }

        var googleMap: GoogleMap? = null
        var location: Location? = null
        /**
         * Request code used when the place picker is started from the activity.
         */
        val PLACE_PICKER_REQUEST = 1
        val zoomFloat = 16.0f
        var mPermissionDenied = false
        lateinit var mGoogleApiClient: GoogleApiClient
        lateinit var mLocationRequest: LocationRequest

        @SuppressLint("StaticFieldLeak")
        lateinit var sheetJob : SweetSheet

        @SuppressLint("StaticFieldLeak")
        lateinit var sheetProTaxti : SweetSheet
        @SuppressLint("StaticFieldLeak")
        lateinit var sheetTypeCar : SweetSheet

        /**
         * Reverse-geocodes one point into short text built from the first address found.
         */
        fun getAddress (latitude: Double?, longitude: Double?, context: Context) :String {
            val geocoder = Geocoder(context, Locale.getDefault())
            var result = StringBuilder()
            var txtResult = ""
            try {
                // Both coordinates must be non-null; the !! throws NullPointerException, which the
                // IOException catch does not handle. At most one address is asked for.
                val addressList = geocoder.getFromLocation(latitude!!, longitude!!, 1)
                if (addressList.size > 0) {
                    val address = addressList[0]
                    // This multi-line text is only logged. A null address field is appended as the
                    // word null.
                    result.append(address.locality).append("\n")
                    result.append(address.featureName).append("\n")
                    result.append(address.adminArea).append("\n")
                    result.append(address.subAdminArea).append("\n")
                    result.append(address.subLocality).append("\n")
                    result.append(address.thoroughfare).append("\n")
                    result.append(address.countryName)


                    Timber.d { "$result" }

                    // The returned text is subLocality and adminArea joined by a comma, such as
                    // "A,B"; a null part becomes the text null.
                    txtResult = if (address.subAdminArea == null){
                        address.subLocality + "," + address.adminArea
                    }else{
                        address.subLocality + "," + address.adminArea
                    }



                }
            } catch (e: IOException) {
                Timber.d { e.toString() }
            }


            // Returns an empty string when no address is found or the geocoder throws IOException.
            return txtResult
        }


        @SuppressLint("StaticFieldLeak")
        lateinit var popup : ViewStub
        @SuppressLint("StaticFieldLeak")
        lateinit var cardPopup: CardView
        @SuppressLint("StaticFieldLeak")
        lateinit var txtTime: TextView
        @SuppressLint("StaticFieldLeak")
        lateinit var txtDis: TextView
        lateinit var edtDestination : TextViewBold
        @SuppressLint("StaticFieldLeak")
        lateinit var iconPin: ImageView

        /**
         * Fills in and reveals the destination card, then opens the car-type sheet. It needs
         * onViewCreated to have run, or the lateinit fields throw.
         */
        fun popupDestination(time : String, distance : String){
            cardPopup.visibility = View.VISIBLE
            txtTime.text = time
            txtDis.text = distance
            sheetTypeCar.show()

        }

    }

    // Treats latitude and longitude as flat x/y values and picks the result by quadrant, in
    // degrees clockwise from north. Example: (0,0) to (1,1) gives 45, and (1,0) to (0,1) gives 90
    // - 45 + 90 = 135. Equal points fall into the third branch, where atan2(0, 0) gives 180. The
    // four conditions cover every ordered pair, so -1 is returned only when a coordinate is NaN.
    fun getBearing(begin: LatLng, end: LatLng): Float {
        var lat = Math.abs(begin.latitude - end.latitude);
        var lng = Math.abs(begin.longitude - end.longitude);

        if (begin.latitude < end.latitude && begin.longitude < end.longitude) {
            return Math.toDegrees(Math.atan(lng / lat)).toFloat();
        } else if (begin.latitude >= end.latitude && begin.longitude < end.longitude) {
            // Example: (0,0) to (0,1) makes lat 0, so lng / lat is infinite and atan gives 90,
            // which yields 90 - 90 + 90 = 90, due east.
            return (90 - Math.toDegrees(Math.atan(lng / lat)) + 90).toFloat();
        } else if (begin.latitude >= end.latitude && begin.longitude >= end.longitude) {
            return (Math.toDegrees(Math.atan2(lng, lat)) + 180).toFloat();
        } else if (begin.latitude < end.latitude && begin.longitude >= end.longitude) {
            // Example: (0,1) to (1,0) gives lat and lng of 1, so 90 - 45 + 270 = 315.
            return (90 - Math.toDegrees(Math.atan(lng / lat)) + 270).toFloat();
        }
        return -1f;
    }

    // Initial bearing in degrees (0..360) from latLng1 to latLng2
    private fun bearingBetweenLocations(latLng1: LatLng, latLng2: LatLng): Double {
        val PI = 3.14159
        val lat1 = latLng1.latitude * PI / 180
        val long1 = latLng1.longitude * PI / 180
        val lat2 = latLng2.latitude * PI / 180
        val long2 = latLng2.longitude * PI / 180

        val dLon = long2 - long1

        val y = Math.sin(dLon) * Math.cos(lat2)
        val x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon)

        // atan2 returns -180 to 180 degrees once converted. Adding 360 and taking the remainder
        // maps this to 0 to 360, so -90 becomes 270.
        var brng = Math.atan2(y, x)

        brng = Math.toDegrees(brng)
        // Example: two points on the equator with the second further east give y > 0 and x = 0, so
        // the bearing is 90.
        return (360 + brng) % 360
    }

    interface LatLngInterpolator {
        fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng

        class LinearFixed : LatLngInterpolator {
            override fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng {
                // Latitude is interpolated in a straight line, so fraction 0 gives a and fraction
                // 1 gives b.
                var lat = (b.latitude - a.latitude) * fraction + a.latitude
                var lngDelta = b.longitude - a.longitude
                // Take the shortest path across the 180th meridian.
                if (Math.abs(lngDelta) > 180) {
                    // Example: from longitude 170 to -170 the delta -340 becomes 20, so fraction
                    // 0.5 gives 180, which LatLng wraps back into its range.
                    lngDelta -= Math.signum(lngDelta) * 360
                }
                val lng = lngDelta * fraction + a.longitude
                return LatLng(lat, lng)
            }
        }
    }

    fun findTaxi(){

    }

    fun cancelTaxi(){

    }

    // Shared by the SmartLocation, Play services and onConnected paths.
    fun handleNewLocation(locat: Location?) {
        // The stored location is overwritten even by null, which leaves enableMyLocation and
        // onConnected with no known fix.
        location = locat

        Timber.d { "handle New Location and zoom map" }

        if (locat == null) return

        val currentLatitude = locat.latitude
        val currentLongitude = locat.longitude

        val latLng = LatLng(currentLatitude, currentLongitude)

        // Clearing before moving the camera removes all markers, including animated taxis, each
        // time a new fix arrives.
        googleMap?.clear()
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomFloat))

    }


    fun ScheduleRide(){

    }


    // Listens on the database path named by the firebase_path string resource. onMapReady calls it
    // once for each new map.
    fun initFirebase(){
           val firebasePath = getString(R.string.firebase_path)
           val mRootRef = FirebaseDatabase.getInstance().getReference(firebasePath)


           // addValueEventListener fires on every change until onDestroyView removes it. Each call adds
           // new markers and animations for both drivers without removing the earlier ones.
           taxiListener = mRootRef.addValueEventListener(object : ValueEventListener {
               override fun onCancelled(p0: DatabaseError?) {
                   Timber.d { "$p0" }
               }

               override fun onDataChange(p0: DataSnapshot?) {
                   // Builds one Model.Driver for each of the child keys "0" and "1". Any other
                   // children under the path are ignored.
                   var dataResult = ArrayList<Model.Driver>()

                   var dataoneTest : ArrayList<Model.Location> = arrayListOf()
                   var datatwoTest : ArrayList<Model.Location> = arrayListOf()

                   // Children that deserialize to null are dropped, and a null snapshot leaves
                   // both lists empty, so addCar returns at once for each.
                   p0?.child("0")?.children?.mapNotNullTo(dataoneTest) { it.getValue<Model.Location>(Model.Location::class.java) }
                   p0?.child("1")?.children?.mapNotNullTo(datatwoTest) { it.getValue<Model.Location>(Model.Location::class.java) }

                   dataResult.add(Model.Driver("0",dataoneTest))
                   dataResult.add(Model.Driver("1",datatwoTest))

                   dataoneTest.forEach {
                       Timber.d { "$it" }
                   }

                   datatwoTest.forEach {
                       Timber.d { "$it" }
                   }

                    dataResult.forEach {
                        // Each driver's list goes to addCar, which adds a marker for every driver
                        // with at least one location.
                        addCar(it.locatios)
                    }


               }
           })
        }

        // Places a taxi marker on the last location and animates it back along the driver's locations
        fun addCar(driver: List<Model.Location>){

            var startPosition: LatLng? = null
            var endPosition: LatLng? = null
            // This is the index of the last location. The marker starts there, and each tick walks
            // one step toward index 0. A driver with no locations gets no marker.
            if (driver.isEmpty()) return
            var size = driver.size - 1
            var next = driver.size

            val latLngInterpolator = LatLngInterpolator.LinearFixed()
            // If no map is set, marker is null: the ?. calls below do nothing, but the ticks and
            // animators still run.
            val marker = googleMap?.addMarker(MarkerOptions()
                    .position(LatLng(driver[size].lat, driver[size].lng))
                    .flat(true)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi)))

            marker?.run {

                // The start and end points are the same here, so getBearing takes its equal-points
                // branch and the marker starts rotated 180 degrees.
                rotation = getBearing(this.position,LatLng(driver[size].lat, driver[size].lng))

            }


            // The worker thread only logs its id and posts back to the UI thread. All marker and
            // animator work runs on the main thread.
            val executorService = Executors.newSingleThreadExecutor()
            executorService.submit(object : Runnable{
                override fun run() {
                    var tid : Long = Thread.currentThread().id
                    Log.v("map", "Worker thread id:$tid")
                    // If the fragment is no longer attached, activity is null and no animation is
                    // scheduled.
                    activity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            // run UI work ... use a hndler
                            var handler = Handler()
                            // Each tick animates from driver[size] to driver[size - 1] and then
                            // decrements size. With four locations, size starts at 3 and the
                            // ticks animate 3→2, 2→1, then 1→0. The fourth tick finds size at 0,
                            // starts nothing and posts nothing more. With a single location no
                            // animation starts.
                            handler.postDelayed(object : Runnable{
                                override fun run() {
                                    if(size > 0) {
                                        next = size - 1

                                        Timber.d { "check index ${size} next ${next}" }
                                    }

                                    if(size > 0) {

                                        startPosition = LatLng(driver[size].lat, driver[size].lng)
                                        endPosition = LatLng(driver[next].lat, driver[next].lng)
                                    }


                                    val valueAnimator =  ValueAnimator.ofFloat(0f, 1f)
                                    // Each move takes 3000 ms and the next tick is posted 3100 ms
                                    // after it starts, so one move ends before the next begins.
                                    valueAnimator.duration = 3000
                                    valueAnimator.interpolator = LinearInterpolator()
                                    valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
                                        override fun onAnimationUpdate(valueAnimator: ValueAnimator?) {

                                            val v = valueAnimator!!.getAnimatedFraction()

                                            marker?.setAnchor(0.5f, 0.5f)

                                            // The !! holds because the animator starts only when
                                            // size was above 0, after both positions were set.
                                            // These captured values are reassigned only after the
                                            // earlier animation has ended.
                                            val newPos = latLngInterpolator.interpolate(v, startPosition!!, endPosition!!)
                                            marker?.setPosition(newPos)
                                            // The marker faces from the segment start toward its
                                            // current point; on the first frame the points are
                                            // equal, which gives 180.
                                            marker?.setRotation(getBearing(startPosition!!,newPos))
                                        }

                                    })
                                    // size is decremented before start, but the positions for this
                                    // move were already taken from the old index, so the next tick
                                    // moves one step further.
                                    if(size != 0) {
                                        size --
                                        valueAnimator.start()
                                        handler.postDelayed(this,3100)

                                    }

                                }
                            },3000)


                        }
                    })

                }
            })
            // shutdown still lets the submitted task run and then lets the single worker thread
            // end.
            executorService.shutdown()

        }
}
