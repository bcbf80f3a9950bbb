/*
 * Starts a stored script after checking its size and the accessibility service. Invoking it
 * launches an IO coroutine that loads the script's code, parses it into clicker points and
 * compares their count, on the main thread, with the remote base limit plus the view model's extra
 * action quota. On overflow it sets the dialog type and shows the quota dialog, then stops.
 * Otherwise it records the script as current in AppGlobals, then either starts the controller
 * panel or shows the accessibility dialog, storing the permission result in cachedPermissionState
 * either way.
 */
package com.jalbera.autoclickerfree.ui.fragment

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalbera.autoclickerfree.common.AdRemoteConfig
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.RUNNING
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.repository.ScriptStorageManager
import com.jalbera.autoclickerfree.repository.getScriptCodeConfigDb
import com.jalbera.autoclickerfree.ui.components.accessibilityServiceEnabled
import com.jalbera.autoclickerfree.ui.viewmodel.ContentDirViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PlayScriptAction(private val coroutineScope: CoroutineScope,
                                private val context: Context,
                                private val id: String,
                                private val name: String,
                                private val forceEditMode: Boolean,
                                private val contentViewModel: ContentDirViewModel,
                                private val limitDialogType: MutableIntState,
                                private val showQuotaLimitDialog: MutableState<Boolean>,
                                private val cachedPermissionState: MutableState<Boolean?>,
                                private val isFluentMode: State<Boolean>,
                                private val showAccessibilityDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch(Dispatchers.IO) {
            // The config database is passed into the storage lookup that returns the code for this
            // id.
            val configDb = getScriptCodeConfigDb(context)
            val scriptCode = ScriptStorageManager.getEncryptedScriptCode(context, id, configDb)
            // The code is parsed from JSON into clicker points; only the size of the list is used
            // here.
            val currentClickerPoints = Utils.jsonToClickerPoints(scriptCode)
            // For example, a base limit of 50 plus an extra quota of 5 allows 55 points, and 56
            // points open the quota dialog.
            val maxAllowedActionCount = withContext(Dispatchers.Main) {
                AdRemoteConfig.getScriptActionBaseLimit() + contentViewModel.extraActionQuota.value.toInt()
            }
            if (currentClickerPoints.size > maxAllowedActionCount) {
                withContext(Dispatchers.Main) {
                    // 2: script action quota exceeded
                    limitDialogType.intValue = 2
                    showQuotaLimitDialog.value = true
                }
                // Returning here leaves AppGlobals and cachedPermissionState as they were.
                return@launch
            }
            // The id and name are set before the permission check, so they stay set even when the
            // accessibility dialog is shown instead of the panel.
            AppGlobals.currentScriptId = id
            AppGlobals.currentScriptName = name
            // The service is checked on every call, since the user may change it in the system
            // settings at any time; the result is kept in the cached state.
            if (accessibilityServiceEnabled(context)) {
                cachedPermissionState.value = true
                // In fluent mode, unless editing is forced, the panel starts the script running right away.
                val runModel = if (!forceEditMode && isFluentMode.value) RUNNING else null
                // The run mode is null when editing is forced or fluent mode is off.
                Utils.startControllerPanelAndLoadScriptsV2(context, runModel)
            } else {
                cachedPermissionState.value = false
                withContext(Dispatchers.Main) {
                    showAccessibilityDialog.value = true
                }
            }
        }
    }
}
