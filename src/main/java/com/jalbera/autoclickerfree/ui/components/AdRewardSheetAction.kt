/*
 * Turns a sheet button's tap into a no-argument function object. With isBypassAd it grants the
 * reward and closes at once. If an ad is ready it hands the activity to onExecuteAdShow. Otherwise
 * it starts a load and blocks the button for a short pause.
 */
package com.jalbera.autoclickerfree.ui.components

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.manager.ScriptListAdManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdRewardSheetAction(
    private val context: Context,
    private val isBypassAd: Boolean,
    private val onRewardGranted: () -> Unit,
    private val onDismissRequest: () -> Unit,
    private val adManager: ScriptListAdManager,
    private val onExecuteAdShow: (activity: ComponentActivity, onSuccess: () -> Unit) -> Unit,
    private val scope: CoroutineScope,
    private val isButtonDisabled: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // If the context is not a ComponentActivity the tap does nothing, because onExecuteAdShow
        // needs an activity.
        val activity = context as? ComponentActivity ?: return
        if (isBypassAd) {
            onRewardGranted()
            onDismissRequest()
            return
        }
        if (adManager.isAdReady()) {
            // The button stays disabled until onExecuteAdShow runs the callback, which then
            // re-enables it and dismisses the sheet.
            isButtonDisabled.value = true
            onExecuteAdShow(activity) {
                isButtonDisabled.value = false
                onDismissRequest()
            }
        } else {
            context.shortToast(context.getString(R.string.jalbera_ad_loading_desc))
            adManager.loadAd(
                onFailed = {
                    context.shortToast(context.getString(R.string.jalbera_ad_load_failed_desc))
                }
            )
            // The button is disabled for 1500 ms no matter whether the load succeeds, so rapid
            // taps cannot queue up repeated load requests.
            isButtonDisabled.value = true
            scope.launch {
                delay(1500)
                isButtonDisabled.value = false
            }
        }
    }

}
