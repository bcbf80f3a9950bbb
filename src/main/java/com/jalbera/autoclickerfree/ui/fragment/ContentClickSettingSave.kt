/*
 * Collects the click settings screen's inputs into a new DefaultClickerConfig, saves it and then
 * tells the user. Text fields are parsed to numbers, each falling back to the matching value of
 * the current config, and copy keeps every field not listed. The offsets and the anti-detection
 * flag are also written to AppGlobals. The config then goes to saveDefaultClickerConfig and
 * afterwards into currentConfigState. Only the message and ad part is forced onto the Main
 * dispatcher; the parsing and saving run on the caller's.
 */
package com.jalbera.autoclickerfree.ui.fragment

import android.content.Context
import android.content.SharedPreferences

import androidx.activity.ComponentActivity
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.ClickRepeatMode
import com.jalbera.autoclickerfree.common.DefaultClickerConfig
import com.jalbera.autoclickerfree.common.saveDefaultClickerConfig
import com.jalbera.autoclickerfree.manager.InterstitialAdManager
import com.jalbera.autoclickerfree.ui.components.showMessage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.internal.toLongOrDefault

/**
 * 保存点击设置的协程函数。
 * 作用：从 UI 状态中读取数值，构建新的 DefaultClickerConfig 并持久化，同时更新全局配置和 UI 状态。
 * 所属组件：ContentClickSettingPage，在内容点击设置页面中调用。
 */
internal suspend fun saveContentClickSettings(
    delayTime: MutableState<TextFieldValue>,
    clickDuration: MutableState<TextFieldValue>,
    longPressDuration: MutableState<TextFieldValue>,
    clickRepeatMode: MutableState<ClickRepeatMode>,
    downtime: MutableState<TextFieldValue>,
    numberOfCycles: MutableState<TextFieldValue>,
    antiDetection: MutableState<Boolean>,
    pauseByVolume: MutableState<Boolean>,
    closeByVolume: MutableState<Boolean>,
    positionOffset: MutableFloatState,
    timeoutOffset: MutableFloatState,
    sharedPreferences: SharedPreferences,
    currentConfigState: MutableState<DefaultClickerConfig>,
    context: Context,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState?,
    activity: ComponentActivity?
) {
    // 收集 UI 输入，将字符串转换为对应类型，如果解析失败则使用当前配置中的默认值。
    val currentConfig = currentConfigState.value
    // Unparsable text keeps the old value: "250" gives 250, while "" or "abc" leaves interval
    // unchanged.
    val delay = delayTime.value.text.toLongOrDefault(currentConfigState.value.interval)
    val duration = clickDuration.value.text.toLongOrDefault(currentConfigState.value.touch)
    val longPress = longPressDuration.value.text.toLongOrDefault(currentConfigState.value.longPress)
    val repeatMode = clickRepeatMode.value.name
    // Downtime is parsed as a Long against the old Int value widened to Long, then narrowed back
    // to Int for the config.
    val downtimeVal = downtime.value.text.toLongOrDefault(currentConfigState.value.downtime.toLong()).toInt()
    val cycles = numberOfCycles.value.text.toLongOrDefault(currentConfigState.value.loopNum)
    // 构建新的配置对象，其他设置项保持当前配置值不变。
    val newConfig = currentConfig.copy(
        interval = delay,
        touch = duration,
        loopNum = cycles,
        longPress = longPress,
        timeoutOffset = timeoutOffset.floatValue.toLong(),
        antiDetection = antiDetection.value,
        repeatMode = repeatMode,
        downtime = downtimeVal,
        pauseByVolume = pauseByVolume.value,
        closeByVolume = closeByVolume.value,
        positionOffset = positionOffset.floatValue.toLong()
    )
    // 将偏移量、防检测设置保存到全局变量
    AppGlobals.positionOffset = positionOffset.floatValue.toLong()
    // The slider floats are cut to Long toward zero, so 3.7 becomes 3; the same conversion feeds
    // newConfig, which keeps the globals and the config equal.
    AppGlobals.timeoutOffset = timeoutOffset.floatValue.toLong()
    AppGlobals.antiDetection = antiDetection.value

    // 持久化保存新配置，并更新当前配置状态。
    saveDefaultClickerConfig(sharedPreferences, newConfig)
    // The state is set only after the save call returns, so the UI shows the config that was just
    // persisted.
    currentConfigState.value = newConfig

    // 切换回 Main 线程，显示保存成功提示。
    withContext(Dispatchers.Main) {
        val saveSuccessMsg = context.getString(R.string.jalbera_save_success_desc)
        showMessage(context, scope, snackbarHostState, saveSuccessMsg)
        // 先展示保存成功提示，再尝试播放插屏广告，广告结束后按地区显示反馈提示
        if (activity != null) {
            // With a null activity neither the ad nor the feedback message is attempted, and only
            // the success message shows.
            InterstitialAdManager.showAdIfReady(activity) {
                // The flag is read when the callback runs, not when saving starts.
                val msg = if (AppGlobals.isLowToleranceCountry) {
                    context.getString(R.string.jalbera_ad_feedback_tier1)
                } else {
                    context.getString(R.string.jalbera_ad_feedback_tier2)
                }
                showMessage(context, scope, snackbarHostState, msg)
            }
        }
    }
}
