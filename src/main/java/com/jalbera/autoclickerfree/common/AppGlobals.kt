/*
 * Process-wide singleton of mutable settings and runtime state that callers read and write
 * directly; ad initialisation is a StateFlow so observers can collect its changes.
 */
package com.jalbera.autoclickerfree.common

import kotlinx.coroutines.flow.MutableStateFlow

object AppGlobals {

    var closeDarkThemeStatus = false

    var canvasOffsetX = 0

    var canvasOffsetY = 0

    var closeByVolumeStatus = false

    var pauseByVolumeStatus = false

    // 当前运行的辅助功能状态
    var runningAccessibilityService = false

    var currentScriptId = ""

    var currentScriptName = ""

    @Volatile
    var firebaseState = false

    val adsInitState = MutableStateFlow(false)

    /**
     * Computed on each access, so it returns the flow's latest value.
     */
    val adsCanBeUsed get() = adsInitState.value

    var isLowEndDevice = true

    var isLowToleranceCountry = true

    val scriptCache: MutableMap<String, List<ClickerPoint>> = mutableMapOf()

    var panelScale = 1f
    var panelAlpha = 0.8f
    var controlModel = true
    var positionOffset: Long = 5
    var timeoutOffset: Long = 10
    var antiDetection = true
    var pauseStatus = true
}
