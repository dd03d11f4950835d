// Stands in for Firebase Instance ID (com.google.firebase.iid): a token made on this device, and the service told when it is refreshed.
package com.google.firebase.iid

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.util.UUID

class FirebaseInstanceId private constructor() {
    private var token: String? = null

    @Synchronized fun getToken(): String? = token

    @Synchronized internal fun refresh() { token = UUID.randomUUID().toString() }

    companion object {
        private val shared = FirebaseInstanceId().apply { refresh() }

        @JvmStatic fun getInstance() = shared
    }
}

/** Starting the service refreshes the token, then calls [onTokenRefresh]. */
open class FirebaseInstanceIdService : Service() {
    open fun onTokenRefresh() {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        FirebaseInstanceId.getInstance().refresh()
        onTokenRefresh()
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
