/*
 * Logs the notification title and body of each incoming Firebase message, then sends a broadcast
 * inside the app process so the app's own components can react.
 */
package com.fenrirel.protaxi

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import com.github.ajalt.timberkt.Timber

class MyFirebaseMessagingService:FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        // Null for messages without a notification payload, and then both logs show null.
        var noti = remoteMessage?.notification

        Timber.d { "title msn =" + noti?.title }

        Timber.d { "body msn =" + noti?.body }

        // The intent carries only the action "message" and none of the message content.
        val intent = Intent("message")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
}
