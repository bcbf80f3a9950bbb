/*
 * Full-screen overlay view that hands the current script actions to ScriptCanvasDrawer on every
 * draw. It raises a flag whenever layout changes and clears it after each draw, so the drawer
 * receives true only on the first draw after such a change.
 */
package com.jalbera.autoclickerfree.ui.components

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.View
import com.jalbera.autoclickerfree.common.ScriptAction

/**
 * 全屏悬浮画布：由 ScriptCanvasDrawer 绘制脚本的点位、滑动线与曲线。
 */
@SuppressLint("ViewConstructor")
class ScriptCanvasView(context: Context) : View(context) {
    private val drawer = ScriptCanvasDrawer(context)
    private var actions: List<ScriptAction> = emptyList()
    /**
     * Starts true so the very first draw is also treated as a layout change.
     */
    private var isLocationDirty = true

    /** Draws [actions]; the list is kept, so later changes to it show on the next invalidate. */
    fun submitActions(actions: List<ScriptAction>) {
        this.actions = actions
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) isLocationDirty = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawer.draw(canvas, this, actions, isLocationDirty)
        isLocationDirty = false
    }
}
