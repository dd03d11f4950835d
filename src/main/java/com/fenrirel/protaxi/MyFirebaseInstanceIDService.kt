package com.fenrirel.protaxi

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

import timber.log.Timber

class MyFirebaseInstanceIDService :FirebaseInstanceIdService() {
    override fun onTokenRefresh() {
        super.onTokenRefresh()
        var refreshedToken= FirebaseInstanceId.getInstance().getToken()
        // Logs only when a Timber tree is planted; the token is fetched either way.
        if (Timber.treeCount() > 0) {
            Timber.d("Refreshed token: " + refreshedToken!!)
        }

    }
}
