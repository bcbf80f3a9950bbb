/*
 * Shows or hides all hotspot windows in batches. The views are chunked by updateGroupNum, each
 * chunk is updated on the main dispatcher, and the loop waits updateGroupDelay between chunks.
 */
package com.jalbera.autoclickerfree.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ClickerAccessibilityServiceClickerPointsVisibilityLoop(
    private val service: ClickerAccessibilityService,
    private val isShow: Boolean,
    private val flagMask: Int,
) {
    suspend fun run(coroutineScope: CoroutineScope) {

        // The toList snapshot covers windows present now; 25 windows with group size 10 give
        // chunks of 10, 10 and 5, and a delay follows the last one too.
        val groupedViews = service.hotspotWindows.values.toList().chunked(service.updateGroupNum)
        // 分批处理所有悬浮窗
        for (viewGroup in groupedViews) {
            // 切换到主线程执行视图更新
            withContext(Dispatchers.Main) {
                ClickerAccessibilityServiceClickerPointsVisibilityUpdate(
                    viewGroup,
                    isShow,
                    flagMask,
                    service
                ).apply()
            }
            // 组间延迟（根据更新组的延迟间隔时间）
            delay(service.updateGroupDelay)
        }
    }
}
