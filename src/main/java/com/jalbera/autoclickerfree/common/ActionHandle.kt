package com.jalbera.autoclickerfree.common

import android.graphics.Bitmap

/**
 * Equality and hashCode include the mutable icon, so replacing the bitmap changes both.
 */
data class ActionHandle(
    override val id: Int,
    val handleId: String,
    val originalData: ClickerPoint,
    var icon: Bitmap,
    val label: String,
    val isDraggable: Boolean
) : ScriptAction()
