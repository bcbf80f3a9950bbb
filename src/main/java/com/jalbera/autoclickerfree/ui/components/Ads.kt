/*
 * Compose ad slots: a delayed native ad card, a standard banner and a short ad-support note. The
 * native card uses one AdViewModel scoped to the activity, so the state for each ad unit survives
 * recomposition and is shared by screens in that activity. The card renders only once that state
 * holds a loaded ad.
 */
package com.jalbera.autoclickerfree.ui.components

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.common.unitIdBanner
import com.jalbera.autoclickerfree.common.unitIdNative
import com.jalbera.autoclickerfree.ui.viewmodel.AdViewModel
import com.jalbera.autoclickerfree.ui.viewmodel.NativeAdState
import kotlinx.coroutines.delay

/** Pause before the native ad is requested, so the page content is composed first. */
private const val AD_LOAD_DELAY_MS = 500L

/**
 * Native ad card (medium rectangle slot) of [adUnitId], loaded through the activity's [AdViewModel]
 * after a short delay. Shows nothing until an ad is loaded, and nothing when loading failed.
 */
@Composable
fun AdMobMRECViewDelay(adUnitId: String = unitIdNative) {
    // Without a ComponentActivity there is no owner for the shared view model, so nothing is
    // drawn.
    val activity = LocalContext.current as? ComponentActivity ?: return
    val adViewModel: AdViewModel = viewModel(
        viewModelStoreOwner = activity,
        extras = activity.defaultViewModelCreationExtras,
    )
    // State is collected before loading starts, so the card appears as soon as the view model
    // emits Loaded.
    val adState by adViewModel.getAdState(adUnitId).collectAsState()
    // Keyed on adUnitId, the load runs once per unit while in composition, and a new unit cancels
    // the pending delay and starts again.
    LaunchedEffect(adUnitId) {
        delay(AD_LOAD_DELAY_MS)
        adViewModel.loadOrRefreshAd(activity, adUnitId)
    }
    // Any state other than Loaded, including loading and failure, returns here and leaves no space
    // in the layout.
    val ad = (adState as? NativeAdState.Loaded)?.ad ?: return
    ModernSettingsCard {
        val caption = if (AppGlobals.isLowToleranceCountry) R.string.jalbera_ad_caption_tier1
        else R.string.jalbera_ad_caption_tier2
        Text(text = stringResource(caption), style = MaterialTheme.typography.labelSmall)
        // Headline, body and call to action are each optional on the ad, so each is shown only
        // when present.
        ad.headline?.let { CardTitle(it) }
        ad.body?.let { CardDesc(text = it, maxLines = 3) }
        ad.callToAction?.let {
            Text(text = it, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
        }
    }
}

/** Standard banner ad, held in an [AdView]. */
@Composable
fun Banner() {
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = { context ->
            AdView(context).apply {
                // Size and unit id are set before loadAd, and onRelease destroys the AdView when
                // it leaves composition.
                setAdSize(AdSize.BANNER)
                adUnitId = unitIdBanner
                loadAd(AdRequest.Builder().build())
            }
        },
        onRelease = { it.destroy() },
    )
}

/** Small note under a save button that ads keep the app free. */
@Composable
fun AdSupportedSaveText() {
    Text(
        modifier = Modifier.fillMaxWidth().padding(Dimens.spacingSmall),
        text = stringResource(R.string.jalbera_ad_feedback_tier1),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
    )
}
