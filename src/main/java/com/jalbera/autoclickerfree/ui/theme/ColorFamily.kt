package com.jalbera.autoclickerfree.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * 颜色族数据类，用于统一管理 Material 设计颜色角色
 * @param color 主色调
 * @param onColor 主色调上的文字颜色
 * @param colorContainer 容器颜色
 * @param onColorContainer 容器颜色上的文字颜色
 */
data class ColorFamily(
    val color: Color,
    val onColor: Color,
    val colorContainer: Color,
    val onColorContainer: Color,
)
