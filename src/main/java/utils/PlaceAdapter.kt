package utils

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import com.github.ajalt.timberkt.Timber
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.Places
import com.google.android.gms.maps.model.LatLngBounds
import java.util.concurrent.TimeUnit

/**
 * Suggestions for a search box from the Places autocomplete, biased to bounds. The lookup runs
 * on the filter's worker thread; the rows show each suggestion's description.
 */
class PlaceAdapter(context: Context, resource: Int, private val bounds: LatLngBounds?,
                   private val placeFilter: AutocompleteFilter?)
    : ArrayAdapter<PlaceAdapter.PlaceAutocomplete>(context, resource), Filterable {

    class PlaceAutocomplete(val placeId: CharSequence, val description: CharSequence) {
        override fun toString() = description.toString()
    }

    private var mGoogleApiClient: GoogleApiClient? = null
    private var results: List<PlaceAutocomplete> = emptyList()

    fun setGoogleApiClient(googleApiClient: GoogleApiClient?) {
        mGoogleApiClient = googleApiClient
    }

    override fun getCount() = results.size

    override fun getItem(position: Int) = results[position]

    override fun getFilter() = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val found = if (constraint == null) emptyList() else predictions(constraint.toString())
            return FilterResults().apply { values = found; count = found.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, filterResults: FilterResults?) {
            results = filterResults?.values as? List<PlaceAutocomplete> ?: emptyList()
            if (results.isEmpty()) notifyDataSetInvalidated() else notifyDataSetChanged()
        }

        override fun convertResultToString(resultValue: Any?): CharSequence =
                (resultValue as? PlaceAutocomplete)?.description ?: super.convertResultToString(resultValue)
    }

    // Blocks, so it is called only from the filter's worker thread.
    private fun predictions(query: String): List<PlaceAutocomplete> {
        val client = mGoogleApiClient ?: return emptyList()
        val buffer = Places.GeoDataApi.getAutocompletePredictions(client, query, bounds, placeFilter)
                .await(60, TimeUnit.SECONDS)
        if (!buffer.status.isSuccess) {
            Timber.d { "Autocomplete failed: " + buffer.status.toString() }
            buffer.release()
            return emptyList()
        }
        val list = buffer.map { PlaceAutocomplete(it.placeId, it.getFullText(null)) }
        buffer.release()
        return list
    }
}
