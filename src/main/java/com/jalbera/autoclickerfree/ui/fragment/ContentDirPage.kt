/*
 * Builds the script-directory screen in Compose: a top bar with save, save-as and a more-menu for
 * import, export-all and the lab screen; a quota card and a fluent-mode switch; the saved-script
 * list; a per-script menu sheet; and the dialogs these open. ContentDirPage owns all screen state,
 * either as remembered flags or as StateFlows collected from an activity-scoped
 * ContentDirViewModel. The child composables receive only values and callbacks, and they report
 * back by flipping those flags. Playing a script first checks that the accessibility service is
 * enabled and then checks the action quota. Saving first checks that there are clicker points and
 * then checks the script-count quota. Exporting sets a trigger pair; ExportFileHandler turns that
 * into a save-file picker, writes the file on the IO dispatcher, and resets the trigger.
 */
package com.jalbera.autoclickerfree.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.*
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.ScriptLabActivity
import com.jalbera.autoclickerfree.common.APPLICATION_JSON
import com.jalbera.autoclickerfree.common.AdRemoteConfig
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.common.SaveMode
import com.jalbera.autoclickerfree.common.ScriptUtils
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.common.recordException
import com.jalbera.autoclickerfree.helper.ReviewHelper
import com.jalbera.autoclickerfree.manager.InterstitialAdManager
import com.jalbera.autoclickerfree.manager.ScriptListAdManager
import com.jalbera.autoclickerfree.ui.components.AdMobMRECViewDelay
import com.jalbera.autoclickerfree.ui.components.AdRewardSheet
import com.jalbera.autoclickerfree.ui.components.ConfirmDeleteSheet
import com.jalbera.autoclickerfree.ui.components.CustomDisclosureSheet
import com.jalbera.autoclickerfree.ui.components.DefaultSpacer
import com.jalbera.autoclickerfree.ui.components.LoadingCircular
import com.jalbera.autoclickerfree.ui.components.LocalSnackbarHostState
import com.jalbera.autoclickerfree.ui.components.LocalSnackbarScope
import com.jalbera.autoclickerfree.ui.components.ScreenTrace
import com.jalbera.autoclickerfree.ui.components.SectionSpacer
import com.jalbera.autoclickerfree.ui.components.accessibilityServiceEnabled
import com.jalbera.autoclickerfree.ui.components.ShowRateAppSheet
import com.jalbera.autoclickerfree.ui.components.ShowSaveScriptNameSheet
import com.jalbera.autoclickerfree.ui.components.rememberDebouncer
import com.jalbera.autoclickerfree.ui.components.showMessage
import com.jalbera.autoclickerfree.ui.viewmodel.ClickerViewModel
import com.jalbera.autoclickerfree.ui.viewmodel.ContentDirIcons
import com.jalbera.autoclickerfree.ui.viewmodel.ContentDirViewModel
import com.jalbera.autoclickerfree.ui.viewmodel.ScriptItemData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Places the medium-rectangle ad view between two vertical spacers of the same height.
 */
