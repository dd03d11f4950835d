// Stands in for Google Play services' com.google.android.gms.common: the connection result and the two availability exceptions.
package com.google.android.gms.common

class ConnectionResult(val errorCode: Int)

class GooglePlayServicesNotAvailableException(val errorCode: Int) : Exception()

class GooglePlayServicesRepairableException(val connectionStatusCode: Int, message: String?) : Exception(message)
