// Stand-in for com.google.android.ump.ConsentRequestParameters (UMP SDK is not available).
package com.google.android.ump

/**
 * Builder lacks setConsentDebugSettings, which the UMP builder offers.
 */
class ConsentRequestParameters private constructor(val isTagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var underAge = false
        fun setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent: Boolean): Builder = apply { underAge = tagForUnderAgeOfConsent }
        fun build(): ConsentRequestParameters = ConsentRequestParameters(underAge)
    }
}
