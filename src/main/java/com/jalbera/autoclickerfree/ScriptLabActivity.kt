package com.jalbera.autoclickerfree

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.common.recordException
import com.jalbera.autoclickerfree.ui.components.LabDrawingCanvas
import java.util.concurrent.CancellationException

class ScriptLabActivity : BaseActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.drawing_canvas_layout)
        try {
            val panelView = findViewById<FrameLayout>(R.id.scriptLabPanel)
            val mainCanvasView = panelView.findViewById<LabDrawingCanvas>(R.id.drawingCanvasView)
            
            // The panel and the canvas use different theme colors, so the canvas stands out from
            // its surroundings.
            val backgroundColor = Utils.getScriptLabColorByDarkTheme(this)
            panelView.setBackgroundColor(backgroundColor)
            
            val canvasColor = Utils.getPanelColorByDarkTheme(this)
            mainCanvasView.setBackgroundColor(canvasColor)
            
            val iconColor = Utils.getIconColorByDarkTheme(this)
    
            val scriptLabLayoutView = findViewById<ConstraintLayout>(R.id.scriptLabPageLayout)
            // Replaces the default inset handling for this layout. The insets are returned
            // unconsumed, so children still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(scriptLabLayoutView) { view, windowInsets ->
                applyTopInset(view, windowInsets)
            }
            val scriptLabTitle: TextView = findViewById(R.id.scriptLabPageTitle)
            scriptLabTitle.setTextColor(iconColor)
    
            val closeScriptLabButton = findViewById<ImageButton>(R.id.closeDrawingCanvasView)
            closeScriptLabButton.setColorFilter(iconColor)
    
            val rotateScriptLabButton = findViewById<ImageButton>(R.id.rotateDrawingCanvasView)
            rotateScriptLabButton.setColorFilter(iconColor)
    
            // One listener class serves both buttons: kind 0 closes, kind 1 rotates.
            closeScriptLabButton.setOnClickListener(ScriptLabClickListener(this, 0))
    
            rotateScriptLabButton.setOnClickListener(ScriptLabClickListener(this, 1))
        } catch (e: Exception) {
            // Cancellation must propagate instead of being recorded.
            if (e is CancellationException) throw e
            // If a step fails, the screen keeps whatever styling and listeners were set before it.
            recordException(e)
        }
    }
    
    fun toggleOrientation() {
        // Setting requestedOrientation locks the activity and stops it following the sensor. Any
        // orientation that is not portrait, including undefined, switches to portrait.
        requestedOrientation = if (resources.configuration.orientation ==
        Configuration.ORIENTATION_PORTRAIT) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
    
    fun closeScreen() {
        finish()
    }
    
    private fun applyTopInset(
        view: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Only the top system bar inset is used; the side and bottom insets are ignored.
        val systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        val statusBarHeight = systemBarsInsets.top
        
        // Apply the status bar height as a margin to push content down
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = statusBarHeight
        // Reassigning the params makes the view lay out again with the new margin.
        view.layoutParams = params
        
        return windowInsets
    }
    
}
