/*
 * Reports caught errors to Crashlytics and throttles view clicks and touches: handleClick and
 * handleTouch both ask passesThrottle, which keeps the last accepted time as a tag on the view
 * itself, or in any other mode lets GlobalClickManager decide for all such views at once.
 */
package com.jalbera.autoclickerfree.common

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.ui.components.GlobalClickManager

/** Reports a caught, non-fatal exception to Crashlytics. */
fun recordException(e: Throwable) {
    FirebaseCrashlytics.getInstance().recordException(e)
}

/**
 * Without its own JVM name this extension and the function above would both compile to
 * recordException(Throwable) and clash.
 */
@JvmName("recordThrowable")
fun Throwable.recordException() = recordException(this)

/**
 * Lets a view act once per [delay] ms: mode 0 times each view on its own (the last accepted time
 * sits in its view_last_touch_time_tag), any other mode shares GlobalClickManager's app-wide
 * throttle.
 */
private fun View.passesThrottle(mode: Int, delay: Long): Boolean {
    if (mode != 0) return GlobalClickManager.processClick(delay) {}
    val now = SystemClock.elapsedRealtime()
    val last = getTag(R.id.view_last_touch_time_tag) as? Long
    // A dropped press leaves the tag alone, so the window runs from the last accepted press: delay
    // 300, accepted at 1000, pressed at 1200 is dropped, pressed at 1300 is accepted.
    if (last != null && now - last < delay) return false
    setTag(R.id.view_last_touch_time_tag, now)
    return true
}

/** Click body of RepeatClickListener: repeated clicks within [delay] ms are dropped. */
fun handleClick(mode: Int, callback: (View) -> Unit, delay: Long, view: View) {
    if (view.passesThrottle(mode, delay)) callback(view)
}

/**
 * Touch body of RepeatTouchListener: a press within [delay] ms of the last accepted one is
 * consumed without reaching [handler]; other events always reach it.
 */
fun handleTouch(mode: Int, delay: Long, handler: (View, MotionEvent) -> Boolean, view: View, event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_DOWN && !view.passesThrottle(mode, delay)) return true
    return handler(view, event)
}
