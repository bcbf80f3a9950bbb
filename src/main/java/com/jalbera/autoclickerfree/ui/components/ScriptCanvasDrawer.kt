/*
 * Renders script actions onto a ScriptCanvasView: each handle's tinted icon bitmap with its
 * centred label, plus a straight line for swipes or the stored path for curves. Stored coordinates
 * are converted into view-local positions using the view's on-screen location, which is re-read
 * only when the caller passes isLocationDirty and is also published to AppGlobals. Handle icons
 * use the theme tint while paused and the running tint otherwise. Call updateThemeColors after a
 * theme change so lines, labels and idle icons follow it.
 */
package com.jalbera.autoclickerfree.ui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.DisplayMetrics
import androidx.core.content.ContextCompat
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.ActionHandle
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.CurveAction
import com.jalbera.autoclickerfree.common.OperationType
import com.jalbera.autoclickerfree.common.ScriptAction
import com.jalbera.autoclickerfree.common.SwipeAction
import com.jalbera.autoclickerfree.common.Utils

class ScriptCanvasDrawer(private val context: Context) {
    private val displayMetrics: DisplayMetrics = context.resources.displayMetrics
    /**
     * Half the icon size, used both to centre bitmaps on a point and as the margin for clamping
     * centres inside the screen.
     */
    private var iconHalf = context.resources.getDimension(R.dimen.crosshair_size) / 2f
    private var screenWidth = displayMetrics.widthPixels
    private var screenHeight = displayMetrics.heightPixels
    private var canvasOffsetX = 0
    private var canvasOffsetY = 0
    /**
     * Reused buffer for getLocationOnScreen so drawing allocates no array per frame.
     */
    private val viewLocationOnScreen = IntArray(2)

    private val normalPointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        colorFilter = PorterDuffColorFilter(Utils.getIconColorByDarkTheme(context), PorterDuff.Mode.SRC_IN)
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Utils.getLineColorByDarkTheme(context)
        strokeWidth = context.resources.getDimension(R.dimen.crosshair_size) * 0.8f
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        // An alpha of 180 out of 255 makes lines translucent; setting color also replaces alpha,
        // so updateThemeColors sets it again.
        alpha = 180
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = context.resources.getDimension(R.dimen.crosshair_text_size)
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }
    private val runningPointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.running_bg), PorterDuff.Mode.SRC_IN)
    }

    /**
     * Also gives textPaint its colour, which the initializer above leaves at the default.
     */
    init {
        updateThemeColors()
    }

    fun updateThemeColors() {
        linePaint.color = Utils.getLineColorByDarkTheme(context)
        linePaint.alpha = 180
        textPaint.color = Utils.getIconColorByDarkTheme(context)
        normalPointPaint.colorFilter = PorterDuffColorFilter(Utils.getIconColorByDarkTheme(context), PorterDuff.Mode.SRC_IN)
    }

    fun draw(canvas: Canvas, view: ScriptCanvasView, actions: List<ScriptAction>, isLocationDirty: Boolean) {
        // Offsets and screen size are refreshed only on dirty frames; until the first dirty frame,
        // the offsets stay 0.
        if (isLocationDirty) {
            view.getLocationOnScreen(viewLocationOnScreen)
            canvasOffsetX = viewLocationOnScreen[0]
            canvasOffsetY = viewLocationOnScreen[1]
            AppGlobals.canvasOffsetX = canvasOffsetX
            AppGlobals.canvasOffsetY = canvasOffsetY
            screenWidth = displayMetrics.widthPixels
            screenHeight = displayMetrics.heightPixels
        }
        
        val currentPaint = if (AppGlobals.pauseStatus) normalPointPaint else runningPointPaint

        actions.forEach { action ->
            when (action) {
                is ActionHandle -> drawActionHandle(canvas, action, currentPaint)
                is SwipeAction -> {
                    val startX = getHandleCenterX(action.startHandle)
                    val startY = getHandleCenterY(action.startHandle)
                    val endX = getHandleCenterX(action.endHandle)
                    val endY = getHandleCenterY(action.endHandle)
                    // The line is drawn first, so both handle icons sit on top of it.
                    canvas.drawLine(startX, startY, endX, endY, linePaint)
                    drawActionHandle(canvas, action.startHandle, currentPaint)
                    drawActionHandle(canvas, action.endHandle, currentPaint)
                }
                is CurveAction -> {
                    // The path is drawn as stored, with no offset applied, matching the as-is
                    // handling of curve coordinates below.
                    canvas.drawPath(action.path, linePaint)
                    drawActionHandle(canvas, action.startHandle, currentPaint)
                    drawActionHandle(canvas, action.endHandle, currentPaint)
                }
            }
        }
    }

    private fun drawActionHandle(canvas: Canvas, handle: ActionHandle, paintToUse: Paint) {
        val bitmap = handle.icon
        val centerX = getHandleCenterX(handle)
        val centerY = getHandleCenterY(handle)
        canvas.drawBitmap(bitmap, centerX - iconHalf, centerY - iconHalf, paintToUse)

        val label = handle.label
        if (label.isNotEmpty()) {
            // Centres text vertically, because ascent is negative: with ascent -30 and descent 8
            // the offset is -11, so the baseline lands 11px below the centre.
            val textOffset = (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(label, centerX, centerY - textOffset, textPaint)
        }
    }

    private fun getHandleCenterX(handle: ActionHandle): Float {
        val pt = handle.originalData
        // A label containing "E" marks an end handle, so it reads the end coordinates.
        val targetX = if (handle.label.contains("E")) pt.endX else pt.x
        // Curve points are already centres in canvas space; other points are icon top-left corners
        // in screen space. For example, x=100, iconHalf=24 and offsetX=0 give a centre of 124,
        // clamped to 24..1056 on a 1080px-wide screen.
        val rawX =
            if (pt.operationType == OperationType.CURVE) {
                targetX.toFloat()
            } else {
                targetX + iconHalf - canvasOffsetX
            }
        return rawX.coerceIn(iconHalf, screenWidth - iconHalf)
    }

    private fun getHandleCenterY(handle: ActionHandle): Float {
        val pt = handle.originalData
        // Same conversion as the X axis, using the vertical offset and screen height.
        val targetY = if (handle.label.contains("E")) pt.endY else pt.y
        val rawY =
            if (pt.operationType == OperationType.CURVE) {
                targetY.toFloat()
            } else {
                targetY + iconHalf - canvasOffsetY
            }
        return rawY.coerceIn(iconHalf, screenHeight - iconHalf)
    }
}
