package utils.Place

/**
 * One result of a Places Nearby Search, as named in the web service's JSON.
 */
class Place(val name: String)
