// Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads SDK is not available).
package com.google.android.gms.ads.nativead

class NativeAd internal constructor(val headline: String?, val body: String?, val callToAction: String?) {
    /** The stand-in holds no resources. */
    fun destroy() {}

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
