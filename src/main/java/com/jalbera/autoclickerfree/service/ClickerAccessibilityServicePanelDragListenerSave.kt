/*
 * Stores the control panel position: the current config is copied with the listener's x and y,
 * serialized to JSON and written under the config key.
 */
package com.jalbera.autoclickerfree.service

import com.jalbera.autoclickerfree.common.CONTROL_PANEL_CONFIG_ID
import com.jalbera.autoclickerfree.common.GsonSingleton
import com.jalbera.autoclickerfree.common.controlPanelConfig

class ClickerAccessibilityServicePanelDragListenerSave(
    private val service: ClickerAccessibilityService,
    private val listener: ClickerAccessibilityService.PanelDragListener,
) {
    fun save() {
        val config = service.controlPanelConfig
            .copy(listener.params.x, listener.params.y)
        val editor = service.panelSharedPreferences.edit()
        editor.putString(
            CONTROL_PANEL_CONFIG_ID,
            GsonSingleton.getInstance().toJson(config)
        )
        // apply writes to disk asynchronously, so save returns without waiting for the write.
        editor.apply()
    }
}
