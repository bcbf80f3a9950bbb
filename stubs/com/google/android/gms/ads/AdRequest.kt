// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK is not available).
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}
