// Stands in for the GoogleDirection library (com.akexorcist.googledirection): the route is computed here, not fetched from the Directions web service.
package com.akexorcist.googledirection

import android.os.Handler
import android.os.Looper
import com.akexorcist.googledirection.model.Direction
import com.akexorcist.googledirection.model.Info
import com.akexorcist.googledirection.model.Leg
import com.akexorcist.googledirection.model.Route
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

interface DirectionCallback {
    fun onDirectionSuccess(direction: Direction?, rawBody: String?)
    fun onDirectionFailure(t: Throwable?)
}

object GoogleDirection {
    @JvmStatic fun withServerKey(key: String?) = DirectionRequest()
}

/** Stated average speed of a city taxi ride; the duration is the distance at this speed. */
const val AVERAGE_SPEED_KMH = 30.0
/** Stated time a reply takes, as a web round trip does: it arrives after the asking screen's own queued work. */
const val REPLY_DELAY_MS = 300L
private const val EARTH_RADIUS_M = 6371008.8

/** No server key is needed: nothing is fetched. */
class DirectionRequest internal constructor() {
    private var origin: LatLng? = null
    private var destination: LatLng? = null

    fun from(origin: LatLng) = apply { this.origin = origin }
    fun to(destination: LatLng) = apply { this.destination = destination }
    /** The texts are English whatever the language asked for. */
    fun language(language: String) = this

    /**
     * One route of one leg straight from origin to destination over the great circle. The callback
     * runs on the main thread [REPLY_DELAY_MS] after the call; without both end points the request fails.
     */
    fun execute(callback: DirectionCallback) {
        val from = origin
        val to = destination
        Handler(Looper.getMainLooper()).postDelayed({
            if (from == null || to == null) {
                callback.onDirectionFailure(IllegalArgumentException("origin and destination are required"))
            } else {
                val metres = greatCircleMetres(from, to)
                val seconds = metres / (AVERAGE_SPEED_KMH / 3.6)
                val leg = Leg(arrayListOf(from, to), Info(metres.roundToLong().toString(), distanceText(metres)),
                        Info(seconds.roundToLong().toString(), durationText(seconds)))
                val direction = Direction("OK", listOf(Route(listOf(leg))))
                callback.onDirectionSuccess(direction, Gson().toJson(direction))
            }
        }, REPLY_DELAY_MS)
    }
}

internal fun greatCircleMetres(a: LatLng, b: LatLng): Double {
    val dLat = Math.toRadians(b.latitude - a.latitude)
    val dLng = Math.toRadians(b.longitude - a.longitude)
    val h = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(a.latitude)) * cos(Math.toRadians(b.latitude)) * sin(dLng / 2) * sin(dLng / 2)
    return 2 * EARTH_RADIUS_M * asin(sqrt(h))
}

/** "850 m" below a kilometre, else "12.3 km". */
internal fun distanceText(metres: Double) =
        if (metres < 1000) "${metres.roundToLong()} m" else String.format(Locale.US, "%.1f km", metres / 1000)

/** "1 min", "25 mins", "1 hour 5 mins", "2 hours"; at least one minute. */
internal fun durationText(seconds: Double): String {
    val minutes = maxOf(1L, (seconds / 60).roundToLong())
    fun unit(n: Long, name: String) = "$n $name" + if (n == 1L) "" else "s"
    val h = minutes / 60
    val m = minutes % 60
    return when {
        h == 0L -> unit(m, "min")
        m == 0L -> unit(h, "hour")
        else -> unit(h, "hour") + " " + unit(m, "min")
    }
}
