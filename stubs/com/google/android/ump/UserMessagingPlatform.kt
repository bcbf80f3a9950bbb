// Stand-in for com.google.android.ump.UserMessagingPlatform (UMP SDK is not available): consent is never required.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object UserMessagingPlatform {
    private fun onMain(block: () -> Unit) = Handler(Looper.getMainLooper()).post(block)

    private val consentInformation = object : ConsentInformation {
        @Volatile private var status = ConsentInformation.ConsentStatus.UNKNOWN
        override val consentStatus get() = status
        override val isConsentFormAvailable get() = false

        /** Succeeds on the main thread; no form is needed, so the status becomes NOT_REQUIRED. */
        override fun requestConsentInfoUpdate(
            activity: Activity,
            params: ConsentRequestParameters,
            onConsentInfoUpdateSuccessListener: ConsentInformation.OnConsentInfoUpdateSuccessListener,
            onConsentInfoUpdateFailureListener: ConsentInformation.OnConsentInfoUpdateFailureListener
        ) {
            // Params and location are ignored, so even an EEA user ends at NOT_REQUIRED, where the
            // SDK can report REQUIRED until consent is obtained.
            onMain {
                status = ConsentInformation.ConsentStatus.NOT_REQUIRED
                onConsentInfoUpdateSuccessListener.onConsentInfoUpdateSuccess()
            }
        }
    }

    /** A form with nothing to ask: show() reports it dismissed without error. */
    private val consentForm = object : ConsentForm {
        override fun show(activity: Activity, onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener) {
            onMain { onConsentFormDismissedListener.onConsentFormDismissed(null) }
        }
    }

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = consentInformation

    @JvmStatic
    fun loadConsentForm(
        context: Context,
        successListener: OnConsentFormLoadSuccessListener,
        failureListener: OnConsentFormLoadFailureListener
    ) {
        onMain { successListener.onConsentFormLoadSuccess(consentForm) }
    }

    fun interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(consentForm: ConsentForm)
    }

    fun interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(formError: FormError)
    }
}
