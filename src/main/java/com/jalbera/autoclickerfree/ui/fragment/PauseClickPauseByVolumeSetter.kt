/*
 * Adapts a Boolean state into a (Boolean) -> Unit callback, so a switch's new value is written
 * straight into the pause-by-volume flag.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.MutableState

/**
 * 音量键暂停点击开关的回调实现类。
 * 作用：将来自设置界面的布尔回调值同步到 pauseByVolume 状态变量中。
 * 所属组件：PauseClickConfigSection，用于处理“音量键暂停”开关的状态更新。
 */
internal class PauseClickPauseByVolumeSetter(private val pauseByVolume: MutableState<Boolean>): (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        pauseByVolume.value = value
    }
}
