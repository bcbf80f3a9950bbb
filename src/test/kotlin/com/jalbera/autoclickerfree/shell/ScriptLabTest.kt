/*
 * Builds ScriptLabActivity and checks, in one pass, the light colours it picks when
 * AppGlobals.isLowEndDevice is true, the top margin it takes from system-bar insets, what its
 * drawing canvas paints after a touch drag, and its rotate and close buttons. Drawing is checked
 * by handing the canvas view a Canvas subclass that records circles and counts paths instead of
 * painting them.
 */
package com.jalbera.autoclickerfree.shell

import android.content.pm.ActivityInfo
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.ScriptLabActivity
import com.jalbera.autoclickerfree.common.AppGlobals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScriptLabTest {
    @Test
    fun labColoursInsetsDrawsRotatesAndCloses() {
        AppGlobals.isLowEndDevice = true // dark theme closed: the light colours
        val lab = Robolectric.buildActivity(ScriptLabActivity::class.java).setup().get()
        fun color(id: Int) = ContextCompat.getColor(lab, id)
        val panel = lab.findViewById<View>(R.id.scriptLabPanel)
        val canvas = lab.findViewById<View>(R.id.drawingCanvasView)
        assertEquals(color(R.color.whiteLight), (panel.background as ColorDrawable).color)
        assertEquals(color(R.color.surfaceLight), (canvas.background as ColorDrawable).color)
        assertEquals(color(R.color.onSurfaceLight), lab.findViewById<TextView>(R.id.scriptLabPageTitle).currentTextColor)

        val bar = lab.findViewById<View>(R.id.scriptLabPageLayout)
        val insets = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 48, 0, 0)).build()
        ViewCompat.dispatchApplyWindowInsets(bar, insets)
        // The 48 px top system-bar inset becomes the bar's top margin.
        assertEquals(48, (bar.layoutParams as ViewGroup.MarginLayoutParams).topMargin)

        // A drag from (10,20) to (60,80): one dot where it starts and a stroke along it.
        fun touch(action: Int, x: Float, y: Float) = canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        // The three events form one gesture built with zero times and no meta state; the view
        // receives them through dispatchTouchEvent.
        touch(MotionEvent.ACTION_DOWN, 10f, 20f)
        touch(MotionEvent.ACTION_MOVE, 30f, 50f)
        touch(MotionEvent.ACTION_UP, 60f, 80f)
        val dots = mutableListOf<Pair<Float, Float>>()
        var strokes = 0
        // Only drawCircle and drawPath are overridden; any other draw call goes to the base
        // Canvas.
        canvas.draw(object : Canvas() {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { dots += cx to cy }
            override fun drawPath(path: Path, paint: Paint) { strokes++ }
        })
        // The down point (10,20) gives the only dot, and the move and up points only extend the
        // path, which is drawn once.
        assertEquals(listOf(10f to 20f), dots)
        assertEquals(1, strokes)

        val rotate = lab.findViewById<ImageButton>(R.id.rotateDrawingCanvasView)
        rotate.performClick()
        // One tap from the start requests landscape, and the button is tinted with onSurfaceLight
        // in SRC_ATOP mode.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, lab.requestedOrientation)
        assertEquals(PorterDuffColorFilter(color(R.color.onSurfaceLight), PorterDuff.Mode.SRC_ATOP), rotate.colorFilter)
        lab.findViewById<ImageButton>(R.id.closeDrawingCanvasView).performClick()
        assertTrue(lab.isFinishing)
    }
}
