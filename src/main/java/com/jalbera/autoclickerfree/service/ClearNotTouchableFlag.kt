/*
 * Makes each given overlay view touchable again by clearing its not-touchable flag and applying
 * the changed layout params through the window manager.
 */
package com.jalbera.autoclickerfree.service

import android.view.View
import android.view.WindowManager

import com.jalbera.autoclickerfree.common.Utils

/**
 * 功能描述:清理不可触摸窗口Flag。
 */
internal suspend fun ClickerAccessibilityService.clearNotTouchableFlag(parts: List<View>) {
    for (part in parts) {
        // Views whose params are not window layout params are skipped.
        val parms = part.layoutParams as? WindowManager.LayoutParams ?: continue
        // 移除 NOT_TOUCHABLE
        parms.flags = parms.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE.inv()
        Utils.windowManagerUpdateView(windowManager, part, parms)
    }
}
