package com.jalbera.autoclickerfree.common

import android.content.Context
import com.jalbera.autoclickerfree.repository.getControlPanelDb

/**
 * Only position and ui are required; scale and alpha have defaults.
 */
data class ControlPanelConfig(
    var x: Int,
    var y: Int,
    var ui: Int,
    var scale: Float = 1.0f,
    var alpha: Float = 0.8f
)

/**
 * The stored panel config (JSON under control_panel_config_id), or a panel at the left edge a
 * quarter down the screen when none is stored.
 */
fun getControlPanelConfig(context: Context): ControlPanelConfig =
    getControlPanelDb(context).getString(CONTROL_PANEL_CONFIG_ID, null)
        ?.let { GsonSingleton.getInstance().fromJson(it, ControlPanelConfig::class.java) }
        ?: ControlPanelConfig(0, context.resources.displayMetrics.heightPixels / 4, 0)

/** The stored panel config, read again on every access. */
@get:JvmName("controlPanelConfigOf")
val Context.controlPanelConfig: ControlPanelConfig get() = getControlPanelConfig(this)
