/*
 * Throttles actions across the whole app through one singleton. Every caller shares both
 * timestamps, and processClick is synchronized so each check and update happen together.
 */
package com.jalbera.autoclickerfree.ui.components

import android.os.SystemClock
import com.jalbera.autoclickerfree.common.DEFAULT_CLICK_INTERVAL
import com.jalbera.autoclickerfree.common.TOAST_INTERVAL

object GlobalClickManager {
    @Volatile
    private var lastClickTime = 0L

    @Volatile
    private var lastToastShownTime = 0L

    /**
     * 判断一个操作的执行阀，采用SystemClock.elapsedRealtime保证计时的绝对性，无视设备时区或时间跳变。
     */
    @Synchronized
    fun processClick(
        intervalMillis: Long = DEFAULT_CLICK_INTERVAL,
        onThrottled: () -> Unit = {},
        action: () -> Unit
    ): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        // For example, with intervalMillis 500 and the last accepted call at 600, a call at 1000
        // gives 400, so it is rejected. A rejected call leaves lastClickTime unchanged.
        if (currentTime - lastClickTime > intervalMillis) {
            lastClickTime = currentTime
            action()
            return true
        } else {
            // The notice gate uses wall-clock time, unlike the click gate, and limits onThrottled
            // to one call per TOAST_INTERVAL.
            val currentTimeMs = System.currentTimeMillis()
            // 如果距离上一次出现Toast已经超过 1.5 秒
            if (currentTimeMs - lastToastShownTime > TOAST_INTERVAL) {
                lastToastShownTime = currentTimeMs
                onThrottled()
            }
            return false
        }
    }
}
