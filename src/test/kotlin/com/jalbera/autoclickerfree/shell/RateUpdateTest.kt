/*
 * Covers the rate-us sheet opened from the drawer header and the update prompts driven by remote
 * config. remoteUpdate serves version codes relative to the installed one, runs
 * AdRemoteConfig.init again and waits for the resulting status, so a test can move between NONE,
 * AVAILABLE and FORCED. Store links are checked through the intents the activity starts. reset
 * clears the update status and the stored review answers so the shared DataStore does not carry
 * them into later tests.
 */
package com.jalbera.autoclickerfree.shell

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.jalbera.autoclickerfree.MainActivity
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.AdRemoteConfig
import com.jalbera.autoclickerfree.common.UpdateStatus
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.repository.DataStoreManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Rating from the drawer header, the optional update in the version row and the forced update dialog. */
@RunWith(RobolectricTestRunner::class)
class RateUpdateTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, because the activity only exists once the rule has launched it.
     */
    private val app get() = rule.activity.application
    private val store get() = "market://details?id=${app.packageName}"

    /** Remote config serves these version codes; the app's fetch completes on the main thread. */
    private fun remoteUpdate(status: UpdateStatus) {
        val current = Utils.getAppVersionCode(app)
        // With an installed code of 5: FORCED serves min 6 and latest 6, AVAILABLE serves min 5
        // and latest 6, and NONE serves 5 and 5. A forced update therefore means a minimum above
        // the installed code, and an optional one means only a newer latest.
        val (min, latest) = when (status) {
            UpdateStatus.FORCED -> current + 1 to current + 1
            UpdateStatus.AVAILABLE -> current to current + 1
            UpdateStatus.NONE -> current to current
        }
        Firebase.remoteConfig.serveOnNextFetch(mapOf("app_min_version_code" to min, "app_latest_version_code" to latest))
        AdRemoteConfig.init(app)
        // The status is derived asynchronously, so the test polls until it matches before
        // recomposing.
        waitUntil { AdRemoteConfig.updateStatus.value == status }
        rule.waitForIdle()
    }

    /** Leaves no update and no review answer behind for later tests. */
    @After
    fun reset() {
        remoteUpdate(UpdateStatus.NONE)
        // The edit runs on an IO scope, so the wait below polls until both keys read back as their
        // defaults.
        DataStoreManager.edit(app, CoroutineScope(Dispatchers.IO)) {
            it.remove(booleanPreferencesKey("has_user_interacted_with_review"))
            it.remove(longPreferencesKey("last_dismiss_timestamp"))
        }
        waitUntil { !DataStoreManager.getBoolean("has_user_interacted_with_review", false) && DataStoreManager.getLong("last_dismiss_timestamp", 0L) == 0L }
    }

    private fun openRateSheet() {
        rule.onNodeWithTag("TEST_NAV_OPEN").performClick()
        // The app name can match several nodes; the last match is the one clicked to open the
        // sheet.
        rule.onAllNodesWithText(str(R.string.app_name)).onLast().performClick()
        rule.onNodeWithText(str(R.string.jalbera_rate_us_title)).assertExists()
    }

    @Test
    fun drawerHeaderRateSheetDismissesOrRates() {
        // Taken before the dismiss, so the stored dismiss timestamp must be at least this value.
        val before = System.currentTimeMillis()
        openRateSheet()
        rule.onNodeWithText(str(R.string.jalbera_rate_us_dismiss_btn)).performClick()
        waitUntil { DataStoreManager.getLong("last_dismiss_timestamp", 0L) >= before }

        // Online: the in-app review cannot start without the store app, so the store page opens.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // A network with both the internet and validated capabilities lets the app treat the
        // device as online.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        startedIntents()
        openRateSheet()
        rule.onNodeWithText(str(R.string.jalbera_rate_us_confirm_btn)).performClick()
        // The review answer is stored first and the store intent may start later, so each one has
        // its own wait.
        waitUntil { rule.waitForIdle(); DataStoreManager.getBoolean("has_user_interacted_with_review", false) }
        waitUntil { startedIntents().any { it.dataString == store } }
    }

    @Test
    fun availableUpdateLinksVersionRowAndForcedUpdateBlocks() {
        remoteUpdate(UpdateStatus.AVAILABLE)
        rule.onNodeWithTag("TEST_NAV_OPEN").performClick()
        startedIntents()
        // With an update available, the version row links to the store page.
        rule.onNodeWithText("Version ${Utils.getAppVersionName(app)}").performClick()
        assertEquals(store, startedIntents().single().dataString)

        remoteUpdate(UpdateStatus.FORCED)
        rule.onNodeWithText(str(R.string.jalbera_update_title)).assertExists()
        rule.onNodeWithText(str(R.string.jalbera_update_desc)).assertExists()
        rule.onNodeWithText(str(R.string.jalbera_update_btn)).performClick()
        // The update button starts exactly one intent, and it opens the same store address.
        assertEquals(store, startedIntents().single().dataString)
        // The dialog cannot be dismissed: it stays after the store opens.
        assertTrue(rule.has(str(R.string.jalbera_update_title)))

        // A device with neither a store nor a browser: the failed launch leaves the app running.
        shadowOf(app).checkActivities(true)
        // With activity checking on, no store or browser resolves the intent, so the tap must
        // start nothing and the app must keep running.
        rule.onNodeWithText(str(R.string.jalbera_update_btn)).performClick()
        assertTrue(startedIntents().isEmpty())
    }
}
