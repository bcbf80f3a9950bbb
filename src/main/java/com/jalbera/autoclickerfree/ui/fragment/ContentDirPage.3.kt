package com.jalbera.autoclickerfree.ui.fragment

import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.ScriptLabActivity
import com.jalbera.autoclickerfree.common.AdRemoteConfig
import com.jalbera.autoclickerfree.common.SaveMode
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.common.recordException
import com.jalbera.autoclickerfree.helper.ReviewHelper
import com.jalbera.autoclickerfree.manager.InterstitialAdManager
import com.jalbera.autoclickerfree.manager.ScriptListAdManager
import com.jalbera.autoclickerfree.ui.components.CustomDisclosureSheet
import com.jalbera.autoclickerfree.ui.components.LocalSnackbarHostState
import com.jalbera.autoclickerfree.ui.components.LocalSnackbarScope
import com.jalbera.autoclickerfree.ui.components.LoadingCircular
import com.jalbera.autoclickerfree.ui.components.ScreenTrace
import com.jalbera.autoclickerfree.ui.components.SectionSpacer
import com.jalbera.autoclickerfree.ui.components.showMessage
import com.jalbera.autoclickerfree.ui.components.rememberDebouncer
import com.jalbera.autoclickerfree.ui.viewmodel.ContentDirIcons
import com.jalbera.autoclickerfree.ui.viewmodel.ContentDirViewModel
import com.jalbera.autoclickerfree.ui.viewmodel.ScriptItemData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun ContentDirPage() {
    ScreenTrace("DIRECTORY")
    // The upload icon is built once and cached
    if (ContentDirIcons.upload == null) {
        ContentDirIcons.upload = ContentDirIcons.uploadIcon()
    }
    // -----------------variables
    val context = LocalContext.current
    // Throws ClassCastException unless hosted in a ComponentActivity. The view model is scoped to
    // the activity, so it outlives this page and is shared with other screens of the same
    // activity.
    val activity = context as ComponentActivity

    // State
    val contentViewModel: ContentDirViewModel =
        viewModel(
            viewModelStoreOwner = activity,
            extras = activity.defaultViewModelCreationExtras,
        )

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
    var saveScriptDialog by remember { mutableStateOf(false) }
    var deleteScriptDialog by remember { mutableStateOf(false) }
    var deleteScriptId by remember { mutableStateOf<String?>(null) }
    var saveMode by remember { mutableStateOf(SaveMode.CURRENT) }

    // Accessibility
    var showAccessibilityDialog by remember { mutableStateOf(false) }

    var showCustomReviewDialog by remember { mutableStateOf(false) }

    // Quota Dialog State
    var showQuotaLimitDialog by remember { mutableStateOf(false) }
    var limitDialogType by remember { mutableIntStateOf(0) }

    var selectedScriptForMenu by remember { mutableStateOf<ScriptItemData?>(null) }

    var cachedPermissionState by remember { mutableStateOf<Boolean?>(null) }

    val debouncer = rememberDebouncer()
    val snackBarHostState = LocalSnackbarHostState.current
    // Reuses the shared snackbar scope when one is provided, otherwise a scope that is cancelled
    // when this page leaves composition.
    val coroutineScope = LocalSnackbarScope.current ?: rememberCoroutineScope()

    // -----------------contents

    LaunchedEffect(Unit) { InterstitialAdManager.loadAd(context) }

    DisposableEffect(Unit) {
        // Keyed on Unit, so the review prompt is checked once per entry into composition, not on
        // every recomposition.
        if (ReviewHelper.shouldPromptForReviewAutomatically()) {
            showCustomReviewDialog = true
        }
        onDispose {  }
    }

    // Save with quota check
    val handleSaveRequest = remember(debouncer, extraScriptQuota) {
        { requestedMode: SaveMode ->
            debouncer.launchWithToast {
                // Limit is the remote base plus purchased extras, e.g. base 5 and extra 2 give 7,
                // so the save dialog is refused once 7 scripts exist.
                val limit = AdRemoteConfig.scriptSaveBaseLimit + extraScriptQuota
                // Reads the view model's current list at click time, since this lambda is only
                // re-remembered when the debouncer or extra quota change.
                if (contentViewModel.scriptList.value.size >= limit) {
                    // Type 0 selects the script-count quota dialog; 1 selects the action quota.
                    limitDialogType = 0
                    showQuotaLimitDialog = true
                } else {
                    saveMode = requestedMode
                    saveScriptDialog = true
                }
            }
        }
    }

    val accessibilityLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { _ ->
            coroutineScope.launch(Dispatchers.IO) {
                // The check runs on the IO dispatcher; its result is cached so later play taps
                // skip the query.
                val enabled = BaseAccessibilityUtils.isAccessibilityEnabled(context)
                cachedPermissionState = enabled
                // The disclosure sheet reopens only if the user returned without enabling the
                // service.
                showAccessibilityDialog = !enabled
            }
        }

    val onPlayAction = remember(context) {
        { id: String, name: String, skipInterstitial: Boolean ->
            debouncer.launchWithToast {
                // A null cache means no result has come back from settings yet, so the service
                // state is queried live on every play tap until then.
                val permissionGranted =
                    cachedPermissionState ?: BaseAccessibilityUtils.isAccessibilityEnabled(context)
                if (!permissionGranted) {
                    showAccessibilityDialog = true
                } else if (contentViewModel.isActionQuotaExceeded(id)) {
                    // Type 1 selects the action quota dialog for this script.
                    limitDialogType = 1
                    showQuotaLimitDialog = true
                } else {
                    coroutineScope.launch {
                        contentViewModel.playScript(context, id, name, isFluentMode, skipInterstitial)
                    }
                }
            }
        }
    }

    // Logic: UI Callbacks


    val onLabTestClick = remember(context) {
        { context.startActivity(Intent(context, ScriptLabActivity::class.java)) }
    }

    // Reuses the script quota dialog as the entry point for adding quota.
    val onAddQuotaClick = remember {
        {
            limitDialogType = 0
            showQuotaLimitDialog = true
        }
    }

    val onExportAllClick = remember {
        { exportFileTrigger = Pair("", "") }
    }

    val onFilePicked = remember(contentViewModel, context, coroutineScope, snackBarHostState) {
        { uri: Uri ->
            contentViewModel.processImportedFile(
                uri,
                { message -> showMessage(context, coroutineScope, snackBarHostState, message) },
                { message -> showMessage(context, coroutineScope, snackBarHostState, message) },
            )
        }
    }

    val onModeChange = remember(contentViewModel) {
        { isFluent: Boolean -> contentViewModel.toggleFluentMode(isFluent) }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Displayed limits use the same base plus extra sum as the save check.
        ContentDirPageTopBar(
            isLoading = isLoading,
            onExportAllClick = onExportAllClick,
            onLabTestClick = onLabTestClick,
            currentCount = scriptList.size,
            maxLimit = (AdRemoteConfig.scriptSaveBaseLimit + extraScriptQuota),
            actionLimit = (AdRemoteConfig.scriptActionBaseLimit + extraActionQuota),
            onAddQuotaClick = onAddQuotaClick,
            onFilePicked = onFilePicked,
            isFluentMode = isFluentMode,
            onModeChange = onModeChange,
            onSaveScriptClick = remember(handleSaveRequest) { { handleSaveRequest(SaveMode.NEW) } },
            onUpdateScriptClick = remember(handleSaveRequest) { { handleSaveRequest(SaveMode.CURRENT) } },
        )

        SectionSpacer()

        // The list's hasKey flag is passed on as skipInterstitial.
        val onScriptPlay = remember(onPlayAction) { { id: String, name: String, hasKey: Boolean -> onPlayAction(id, name, hasKey) } }
        val onScriptMenu = remember { { item: ScriptItemData -> selectedScriptForMenu = item } }

        ScriptListContent(
            modifier = Modifier.weight(1f),
            scriptList = scriptList,
            onScriptPlay = onScriptPlay,
            onScriptMenu = onScriptMenu
        )
    }

    // Script menu sheet
    val currentMenu = selectedScriptForMenu
    if (currentMenu != null) {
        // Each menu action clears the selection first, which removes the sheet before its
        // follow-up state is set.
        val onMenuDismiss = remember { { selectedScriptForMenu = null } }
        val onMenuPlay = remember(onPlayAction) {
             { id: String, name: String ->
                 selectedScriptForMenu = null
                 // Playing from the menu always skips the interstitial.
                 onPlayAction(id, name, true)
             }
        }
        val onMenuExport = remember{
            { id: String, name: String ->
                selectedScriptForMenu = null
                exportFileTrigger = Pair(id, name)
            }
        }
        val onMenuOther = remember {
            { _: String, _: String ->
                selectedScriptForMenu = null
            }
        }
        val onMenuDelete = remember {
             { id: String ->
                selectedScriptForMenu = null
                // The id is stored before the dialog flag so the delete dialog never opens without
                // a target.
                deleteScriptId = id
                deleteScriptDialog = true
            }
        }

        SharedScriptMenuSheet(
            script = currentMenu,
            isFluentMode = isFluentMode,
            onDismissRequest = onMenuDismiss,
            onActionPlay = onMenuPlay,
            onActionExport = onMenuExport,
            onActionOther = onMenuOther,
            onActionDelete = onMenuDelete,
        )
    }

    // Loading indicator
    if (isLoading) {
        LoadingCircular()
    }

    // Dialogs / Handlers
    if (showAccessibilityDialog) {
        val openSettings = {
            try {
                 accessibilityLauncher.launch(Utils.getAccessibilitySettingsIntent(context))
            } catch (e: SecurityException) {
                // Falls back to the other settings intent when the first launch is refused; the
                // exception is still recorded.
                accessibilityLauncher.launch(Utils.getSafeAccessibilitySettingsIntent())
                recordException(e)
            }
        }
        val onDismiss = remember { { showAccessibilityDialog = false } }
        CustomDisclosureSheet(
            onOpenSettings = openSettings,
            onDismiss = onDismiss
        )
    }

    ExportFileHandler(
        exportState = exportFileTrigger,
        onDismiss = remember { { exportFileTrigger = null } },
        scope = coroutineScope,
        snackbarHostState = snackBarHostState
    )

    val currentSaveMode = saveMode

    ContentDirDialogs(
        showCustomReviewDialog = showCustomReviewDialog,
        onDismissReviewDialog = remember { { showCustomReviewDialog = false } },

        showSaveScriptDialog = saveScriptDialog,
        onDismissSaveDialog = remember {
            { saveScriptDialog = false }
        },
        saveMode = currentSaveMode,
        onSaveScript = { id, name ->
            coroutineScope.launch(Dispatchers.IO) {
                // Saving runs on the IO dispatcher and reads saveMode when the coroutine runs.
                saveScriptWithName(
                    context = context,
                    name = name,
                    id = id,
                    viewModel = contentViewModel,
                    saveMode = saveMode,
                    scope = coroutineScope,
                    snackbarHostState = snackBarHostState,
                    view = activity
                )
            }
        },

        showDeleteScriptDialog = deleteScriptDialog,
        onDismissDeleteDialog = remember { { deleteScriptDialog = false } },
        deleteScriptId = deleteScriptId,
        onDeleteScript = { id ->
            contentViewModel.deleteScript(id)
            showMessage(
                context = context,
                scope = coroutineScope,
                snackbarHostState = snackBarHostState,
                message = context.getString(R.string.jalbera_delete_success_desc)
            )
        },

        showQuotaLimitDialog = showQuotaLimitDialog,
        onDismissQuotaDialog = remember { { showQuotaLimitDialog = false } },
        limitDialogType = limitDialogType,
        onAddQuota = { scriptInc, actionInc ->
            contentViewModel.addQuota(scriptInc, actionInc)
        },
        currentExtraScriptQuota = extraScriptQuota,
        currentExtraActionQuota = extraActionQuota,
        scriptListAdManager = scriptListAdManager
    )
}
