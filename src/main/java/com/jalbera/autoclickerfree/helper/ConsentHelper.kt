/*
 * Wraps Google UMP consent for one activity. initialize requests a consent info update. On
 * success, onConsentInfoUpdated decides whether to load a form, and a loaded form is kept in
 * consentForm for showPrivacyOptionsForm. The companion functions take the helper as an argument
 * so they can use its private state. initialize's Boolean means a form was loaded, not that
 * consent was given, while showPrivacyOptionsForm's Boolean means the status is OBTAINED.
 */
package com.jalbera.autoclickerfree.helper

import android.app.Activity
import android.util.Log
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Consent 管理器
 *
 * 使用 Google UMP (User Messaging Platform) 处理用户隐私授权。
 */
class ConsentHelper(private val activity: Activity) {

    companion object {
        private const val TAG = "ConsentHelper"

        /** Success of the consent info update ([ConsentLoadListener]). */
        @JvmStatic
        fun onConsentInfoUpdated(helper: ConsentHelper, onFinish: (Boolean) -> Unit) {
            // A form is loaded only when UMP has one available and also reports REQUIRED; any
            // other status, such as NOT_REQUIRED or UNKNOWN, finishes with false.
            if (helper.consentInformation.isConsentFormAvailable &&
                helper.consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
            ) {
                helper.loadConsentForm { onFinish(it) }
            } else {
                onFinish(false)
            }
        }

        /** A loaded consent form ([ConsentLoadListener]). */
        @JvmStatic
        fun onConsentFormLoaded(helper: ConsentHelper, onLoaded: (Boolean) -> Unit, form: ConsentForm) {
            // The form is stored before signalling so that a later showPrivacyOptionsForm can find
            // it.
            helper.consentForm = form
            onLoaded(true)
        }

        /** The privacy options form closed ([ConsentDismissListener]). */
        @JvmStatic
        fun onPrivacyOptionsFormResult(onResult: (Boolean) -> Unit, helper: ConsentHelper, e: FormError?) {
            if (e != null) {
                Log.e(TAG, "Consent 表单展示失败: " + e.message)
            }
            // The status is read after the form closes, whether or not it reported an error, so it
            // reflects what the user left.
            onResult(helper.isConsentGranted())
        }
    }

    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(activity)

    private var consentForm: ConsentForm? = null

    /**
     * Only OBTAINED counts as granted; NOT_REQUIRED and UNKNOWN return false.
     */
    private fun isConsentGranted(): Boolean =
        consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED

    /**
     * 初始化 Consent。
     * 流程：请求更新 -> 检查是否需要表单 -> 加载表单。
     */
    fun initialize(onFinish: (Boolean) -> Unit = {}) {
        // The request marks the user as not under the age of consent.
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            ConsentLoadListener(this, onFinish),
            { onConsentInfoUpdateFailed(onFinish, it) }
        )
    }

    /**
     * The error is logged and handled the same as "no form needed", so callers cannot tell the
     * two apart.
     */
    private fun onConsentInfoUpdateFailed(onFinish: (Boolean) -> Unit, e: FormError) {
        Log.e(TAG, "Consent 信息更新失败: " + e.message)
        onFinish(false)
    }

    private fun loadConsentForm(onLoaded: (Boolean) -> Unit = {}) {
        UserMessagingPlatform.loadConsentForm(
            activity,
            ConsentLoadListener(this, onLoaded),
            {
                Log.e(TAG, "Consent 表单加载失败: " + it.message)
                onLoaded(false)
            }
        )
    }

    /**
     * 展示隐私选项表单（供用户手动更改设置）
     */
    fun showPrivacyOptionsForm(onResult: (Boolean) -> Unit = {}) {
        // The form is read and shown on the UI thread, so callers may call this from any thread.
        // Before initialize has loaded a form, it only reports the current status.
        activity.runOnUiThread {
            val form = consentForm
            if (form != null) {
                form.show(activity, ConsentDismissListener(this, onResult))
            } else {
                onResult(isConsentGranted())
            }
        }
    }
}
