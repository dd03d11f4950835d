// Stands in for Firebase Cloud Messaging's client (com.google.firebase.messaging): a started Service whose intent extras are the pushed message.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

/** Extras [RemoteMessage.TITLE] and [RemoteMessage.BODY] make the notification; all other extras are the data. */
class RemoteMessage(extras: Bundle) {
    val data: Map<String, String> = extras.keySet().filter { it != TITLE && it != BODY }.associateWith { extras.get(it).toString() }
    val notification: Notification? =
            if (extras.containsKey(TITLE) || extras.containsKey(BODY)) Notification(extras.getString(TITLE), extras.getString(BODY)) else null

    class Notification(val title: String?, val body: String?)

    companion object {
        const val TITLE = "notification.title"
        const val BODY = "notification.body"
    }
}

open class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage?) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        onMessageReceived(RemoteMessage(intent?.extras ?: Bundle()))
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
