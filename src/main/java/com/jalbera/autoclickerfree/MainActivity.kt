/*
 * Starts the app UI by installing the splash screen, recording whether the device is low-end and
 * composing the shared app content. It then checks the user's region on a background dispatcher
 * and stores the low-tolerance-country flag on Main. For EU users it starts the consent flow.
 */
package com.jalbera.autoclickerfree

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.helper.ConsentHelper
import com.jalbera.autoclickerfree.helper.DevicePerformanceHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : BaseActivity() {

    private val consentHelper: ConsentHelper by lazy {
        ConsentHelper(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // this function load splash screen layout
        installSplashScreen()
        // The splash screen is installed before super.onCreate because the splash screen library
        // requires that order.
        super.onCreate(savedInstanceState)

        // This flag is set before setContent, so it is already in place when the content first
        // composes.
        AppGlobals.isLowEndDevice = DevicePerformanceHelper.isLowDeviceOrEmulator(this)

        setContent(content = appContent)

        // Region lookups run off the main thread in the activity's scope, which ends at destroy;
        // consent calls switch back to Main.
        lifecycleScope.launch(Dispatchers.Default) {
            val isEU = Utils.isUserInEuRegion(this@MainActivity)
            val lowToleranceCountry = Utils.isLowToleranceCountry(this@MainActivity)

            withContext(Dispatchers.Main) {
                AppGlobals.isLowToleranceCountry = lowToleranceCountry
                if (isEU) {
                    // Non-EU users skip consent entirely. The privacy options form opens only when
                    // the callback reports that the consent process completed.
                    consentHelper.initialize { isConsentProcessCompleted ->
                        if (isConsentProcessCompleted) {
                            consentHelper.showPrivacyOptionsForm()
                        }
                    }
                }
            }
        }
    }
}
