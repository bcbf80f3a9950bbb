package com.jalbera.autoclickerfree.shell

import android.content.Context
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.jalbera.autoclickerfree.DefaultExceptionHandler
import com.jalbera.autoclickerfree.MainActivity
import com.jalbera.autoclickerfree.MainApplication
import com.jalbera.autoclickerfree.common.AdRemoteConfig
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.UpdateStatus
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.helper.DevicePerformanceHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    private val app = ApplicationProvider.getApplicationContext<MainApplication>()

    @Test
    fun applicationInitialisesServicesInOrder() {
        // onCreate installs DefaultExceptionHandler for the whole JVM, so the finally block puts
        // the previous handler back and later tests don't run with it.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        AppGlobals.firebaseState = false
        AppGlobals.adsInitState.value = false
        try {
            // Robolectric already ran onCreate when it created the application; this second call
            // repeats start-up with the flags just cleared.
            app.onCreate()
            waitUntil { Thread.getDefaultUncaughtExceptionHandler() is DefaultExceptionHandler }
            waitUntil { AppGlobals.firebaseState }
            // Remote config defaults are served once AdRemoteConfig.init has run.
            assertEquals(3, AdRemoteConfig.getScriptSaveBaseLimit())
            // 8000 ms gives waitUntil 400 rounds instead of 250.
            waitUntil(8_000) { AppGlobals.adsInitState.value }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }

    /** An EU user: the activity stores the device class and country tier and goes through consent. */
    @Test
    @Config(qualifiers = "de-rDE")
    fun mainActivitySetsGlobalsAndAsksConsentInEu() {
        val lowEnd = DevicePerformanceHelper.isLowDeviceOrEmulator(app)
        // Set to the opposite of the expected value, so the assert below can only pass if setup
        // wrote it.
        AppGlobals.isLowEndDevice = !lowEnd
        AppGlobals.isLowToleranceCountry = false
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(lowEnd, AppGlobals.isLowEndDevice)
        waitUntil { AppGlobals.isLowToleranceCountry }
        waitUntil {
            UserMessagingPlatform.getConsentInformation(app).consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED
        }
    }

    @Test
    fun countryRules() {
        fun at(locale: String): Pair<Boolean, Boolean> {
            // The leading + merges the locale into the current qualifiers instead of replacing
            // them.
            RuntimeEnvironment.setQualifiers("+$locale")
            return Utils.isUserInEuRegion(app) to Utils.isLowToleranceCountry(app)
        }
        // Each pair is (in EU, low-tolerance): Germany is both, Poland only EU, the US only
        // low-tolerance, Brazil neither.
        assertEquals(true to true, at("de-rDE"))
        assertEquals(true to false, at("pl-rPL"))
        assertEquals(false to true, at("en-rUS"))
        assertEquals(false to false, at("pt-rBR"))
        // The SIM country comes before the locale for the tier.
        val tm = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(tm).setSimCountryIso("in")
        assertEquals(false to false, at("en-rUS"))
    }

    @Test
    fun updateStatusFollowsRemoteVersionCodes() {
        val current = Utils.getAppVersionCode(app)
        fun fetched(min: Long, latest: Long): UpdateStatus {
            Firebase.remoteConfig.serveOnNextFetch(mapOf("app_min_version_code" to min, "app_latest_version_code" to latest))
            AdRemoteConfig.init(app)
            // The condition holds at once, so this is a single main-looper idle that runs whatever
            // init queued there before the status is read.
            waitUntil { true }
            return AdRemoteConfig.updateStatus.value
        }
        // A min above the current code gives FORCED; a min equal to it with a latest above it
        // gives AVAILABLE.
        assertEquals(UpdateStatus.FORCED, fetched(current + 1, current + 2))
        assertEquals(UpdateStatus.AVAILABLE, fetched(current, current + 1))
        // A failed fetch (nothing served) keeps the last status.
        AdRemoteConfig.init(app)
        waitUntil { true }
        assertEquals(UpdateStatus.AVAILABLE, AdRemoteConfig.updateStatus.value)
        // A fetch serving no codes leaves AdRemoteConfig's defaults (1 and 1): the app, version 1, is up to date.
        assertEquals(1L, current)
        Firebase.remoteConfig.serveOnNextFetch(emptyMap())
        AdRemoteConfig.init(app)
        waitUntil { true }
        assertEquals(UpdateStatus.NONE, AdRemoteConfig.updateStatus.value)
    }
}
