/*
 * Plain data holders: shapes that pair a nullable code and detail with a payload, a user profile,
 * and Location samples grouped under a Driver id.
 */
package model

object Model {
    /**
     * Every field is mutable with a zero default, so a Location can be built empty and filled in
     * afterwards.
     */
    data class Location(
        var lat: Double = 0.0,
        var lng: Double = 0.0,
        var time: Long = 0L,
        var power: Float = 0f
    )
    data class RepoLogin(
        val code: String?,
        val detail: String?,
        val driver: String?,
        val img: String?

    )
    data class RepoJSON(
        val code: String?,
        val detail: String?,
    )

    /**
     * Unlike its nullable siblings, user is non-null here.
     */
    data class RepoUser(
        val code: String?,
        val detail: String?,
        val user: User
    )
    data class RepoRegister(
        val code: String?,
        val detail: String?,
        val customer_id: String?
    )

    data class RepoVerifyRegisterOtp(
        val code: String?,
        val detail: String?,
        val customer_id: String?
    )

    data class User(
        val email: String?,
        val firstname: String?,
        val lastname: String?,
        val mobile: String?,
        val point: String?,
        val gender: String?,
        val img: String?
    )
    /**
     * locatios defaults to an empty list, so it is never null when the constructor is called
     * without it.
     */
    data class Driver(
        var id: String = "",
        var locatios: List<Location> = ArrayList()
    )
}
