/*
 * Makes the overlay's play button a run/pause toggle driven by the shared AppGlobals.pauseStatus
 * flag. Each ACTION_DOWN sets the icon, starts or pauses the service's script receiver and
 * recolours the control panel. It flips the flag last, so the next press takes the other branch.
 */
package com.jalbera.autoclickerfree.service

import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.Utils

class PlayButtonTouchHandler(
    private val btnPlay: ImageButton,
    private val service: ClickerAccessibilityService,
    private val controlPanelLayout: LinearLayout,
    private val panelBgColor: Int
) {
    operator fun invoke(view: View, event: MotionEvent?): Boolean {
        // Only ACTION_DOWN toggles the state, but every event returns true and is consumed.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            // The icon comes from pauseStatus before the flip below.
            btnPlay.setImageResource(Utils.playIcon(AppGlobals.pauseStatus))
            // pauseStatus true means the script is paused, so this press resumes it and turns the
            // panel to the running colour at alpha 1.
            if (AppGlobals.pauseStatus) {
                service.startScriptBusinessReceiver()
                Utils.setViewBackgroundWithAlpha(controlPanelLayout, ContextCompat.getColor(service, R.color.running_bg), 1f)
                AppGlobals.pauseStatus = false
            } else {
                service.pauseScriptBusinessReceiver()
                // Pausing restores the panel colour and user alpha. Running uses full opacity.
                Utils.setViewBackgroundWithAlpha(controlPanelLayout, panelBgColor, AppGlobals.panelAlpha)
                AppGlobals.pauseStatus = true
            }
        }
        return true
    }
}
