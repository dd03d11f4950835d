package utils.Place

/**
 * A nearby search that failed: no answer, or a status other than OK / ZERO_RESULTS.
 */
class PlacesException(message: String) : Exception(message)
