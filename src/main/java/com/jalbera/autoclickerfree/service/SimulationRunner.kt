/*
 * Resets every point's start time and repeat count, then runs simulateClick on them.
 */
package com.jalbera.autoclickerfree.service

import com.jalbera.autoclickerfree.common.ClickerPoint

/**
 * 运行模拟点击脚本。
 *
 * 为所有点设置启动时间并重置重复次数，
 * 然后进入点击循环。
 */
suspend fun ClickerAccessibilityService.runSimulation(points: List<ClickerPoint>) {
    // 1. 为所有点设置启动时间，并将重复次数重置为循环次数
    for (point in points) {
        // The clock is read once per point, so later points may start slightly later.
        point.startTime = System.currentTimeMillis()
        point.config.repeatNum = point.config.loopNum
    }
    // 2. 执行模拟点击循环
    simulateClick(points)
}
