// Stands in for Google Play services' com.google.android.gms.location.places: place details, autocomplete and the current place from the class-path resource data/places.json.
package com.google.android.gms.location.places

import android.app.Activity
import android.content.Context
import android.location.Location
import android.text.style.CharacterStyle
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.lastKnownLocation
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.Task
import com.google.gson.JsonParser
import java.io.InputStreamReader

class Place(val id: String, val name: CharSequence, val address: CharSequence?, val latLng: LatLng)

/** The full text is the place's name and vicinity. */
class AutocompletePrediction(val placeId: String, private val fullText: String) {
    /**
     * The style is ignored here, while the real method applies it to the parts of the text that
     * match the query.
     */
    fun getFullText(style: CharacterStyle?): CharSequence = fullText
}

class PlaceLikelihood(val place: Place, val likelihood: Float)

class AutocompleteFilter
class PlaceFilter

open class DataBuffer<T>(private val items: List<T>) : Iterable<T> {
    val count get() = items.size
    operator fun get(index: Int) = items[index]
    override fun iterator() = items.iterator()
    /**
     * Does nothing here; the real buffer frees its data, which must not be read after release.
     */
    fun release() {}
}

class PlaceBuffer(override val status: Status, places: List<Place>) : DataBuffer<Place>(places), Result {
    /**
     * Always null here, while the real buffer can carry third-party attributions that the app must
     * show.
     */
    val attributions: CharSequence? get() = null
}

class AutocompletePredictionBuffer(override val status: Status, predictions: List<AutocompletePrediction>) :
        DataBuffer<AutocompletePrediction>(predictions), Result

class PlaceLikelihoodBufferResponse(likelihoods: List<PlaceLikelihood>) : DataBuffer<PlaceLikelihood>(likelihoods)

object Places {
    @JvmField val GEO_DATA_API = Api("Places.GEO_DATA_API")
    @JvmField val PLACE_DETECTION_API = Api("Places.PLACE_DETECTION_API")
    @JvmField val GeoDataApi = GeoDataApi()

    @JvmStatic fun getPlaceDetectionClient(activity: Activity, options: Any?) = PlaceDetectionClient(activity)

    /** The places data: a JSON array of {place_id, name, vicinity, lat, lng, types}. */
    internal val all: List<Place> by lazy {
        val stream = Places::class.java.classLoader.getResourceAsStream("data/places.json")
        JsonParser().parse(InputStreamReader(stream, "UTF-8")).asJsonArray.map {
            val o = it.asJsonObject
            Place(o["place_id"].asString, o["name"].asString, o["vicinity"]?.asString,
                    LatLng(o["lat"].asDouble, o["lng"].asDouble))
        }
    }

    internal fun metres(a: LatLng, b: LatLng): Float {
        val result = FloatArray(1)
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result)
        return result[0]
    }
}

private val NOT_CONNECTED = Status(17, "GoogleApiClient is not connected to the Places Geo Data API")

class GeoDataApi internal constructor() {
    fun getPlaceById(client: GoogleApiClient, vararg placeIds: String) = PendingResult {
        if (!client.serves(Places.GEO_DATA_API)) PlaceBuffer(NOT_CONNECTED, emptyList())
        else PlaceBuffer(Status(0), placeIds.mapNotNull { id -> Places.all.firstOrNull { it.id == id } })
    }

    /** Places whose name or vicinity holds the query, nearest to the centre of [bounds] first. */
    fun getAutocompletePredictions(client: GoogleApiClient, query: String, bounds: LatLngBounds?, filter: AutocompleteFilter?) = PendingResult {
        if (!client.serves(Places.GEO_DATA_API)) return@PendingResult AutocompletePredictionBuffer(NOT_CONNECTED, emptyList())
        val q = query.trim()
        val found = Places.all.filter { q.isNotEmpty() && (it.name.contains(q, true) || it.address?.contains(q, true) == true) }
        val sorted = bounds?.let { b -> found.sortedBy { Places.metres(b.center, it.latLng) } } ?: found
        AutocompletePredictionBuffer(Status(0), sorted.map {
            AutocompletePrediction(it.id, if (it.address.isNullOrEmpty()) "${it.name}" else "${it.name}, ${it.address}")
        })
    }
}

class PlaceDetectionClient internal constructor(private val context: Context) {
    /** Places within 1 km of the device's last known location, nearest and likeliest first. */
    fun getCurrentPlace(filter: PlaceFilter?): Task<PlaceLikelihoodBufferResponse> {
        val here = lastKnownLocation(context)
                ?: return Task(null, IllegalStateException("The current location is not known"))
        val near = Places.all.map { it to Places.metres(LatLng(here.latitude, here.longitude), it.latLng) }
                .filter { it.second <= 1000f }.sortedBy { it.second }
        // Likelihoods here come only from distance, as 1/(1+d/50) scaled to sum to 1: places 0 m
        // and 50 m away weigh 1 and 0.5 and get 2/3 and 1/3. The real client gets them from the
        // Places service.
        val weights = near.map { 1f / (1f + it.second / 50f) }
        return Task(PlaceLikelihoodBufferResponse(near.mapIndexed { i, p -> PlaceLikelihood(p.first, weights[i] / weights.sum()) }))
    }
}