@Composable
fun AdSection() {
    DefaultSpacer(Dimens.spacedVertical)
    AdMobMRECViewDelay("ca-app-pub-0000000000000000/0000000000")
    DefaultSpacer(Dimens.spacedVertical)
}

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
    // The cast needs the composition's context to be a ComponentActivity itself; a wrapped context
    // fails here with ClassCastException.
    val context = LocalContext.current
    val activity = context as ComponentActivity
    // Coroutines launched in this scope are tied to ContentDirDialogs and are cancelled when it
    // leaves the composition.
    val scope = rememberCoroutineScope()
    val snackbarHostState = LocalSnackbarHostState.current

    // =========================================================================================
    // 1. [评价弹窗] 引导用户好评
    // =========================================================================================
    if (showRateAppDialog) {
        // The first lambda is the refusal path and the second is the rate path. Both end by
        // calling onRateAppDismiss, so the caller's flag is cleared whichever way the user
        // answers.
        ShowRateAppSheet(
            {
                ReviewHelper.userDismissedReviewPrompt(context) // 记录用户拒绝
                onRateAppDismiss()
            },
            {
                // The rate page is opened inside the coroutine, while the flag is cleared at once
                // without waiting for that coroutine to finish.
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
        // Both globals are read again on every recomposition while the sheet is shown, so the
        // prefilled id and name follow whatever script is currently loaded.
        val scriptName = AppGlobals.currentScriptName
        // The sheet receives the mode chosen by the caller's save request. Its result is forwarded
        // unchanged to onSaveConfirm, which does the actual save.
        ShowSaveScriptNameSheet(
            saveMode = saveMode,
            scriptId = scriptID,
            defaultName = scriptName,
            onSaveClickerPoints = { id, name -> onSaveConfirm(id, name) },
            onDismiss = onSaveScriptDismiss
        )
    }

    // =========================================================================================
    // 3. [删除确认] 包含当前脚本拦截
    // =========================================================================================
    if (showDeleteDialog && deleteScriptId != null) {
        // 禁止删除当前加载的脚本
        if (deleteScriptId == AppGlobals.currentScriptId) {
            // Clearing the delete flag right after the message means the next recomposition leaves
            // this branch. As a result, the confirm sheet is never composed for the loaded script.
            showMessage(context, scope, snackbarHostState, stringResource(R.string.jalbera_delete_script_alarm_desc))
            onDeleteDismiss()
        } else {
            // On confirm, the deletion is requested with the captured id before the flag is
            // cleared, so deleteScriptId is still the one the user picked.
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
        // The reward sizes and base limits come from remote config on each recomposition of this
        // branch.
        val scriptRewardAdd = AdRemoteConfig.getScriptSaveRewardAdd()
        val actionRewardAdd = AdRemoteConfig.getScriptActionRewardAdd()
        // The totals are the base limit plus the quota earned so far. For example, a base of 5
        // plus 3 extra gives 8, and that number is shown in the warning line.
        val totalScriptCount = AdRemoteConfig.getScriptSaveBaseLimit() + extraScriptQuota
        val totalActionCount = AdRemoteConfig.getScriptActionBaseLimit() + extraActionQuota

        // Remembered inside the if block, so the country check runs once each time the dialog
        // opens, not on every recomposition.
        val isSanctionedCountry = remember { Utils.isSanctionedCountry(context) }

        // 定义标题
        val titleStr = stringResource(R.string.jalbera_upgrade_title)

        // 确认按钮文本使用 scriptRewardAdd
        val confirmBtnStr = stringResource(R.string.jalbera_confirm_btn, scriptRewardAdd)

        // The slot's text depends on two things: whether the user is in a sanctioned country, and
        // which limit opened the dialog.
        val contentSlot: @Composable () -> Unit = {
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.spacingSmall)) {

                // In a sanctioned country no warning is shown and no ad is offered; the sheet is
                // told to bypass the ad further down.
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
                        // limitDialogType 1 comes from a blocked save and shows the script total.
                        // Type 2 comes from a blocked play and shows the action total. Type 0
                        // comes from tapping the quota card and matches neither branch, so no
                        // warning line appears.
                        1 -> Text(
                            text = stringResource(R.string.jalbera_limit_script_count_desc, totalScriptCount),
                            color = MaterialTheme.colorScheme.error,
                        )

                        // Shows the combined action limit, base plus extra, in the error colour.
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


        // showDialog is always true here because the enclosing if already decides visibility. The
        // reward callback passes both increments together, so one ad raises the script quota and
        // the action quota at the same time.
        AdRewardSheet(
            showDialog = true,
            onDismissRequest = onQuotaLimitDismiss,
            title = titleStr,
            confirmText = confirmBtnStr,
            content = contentSlot,
            adManager = scriptListAdManager,
            onExecuteAdShow = { act, onAdFinished -> scriptListAdManager.showAd(act, scope) { onAdFinished() } },
            onRewardGranted = { onRewardGranted(scriptRewardAdd, actionRewardAdd) },
            isBypassAd = isSanctionedCountry
        )
    }

}

/**
 * Screen entry point: holds every local flag, wires the callbacks, and lays out the top bar, the
 * list, the menu sheet, the loading overlay and the dialogs in that order.
 */
@Composable
fun ContentDirPage() {
    ScreenTrace("DIRECTORY")
    // The upload icon is built once and cached
    if (ContentDirIcons.upload == null) {
        // ContentDirIcons is shared across compositions, so the upload icon is built on the first
        // composition only; the menu sheet later reads the same cached value.
        ContentDirIcons.upload = ContentDirIcons.uploadIcon()
    }
    // -----------------variables
    val context = LocalContext.current
    // Same precondition as in the dialogs: the context must be the ComponentActivity itself,
    // because it is used as the ViewModel owner and passed on to the save.
    val activity = context as ComponentActivity

    // State
    val contentViewModel: ContentDirViewModel =
        viewModel(
            viewModelStoreOwner = activity,
            extras = activity.defaultViewModelCreationExtras,
        )

    // Because the ViewModel above uses the activity as its store owner, these flows outlive this
    // screen's composition, and any composable asking for the same ViewModel with that owner
    // shares them. Each emission recomposes the page.
    val scriptList by contentViewModel.scriptList.collectAsState()
    val isLoading by contentViewModel.isLoading.collectAsState()
    val isFluentMode by contentViewModel.isFluentMode.collectAsState()
    val extraScriptQuota by contentViewModel.extraScriptQuota.collectAsState()
    val extraActionQuota by contentViewModel.extraActionQuota.collectAsState()

    // Ads
    val scriptListAdManager =
        remember { ScriptListAdManager(context, contentViewModel.scriptDataStore) }

    // Local UI State
    var exportFileTrigger by
        remember { mutableStateOf<Pair<String, String>?>(null) } // Pair<scriptId, scriptName>
    // Save sheet visibility. It is only set true by handleSaveRequest, after the empty-points and
    // quota checks pass.
    var saveScriptDialog by remember { mutableStateOf(false) }
    // The delete sheet opens only when this flag is true and deleteScriptId is also non-null.
    var deleteScriptDialog by remember { mutableStateOf(false) }
    var deleteScriptId by remember { mutableStateOf<String?>(null) }
    // Overwritten by every save request before the sheet opens, so the CURRENT default only
    // matters until the first save tap.
    var saveMode by remember { mutableStateOf(SaveMode.CURRENT) }

    // Accessibility
    var showAccessibilityDialog by remember { mutableStateOf(false) }

    // Set on entry when ReviewHelper asks for an automatic prompt, and cleared by either answer in
    // the rate sheet.
    var showCustomReviewDialog by remember { mutableStateOf(false) }

    // Quota Dialog State
    var showQuotaLimitDialog by remember { mutableStateOf(false) }
    // 0 means the dialog was opened from the quota card, 1 means a save was blocked by the script
    // count, and 2 means a play was blocked by the action quota.
    var limitDialogType by remember { mutableIntStateOf(0) }

    // A non-null value opens the per-script menu sheet; every menu action sets it back to null.
    var selectedScriptForMenu by remember { mutableStateOf<ScriptItemData?>(null) }

    // Both the save request and the play request run through this debouncer's launchWithToast.
    val debouncer = rememberDebouncer()
    val snackBarHostState = LocalSnackbarHostState.current
    // Uses the snackbar scope provided higher up when there is one, and otherwise falls back to a
    // scope owned by this composable.
    val coroutineScope = LocalSnackbarScope.current ?: rememberCoroutineScope()

    // -----------------contents

    LaunchedEffect(Unit) { InterstitialAdManager.loadAd(context) }

    // Keyed on Unit, so the review check runs once each time the page enters the composition. The
    // dispose block has nothing to undo.
    DisposableEffect(Unit) {
        if (ReviewHelper.shouldPromptForReviewAutomatically()) {
            showCustomReviewDialog = true
        }
        onDispose {  }
    }

    // Save with quota check
    val handleSaveRequest = remember(debouncer, extraScriptQuota) {
        { requestedMode: SaveMode ->
            debouncer.launchWithToast {
                // The size is read live from the flow's value, so the limit compares against the
                // current list. For example, a base of 5 plus 2 extra gives 7: six scripts open
                // the save sheet, while seven or more open the quota dialog.
                val limit = AdRemoteConfig.getScriptSaveBaseLimit() + extraScriptQuota
                // The empty-points check comes first, so an empty recording only shows the warning
                // and never reaches the quota dialog.
                if (ClickerViewModel.getInstance().isClickerPointsEmpty()) {
                    showMessage(context, coroutineScope, snackBarHostState, context.getString(R.string.jalbera_save_empty_warn_desc))
                } else if (contentViewModel.scriptList.value.size >= limit) {
                    // Type 1 selects the script-count quota dialog; 2 selects the action quota.
                    limitDialogType = 1
                    // The dialog is opened instead of the save sheet, and the sheet flag is left
                    // untouched.
                    showQuotaLimitDialog = true
                } else {
                    // The mode is set before the flag, so ContentDirDialogs reads the requested
                    // mode in the same recomposition that shows the sheet.
                    saveMode = requestedMode
                    saveScriptDialog = true
                }
            }
        }
    }

    // Runs when the user returns from the accessibility settings and re-checks the service. The
    // disclosure closes if the service is now enabled and reopens if it is not.
    val accessibilityLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { _ ->
            coroutineScope.launch(Dispatchers.IO) {
                // The check runs on the IO dispatcher.
                val enabled = accessibilityServiceEnabled(context)
                // This state write happens from the IO coroutine, not from the main thread.
                showAccessibilityDialog = !enabled
            }
        }

    // Keyed only on context, so the lambda lives across recompositions. isFluentMode is a
    // delegated local, so its State is read each time a play runs, and the current switch position
    // is always used.
    val onPlayAction = remember(context) {
        { id: String, name: String, forceEditMode: Boolean ->
            debouncer.launchWithToast {
                // The service state is queried live on every play tap, since the user may change
                // it in the system settings at any time.
                val permissionGranted = accessibilityServiceEnabled(context)
                // Order of checks: permission first, then the per-script action quota, and only
                // then the play itself.
                if (!permissionGranted) {
                    showAccessibilityDialog = true
                } else if (contentViewModel.isActionQuotaExceeded(id)) {
                    // Type 2 selects the action quota dialog for this script.
                    limitDialogType = 2
                    // The play is skipped; the user can raise the quota from this dialog and then
                    // tap play again.
                    showQuotaLimitDialog = true
                } else {
                    // playScript runs in a separate coroutine on the page scope, outside the
                    // debouncer's block.
                    coroutineScope.launch {
                        contentViewModel.playScript(context, id, name, isFluentMode, forceEditMode)
                    }
                }
            }
        }
    }

    // Logic: UI Callbacks


    val onLabTestClick = remember(context) {
        { context.startActivity(Intent(context, ScriptLabActivity::class.java)) }
    }

    // Type 0 opens the quota dialog with only the guidance and reward text, because no limit was
    // hit.
    val onAddQuotaClick = remember {
        {
            limitDialogType = 0
            showQuotaLimitDialog = true
        }
    }

    // Any non-null pair makes ExportFileHandler open the save-file picker; the second element
    // becomes the suggested file name.
    val onExportAllClick = remember {
        { exportFileTrigger = Pair("", "") }
    }

    // Success and error are reported through action objects that carry the context, scope and
    // snackbar host, so either outcome can show a message.
    val onFilePicked = remember(contentViewModel, context, coroutineScope, snackBarHostState) {
        { uri: Uri ->
            contentViewModel.processImportedFile(
                uri,
                FilePickedSuccessAction(context, coroutineScope, snackBarHostState),
                FilePickedErrorAction(context, coroutineScope, snackBarHostState),
            )
        }
    }

    // The switch only asks the ViewModel to change; the displayed position follows the
    // isFluentMode flow.
    val onModeChange = remember(contentViewModel) {
        { isFluent: Boolean -> contentViewModel.toggleFluentMode(isFluent) }
    }

    // The top bar and list share one scrolling column; the list itself receives weight(1f).
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The two limits are recomputed on every recomposition as base plus extra, matching the
        // values used by the save check and the quota dialog.
        ContentDirPageTopBar(
            isLoading = isLoading,
            onExportAllClick = onExportAllClick,
            onLabTestClick = onLabTestClick,
            currentScriptCount = scriptList.size,
            maxScriptLimit = (AdRemoteConfig.getScriptSaveBaseLimit() + extraScriptQuota),
            maxActionLimit = (AdRemoteConfig.getScriptActionBaseLimit() + extraActionQuota),
            onAddQuotaClick = onAddQuotaClick,
            onFilePicked = onFilePicked,
            isFluentMode = isFluentMode,
            onModeChange = onModeChange,
            onSaveAsClick = remember(handleSaveRequest) { { handleSaveRequest(SaveMode.NEW) } },
            onSaveCurrentClick = remember(handleSaveRequest) { { handleSaveRequest(SaveMode.CURRENT) } },
        )

        // Separates the top bar from the list.
        SectionSpacer()

        // The list's flag is passed on as forceEditMode.
        val onScriptPlay = remember(onPlayAction) { { id: String, name: String, forceEditMode: Boolean -> onPlayAction(id, name, forceEditMode) } }
        // Selecting an item only stores it; the sheet below opens on the next recomposition.
        val onScriptMenu = remember { { item: ScriptItemData -> selectedScriptForMenu = item } }

        ScriptListContent(
            modifier = Modifier.weight(1f),
            scriptList = scriptList,
            onPlay = onScriptPlay,
            onMoreClick = onScriptMenu
        )
    }

    // Script menu sheet
    val currentMenu = selectedScriptForMenu
    // Copied into a local val so it can be smart-cast to non-null inside this block.
    if (currentMenu != null) {
        // Dismissing by swipe or tap outside clears the selection, which removes the sheet from
        // the composition.
        val onMenuDismiss = remember { { selectedScriptForMenu = null } }
        // The selection is cleared first, so the sheet closes even if the play is then blocked by
        // a permission or quota check.
        val onMenuPlay = remember(onPlayAction) {
             { id: String, name: String ->
                 selectedScriptForMenu = null
                 // The menu's edit always opens the script for editing.
                 onPlayAction(id, name, true)
             }
        }
        val onMenuExport = remember{
            { id: String, name: String ->
                selectedScriptForMenu = null
                // Unlike export-all, this trigger carries the real id and name, so the suggested
                // file name is the script's own name.
                exportFileTrigger = Pair(id, name)
            }
        }
        val onMenuCreateShortcut = remember {
            { _: String, _: String ->
                selectedScriptForMenu = null
            }
        }
        // The id is set before the flag; ContentDirDialogs needs both before it shows the delete
        // sheet.
        val onMenuDelete = remember {
             { id: String ->
                selectedScriptForMenu = null
                deleteScriptId = id
                deleteScriptDialog = true
            }
        }

        // The sheet never calls onDismiss after a row action, so every callback here clears
        // selectedScriptForMenu itself.
        SharedScriptMenuSheet(
            scriptItem = currentMenu,
            isFluentMode = isFluentMode,
            onDismiss = onMenuDismiss,
            onPlayEditMode = onMenuPlay,
            onExport = onMenuExport,
            onCreateShortcut = onMenuCreateShortcut,
            onDelete = onMenuDelete,
        )
    }

    // Loading indicator
    if (isLoading) {
        // Composed after the column, so the indicator is drawn on top of the page content while
        // loading.
        LoadingCircular()
    }

    // Dialogs / Handlers
    if (showAccessibilityDialog) {
        // Rebuilt on each recomposition of this branch. The same launcher is used in both paths,
        // so its result callback re-checks the service either way.
        val openSettings = {
            try {
                 accessibilityLauncher.launch(Utils.getAccessibilitySettingsIntent(context))
            } catch (e: SecurityException) {
                // Used when the first intent throws SecurityException; the exception is still
                // recorded after the fallback launches.
                accessibilityLauncher.launch(Utils.getSafeAccessibilitySettingsIntent())
                recordException(e)
            }
        }
        // Closes the disclosure without opening the settings; the service stays off, so the next
        // play tap opens it again.
        val onDismiss = remember { { showAccessibilityDialog = false } }
        CustomDisclosureSheet(
            onConfirm = openSettings,
            onDismiss = onDismiss
        )
    }

    // Always composed; it does nothing while the trigger is null. Each export resets the trigger
    // to null, so setting an equal pair later still counts as a change.
    ExportFileHandler(
        trigger = exportFileTrigger,
        onFinished = remember { { exportFileTrigger = null } },
        scope = coroutineScope,
        snackbarHostState = snackBarHostState
    )

    // All dialog visibility lives in this page. ContentDirDialogs only reads the flags and clears
    // them through the dismiss lambdas.
    ContentDirDialogs(
        showRateAppDialog = showCustomReviewDialog,
        onRateAppDismiss = remember { { showCustomReviewDialog = false } },

        showSaveScriptDialog = saveScriptDialog,
        onSaveScriptDismiss = remember {
            { saveScriptDialog = false }
        },
        saveMode = saveMode,
        onSaveConfirm = { id, name ->
            coroutineScope.launch(Dispatchers.IO) {
                // Runs on the IO dispatcher and reads saveMode when the save is confirmed, which
                // is the mode set by the request that opened the sheet.
                saveContentDir(
                    context = context,
                    name = name,
                    id = id,
                    contentViewModel = contentViewModel,
                    saveMode = saveMode,
                    coroutineScope = coroutineScope,
                    snackBarHostState = snackBarHostState,
                    activity = activity
                )
            }
        },

        showDeleteDialog = deleteScriptDialog,
        onDeleteDismiss = remember { { deleteScriptDialog = false } },
        deleteScriptId = deleteScriptId,
        onDeleteConfirm = { id ->
            contentViewModel.deleteScript(id)
            showMessage(
                context = context,
                scope = coroutineScope,
                snackbarHostState = snackBarHostState,
                message = context.getString(R.string.jalbera_delete_success_desc)
            )
        },

        showQuotaLimitDialog = showQuotaLimitDialog,
        onQuotaLimitDismiss = remember { { showQuotaLimitDialog = false } },
        limitDialogType = limitDialogType,
        extraScriptQuota = extraScriptQuota,
        extraActionQuota = extraActionQuota,
        scriptListAdManager = scriptListAdManager,
        onRewardGranted = { scriptInc, actionInc ->
            contentViewModel.addQuota(scriptInc, actionInc)
        }
    )
}

/**
 * Composes the full page, so the preview context must also pass the ComponentActivity cast and
 * provide the ViewModel.
 */
@PreviewLightDark
@Composable
fun ContentDirPagePreview() {
    ContentDirPage()
}

/**
 * Stateless apart from the open state of the more-menu. It starts the import picker itself, and
 * every other action is a callback into ContentDirPage.
 */
@Composable
private fun ContentDirPageTopBar(
    isLoading: Boolean,
    onExportAllClick: () -> Unit,
    onLabTestClick: () -> Unit,
    currentScriptCount: Int,
    maxScriptLimit: Int,
    maxActionLimit: Int,
    onAddQuotaClick: () -> Unit,
    onFilePicked: (Uri) -> Unit,
    isFluentMode: Boolean,
    onModeChange: (Boolean) -> Unit,
    onSaveAsClick: () -> Unit,
    onSaveCurrentClick: () -> Unit
) {
    // The State object is kept alongside the delegate so the menu click objects can close the menu
    // by writing to it.
    val showMoreMenuState = remember { mutableStateOf(false) }
    var showMoreMenu by showMoreMenuState
    val context = LocalContext.current
    // Resolved during composition, because stringResource cannot be called inside the launcher's
    // result callback.
    val errorMsg = stringResource(R.string.jalbera_import_file_format_error_desc)
    val snackBarHostState = LocalSnackbarHostState.current
    val coroutineScope = LocalSnackbarScope.current ?: rememberCoroutineScope()

    // GetContent returns null when the user cancels, and then nothing happens.
    val requestFileLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { launchUri: Uri? ->
        if (launchUri != null) {
            val originFileName = ScriptUtils.getFileNameFromUri(context, launchUri)
            // The suffix test is case-sensitive, so a name such as "clicks.JSON" is rejected with
            // the format error and never reaches the ViewModel.
            if (!originFileName.endsWith(".json")) {
                showMessage(context, coroutineScope, snackBarHostState, errorMsg)
                return@rememberLauncherForActivityResult
            }
            
            onFilePicked(launchUri)
        }
    }

    // Taps are ignored while the ViewModel is loading, so a second import cannot start during one
    // in progress.
    val handleImportClick = {
        if (!isLoading) {
            try {
                // If no activity handles the JSON type, the picker is retried with any type; the
                // file-name check above still filters out non-JSON picks.
                requestFileLauncher.launch(APPLICATION_JSON)
            } catch (exception: ActivityNotFoundException) {
                exception.recordException()
                try {
                    requestFileLauncher.launch("*/*")
                } catch (secondException: ActivityNotFoundException) {
                    // When neither picker can be launched, the failure is only recorded and the
                    // user sees nothing.
                    secondException.recordException()
                }
            }
        }
    }

    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.jalbera_dashboard_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.ExtraBold,
                color = MaterialTheme.colorScheme.onSurface
            )

            Row(verticalAlignment = Alignment.CenterVertically) {
                // Save-current and save-as both go through handleSaveRequest, differing only in
                // the SaveMode they pass.
                IconButton(onClick = { onSaveCurrentClick() }, content = saveIcon)
                IconButton(onClick = { onSaveAsClick() }, content = saveAsIcon)
                Box(contentAlignment = Alignment.TopStart) {
                    IconButton(onClick = { showMoreMenu = true }, content = { ContentDirPageMoreOptionsIcon() })
                    // The menu is anchored in the Box together with the more button, so it opens
                    // at that button's position.
                    DropdownMenu(
                        expanded = showMoreMenu,
                        onDismissRequest = { showMoreMenu = false },
                        modifier = Modifier.background(MaterialTheme.colorScheme.surfaceContainerLowest)
                    ) {
                        Row(
                            modifier = Modifier.padding(Dimens.spacingMini),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Each menu action closes the menu and then runs its handler.
                            IconButton(onClick = ImportMenuItemClick(handleImportClick, showMoreMenuState), content = { ContentDirPageImportIcon() })
                            IconButton(onClick = ExportAllMenuItemClick(onExportAllClick, showMoreMenuState), content = { ContentDirPageExportIcon() })
                            IconButton(onClick = LabTestMenuItemClick(onLabTestClick, showMoreMenuState), content = { ContentDirPageLabTestIcon() })
                        }
                    }
                }
            }
        }

        DefaultSpacer(Dimens.spacingSmall)

        // The card turns red only when the count is strictly above the limit: with a limit of 7, a
        // count of 8 is red, while 7 keeps the primary colour.
        val isQuotaExceeded = currentScriptCount > maxScriptLimit

        // IntrinsicSize.Min together with fillMaxHeight on both cards makes them match the taller
        // card's height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacedVertical),
            verticalAlignment = Alignment.Top
        ) {
            // Tapping the usage card opens the quota dialog as type 0, whether or not the limit
            // has been reached.
            Card(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickable { onAddQuotaClick() },
                shape = MaterialTheme.shapes.large,
                colors = CardDefaults.cardColors(
                    containerColor = if (isQuotaExceeded) {
                        MaterialTheme.colorScheme.errorContainer
                    } else {
                        MaterialTheme.colorScheme.primaryContainer
                    }
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {
                val contentColor = if (isQuotaExceeded) {
                    MaterialTheme.colorScheme.onErrorContainer
                } else {
                    MaterialTheme.colorScheme.onPrimaryContainer
                }

                Column(
                    modifier = Modifier
                        .padding(Dimens.spacedVertical)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start
                ) {
                    // uppercase() uses the default locale, so the label's casing follows the
                    // device language rules.
                    Text(
                        text = stringResource(R.string.jalbera_dashboard_scripts_used_title)
                            .uppercase(),
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        color = contentColor.copy(alpha = 0.8f),
                        letterSpacing = 0.5.sp
                    )

                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        Text(
                            text = currentScriptCount.toString(),
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                            color = contentColor
                        )
                        Text(
                            text = " / $maxScriptLimit",
                            style = MaterialTheme.typography.titleSmall,
                            fontWeight = FontWeight.SemiBold,
                            color = contentColor.copy(alpha = 0.7f)
                        )
                    }

                    // Shows the combined action limit, the same total used in the type 2 warning.
                    Text(
                        text = "${stringResource(R.string.jalbera_dashboard_max_actions_title)}: $maxActionLimit",
                        style = MaterialTheme.typography.bodySmall,
                        color = contentColor.copy(alpha = 0.9f)
                    )
                }
            }

            // The weights 1f and 1.1f split the row's width after spacing in the ratio 1 to 1.1,
            // so this card is slightly wider.
            Card(
                modifier = Modifier
                    .weight(1.1f)
                    .fillMaxHeight(),
                shape = MaterialTheme.shapes.large,
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surfaceContainerLowest
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                border = BorderStroke(
                    1.dp,
                    MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                )
            ) {
                Column(
                    modifier = Modifier
                        .padding(horizontal = Dimens.spacedVertical)
                        .padding(bottom = Dimens.spacedVertical)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = if (isFluentMode) {
                                stringResource(id = R.string.jalbera_fluent_mode_title)
                            } else {
                                stringResource(id = R.string.jalbera_fluent_mode_off_title)
                            },
                            style = MaterialTheme.typography.titleSmall,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.onSurface
                        )

                        // Only reports the new value; the switch moves once the ViewModel's
                        // fluent-mode flow emits it.
                        Switch(
                            checked = isFluentMode,
                            onCheckedChange = { newState -> onModeChange(newState) },
                            modifier = Modifier.scale(0.8f)
                        )
                    }

                    // Limited to two lines, with an ellipsis on overflow, so both cards keep the
                    // height set by the intrinsic measurement.
                    Text(
                        text = if (isFluentMode) {
                            stringResource(id = R.string.jalbera_fluent_mode_on_desc)
                        } else {
                            stringResource(id = R.string.jalbera_fluent_mode_off_desc)
                        },
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}

/**
 * Runs the export-file save flow. When [trigger] becomes non-null it opens the
 * system Save-File picker; the chosen document is written on a background thread.
 */
@Composable
fun ExportFileHandler(
    trigger: Pair<String, String>?,
    onFinished: () -> Unit,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState?,
) {
    // The launcher's result callback, not the trigger effect, decides whether anything is written;
    // a cancelled picker only resets the trigger.
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument(APPLICATION_JSON),
    ) { uri ->
        if (uri != null) {
            // The write runs in a new IO scope that is not tied to this composition, so it carries
            // on after the page leaves the screen.
            CoroutineScope(Dispatchers.IO).launch {
                ExportFileWriter(context, uri, trigger, scope, snackbarHostState).write()
            }
        }
        // Called for every result, including cancel, so the trigger always returns to null and the
        // next export can fire.
        onFinished()
    }
    // Keyed on the trigger, so the picker opens once per new non-null value; the reset to null
    // then reruns the effect, which does nothing.
    LaunchedEffect(trigger) {
        if (trigger != null) {
            try {
                // The suggested document name is built from the trigger's second element, the
                // script name.
                launcher.launch(Utils.generateScriptFileName(trigger.second))
            } catch (e: Exception) {
                e.recordException()
                showMessage(
                    context, scope, snackbarHostState,
                    context.getString(R.string.jalbera_export_file_error_desc),
                )
                // On a launch failure the trigger is reset here, because the result callback that
                // would normally reset it never runs.
                onFinished()
            }
        }
    }
}

/**
 * Full-width row of touch height; the whole row is clickable. The tint colours only the title,
 * while the icon keeps its default colour.
 */
@Composable
fun MenuRowItem(
    title: String,
    icon: ImageVector,
    onClick: () -> Unit,
    tint: Color = Color.Unspecified,
) {
    Row(
        modifier = Modifier.fillMaxWidth().height(Dimens.touchSize).clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null)
        Spacer(Modifier.width(ButtonDefaults.IconSpacing))
        Text(title, color = tint)
    }
}

