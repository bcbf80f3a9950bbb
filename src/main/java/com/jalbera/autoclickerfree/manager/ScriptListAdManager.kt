/*
 * Wraps one rewarded ad through load, show and reward. loadAd fills the single rewardedAd slot,
 * showAd takes the ad out of it, and both close paths call loadAd again so the next ad is fetched;
 * notifyRewardEarned runs the reward's work with a button disabled and preloads as well.
 */
package com.jalbera.autoclickerfree.manager

import android.content.Context
import androidx.activity.ComponentActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.jalbera.autoclickerfree.common.unitIdRewarded
import com.jalbera.autoclickerfree.repository.ScriptDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Loads and shows the rewarded ad that raises the script list quotas.
 */
class ScriptListAdManager(context: Context, scriptDataStore: ScriptDataStore) {
    /**
     * Only the application context is kept, so a load started from an activity doesn't hold on to
     * that activity.
     */
    private val appContext = context.applicationContext
    private var rewardedAd: RewardedAd? = null
    private var isLoading = false

    fun isAdReady(): Boolean = rewardedAd != null

    fun loadAd(onFailed: () -> Unit = {}) {
        // Skipped while a load runs or an ad waits, and onFailed then never runs for this call.
        if (isLoading || rewardedAd != null) return
        isLoading = true
        RewardedAd.load(appContext, unitIdRewarded, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                isLoading = false
                rewardedAd = ad
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                isLoading = false
                // Runs only on a failed load, after isLoading is reset so the caller may try again
                // at once.
                onFailed()
            }
        })
    }

    /**
     * Shows the ready ad; [onFinished] runs on [scope] once the user earned the reward and closed
     * the ad. With no ad ready, a load is requested and nothing else happens.
     */
    fun showAd(activity: ComponentActivity, scope: CoroutineScope, onFinished: () -> Unit) {
        // With no ad ready, showAd only calls loadAd with its default no-op onFailed.
        val ad = rewardedAd ?: return loadAd()
        rewardedAd = null
        // Local to this show: set by the reward callback passed to show and read when the ad
        // closes.
        var earned = false
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Closing the ad before the reward runs nothing; onFinished runs only once earned
                // was set.
                if (earned) scope.launch { onFinished() }
                loadAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                loadAd()
            }
        }
        ad.show(activity) { earned = true }
    }

    /**
     * Runs the reward's [businessAction] with the sheet's button disabled, then preloads the next ad.
     */
    fun notifyRewardEarned(
        scope: CoroutineScope,
        businessAction: () -> Unit,
        adManager: ScriptListAdManager,
        onDisabledChange: (Boolean) -> Unit
    ) {
        // The button stays disabled until businessAction has run and the next load has been
        // requested.
        onDisabledChange(true)
        scope.launch {
            businessAction()
            adManager.loadAd()
            onDisabledChange(false)
        }
    }
}
