package com.jalbera.autoclickerfree.common

import android.graphics.Path

/**
 * 曲线动作（使用 Path 存储复杂曲线）
 */
data class CurveAction(
    override val id: Int,
    val originalData: ClickerPoint,
    val path: Path,
    val startHandle: ActionHandle,
    val endHandle: ActionHandle
) : ScriptAction()
