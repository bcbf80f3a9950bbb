package com.jalbera.autoclickerfree.ui.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 应用全局状态 ViewModel
 *
 * 单例模式的 ViewModel，用于管理跨界面共享的应用全局状态。
 * 采用 Object 实现单例，确保在整个应用生命周期内只有一个实例。
 *
 * 使用场景：
 * - 多个 Composable 需要共享的状态，但不适合通过 CompositionLocal 传递
 * - 跨页面、跨组件通信的状态管理
 *
 * 优势：
 * - 单例模式确保状态唯一性，避免多实例导致的数据不一致
 * - 不依赖 Activity 或 Composable 生命周期
 * - 适合管理全局业务状态和服务状态
 *
 * @property controlStatus 控制状态，true 表示运行中，false 表示停止
 */
object AppGlobalViewModel : ViewModel() {

    /** 控制状态（私有可变） */
    private val _controlStatus = MutableStateFlow(false)

    /** 控制状态（公开只读） */
    val controlStatus: StateFlow<Boolean> = _controlStatus

    /**
     * 更新控制状态
     *
     * 用于修改点击自动化服务的运行状态。
     *
     * @param newStatus 新的控制状态，true 表示运行，false 表示停止
     */
    fun updateControlStatus(newStatus: Boolean) {
        // StateFlow skips a value equal to the current one, so setting the same status twice sends
        // nothing new to collectors.
        _controlStatus.value = newStatus
    }

    /**
     * 获取当前控制状态值
     *
     * 提供便捷的同步访问方式，避免每次都需要 .value。
     *
     * @return 当前的控制状态值
     */
    fun getControlStatusValue(): Boolean = _controlStatus.value
}
