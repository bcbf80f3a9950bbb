package com.jalbera.autoclickerfree.service

import android.view.View

import kotlin.jvm.internal.Ref

class ServiceClickListener2(
    private val stateRef: Ref.ObjectRef<Any?>,
    private val service: ClickerAccessibilityService,
    private val hotspotWindows: Map<Any?, Any?>,
    private val actionId: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Only 0 and 1 are matched explicitly; any other actionId falls through to the cycles
        // handler.
        when (actionId) {
            0 -> ClickerAccessibilityService.onRepeatManualClicked(stateRef, service, hotspotWindows, v)
            1 -> ClickerAccessibilityService.onRepeatDowntimeClicked(stateRef, service, hotspotWindows, v)
            else -> ClickerAccessibilityService.onRepeatCyclesClicked(stateRef, service, hotspotWindows, v)
        }
    }
}
