// Stand-in for com.google.android.gms.ads.AdListener and AdLoadCallback (Google Mobile Ads SDK is not available).
package com.google.android.gms.ads

/**
 * The SDK's AdListener also has open, close, click and impression callbacks; only the load ones
 * are here.
 */
abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
