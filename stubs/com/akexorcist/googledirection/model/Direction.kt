// Stands in for the GoogleDirection library's response model (com.akexorcist.googledirection.model).
package com.akexorcist.googledirection.model

import com.google.android.gms.maps.model.LatLng

class Direction(val status: String, val routeList: List<Route>) {
    fun isOK() = status == "OK"
}

class Route(val legList: List<Leg>)

class Leg(val directionPoint: ArrayList<LatLng>, val distance: Info, val duration: Info)

/** [value] in metres or seconds, [text] as shown to the user. */
class Info(val value: String, val text: String)
