/*
 * Saves the control panel position after a 500 ms wait. It writes the listener's coordinates on
 * the IO dispatcher, then mirrors them into the service's panelX and panelY.
 */
package com.jalbera.autoclickerfree.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class ClickerAccessibilityServicePanelDragListenerOnTouch(
    private val service: ClickerAccessibilityService,
    private val listener: ClickerAccessibilityService.PanelDragListener,
) {
    suspend fun run(coroutineScope: CoroutineScope) {
        delay(500L)
        // If the passed scope was cancelled during the wait, nothing is saved or mirrored.
        if (coroutineScope.isActive) {
            withContext(Dispatchers.IO) {
                ClickerAccessibilityServicePanelDragListenerSave(service, listener).save()
            }
            service.panelX = listener.params.x
            service.panelY = listener.params.y
        }
    }
}
