/*
 * A view that traces touches. Each press draws a dot and starts a new stroke. Moving the finger
 * and lifting it extend that stroke with straight segments. onDraw paints all strokes and then
 * every dot. Nothing is ever cleared, so every gesture since the view was created stays visible.
 */
package com.jalbera.autoclickerfree.ui.components

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.common.Utils

class LabDrawingCanvas @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * One Path holds every stroke. Each ACTION_DOWN starts a new contour with moveTo, so separate
     * gestures are never joined to each other.
     */
    private val path = Path()

    /**
     * 存储所有的点击坐标 (用于画圆圈)
     */
    private val clickPoints = mutableListOf<PointF>()

    /**
     * 画笔一：负责画平滑的手势轨迹
     */
    private val paint = Paint().apply {
        color = Utils.getTextColorByDarkTheme(context)
        strokeWidth = Dimens.iconSizeSmall.value
        isAntiAlias = true
        alpha = 180
        style = Paint.Style.STROKE // 描边
        strokeCap = Paint.Cap.ROUND  // 线条两端圆润
        strokeJoin = Paint.Join.ROUND
    }

    /**
     * 画笔二：专门用来画实心小圆圈
     */
    private val clickPaint = Paint().apply {
        // Uses the same theme text colour and alpha 180 as the stroke paint, so dots and lines
        // look alike.
        color = Utils.getTextColorByDarkTheme(context)
        style = Paint.Style.FILL     // 实心填充
        strokeCap = Paint.Cap.ROUND
        alpha = 180
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 1. 话平滑的轨迹曲线
        if (!path.isEmpty) {
            canvas.drawPath(path, paint)
        }
        // 2. 画单击的圆圈
        for (point in clickPoints) {
            // Dots have a fixed radius of 12 pixels, which is not scaled for screen density.
            canvas.drawCircle(point.x, point.y, 12f, clickPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val touchX = event.x
        val touchY = event.y
        // Secondary-finger actions carry other codes and fall through without drawing. event.x
        // reads the first pointer.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 手指刚按下：立刻记录这个单击坐标，画一个小圆点
                path.moveTo(touchX, touchY)
                clickPoints.add(PointF(touchX, touchY))
                invalidate()
            }

            MotionEvent.ACTION_MOVE -> {
                // 手指移动中：连接线条，顺滑跟随
                path.lineTo(touchX, touchY)
                invalidate()
            }

            MotionEvent.ACTION_UP -> {
                // 手指抬起时：收尾
                path.lineTo(touchX, touchY)
                invalidate()
            }
        }
        // Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN. Other
        // actions are consumed without drawing.
        return true
    }
}
