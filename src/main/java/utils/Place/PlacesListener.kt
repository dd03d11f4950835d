package utils.Place

/**
 * Callbacks of NRPlaces.execute(), all on the main thread: start, then success or failure, then
 * finished.
 */
interface PlacesListener {
    fun onPlacesStart()
    fun onPlacesSuccess(places: MutableList<out Place>)
    fun onPlacesFailure(e: PlacesException?)
    fun onPlacesFinished()
}
