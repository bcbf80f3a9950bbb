/*
 * Copies the saved clicker and control-panel settings into shared AppGlobals state and into this
 * service's panel position, so code that reads those values later sees the stored configuration.
 */
package com.jalbera.autoclickerfree.service

import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.ControlPanelConfig
import com.jalbera.autoclickerfree.common.DefaultClickerConfig

/**
 * 功能描述:应用服务创建时读取的展示与运行配置。
 */
internal suspend fun ClickerAccessibilityService.applyStartupConfig(
    defaultConfig: DefaultClickerConfig,
    panelConfig: ControlPanelConfig,
    controlModel: Boolean
) {
    AppGlobals.pauseByVolumeStatus = defaultConfig.pauseByVolume
    AppGlobals.closeByVolumeStatus = defaultConfig.closeByVolume
    AppGlobals.positionOffset = defaultConfig.positionOffset
    AppGlobals.timeoutOffset = defaultConfig.timeoutOffset
    AppGlobals.antiDetection = defaultConfig.antiDetection
    AppGlobals.panelScale = panelConfig.scale
    AppGlobals.panelAlpha = panelConfig.alpha
    AppGlobals.controlModel = controlModel
    // The panel coordinates go into the service's own fields rather than AppGlobals, so they
    // belong to this service instance.
    panelX = panelConfig.x
    panelY = panelConfig.y
}
