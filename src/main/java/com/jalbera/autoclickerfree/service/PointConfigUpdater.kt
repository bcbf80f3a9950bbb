/*
 * A function object that gives every point it is applied to, for example in forEach, the same
 * config instance.
 */
package com.jalbera.autoclickerfree.service

import com.jalbera.autoclickerfree.common.ClickerPoint
import com.jalbera.autoclickerfree.common.DefaultClickerConfig

/**
 * 功能描述:用最新配置更新点位配置引用。
 */
internal class PointConfigUpdater(
    private val updatedConfig: DefaultClickerConfig
) : (ClickerPoint) -> Unit {
    override fun invoke(pointToUpdate: ClickerPoint) {
        pointToUpdate.config = updatedConfig
    }
}
