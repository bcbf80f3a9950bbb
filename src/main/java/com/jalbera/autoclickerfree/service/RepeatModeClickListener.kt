/*
 * Routes a click on one repeat-mode radio button to the matching static handler on
 * ClickerAccessibilityService. It passes along the shared state ref, the service, the button map
 * and the clicked view, so the handler can update the selection across all buttons.
 */
package com.jalbera.autoclickerfree.service

import android.view.View
import android.widget.RadioButton

import kotlin.jvm.internal.Ref

class RepeatModeClickListener(
    private val stateRef: Ref.ObjectRef<String>,
    private val service: ClickerAccessibilityService,
    private val radioButtons: Map<String, RadioButton>,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Only 0 and 1 are matched explicitly; any other index falls through to the cycles
        // handler.
        when (index) {
            0 -> ClickerAccessibilityService.onRepeatManualClicked(stateRef, service, radioButtons, v)
            1 -> ClickerAccessibilityService.onRepeatDowntimeClicked(stateRef, service, radioButtons, v)
            else -> ClickerAccessibilityService.onRepeatCyclesClicked(stateRef, service, radioButtons, v)
        }
    }
}
