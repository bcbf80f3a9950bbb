package com.jalbera.autoclickerfree.ui.fragment

/**
 * AntiDetectionConfigItem 中使用的空操作回调。
 */
internal val onPositionOffsetChangeFinished: () -> Unit = {}
