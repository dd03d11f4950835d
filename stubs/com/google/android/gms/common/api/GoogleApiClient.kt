// Stands in for Google Play services' com.google.android.gms.common.api: a client that is always available, and pending results.
package com.google.android.gms.common.api

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import com.google.android.gms.common.ConnectionResult
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

class Api(val name: String)

class Status(val statusCode: Int, val statusMessage: String? = null) {
    val isSuccess get() = statusCode == 0
    override fun toString() = "Status{statusCode=$statusCode, message=$statusMessage}"
}

interface Result { val status: Status }

fun interface ResultCallback<R : Result> { fun onResult(result: R) }

/** The answer is worked out when asked for; a callback gets it on the main thread. */
class PendingResult<R : Result>(private val work: () -> R) {
    fun await(): R = work()
    fun await(time: Long, unit: TimeUnit): R = work()
    fun setResultCallback(callback: ResultCallback<in R>) {
        Handler(Looper.getMainLooper()).post { callback.onResult(work()) }
    }
}

/** Connecting always succeeds here: the services it fronts are the stand-ins in stubs/. */
class GoogleApiClient private constructor(private val apis: List<Api>, private val callbacks: List<ConnectionCallbacks>) {
    var isConnected = false
        private set
    private val lifecycleObserver = GenericLifecycleObserver { _, event ->
        if (event == Lifecycle.Event.ON_START) connect() else if (event == Lifecycle.Event.ON_STOP) disconnect()
    }

    fun connect() {
        if (isConnected) return
        isConnected = true
        Handler(Looper.getMainLooper()).post { if (isConnected) callbacks.forEach { it.onConnected(null) } }
    }

    fun disconnect() { isConnected = false }

    /** Whether calls to [api] can be made now. */
    internal fun serves(api: Api) = isConnected && api in apis

    fun stopAutoManage(activity: FragmentActivity) {
        if (managed.remove(activity) === this) activity.lifecycle.removeObserver(lifecycleObserver)
    }

    interface ConnectionCallbacks {
        fun onConnected(bundle: Bundle?)
        fun onConnectionSuspended(cause: Int)
    }

    interface OnConnectionFailedListener { fun onConnectionFailed(result: ConnectionResult) }

    class Builder(private val context: Context) {
        private val apis = ArrayList<Api>()
        private val callbacks = ArrayList<ConnectionCallbacks>()
        private var autoManaged: FragmentActivity? = null

        fun addApi(api: Api) = apply { apis += api }
        fun addConnectionCallbacks(callback: ConnectionCallbacks) = apply { callbacks += callback }
        /** Connecting never fails here, so failure listeners are never called. */
        fun addOnConnectionFailedListener(listener: OnConnectionFailedListener) = this
        fun enableAutoManage(activity: FragmentActivity, listener: OnConnectionFailedListener?) = apply { autoManaged = activity }

        /** An auto-managed client connects when its activity starts and disconnects when it stops. */
        fun build(): GoogleApiClient {
            val client = GoogleApiClient(apis.toList(), callbacks.toList())
            autoManaged?.let {
                check(!managed.containsKey(it)) { "Already managing a GoogleApiClient for this activity" }
                managed[it] = client
                it.lifecycle.addObserver(client.lifecycleObserver)
            }
            return client
        }
    }

    private companion object {
        val managed = WeakHashMap<FragmentActivity, GoogleApiClient>()
    }
}
