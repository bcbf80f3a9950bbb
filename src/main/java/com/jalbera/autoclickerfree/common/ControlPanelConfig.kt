package com.jalbera.autoclickerfree.common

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
