/*
 * Shared Compose spacing, padding and size values in dp, so screens draw from one set of
 * measurements. Dimens is an object, so each value is created only once.
 */
package com.jalbera.autoclickerfree.common

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object Dimens {
    // 基础间距
    val spacingMini = 4.dp
    val spacingSmall = 8.dp
    val spacingMedium = 16.dp

    val spacedVertical = 12.dp


    // 尺寸
    val sectionHeight = 24.dp

    // 边距/内容边距 (Padding)
    val paddingMini = 16.dp
    val paddingMedium = 32.dp

    // 其他常用尺寸
    val iconBtnSize = 48.dp
    val iconSizeSmall = 24.dp
    val iconSize = 36.dp
    val defaultHeight = 56.dp
    val maxBtnWidth = 320.dp
    val maxTextWidth = 600.dp

    val touchSize: Dp = 48.dp // 最小点击热区
}
