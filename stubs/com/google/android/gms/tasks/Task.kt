// Stands in for Google Play services' com.google.android.gms.tasks: a finished task whose completion listeners run on the main thread.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

fun interface OnCompleteListener<T> { fun onComplete(task: Task<T>) }

/** [value] may be null (e.g. no known location) even when T is not nullable, as with the real API. */
class Task<T>(private val value: Any?, val exception: Exception? = null) {
    val isSuccessful get() = exception == null

    @Suppress("UNCHECKED_CAST")
    val result: T
        get() = if (exception == null) value as T else throw IllegalStateException(exception)

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        return this
    }
}
