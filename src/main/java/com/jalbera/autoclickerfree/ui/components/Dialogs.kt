/*
 * Builds the app's Compose bottom sheets and one blocking dialog. CommonDialogSheet is the shared
 * layout: a centred title, an optional description, a slot for custom content, and up to two
 * buttons. The delete, disclosure, leave-app, rating and save-name sheets only resolve their
 * strings and pass them to it. AdRewardSheet has the same layout but runs its confirm action
 * through a rewarded ad handled by the ScriptListAdManager it is given. AppUpdateManager watches
 * the remote update status and shows a dialog that cannot be closed while that status is FORCED.
 */
package com.jalbera.autoclickerfree.ui.components

import android.annotation.SuppressLint
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.DialogProperties
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.AdRemoteConfig
import com.jalbera.autoclickerfree.common.CLICKER_SCRIPT_LIST
import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.common.SaveMode
import com.jalbera.autoclickerfree.common.UpdateStatus
import com.jalbera.autoclickerfree.manager.ScriptListAdManager

/**
 * 通用奖励类弹窗（激励视频版）
 */
@OptIn(ExperimentalMaterial3Api::class)
@SuppressLint("ContextCastToActivity")
@Composable
fun AdRewardSheet(
    showDialog: Boolean,
    onDismissRequest: () -> Unit,
    title: String,
    confirmText: String,
    content: @Composable () -> Unit,
    adManager: ScriptListAdManager,
    onExecuteAdShow: (ComponentActivity, () -> Unit) -> Unit, // 处理广告展示的回调
    onRewardGranted: () -> Unit,      // 激励达标后的具体业务动作
    isBypassAd: Boolean = false       // 是否跳过广告
) {
    // This return comes before any remember or effect. While showDialog is false, all of this
    // sheet's state leaves composition, so each time the sheet opens again isButtonDisabled starts
    // at false and the loading effect runs again.
    if (!showDialog) return

    // The confirm handler casts this context to ComponentActivity, so the sheet must be hosted
    // directly in such an activity; any other context makes the cast throw a ClassCastException.
    val context = LocalContext.current
    // 获取当前 Composable 的协程作用域
    val coroutineScope = rememberCoroutineScope()
    // 1. 管理按钮的禁用状态 (true 表示禁用，false 表示可点击)
    var isButtonDisabled by remember { mutableStateOf(false) }

    // 2. 初始化加载逻辑
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so it runs once each time the sheet is shown. A load is
        // requested only when ads are not bypassed and the manager reports no ad ready, so an ad
        // that is already loaded is kept.
        if (!isBypassAd) {
            if (!adManager.isAdReady()) {
                adManager.loadAd()
            }
        }
    }

    // Unlike CommonDialogSheet, this sheet state does not skip the partially expanded position, so
    // a tall content block can open half-expanded.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = rememberModalBottomSheetState()
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
                .padding(start = Dimens.sectionHeight, end = Dimens.sectionHeight, bottom = Dimens.sectionHeight),
            verticalArrangement = Arrangement.Top, // 顶部垂直对齐
            horizontalAlignment = Alignment.Start // 居左水平对齐
        ) {
            // 标题
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center
            )

            // 标题下方间距
            DefaultSpacer(Dimens.spacingMedium)

            // 自定义排版内容区
            content()

            // This spacer separates the caller's content from the button row.
            SectionSpacer()

            // 底部按钮行
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Dimens.spacingMedium, Alignment.CenterHorizontally), // 水平居中对齐
                verticalAlignment = Alignment.Top // 顶部对齐
            ) {
                // Weights 1 and 1.5 split the row width left after spacing, so dismiss gets 1/2.5
                // = 40% and confirm gets 60%.
                TextButton(onClick = onDismissRequest, modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.jalbera_dismiss_btn))
                }
                // With isBypassAd the business action runs at once and no ad is shown. Otherwise
                // the activity and a callback go to onExecuteAdShow. When that callback is
                // invoked, it gives the action, this composable's coroutine scope and a setter for
                // isButtonDisabled to notifyRewardEarned. That setter is how the manager can
                // disable the button while it works.
                Button(
                    onClick = {
                        if (isBypassAd) {
                            onRewardGranted()
                        } else {
                            // This lambda is the callback that onExecuteAdShow decides when to
                            // call. Nothing here invokes it directly.
                            onExecuteAdShow(context as ComponentActivity) {
                                adManager.notifyRewardEarned(
                                    scope = coroutineScope,
                                    businessAction = onRewardGranted,
                                    adManager = adManager, // 传入管理器
                                    onDisabledChange = { isButtonDisabled = it }// 传入 Compose 内部的修改函数
                                )
                            }
                        }
                    },
                    modifier = Modifier.weight(1.5f),
                    // 3. 只有当按钮不被禁用时才可以点击
                    enabled = !isButtonDisabled
                ) { Text(confirmText) }
            }
        }
    }
}


