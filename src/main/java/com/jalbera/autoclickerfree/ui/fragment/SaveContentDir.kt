/*
 * Saves the clicker points under a script name and id, refreshes the view model's script list, and
 * records the name as the current script. Then, on the main thread, it shows a success message and
 * asks InterstitialAdManager to show an ad, passing a callback that shows a feedback message.
 */
package com.jalbera.autoclickerfree.ui.fragment

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.material3.SnackbarHostState
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.SaveMode
import com.jalbera.autoclickerfree.common.saveClickerPoints
import com.jalbera.autoclickerfree.manager.InterstitialAdManager
import com.jalbera.autoclickerfree.ui.components.showMessage
import com.jalbera.autoclickerfree.ui.viewmodel.ContentDirViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 保存内容目录---执行实际的保存操作，包括保存点击点、刷新列表、更新全局脚本名、显示成功提示和插屏广告。
 */
internal suspend fun saveContentDir(
    context: Context,
    name: String,
    id: String,
    contentViewModel: ContentDirViewModel,
    saveMode: SaveMode,
    coroutineScope: CoroutineScope,
    snackBarHostState: SnackbarHostState?,
    activity: ComponentActivity
) {
    // The last argument is true only for SaveMode.NEW; every other mode passes false.
    saveClickerPoints(context, name, id, saveMode == SaveMode.NEW)
    contentViewModel.refreshScriptList()
    AppGlobals.currentScriptName = name
    // The snackbar and the ad run on Main, while the steps above run on the caller's dispatcher.
    withContext(Dispatchers.Main) {
        showMessage(
            context,
            coroutineScope,
            snackBarHostState,
            context.getString(R.string.jalbera_save_success_desc)
        )
        InterstitialAdManager.showAdIfReady(activity) {
            // The tier1 feedback string is used when AppGlobals.isLowToleranceCountry is true, and
            // the tier2 string otherwise.
            val messageText = if (AppGlobals.isLowToleranceCountry) {
                context.getString(R.string.jalbera_ad_feedback_tier1)
            } else {
                context.getString(R.string.jalbera_ad_feedback_tier2)
            }
            showMessage(
                context,
                coroutineScope,
                snackBarHostState,
                messageText
            )
        }
    }
}
