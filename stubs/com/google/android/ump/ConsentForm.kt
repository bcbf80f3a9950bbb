// Stand-in for com.google.android.ump.ConsentForm (UMP SDK is not available).
package com.google.android.ump

import android.app.Activity

interface ConsentForm {
    fun show(activity: Activity, onConsentFormDismissedListener: OnConsentFormDismissedListener)

    fun interface OnConsentFormDismissedListener {
        /** [formError] is null when the form closed without error. */
        fun onConsentFormDismissed(formError: FormError?)
    }
}
