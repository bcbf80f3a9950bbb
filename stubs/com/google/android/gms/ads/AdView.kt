// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK is not available).
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

class AdView(context: Context) : FrameLayout(context) {
    private var size: AdSize? = null
    val adSize: AdSize? get() = size
    fun setAdSize(adSize: AdSize) { size = adSize }
    var adUnitId: String = ""
    var adListener: AdListener = object : AdListener() {}

    fun loadAd(adRequest: AdRequest) {
        check(size != null && adUnitId.isNotEmpty()) { "The ad size and ad unit ID must be set before loadAd is called." }
        // A filled load adds a plain TextView, while the SDK renders an ad it fetched.
        StandInAds.deliver({ TextView(context).apply { text = "Stand-in ad" } }, { view ->
            removeAllViews()
            addView(view)
            adListener.onAdLoaded()
        }, { error -> adListener.onAdFailedToLoad(error) })
    }

    fun destroy() = removeAllViews()
}
