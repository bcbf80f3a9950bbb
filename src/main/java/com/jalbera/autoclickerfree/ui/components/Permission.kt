/*
 * Gates the floating controller panel on the app's accessibility service being enabled. A start
 * request arrives as the view model's startServiceFlag. The effect re-checks the permission off
 * the main thread, then either starts the panel or shows the disclosure sheet. Confirming the
 * sheet opens accessibility settings for a result, and on return the check runs again. Both the
 * effect and the result callback reset the flag, so a later request can retrigger it.
 */
package com.jalbera.autoclickerfree.ui.components

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import android.view.accessibility.AccessibilityManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.common.recordException
import com.jalbera.autoclickerfree.ui.viewmodel.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 检查无障碍服务授权，收到启动请求时启动悬浮窗控制器，未授权时显示引导弹窗。
 */
@Composable
fun CheckAndStartServiceMainPage(
    context: Context,
    viewModel: MainViewModel,
) {
    // Kept across recompositions; set when the check fails and cleared on dismiss or when the user
    // returns from settings with the service granted.
    var showAccessibilityDialog by remember { mutableStateOf(false) }
    val uiState  by viewModel.uiState.collectAsState()
    val checkPermissionsTrigger = uiState.startServiceFlag

    val coroutineScope = rememberCoroutineScope()
    
    val accessibilityLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->
        coroutineScope.launch(Dispatchers.IO) {
            // The result code is ignored and the grant is re-read from system settings instead.
            val granted = accessibilityServiceEnabled(context)
            if (granted) {
                // 用户在无障碍设置页开启后返回：自动拉起悬浮窗控制器
                Utils.startOrCloseControllerPanel(context)
            }
            // The Compose state write and flag reset move back to the main thread after the IO
            // check.
            withContext(Dispatchers.Main) {
                showAccessibilityDialog = !granted
                viewModel.updateStartServiceFlag(false)
            }
        }
    }

    // Keyed on the flag, so the effect restarts whenever it changes; a restart with false does
    // nothing.
    LaunchedEffect(checkPermissionsTrigger) {
        if (checkPermissionsTrigger) {
            // Each start request checks the permission, since the user may have changed it in the
            // system settings since the last one.
            val isPermissionGranted = withContext(Dispatchers.IO) { accessibilityServiceEnabled(context) }
            if (isPermissionGranted) {
                withContext(Dispatchers.IO) {
                    Utils.startOrCloseControllerPanel(context)
                }
            } else {
                // 未获得授权：显示引导弹窗
                showAccessibilityDialog = true
            }
            // Without this reset the key would stay true, and a second request would not restart
            // the effect.
            viewModel.updateStartServiceFlag(false)
        }
    }

    if (showAccessibilityDialog) {
        CustomDisclosureSheet(
            // 跳转无障碍设置
            onConfirm = {
                try {
                    val intent = Utils.getAccessibilitySettingsIntent(context)
                    accessibilityLauncher.launch(intent)
                } catch (e: SecurityException) {
                    // 无法跳转时，通过 catch 兜底跳转
                    val safeIntent = Utils.getSafeAccessibilitySettingsIntent()
                    accessibilityLauncher.launch(safeIntent)
                    e.recordException()
                }
            },
            onDismiss = {
                showAccessibilityDialog = false
            },
        )
    }
}

/**
 * Splits the ENABLED_ACCESSIBILITY_SERVICES setting on ':'; for
 * "a/b:com.jalbera.autoclickerfree/...ClickerAccessibilityService" the second of the two entries
 * matches, ignoring case.
 */
fun accessibilityServiceEnabled(context: Context): Boolean {
    val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    val setting =
        Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
        )
    // A null or blank setting means no service is enabled.
    if (setting.isNullOrBlank()) {
        return false
    }
    val stringSplitter = TextUtils.SimpleStringSplitter(':').apply {
        setString(setting)
    }
    while (stringSplitter.hasNext()) {
        val componentName = stringSplitter.next()
        if (componentName.equals(
                "com.jalbera.autoclickerfree/com.jalbera.autoclickerfree.service.ClickerAccessibilityService",
                ignoreCase = true,
            )
        ) {
            // A listed entry only forces false when accessibility is off globally. It never
            // returns true alone: the answer then comes from the global running flag.
            if (!am.isEnabled) return false
        }
    }
    // 其余情况以 AppGlobals.runningAccessibilityService 标记为准
    return AppGlobals.runningAccessibilityService
}
