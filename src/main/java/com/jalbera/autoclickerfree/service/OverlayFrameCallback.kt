/*
 * Adapts Choreographer's per-frame callback to the service's drag-frame update, passing along the
 * overlay view, its window layout params, a shared running flag and each frame time.
 */
package com.jalbera.autoclickerfree.service

import android.view.Choreographer
import android.view.View
import android.view.WindowManager

import kotlin.jvm.internal.Ref

// Choreographer frame tick, forwarded to the service

class OverlayFrameCallback(
    private val service: ClickerAccessibilityService,
    private val view: View,
    private val layoutParams: WindowManager.LayoutParams,
    private val running: Ref.BooleanRef
) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
        ClickerAccessibilityService.onDragFrameUpdate(service, view, layoutParams, running, frameTimeNanos)
    }
}
