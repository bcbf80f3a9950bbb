/*
 * Applies a flag mask to the window params of one batch of views, clearing the mask bits to show
 * them and setting them to hide them.
 */
package com.jalbera.autoclickerfree.service

import android.view.View
import android.view.WindowManager
import com.jalbera.autoclickerfree.common.Utils

class ClickerAccessibilityServiceClickerPointsVisibilityUpdate(
    private val views: List<View>, // 当前一组窗口
    private val isShow: Boolean,
    private val flagMask: Int,
    private val service: ClickerAccessibilityService
) {
    fun apply() {
        views.forEach { view ->
            val params = view.layoutParams as? WindowManager.LayoutParams ?: return@forEach
            val currentFlags = params.flags
            // With flags 0b110 and mask 0b100, showing gives 0b010, while hiding keeps 0b110 and
            // sends no update.
            val newFlags = if (isShow) currentFlags and flagMask.inv() else currentFlags or flagMask
            if (newFlags != currentFlags) {
                params.flags = newFlags
                Utils.windowManagerUpdateView(service.windowManager, view, params)
            }
        }
    }
}
