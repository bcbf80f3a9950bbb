package com.jalbera.autoclickerfree.ui.fragment

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.AdRemoteConfig
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.common.SaveMode
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.helper.ReviewHelper
import com.jalbera.autoclickerfree.manager.ScriptListAdManager
import com.jalbera.autoclickerfree.ui.components.AdRewardSheet
import com.jalbera.autoclickerfree.ui.components.ConfirmDeleteSheet
import com.jalbera.autoclickerfree.ui.components.LocalSnackbarHostState
import com.jalbera.autoclickerfree.ui.components.ShowRateAppSheet
import com.jalbera.autoclickerfree.ui.components.ShowSaveScriptNameSheet
import com.jalbera.autoclickerfree.ui.components.showMessage
import kotlinx.coroutines.launch

/** 脚本目录页的弹窗集合 */
@Composable
fun ContentDirDialogs(
    // --- 状态输入 ---
    showRateAppDialog: Boolean, onRateAppDismiss: () -> Unit,
    showSaveScriptDialog: Boolean, onSaveScriptDismiss: () -> Unit,
    saveMode: SaveMode, // 保存模式
    onSaveConfirm: (id: String, name: String) -> Unit,
    showDeleteDialog: Boolean, onDeleteDismiss: () -> Unit, deleteScriptId: String?,
    onDeleteConfirm: (scriptId: String) -> Unit,
    showQuotaLimitDialog: Boolean, onQuotaLimitDismiss: () -> Unit,
    limitDialogType: Int, extraScriptQuota: Int, extraActionQuota: Int,

    // --- 广告依赖 ---
    scriptListAdManager: ScriptListAdManager,
    onRewardGranted: (Int, Int) -> Unit
) {
    val context = LocalContext.current
    // Throws ClassCastException unless this is hosted directly by a ComponentActivity; the rate
    // page and the reward ad both need it.
    val activity = context as ComponentActivity
    val scope = rememberCoroutineScope()
    val snackbarHostState = LocalSnackbarHostState.current

    // =========================================================================================
    // 1. [评价弹窗] 引导用户好评
    // =========================================================================================
    if (showRateAppDialog) {
        ShowRateAppSheet(
            {
                // Only the dismiss path records a refusal; tapping rate does not.
                ReviewHelper.userDismissedReviewPrompt(context) // 记录用户拒绝
                onRateAppDismiss()
            },
            {
                // The scope belongs to this composable, not the sheet, so hiding the sheet right
                // after launching does not cancel the rate page opening.
                scope.launch { openRateAppPage(activity) }
                onRateAppDismiss()
            }
        )
    }

    // =========================================================================================
    // 2. [保存弹窗] 新建或覆盖脚本
    // =========================================================================================
    if (showSaveScriptDialog) {
        // 预填当前脚本的 ID 和名称
        val scriptID = AppGlobals.currentScriptId
        // Read from globals on each recomposition, so the prefill follows whichever script is
        // loaded when the sheet shows.
        val scriptName = AppGlobals.currentScriptName
        ShowSaveScriptNameSheet(
            mode = saveMode,
            defaultId = scriptID,
            defaultName = scriptName,
            onConfirm = { id, name -> onSaveConfirm(id, name) },
            onDismiss = onSaveScriptDismiss
        )
    }

    // =========================================================================================
    // 3. [删除确认] 包含当前脚本拦截
    // =========================================================================================
    if (showDeleteDialog && deleteScriptId != null) {
        // 禁止删除当前加载的脚本
        if (deleteScriptId == AppGlobals.currentScriptId) {
            // This runs during composition, so onDeleteDismiss must clear the dialog flag;
            // otherwise the message is posted again on every recomposition.
            showMessage(context, scope, snackbarHostState, stringResource(R.string.jalbera_delete_script_alarm_desc))
            onDeleteDismiss()
        } else {
            ConfirmDeleteSheet(
                onDismiss = onDeleteDismiss,
                onConfirm = {
                    onDeleteConfirm(deleteScriptId)
                    onDeleteDismiss()
                }
            )
        }
    }

    // =========================================================================================
    // 4. [配额已满] 触碰功能上限，提示观看激励视频
    // =========================================================================================
    if (showQuotaLimitDialog) {
        val rs = AdRemoteConfig
        val scriptRewardAdd = rs.scriptSaveRewardAdd
        val actionRewardAdd = rs.scriptActionRewardAdd
        // Shown limit is base plus earned extra, e.g. base 5 with 3 extra gives 8.
        val totalScriptCount = rs.scriptSaveBaseLimit + extraScriptQuota
        val totalActionCount = rs.scriptActionBaseLimit + extraActionQuota

        // No keys, so the country check runs once each time this branch enters composition and
        // stays fixed while the sheet is open.
        val isSanctionedCountry = remember { Utils.isSanctionedCountry(context) }

        // 定义标题
        val titleStr = stringResource(R.string.jalbera_upgrade_title)

        // 确认按钮文本使用 scriptRewardAdd
        val confirmBtnStr = stringResource(R.string.jalbera_confirm_btn, scriptRewardAdd)

        val contentSlot: @Composable () -> Unit = {
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.spacingSmall)) {

                // Restricted countries get a free-gift text with no warning or reward amounts.
                if (isSanctionedCountry) {
                    // --- 场景 A: 受限国家 (赠送模式) ---
                    Text(
                        text = stringResource(R.string.jalbera_limit_intro_free_gift_desc),
                    )
                    Text(
                        text = stringResource(R.string.jalbera_limit_rate_us_desc),
                        fontWeight = FontWeight.Medium
                    )
                } else {
                    // --- 场景 B: 普通地区 (广告模式) ---

                    // 1. 警告区
                    when (limitDialogType) {
                        // Type 1 warns about script count and 2 about step count; any other value
                        // shows no warning line.
                        1 -> Text(
                            text = stringResource(R.string.jalbera_limit_script_count_desc, totalScriptCount),
                            color = MaterialTheme.colorScheme.error,
                        )

                        2 -> Text(
                            text = stringResource(R.string.jalbera_limit_action_count_desc, totalActionCount),
                            color = MaterialTheme.colorScheme.error,
                        )
                    }

                    // 2. 引导说明区
                    Text(text = stringResource(R.string.jalbera_intro_watch_ad_title))

                    // 3. 激励利益区：使用加粗并填充动态数据
                    // 告知用户：脚本配额奖励数量
                    Text(
                        text = stringResource(R.string.jalbera_limit_reward_script_desc, scriptRewardAdd),
                        fontWeight = FontWeight.Bold
                    )
                    // 告知用户：步骤配额奖励数量
                    Text(
                        text = stringResource(R.string.jalbera_limit_reward_action_desc, actionRewardAdd),
                        fontWeight = FontWeight.Bold
                    )
                }
            }

        }


        // Always shown here because the enclosing if already controls visibility.
        AdRewardSheet(
            show = true,
            onDismiss = onQuotaLimitDismiss,
            dialogTitle = titleStr,
            confirmButtonText = confirmBtnStr,
            dialogContent = contentSlot,
            adManager = scriptListAdManager,
            showAdAction = { act, onAdFinished -> scriptListAdManager.showAd(act, scope) { onAdFinished() } },
            onRewardGranted = { onRewardGranted(scriptRewardAdd, actionRewardAdd) },
            isSanctionedCountry = isSanctionedCountry
        )
    }

}
