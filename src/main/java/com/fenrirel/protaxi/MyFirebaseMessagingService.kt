package com.fenrirel.protaxi

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import timber.log.Timber

class MyFirebaseMessagingService:FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        // Notification is null for data-only messages, so title and body then log as "null".
        var noti = remoteMessage?.notification
        var data = remoteMessage?.data

        if (Timber.treeCount() > 0) {
            Timber.d("title msn =" + noti?.title)
        }

        if (Timber.treeCount() > 0) {
            Timber.d("body msn =" + noti?.body)
        }

        // The broadcast carries no extras; receivers registered for "message" in this process only
        // learn that a message arrived.
        val intent = Intent("message")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
}
