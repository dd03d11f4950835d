// Stands in for Google Play services' PlacePicker (com.google.android.gms.location.places.ui): the picked place travels in the result intent's extras.
package com.google.android.gms.location.places.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.places.Place
import com.google.android.gms.maps.model.LatLng

object PlacePicker {
    const val ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE"
    const val EXTRA_PLACE_ID = "place_id"
    const val EXTRA_NAME = "name"
    const val EXTRA_ADDRESS = "address"
    const val EXTRA_LAT = "lat"
    const val EXTRA_LNG = "lng"
    const val EXTRA_ATTRIBUTIONS = "attributions"

    /** The place in a picker result [intent]: id, name and address strings, lat and lng doubles. */
    @JvmStatic fun getPlace(context: Context, intent: Intent?): Place {
        val extras = requireNotNull(intent?.extras) { "The intent holds no picked place" }
        return Place(extras.getString(EXTRA_PLACE_ID, ""), extras.getString(EXTRA_NAME, ""), extras.getString(EXTRA_ADDRESS),
                LatLng(extras.getDouble(EXTRA_LAT), extras.getDouble(EXTRA_LNG)))
    }

    @JvmStatic fun getAttributions(intent: Intent?): String? = intent?.getStringExtra(EXTRA_ATTRIBUTIONS)

    class IntentBuilder {
        fun build(activity: Activity): Intent = Intent(ACTION_PICK_PLACE)
    }
}
