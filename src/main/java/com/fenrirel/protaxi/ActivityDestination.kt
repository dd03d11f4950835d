/*
 * Destination picker that reads a start position from intent extras, shows tabbed pages in a
 * ViewPager and drives two searches from one text field. Each edit runs a keyword search near that
 * position, whose results come back through the PlacesListener callbacks and go to NearbyFragment.
 * The field is also an autocomplete backed by PlaceAdapter and HomeFragment's Google API client;
 * choosing a suggestion fetches that place's details by id. The position is stored in the
 * companion object, which all instances share.
 */
package com.fenrirel.protaxi

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.widget.AdapterView
import android.widget.AutoCompleteTextView

import com.github.ajalt.timberkt.Timber
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.places.PlaceBuffer
import com.google.android.gms.location.places.Places
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers

import utils.Place.NRPlaces
import utils.Place.Place
import utils.Place.PlacesException
import utils.Place.PlacesListener
import utils.PlaceAdapter

class ActivityDestination : AppCompatActivity(),TextWatcher, PlacesListener {
    override fun onPlacesFinished() {
        Timber.d { "onPlacesFinished" }
    }

    override fun onPlacesSuccess(places: MutableList<out Place>) {
        Timber.d { "onPlaceSuccess" }

        // Each place becomes an item with an empty first field and its name; the list is built and
        // passed to NearbyFragment on the main dispatcher.
        var data = ArrayList<Model.itemNearby>()
        GlobalScope.async(Dispatchers.Main){
            places.forEach {
                data.add(Model.itemNearby("",it.name))

            }
            NearbyFragment.updatePlace(data)

        }
    }

    override fun onPlacesFailure(e: PlacesException?) {
        Timber.d { "onPlacesFailure" }
    }

    override fun onPlacesStart() {
        Timber.d { "onPlacesStart" }
    }


    companion object {

        /**
         * Written in onCreate and read by search; as companion fields they keep their last values
         * across instances.
         */
        var lat = 0.0
        var long = 0.0
    }

    override fun afterTextChanged(p0: Editable?) {
        Timber.d { "afterTextChanged [" + p0?.toString() + "]" }

        // search ignores empty text; the !! throws if the editable is null.
        search(p0?.toString()!!)
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        Timber.d { "onTextChanged [" + p0?.toString() + "]" }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_destination)

        // Missing extras give 0.0, which puts both the bounds and the nearby search at 0,0.
        lat = intent.getDoubleExtra(KEYPREFER.Lat, 0.0)
        long = intent.getDoubleExtra(KEYPREFER.Long, 0.0)
        val vpDestination = findViewById<ViewPager>(R.id.vp_destination)
        vpDestination.adapter = DestinationAdapter(supportFragmentManager, this@ActivityDestination)

        val tab = findViewById<TabLayout>(R.id.tab_destination)
        tab.setupWithViewPager(findViewById(R.id.vp_destination))

        //autocomplete place

        val bounds = LatLngBounds(
                LatLng(lat, long), LatLng(lat, long))
        // The bounds above span a single point, from lat/long to the same lat/long.
        mPlaceArrayAdapter = PlaceAdapter(this@ActivityDestination, android.R.layout.simple_list_item_1,
                bounds, null)
        mPlaceArrayAdapter.setGoogleApiClient(HomeFragment.mGoogleApiClient)
        val autocompleteTextView = findViewById<AutoCompleteTextView>(
                R.id.edt_search)
        autocompleteTextView.setAdapter(mPlaceArrayAdapter)
        autocompleteTextView.onItemClickListener = mAutocompleteClickListener
        autocompleteTextView.addTextChangedListener(this)
    }
    /**
     * On selection, looks up the adapter item and requests its details by place id; the result
     * arrives later in mUpdatePlaceDetailsCallback.
     */
    private val mAutocompleteClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->

        val item = mPlaceArrayAdapter.getItem(position)
        val placeId = item.placeId.toString()
        Timber.d { "Selected: " + item.description }
        val placeResult = Places.GeoDataApi.getPlaceById(HomeFragment.mGoogleApiClient, placeId)

        placeResult.setResultCallback(mUpdatePlaceDetailsCallback)

        Timber.d { "Fetching details for ID: " + item.placeId }


    }
    /**
     * Stops when the lookup did not succeed; otherwise only the first entry of the buffer is read.
     * The buffer is released either way.
     */
    private val mUpdatePlaceDetailsCallback = ResultCallback<PlaceBuffer> { places ->
        if (!places.status.isSuccess) {
            Timber.d { "Place query did not complete. Error: " + places.status.toString() }
            places.release()
            return@ResultCallback
        }
        val place = places.get(0)

        val attributions = places.attributions
        places.release()

    }
    /**
     * Set in onCreate, before the click listener can read it.
     */
    lateinit var mPlaceArrayAdapter: PlaceAdapter

    /**
     * Builds a request for places within 1000 metres of lat/long that match the keyword, with this
     * activity as the listener; the key comes from the direction string resource.
     */
    fun search(keyword: String){
        if(keyword!=""){
            val mNRPlaces = NRPlaces.Builder()
                    .listener(this)
                    .key(getString(R.string.direction))
                    .latlng(lat, long) // center latitude and longitude
                    .radius(1000) // search 1000 meter radius
                    .keyword(keyword).build()
            mNRPlaces.execute()
        }


    }

}
