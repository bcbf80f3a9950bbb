/*
 * Receives broadcasts for the accessibility service and routes their extras to service actions
 * after a short delay. These actions load clicker points for an id with an optional model, and
 * open or close the control panel. The companion dispatcher performs the same routing and can be
 * called directly with the three values.
 */
package com.jalbera.autoclickerfree.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.INTENT_CLICKER_ID_INTENT
import com.jalbera.autoclickerfree.common.INTENT_CLICKER_OPERATE_INTENT
import com.jalbera.autoclickerfree.common.INTENT_CLOSE_CONTROL_PANEL
import com.jalbera.autoclickerfree.common.INTENT_OPEN_CONTROL_PANEL
import com.jalbera.autoclickerfree.common.INTENT_RUN_MODEL
import com.jalbera.autoclickerfree.ui.viewmodel.AppGlobalViewModel

class ClickerAccessibilityServiceBusinessReceiver(
    private val service: ClickerAccessibilityService
) : BroadcastReceiver() {
    companion object {
        fun dispatchBusinessIntent(
            clickerId: String?,
            clickerOperate: String?,
            service: ClickerAccessibilityService,
            clickerModel: String?
        ) {
            // One intent may carry both an id and an operation; points load first, then the panel
            // operation runs.
            clickerId?.let {
                service.loadClickerPointsBusinessReceiver(it, clickerModel)
            }
            clickerOperate?.also {
                // Operation strings other than open or close are ignored, and only opening updates
                // the shared control status.
                if (it == INTENT_OPEN_CONTROL_PANEL) {
                    service.createControlPanelView()
                    AppGlobalViewModel.updateControlStatus(true)
                } else if (it == INTENT_CLOSE_CONTROL_PANEL) {
                    service.closeControlPanelView()
                }
            }
        }

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Broadcasts arriving while the service is flagged as not running are dropped before any
        // extra is read.
        if (!AppGlobals.runningAccessibilityService) return
        val clickerId = intent?.getStringExtra(INTENT_CLICKER_ID_INTENT)
        val clickerOperate = intent?.getStringExtra(INTENT_CLICKER_OPERATE_INTENT)
        val clickerModel = intent?.getStringExtra(INTENT_RUN_MODEL)

        // Extras are read at once, but dispatch is posted through the service's handler to run
        // slightWaitMs later.
        service.mainThreadHandler.postDelayed(
            {
                dispatchBusinessIntent(clickerId, clickerOperate, service, clickerModel)
            }, service.slightWaitMs
        )

    }
}
