// Stands in for the GoogleDirection library's DirectionConverter (com.akexorcist.googledirection.util).
package com.akexorcist.googledirection.util

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions

object DirectionConverter {
    /** A line through [points], [width] in dp. */
    @JvmStatic fun createPolyline(context: Context, points: ArrayList<LatLng>, width: Int, color: Int): PolylineOptions =
            PolylineOptions().addAll(points).width(width * context.resources.displayMetrics.density).color(color)
}
