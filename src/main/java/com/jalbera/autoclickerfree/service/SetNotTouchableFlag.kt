/*
 * Blocks touch on each given overlay view by setting its not-touchable flag and applying the
 * params through the window manager; views without window layout params are skipped.
 */
package com.jalbera.autoclickerfree.service

import android.view.View
import android.view.WindowManager

import com.jalbera.autoclickerfree.common.Utils

/**
 * 功能描述:执行窗口Flag分组更新。
 * 为窗口添加不可触摸的 Flag
 */
internal suspend fun ClickerAccessibilityService.setNotTouchableFlag(
    parts: List<View>
) {
    for (part in parts) {
        val parms = part.layoutParams as? WindowManager.LayoutParams ?: continue
        // The bitwise or adds this one flag and leaves every other flag as it was.
        parms.flags = parms.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        Utils.windowManagerUpdateView(windowManager, part, parms)
    }
}
