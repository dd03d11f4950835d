// Stands in for Google Maps' com.google.android.gms.maps.model: positions, bounds, and what is drawn on the map.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

/**
 * Coordinates are stored as given here, while the real LatLng clamps latitude to -90..90 and wraps
 * longitude into -180..180.
 */
data class LatLng(val latitude: Double, val longitude: Double)

class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {
    /**
     * A plain average here, while the real class also handles bounds that cross the 180th
     * meridian.
     */
    val center get() = LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2)

    class Builder {
        private val points = ArrayList<LatLng>()
        fun include(point: LatLng) = apply { points += point }
        fun build(): LatLngBounds {
            check(points.isNotEmpty()) { "no included points" }
            return LatLngBounds(LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
                    LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude }))
        }
    }
}

class BitmapDescriptor internal constructor(val resourceId: Int, val bitmap: Bitmap?)

object BitmapDescriptorFactory {
    @JvmStatic fun fromResource(resourceId: Int) = BitmapDescriptor(resourceId, null)
    @JvmStatic fun fromBitmap(image: Bitmap) = BitmapDescriptor(0, image)
}

class MarkerOptions {
    var position: LatLng? = null; private set
    var title: String? = null; private set
    var icon: BitmapDescriptor? = null; private set
    var isFlat = false; private set

    fun position(latLng: LatLng) = apply { position = latLng }
    fun title(text: String?) = apply { title = text }
    fun icon(descriptor: BitmapDescriptor?) = apply { icon = descriptor }
    fun flat(flat: Boolean) = apply { isFlat = flat }
}

class PolylineOptions {
    val points = ArrayList<LatLng>()
    var width = 10f; private set
    var color = 0xff000000.toInt(); private set

    fun addAll(latLngs: Iterable<LatLng>) = apply { points += latLngs }
    fun width(width: Float) = apply { this.width = width }
    fun color(color: Int) = apply { this.color = color }
}

class Polyline internal constructor(options: PolylineOptions) {
    val points: List<LatLng> = options.points.toList()
    val width = options.width
    val color = options.color
}
