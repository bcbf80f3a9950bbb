package com.jalbera.autoclickerfree.ui.components

import com.jalbera.autoclickerfree.common.DEFAULT_CLICK_INTERVAL
import com.jalbera.autoclickerfree.common.TOAST_INTERVAL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 智能防抖器
 * 
 * 核心特点：
 * 1. 点击被拦截时提供视觉反馈（Toast）
 * 2. 生命周期安全（绑定 CoroutineScope）
 */
class Debouncer(
    private val coroutineScope: CoroutineScope,
    private val showMessageAction: () -> Unit = {},
    val delayMillis: Long = DEFAULT_CLICK_INTERVAL
) {
    private var job: Job? = null

    /**
     * 尝试执行动作
     * 
     * 上一个任务（动作加冷却延时）仍在运行时，本次点击被拦截并触发 onDebounce
     * 
     * @param onAction 点击处理回调
     * @param onDebounce 防抖回调（当点击被忽略时触发，默认为空）
     */
    fun launch(onAction: () -> Unit, onDebounce: () -> Unit = {}) {
        // 如果上一个任务还在运行，触发防抖回调并忽略本次点击
        if (job?.isActive == true) {
            // The blocked click is dropped, not queued for later.
            onDebounce()
            return
        }
        
        // 设置新的任务：执行动作后保持冷却 delayMillis 毫秒
        job = coroutineScope.launch {
            onAction()
            // Keeps the job active for delayMillis after onAction returns, so clicks during this
            // cooldown are blocked.
            delay(delayMillis)
        }
    }


    private var lastToastShownTime = 0L

    /**
     * 尝试执行动作（防抖拦截时显示 Toast）
     * 
     * 这是一个便捷方法，自动处理防抖拦截时的 Toast 显示逻辑
     * 
     * @param onAction 点击处理回调
     */
    fun launchWithToast(onAction: () -> Unit) {
        launch(onAction) {
            // 限制 Toast 频率，1.5 秒内最多显示一次
            val currentTime = System.currentTimeMillis()
            // lastToastShownTime starts at 0, so the first blocked click always shows the message.
            // For example, a message shown at 1000 and a block at 2400 give 1400, so that one is
            // skipped.
            if (currentTime - lastToastShownTime > TOAST_INTERVAL) {
                lastToastShownTime = currentTime
                showMessageAction()
            }
        }
    }
}
