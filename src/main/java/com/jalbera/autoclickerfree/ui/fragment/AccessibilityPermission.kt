/*
 * Checks whether the accessibility service is enabled and writes the result to the two Compose
 * states on the main thread. Only when the service is enabled does it start the controller panel
 * and load scripts on an IO thread.
 */
package com.jalbera.autoclickerfree.ui.fragment

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalbera.autoclickerfree.common.RUNNING
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.ui.components.accessibilityServiceEnabled
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 检查无障碍权限，已授权时在 IO 线程启动控制面板并加载脚本。
 */
internal suspend fun checkAccessibilityPermission(
    context: Context,
    showAccessibilityDialog: MutableState<Boolean>,
    cachedPermissionState: MutableState<Boolean>,
    isFluentMode: State<Boolean>
) {
    val isAccessibilityEnabled = accessibilityServiceEnabled(context)
    // The state writes run on Main, and the IO call is nested inside that block, so this function
    // returns only after the startup call finishes.
    withContext(Dispatchers.Main) {
        showAccessibilityDialog.value = !isAccessibilityEnabled
        cachedPermissionState.value = isAccessibilityEnabled
        if (isAccessibilityEnabled) {
            val mode = if (isFluentMode.value) RUNNING else null
            withContext(Dispatchers.IO) {
                Utils.startControllerPanelAndLoadScriptsV2(context, mode)
            }
        }
    }
}
