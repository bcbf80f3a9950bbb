// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads SDK is not available).
package com.google.android.gms.ads.initialization

interface InitializationStatus {
    val adapterStatusMap: Map<String, Any>
}
