// Stands in for Google Maps' com.google.android.gms.maps: a map view that keeps what is drawn on it (markers, polylines, camera) and renders nothing.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

interface OnMapReadyCallback { fun onMapReady(map: GoogleMap?) }

object MapsInitializer {
    @JvmStatic fun initialize(context: Context) = 0
}

/** Moves the camera to [target] at [zoom]; a bounds update targets the bounds' centre and leaves the zoom to fit them. */
class CameraUpdate internal constructor(val target: LatLng, val zoom: Float?, val bounds: LatLngBounds?, val padding: Int)

object CameraUpdateFactory {
    @JvmStatic fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom, null, 0)
    @JvmStatic fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate(bounds.center, null, bounds, padding)
}

class GoogleMap internal constructor() {
    val markers = ArrayList<Marker>()
    val polylines = ArrayList<Polyline>()
    var camera: CameraUpdate? = null; private set
    var isMyLocationEnabled = false

    fun clear() {
        markers.clear()
        polylines.clear()
    }

    fun addMarker(options: MarkerOptions) = Marker(options).also { markers += it }
    fun addPolyline(options: PolylineOptions) = Polyline(options).also { polylines += it }
    fun moveCamera(update: CameraUpdate) { camera = update }
    fun animateCamera(update: CameraUpdate) { camera = update }
}

class MapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val map = GoogleMap()

    fun onCreate(savedInstanceState: Bundle?) {}
    fun onResume() {}
    fun onPause() {}
    fun onLowMemory() {}
    fun onDestroy() {}

    /** The callback gets this view's map on the main thread. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