/**
 * One list row: the name fills the remaining width and is cut to one line, followed by the
 * circular play button and the more button.
 */
@Composable
fun ScriptItem(
    data: ScriptItemData,
    onPlayClick: () -> Unit,
    onMoreClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = MaterialTheme.colorScheme.surfaceContainerLowest,
                shape = MaterialTheme.shapes.large
            )
            .padding(horizontal = Dimens.spacingMedium, vertical = Dimens.spacedVertical),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = data.name,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        Spacer(modifier = Modifier.width(Dimens.spacingSmall))

        // The background is drawn before clip and clickable comes after it, so the ripple is
        // confined to the circle.
        Box(
            modifier = Modifier
                .size(Dimens.iconSize)
                .background(
                    color = MaterialTheme.colorScheme.primaryContainer,
                    shape = CircleShape
                )
                .clip(CircleShape)
                .clickable(onClick = onPlayClick),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = ContentDirIcons.Play,
                contentDescription = "Play",
                modifier = Modifier.size(Dimens.iconSizeSmall),
                tint = MaterialTheme.colorScheme.onPrimaryContainer
            )
        }

        // Only reports the tap; the page stores the item and opens the menu sheet.
        IconButton(onClick = onMoreClick) {
            Icon(
                imageVector = Icons.Rounded.MoreVert,
                contentDescription = "More",
                modifier = Modifier.size(Dimens.iconSizeSmall),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Left list content area: displays the section title and the script list, or a single placeholder item
 * when the list is empty.
 *
 * @param modifier Modifier passed from the parent layout to control this list's size and position.
 * @param scriptList List of script data.
 * @param onPlay Click handler for the play button.
 * @param onMoreClick Click handler for the more options button.
 */
@Composable
fun ScriptListContent(
    modifier: Modifier,
    scriptList: List<ScriptItemData>,
    onPlay: (id: String, name: String, forceEditMode: Boolean) -> Unit,
    onMoreClick: (ScriptItemData) -> Unit,
) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Your Scripts",
            modifier = Modifier.padding(bottom = Dimens.spacingSmall),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.ExtraBold,
            style = MaterialTheme.typography.titleMedium
        )

        // The item lambdas read these State holders, so they always call the latest callbacks
        // without re-keying the list items.
        val currentOnPlay = rememberUpdatedState(onPlay)
        val currentOnMore = rememberUpdatedState(onMoreClick)

        // The list does not scroll on its own page's column; its items are keyed, so rows keep
        // their state when scripts are added or removed.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth(),
            contentPadding = PaddingValues(bottom = Dimens.spacingMedium),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacingSmall)
        ) {
            // An empty list shows a single text row instead of an empty column.
            if (scriptList.isEmpty()) {
                // Shown only when the list is empty, so this fixed key can never clash with a
                // script id key.
                item(key = "ad") {
                    Text(
                        text = "No scripts yet",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            } else {
                // Keys come from the script id, which is unique within the list.
                itemsIndexed(
                    items = scriptList,
                    key = ScriptItemKey
                ) { index, _ ->
                    ScriptListItemContent(scriptList, currentOnPlay, currentOnMore, scriptList)(this, index)
                }
            }
        }
    }
}

