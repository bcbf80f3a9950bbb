/*
 * Holds at most one loaded interstitial in process-wide state, with isLoading keeping loads from
 * overlapping. showAdIfReady takes the ad out of the slot before showing it, and both the dismiss
 * and the show-failure paths start the next load, so an ad is normally waiting for the next save.
 */
package com.jalbera.autoclickerfree.manager

import android.content.Context
import androidx.activity.ComponentActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.jalbera.autoclickerfree.common.unitIdInterstitial

/** Keeps one interstitial ad loaded and shows it after a save. */
object InterstitialAdManager {
    private var interstitialAd: InterstitialAd? = null
    private var isLoading = false

    /** Starts a load unless an ad is ready or a load is running. */
    fun loadAd(context: Context) {
        // A ready ad or a load in flight makes this a no-op, so repeated calls request at most one
        // ad.
        if (interstitialAd != null || isLoading) return
        isLoading = true
        InterstitialAd.load(context, unitIdInterstitial, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
                isLoading = false
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                isLoading = false
            }
        })
    }

    /** Shows the ready ad and runs [onClosed] once it is dismissed; with no ad ready only a load starts. */
    fun showAdIfReady(activity: ComponentActivity, onClosed: () -> Unit) {
        val ad = interstitialAd ?: return loadAd(activity)
        // Cleared before showing, so the same ad is never handed out twice and loadAd is free to
        // fetch the next one.
        interstitialAd = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                onClosed()
                loadAd(activity)
            }

            // A failed show runs no onClosed; only the next load starts.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                loadAd(activity)
            }
        }
        ad.show(activity)
    }
}
