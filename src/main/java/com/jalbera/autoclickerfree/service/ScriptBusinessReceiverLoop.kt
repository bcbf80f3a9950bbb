/*
 * Processes hotspot windows in groups on the main thread, pausing between groups.
 */
package com.jalbera.autoclickerfree.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun ClickerAccessibilityService.runScriptBusinessReceiverLoop() {
    // 最后一组之后也会休眠一次（毫秒级），可忽略；
    hotspotWindows.values.toList().chunked(updateGroupNum).forEach { chunk ->
        withContext(Dispatchers.Main) { processScriptChunk(chunk) }
        delay(updateGroupDelay)
    }
}