/**
 * Bottom-sheet menu for one script. Rows pass the script's id (and name) to their callbacks,
 * and they never call onDismiss, so closing the sheet after an action is up to
 * the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SharedScriptMenuSheet(
    scriptItem: ScriptItemData,
    isFluentMode: Boolean,
    onDismiss: () -> Unit,
    onPlayEditMode: (id: String, name: String) -> Unit,
    onExport: (id: String, name: String) -> Unit,
    onCreateShortcut: (filename: String, displayName: String) -> Unit,
    onDelete: (id: String) -> Unit
) {
    // A fresh sheet state is created whenever the sheet enters the composition, that is, each time
    // an item is selected.
    val sheetState = rememberModalBottomSheetState()

    // Swiping the sheet down or tapping outside calls onDismiss, which clears the page's
    // selection.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState
    ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = Dimens.spacingMedium)
                    .padding(horizontal = Dimens.spacingMedium),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A. 菜单标题：脚本名称
                Text(
                    text = scriptItem.name,
                    style = MaterialTheme.typography.titleMedium
                )

                // Separates the script name from the action rows.
                HorizontalDivider(modifier = Modifier.padding(vertical = Dimens.spacingMedium))

                // The edit row only appears in fluent mode.
                if (isFluentMode) {
                    // 仅在流畅模式下显示编辑选项
                    MenuRowItem(
                        title = stringResource(id = R.string.jalbera_edit_btn),
                        icon = ContentDirIcons.Edit,
                        onClick = PlayEditModeAction(onPlayEditMode, scriptItem)
                    )
                }

                // The upload icon can be null. When it is, the export row is left out entirely, so
                // exporting is not offered.
                ContentDirIcons.upload?.let { uploadIcon ->
                    MenuRowItem(
                        title = stringResource(id = R.string.jalbera_export_btn),
                        icon = uploadIcon,
                        onClick = ExportScriptAction(onExport, scriptItem)
                    )
                }

                // D. 删除选项（使用错误色）
                MenuRowItem(
                    title = stringResource(id = R.string.jalbera_delete_btn),
                    icon = ContentDirIcons.Delete,
                    onClick = DeleteScriptAction(onDelete, scriptItem),
                    tint = MaterialTheme.colorScheme.error
                )
            }
        }
}
