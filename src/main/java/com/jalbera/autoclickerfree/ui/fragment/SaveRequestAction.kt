/*
 * Handles a save request by choosing which dialog, if any, to open. With no clicker points it only
 * shows a warning message. Otherwise it stores the requested save mode, then compares the number
 * of saved scripts with the remote base limit plus the extra script quota. When the limit is
 * reached it sets the dialog type and shows the quota limit dialog; when it is not, it opens the
 * save script dialog.
 */
package com.jalbera.autoclickerfree.ui.fragment

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.AdRemoteConfig
import com.jalbera.autoclickerfree.common.SaveMode
import com.jalbera.autoclickerfree.ui.components.showMessage
import com.jalbera.autoclickerfree.ui.viewmodel.ClickerViewModel
import com.jalbera.autoclickerfree.ui.viewmodel.ContentDirViewModel
import kotlinx.coroutines.CoroutineScope

internal class SaveRequestAction(private val context: Context,
                                 private val coroutineScope: CoroutineScope,
                                 private val snackBarHostState: SnackbarHostState,
                                 private val requestedMode: SaveMode,
                                 private val contentViewModel: ContentDirViewModel,
                                 private val saveMode: MutableState<SaveMode>,
                                 private val extraScriptQuota: State<Int>,
                                 private val limitDialogType: MutableIntState,
                                 private val showQuotaLimitDialog: MutableState<Boolean>,
                                 private val saveScriptDialog: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        if (ClickerViewModel.getInstance().isClickerPointsEmpty()) {
            showMessage(context, coroutineScope, snackBarHostState, context.getString(R.string.jalbera_save_empty_warn_desc))
            // Returning here leaves saveMode and every dialog flag unchanged.
            return
        }
        // The mode is stored before the quota check, so it holds the requested value even when the
        // limit dialog opens.
        saveMode.value = requestedMode
        // For example, base 10 plus extra 2 gives 12: 11 saved scripts still open the save dialog
        // and 12 show the limit dialog.
        val quotaLimit = AdRemoteConfig.getScriptSaveBaseLimit() + extraScriptQuota.value
        if (contentViewModel.scriptList.value.size >= quotaLimit) {
            // 1: script save quota exceeded
            limitDialogType.intValue = 1
            showQuotaLimitDialog.value = true
            return
        }
        saveScriptDialog.value = true
    }
}
