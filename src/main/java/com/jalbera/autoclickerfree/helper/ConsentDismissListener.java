/*
 * Forwards a consent form's dismissal to ConsentHelper.onPrivacyOptionsFormResult along with the
 * helper and callback captured at construction.
 */
package com.jalbera.autoclickerfree.helper;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import kotlin.jvm.functions.Function1;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {

    public final Function1 callback;
    public final ConsentHelper helper;

    public ConsentDismissListener(ConsentHelper consentHelper, Function1 callback) {
        helper = consentHelper;
        this.callback = callback;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        // formError is passed through unchanged, so ConsentHelper decides how a null or non-null
        // error is handled.
        ConsentHelper.onPrivacyOptionsFormResult(callback, helper, formError);
    }
}
