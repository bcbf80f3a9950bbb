/*
 * Swipe script step pairing its source point with start and end handles.
 */
package com.jalbera.autoclickerfree.common

data class SwipeAction(
    override val id: Int,
    val originalData: ClickerPoint,
    val startHandle: ActionHandle,
    val endHandle: ActionHandle
) : ScriptAction()
