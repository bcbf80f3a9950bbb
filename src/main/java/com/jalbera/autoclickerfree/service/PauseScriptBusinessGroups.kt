/*
 * On pause, makes hotspot windows touchable in batches, updating each batch on the main thread and
 * waiting updateGroupDelay after each one.
 */
package com.jalbera.autoclickerfree.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 功能描述:暂停脚本执行时按分组恢复热点窗口的可触摸状态。
 */
internal suspend fun ClickerAccessibilityService.pauseScriptBusinessGroups(){
    // For example, 25 windows with an updateGroupNum of 10 give batches of 10, 10 and 5.
    val parts = hotspotWindows.map { it.value }.chunked(updateGroupNum)
    for (part in parts) {
        withContext(Dispatchers.Main){
            clearNotTouchableFlag(part)
        }
        // 间隔一段时间
        delay(updateGroupDelay)
    }
}