/**
 * 强制更新提示弹窗（Compose版）
 * 仅在 updateStatus 为 FORCED 时显示
 */
@Composable
fun AppUpdateManager() {
    val context = LocalContext.current
    // collectAsState recomposes this function whenever the remote status flow emits, so the dialog
    // appears or disappears as soon as the status changes.
    val updateStatus by AdRemoteConfig.updateStatus.collectAsState()

    // Every status other than FORCED renders nothing at all.
    if (updateStatus == UpdateStatus.FORCED) {
        // Back presses and outside taps are turned off, onDismissRequest is empty and there is no
        // dismiss button. The update button is the only control left. Tapping it does not change
        // updateStatus here, so the dialog stays on screen afterwards.
        val properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )

        AlertDialog(
            onDismissRequest = { /* 禁止关闭 */ },
            confirmButton = {
                Button(onClick = {
                    openStoreForUpdate(context)
                }) {
                    Text(stringResource(R.string.jalbera_update_btn))
                }
            },
            dismissButton = null, // 彻底没有关闭按钮
            title = {
                Text(stringResource(R.string.jalbera_update_title))
            },
            text = {
                Text(stringResource(R.string.jalbera_update_desc))
            },
            properties = properties
        )
    }
}

/**
 * Shared bottom-sheet layout. The title is always shown. The description text and its spacer
 * appear only when desc is not null, and the content slot runs in ColumnScope so callers can use
 * column modifiers. Each button is drawn only when its text is not null. If both texts are null,
 * the sheet can be closed only by swiping or tapping outside, which calls onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommonDialogSheet(
    title: String,
    desc: String? = null,
    confirmText: String? = null,
    dismissText: String? = null,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    content: @Composable ColumnScope.() -> Unit = {}, // 支持业务方注入自定义 UI
) {
    // skipPartiallyExpanded makes the sheet open fully expanded instead of stopping at half
    // height.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
                .padding(start = Dimens.sectionHeight, end = Dimens.sectionHeight, bottom = Dimens.sectionHeight),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center
            )

            DefaultSpacer(Dimens.spacingMedium)

            // A null desc skips both the text and the spacer after it, so the content follows the
            // title directly.
            if (desc != null) {
                Text(
                    text = desc,
                    modifier = Modifier.padding(horizontal = Dimens.spacingMedium),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyLarge,
                    textAlign = TextAlign.Start
                )

                DefaultSpacer(Dimens.spacingMedium)
            }

            // UI 内容注入点
            content()

            SectionSpacer()

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Dimens.spacingMedium, Alignment.CenterHorizontally), // 水平居中对齐
                verticalAlignment = Alignment.Top // 顶部对齐
            ) {
                // When only one of the two texts is given, its button is the only weighted child,
                // so it takes the whole row width.
                dismissText?.let {
                    TextButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { Text(it) }
                }
                confirmText?.let {
                    Button(onClick = onConfirm, modifier = Modifier.weight(1.5f)) { Text(it) }
                }
            }
        }
    }
}

/**
 * 删除确认弹窗
 */
@Composable
fun ConfirmDeleteSheet(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // stringResource is composable, so the strings are resolved here during composition rather
    // than inside the click callbacks.
    val title = stringResource(R.string.jalbera_confirm_delete_title)
    val message = stringResource(R.string.jalbera_confirm_delete_desc)
    val confirmText = stringResource(R.string.jalbera_delete_btn)
    val dismissText = stringResource(R.string.jalbera_dismiss_btn)
    CommonDialogSheet(
        title = title,
        desc = message,
        confirmText = confirmText,
        dismissText = dismissText,
        onDismiss = onDismiss,
        onConfirm = onConfirm
    )
}

/**
 * 辅助功能强制披露弹窗
 */
@Composable
fun CustomDisclosureSheet(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    val title = stringResource(R.string.jalbera_open_accessibility_auth_dialog_title)
    val confirmBtn = stringResource(R.string.jalbera_agree_btn)
    val dismissBtn = stringResource(R.string.jalbera_dismiss_btn)

    // The trailing lambda fills the content slot, replacing the usual single description with four
    // paragraphs.
    CommonDialogSheet(
        title = title,
        confirmText = confirmBtn,
        dismissText = dismissBtn,
        onDismiss = onDismiss,
        onConfirm = onConfirm
    ) {
        // These calls work because the content slot is itself a composable lambda.
        val desc1 = stringResource(R.string.jalbera_accessibility_disclosure_desc1)
        val desc2 = stringResource(R.string.jalbera_accessibility_disclosure_desc2)
        val desc3 = stringResource(R.string.jalbera_accessibility_disclosure_desc3)
        val desc4 = stringResource(R.string.jalbera_accessibility_disclosure_desc4)
        Column(
            modifier = Modifier.padding(horizontal = Dimens.spacingMedium),
            horizontalAlignment = Alignment.Start // 内容居左排列
        ) {
            Text(desc1, textAlign = TextAlign.Start) // 段落居左对齐
            DefaultSpacer()
            Text(desc2, textAlign = TextAlign.Start)
            DefaultSpacer()
            Text(desc3, textAlign = TextAlign.Start)
            DefaultSpacer()
            Text(desc4, textAlign = TextAlign.Start)
            // This spacer is added on top of the SectionSpacer that CommonDialogSheet already
            // places after its content.
            SectionSpacer()
        }
    }
}

