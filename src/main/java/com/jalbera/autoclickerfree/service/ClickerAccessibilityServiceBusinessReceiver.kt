package com.jalbera.autoclickerfree.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.jalbera.autoclickerfree.common.AppGlobals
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
            // Points load before the operation runs, so one intent can load a clicker and then
            // open the panel.
            clickerId?.let {
                service.loadClickerPointsBusinessReceiver(it, clickerModel)
            }
            clickerOperate?.also {
                if (it == "intent_open_control_panel") {
                    service.createControlPanelView()
                    AppGlobalViewModel.updateControlStatus(true)
                } else if (it == "intent_close_control_panel") {
                    service.closeControlPanelView()
                }
            }
        }

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Broadcasts are dropped while the accessibility service isn't running.
        if (!AppGlobals.runningAccessibilityService) return
        val clickerId = intent?.getStringExtra("intent_clicker_id")
        val clickerOperate = intent?.getStringExtra("intent_clicker_operate")
        val clickerModel = intent?.getStringExtra("intent_clicker_model")

        // Extras are read now, but dispatch runs on the main thread after slightWaitMs.
        service.mainThreadHandler.postDelayed(
            {
                dispatchBusinessIntent(clickerId, clickerOperate, service, clickerModel)
            }, service.slightWaitMs
        )

    }
}
