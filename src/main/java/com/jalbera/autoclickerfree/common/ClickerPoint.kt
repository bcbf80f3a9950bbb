/*
 * Holds one serializable click or swipe point: operation type, config, start and end coordinates,
 * optional curve points, screen size and timing values.
 */
package com.jalbera.autoclickerfree.common

import kotlinx.serialization.Serializable

/**
 * The generated serializer fills fields missing from input with their defaults, so startTime
 * becomes the decode time; index is the only read-only field.
 */
@Serializable
data class ClickerPoint(
    val index: Int,
    var operationType: OperationType,
    var config: DefaultClickerConfig,
    var x: Int,  // 起始点X
    var y: Int,

    var lastClickTime: Long = 0L,
    // 滑动结束坐标点
    var endX: Int = 0,
    var endY: Int = 0,
    // 手机屏幕尺寸
    var screenWidth: Int = 0,
    var screenHeight: Int = 0,
    // 开始时间，默认为创建时的当前时间
    var startTime: Long = System.currentTimeMillis(),

    // 曲线点
    var curvePoints: List<Pointer>? = null,
)