/**
 * 离开应用确认弹窗
 */
@Composable
fun LaunchYouTubeAppSheet(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    val title = stringResource(R.string.jalbera_leave_app_title)
    val desc = stringResource(R.string.jalbera_leave_app_desc)
    val confirmText = stringResource(R.string.jalbera_confirm_btn)
    val dismissText = stringResource(R.string.jalbera_dismiss_btn)
    CommonDialogSheet(
        title = title,
        desc = desc,
        confirmText = confirmText,
        dismissText = dismissText,
        onDismiss = onDismiss,
        onConfirm = onConfirm
    )
}

/**
 * 评分引导弹窗
 */
@Composable
fun ShowRateAppSheet(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    val title = stringResource(R.string.jalbera_rate_us_title)
    val desc = stringResource(R.string.jalbera_rate_us_desc)
    val confirmText = stringResource(R.string.jalbera_rate_us_confirm_btn)
    val dismissText = stringResource(R.string.jalbera_rate_us_dismiss_btn)
    CommonDialogSheet(
        title = title,
        desc = desc,
        confirmText = confirmText,
        dismissText = dismissText,
        onDismiss = onDismiss,
        onConfirm = onConfirm
    )
}

/**
 * 保存脚本命名弹窗（支持存入现有脚本和另存为新脚本）
 */
@Composable
fun ShowSaveScriptNameSheet(
    saveMode: SaveMode = SaveMode.CURRENT, // 模式：覆盖当前 或 另存新脚本
    scriptId: String = "",                 // 当前脚本 ID（Current 模式下作为覆盖目标，New 模式下会被清空）
    defaultName: String = "",              // 参考名称（由外部注入）
    onSaveClickerPoints: (String, String) -> Unit,
    onDismiss: () -> Unit
) {
    // 1. 内部状态管理
    var scriptName by remember { mutableStateOf(defaultName) }
    // The preferences are opened on every recomposition but are only read to count entries for the
    // default name.
    val sharedPreferences = LocalContext.current.getSharedPreferences(
        CLICKER_SCRIPT_LIST, Context.MODE_PRIVATE
    )

    // 2. 名称为空时生成默认名称
    if (scriptName.isEmpty()) {
        // This check runs during composition, so the name is filled in at first display whenever
        // defaultName is empty. For example, with 3 keys already stored the name becomes "No.4".
        // Clearing the text field also triggers a recomposition that puts a generated name back,
        // so the field never stays empty.
        val count = sharedPreferences.all.size + 1
        scriptName = "No.$count"
    }

    // 3. 获取 Header 标题
    val titleText = if (saveMode == SaveMode.CURRENT) {
        // Only CURRENT gets the save title; any other mode gets the save-new title. The button
        // label below follows the same rule.
        stringResource(R.string.jalbera_save_script_title)
    } else {
        stringResource(R.string.jalbera_save_new_script_title)
    }

    // 4. 动态获取确认按钮文字
    val confirmBtnNameText = if (saveMode == SaveMode.CURRENT) {
        stringResource(R.string.jalbera_save_btn)
    } else {
        stringResource(R.string.jalbera_save_as_btn)
    }

    val dismissBtnNameText = stringResource(R.string.jalbera_dismiss_btn)

    // 定义执行保存的逻辑
    val realOnConfirm = {
        // New 模式下发空 ID；其他模式透传当前的 ID 进行覆盖
        val targetId = if (saveMode == SaveMode.NEW) "" else scriptId
        // 保存行为
        // 如果名称为空白，强制存为单个空格字符
        if (scriptName.isBlank()) {
            // Only whitespace-only names reach this point, since empty names are replaced during
            // composition. A name of three spaces, for example, is saved as one space. The save
            // callback runs before onDismiss, so the data is handed off before the sheet closes.
            scriptName = " "
        }
        onSaveClickerPoints(targetId, scriptName)
        onDismiss()
    }

    // 5. 调用底层通用 CommonDialogSheet
    CommonDialogSheet(
        title = titleText,
        confirmText = confirmBtnNameText,
        dismissText = dismissBtnNameText,
        onDismiss = onDismiss,
        onConfirm = realOnConfirm
    ) {
        // The field writes every edit back to scriptName, and singleLine stops Enter from adding a
        // line break to the name.
        OutlinedTextField(
            value = scriptName,
            onValueChange = { scriptName = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(stringResource(R.string.jalbera_enter_hint_desc)) },
            singleLine = true
        )
    }

}
