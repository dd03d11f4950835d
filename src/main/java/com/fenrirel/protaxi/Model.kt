/*
 * Groups the plain data classes for list items, drivers, channels and top-up offers, and each gets
 * value equality, copy and toString from its constructor fields.
 */
package com.fenrirel.protaxi

object Model {
    data class itemNearby(
            val id: String,
            val title: String
    )

    data class itemHisties(
            val id: String,
            val title: String
    )

    data class Driver(
            val id: String,
            val name: String,
            val rating: Int,
            val isOnline: Boolean
    )

    data class ChannalDriver(
            val id: String,
            val title: String,
            val member: String,
            val icon: Int
    )

    /**
     * The price is kept as text, not as a number.
     */
    data class Topup(
            val id: String,
            val title: String,
            val desc: String,
            val price: String,
            val icon: Int
    )
}
