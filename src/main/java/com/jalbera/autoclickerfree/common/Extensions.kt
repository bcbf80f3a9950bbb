package com.jalbera.autoclickerfree.common

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Reports a caught, non-fatal exception to Crashlytics. */
fun recordException(e: Throwable) {
    FirebaseCrashlytics.getInstance().recordException(e)
}

@JvmName("recordThrowable")
fun Throwable.recordException() = recordException(this)
