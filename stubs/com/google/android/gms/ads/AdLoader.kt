// Stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads SDK is not available).
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor(private val onNativeAd: NativeAd.OnNativeAdLoadedListener?, private val listener: AdListener) {
    /**
     * Ignores the request; a filled load gives fixed texts, not a served ad as in the SDK.
     */
    fun loadAd(adRequest: AdRequest) = StandInAds.deliver(
        { NativeAd("Stand-in ad", "Served by the ads stand-in.", "Open") },
        { ad -> onNativeAd?.onNativeAdLoaded(ad) },
        { error -> listener.onAdFailedToLoad(error) }
    )

    class Builder(context: Context, adUnitId: String) {
        private var onNativeAd: NativeAd.OnNativeAdLoadedListener? = null
        private var listener: AdListener = object : AdListener() {}

        fun forNativeAd(onNativeAdLoadedListener: NativeAd.OnNativeAdLoadedListener): Builder = apply { onNativeAd = onNativeAdLoadedListener }
        fun withAdListener(adListener: AdListener): Builder = apply { listener = adListener }
        fun build(): AdLoader = AdLoader(onNativeAd, listener)
    }
}
