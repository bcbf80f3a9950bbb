// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK is not available).
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    /** Completes on the main thread; there are no mediation adapters, so the adapter map is empty. */
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) = StandInAds.onMain {
        listener.onInitializationComplete(object : InitializationStatus {
            override val adapterStatusMap: Map<String, Any> = emptyMap()
        })
    }
}
