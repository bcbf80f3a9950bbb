package com.jalbera.autoclickerfree.ui.fragment

/**
 * AntiDetectionConfigItem 中使用的另一个空操作回调。
 */
internal val onTimeoutOffsetChangeFinished: () -> Unit = {}
