// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase is not available): records to android.util.Log.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    @Volatile private var enabled = true

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        this.enabled = enabled
        Log.i(TAG, "collection enabled: $enabled")
    }

    fun recordException(throwable: Throwable) {
        // Only logs, even with collection off; the SDK stores and uploads reports.
        Log.w(TAG, "non-fatal (collection ${if (enabled) "on" else "off"})", throwable)
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
