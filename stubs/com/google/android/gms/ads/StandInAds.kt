// Stand-in (Google Mobile Ads SDK is not available): test control point plus shared delivery for the ad stand-ins.
package com.google.android.gms.ads

import android.os.Handler
import android.os.Looper

/** Not in the real SDK. Only tests set [fill]: while it is false every ad load fails with "no fill". */
object StandInAds {
    @Volatile @JvmStatic var fill = false

    internal fun onMain(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    /** Loads answer on the main thread: a stand-in ad if [fill] was on when the load was asked for, else no fill. */
    internal fun <T> deliver(make: () -> T, loaded: (T) -> Unit, failed: (LoadAdError) -> Unit) {
        val filled = fill
        onMain {
            if (filled) loaded(make())
            else failed(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"))
        }
    }

    /** A full-screen ad can be shown once: showed, [reward], dismissed. */
    internal fun present(alreadyShown: Boolean, callback: () -> FullScreenContentCallback?, reward: (() -> Unit)? = null) =
        onMain {
            val cb = callback()
            if (alreadyShown) {
                cb?.onAdFailedToShowFullScreenContent(AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"))
            } else {
                // A real full-screen ad stays up until it is closed; here showed, reward and
                // dismissed run back to back in one main-thread task.
                cb?.onAdShowedFullScreenContent()
                reward?.invoke()
                cb?.onAdDismissedFullScreenContent()
            }
        }
}
