/*
 * Logs the new Firebase registration token whenever Firebase reports that the token has changed.
 */
package com.fenrirel.protaxi

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

import com.github.ajalt.timberkt.Timber

class MyFirebaseInstanceIDService :FirebaseInstanceIdService() {
    override fun onTokenRefresh() {
        super.onTokenRefresh()
        // Read after the refresh, so it holds the current token.
        var refreshedToken= FirebaseInstanceId.getInstance().getToken()
        Timber.d { "Refreshed token: " + refreshedToken!! }

    }
}
