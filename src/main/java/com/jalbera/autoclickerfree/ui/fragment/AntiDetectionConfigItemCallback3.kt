package com.jalbera.autoclickerfree.ui.fragment

/**
 * AntiDetectionConfigItem 中使用的空操作回调。
 */
private val antiDetectionConfigItemCallback3: () -> Unit = {}
