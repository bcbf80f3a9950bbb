// Stand-in for com.google.firebase.perf.metrics.Trace (Firebase is not available): logs its span to android.util.Log.
package com.google.firebase.perf.metrics

import android.os.SystemClock
import android.util.Log

class Trace internal constructor(private val name: String) {
    private var startedAt = -1L
    private var stopped = false

    @Synchronized
    fun start() {
        if (startedAt >= 0) {
            Log.w(TAG, "Trace '$name' has already started")
        } else {
            startedAt = SystemClock.elapsedRealtime()
            Log.d(TAG, "Trace '$name' started")
        }
    }

    @Synchronized
    fun stop() {
        if (startedAt < 0 || stopped) {
            Log.w(TAG, "Trace '$name' has not been started or is already stopped")
        } else {
            stopped = true
            // Only logs the span; the SDK also uploads the trace.
            Log.d(TAG, "Trace '$name' stopped after ${SystemClock.elapsedRealtime() - startedAt} ms")
        }
    }

    private companion object {
        const val TAG = "FirebasePerformance"
    }
}
