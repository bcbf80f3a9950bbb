/*
 * Records a finger stroke over a translucent dark background, drawing it as a smoothed path and
 * also collecting it as a chain of line segments. Touch events extend both the path and the
 * segment list, and on lift the list is handed to the listener. Neither the path nor the list is
 * ever cleared, so a second stroke adds onto the first.
 */
package com.jalbera.autoclickerfree.ui.components

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View

import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.Pointer
import com.jalbera.autoclickerfree.common.Utils

/**
 * 半透明背景上的曲线绘制控件，用于录制曲线手势。
 */
@SuppressLint("ViewConstructor")
class CurveDrawingView(context: Context) : View(context) {

    interface OnDrawingCompleteListener {
        fun onDrawingComplete(points: List<Pointer>)
    }

    var onDrawingCompleteListener: OnDrawingCompleteListener? = null

    private val paint: Paint
    private val path = Path()
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Each Pointer holds a start and an end coordinate; the one added on ACTION_DOWN has the same
     * start and end.
     */
    private val collectedPoints = ArrayList<Pointer>()

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Utils.getLineColorByDarkTheme(context)
            strokeWidth = context.resources.getDimension(R.dimen.crosshair_size) * 0.8f
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        setBackgroundColor(Color.parseColor("#80000000"))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                path.moveTo(x, y)
                lastX = x
                lastY = y
                collectedPoints.add(Pointer(x.toInt(), y.toInt(), x.toInt(), y.toInt()))
            }
            MotionEvent.ACTION_MOVE -> {
                // quadTo 平滑曲线
                path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f)
                // Relies on ACTION_DOWN having added a point first, since last() throws on an
                // empty list.
                val last = collectedPoints.last()
                // Each new segment starts where the previous one ended, e.g. DOWN at (10,20) then
                // MOVE to (15,30) adds the segment (10,20)->(15,30).
                collectedPoints.add(Pointer(last.endX, last.endY, x.toInt(), y.toInt()))
                lastX = x
                lastY = y
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                path.lineTo(x, y)
                // Passes the live list rather than a copy, so later touches keep changing what the
                // listener received.
                onDrawingCompleteListener?.onDrawingComplete(collectedPoints)
            }
        }
        return true
    }
}
