/*
 * Serves as the success listener for both a consent-info update and a consent-form load. Each
 * event goes to its matching static ConsentHelper method with the same helper and callback, so one
 * instance can be registered at both steps of the consent flow. Only success callbacks are
 * implemented here.
 */
package com.jalbera.autoclickerfree.helper;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.jvm.functions.Function1;

public final class ConsentLoadListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener {

    public final Function1 callback;
    public final ConsentHelper helper;

    public ConsentLoadListener(ConsentHelper helper, Function1 callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm form) {
        ConsentHelper.onConsentFormLoaded(helper, callback, form);
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        ConsentHelper.onConsentInfoUpdated(helper, callback);
    }
}
