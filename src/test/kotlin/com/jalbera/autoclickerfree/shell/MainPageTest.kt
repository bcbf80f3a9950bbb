/*
 * Checks MainActivity's home page: the control-model switch card and how its choice persists, the
 * start button with and without the accessibility service, and the share action in the top bar.
 * Each test launches its own ActivityScenario through an empty compose rule, so a test can close
 * the activity and launch it again to read back stored state. The tests change process-wide state
 * in AppGlobals, DataStoreManager and AppGlobalViewModel, which later tests in the same process
 * also read. For that reason each test either sets the state it needs first or restores it at the
 * end, and tearDown destroys any service a test created.
 */
package com.jalbera.autoclickerfree.shell

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalbera.autoclickerfree.MainActivity
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.repository.DataStoreManager
import com.jalbera.autoclickerfree.service.ClickerAccessibilityService
import com.jalbera.autoclickerfree.ui.viewmodel.AppGlobalViewModel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainPageTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Flattened component name of the accessibility service, in package/class form; it is compared
     * with the settings extra and written into the enabled-services setting.
     */
    private val serviceName = ComponentName(app, ClickerAccessibilityService::class.java).flattenToString()
    /**
     * Set only by the test that creates the service; it stays null otherwise, so tearDown skips
     * it.
     */
    private var service: ClickerAccessibilityService? = null

    @After
    fun tearDown() {
        // Idling the main looper after destroying the service runs whatever the service posted
        // before the next test starts.
        service?.onDestroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * waitForIdle lets the first composition finish before a test looks up nodes.
     */
    private fun launch() = ActivityScenario.launch(MainActivity::class.java).also { rule.waitForIdle() }

    /**
     * Reads the toggle state from semantics; a node without the ToggleableState property counts as
     * off.
     */
    private fun switchOn() = rule.onNodeWithTag("TEST_CONTROL_MODEL_SWITCH_CARD").fetchSemanticsNode()
        .config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On

    @Test
    fun controlModelIsStoredAndShownAfterRestart() {
        val first = launch()
        // The test starts from whatever value is already stored, so it passes whichever mode an
        // earlier test left behind.
        val before = switchOn()
        rule.onNodeWithTag("TEST_CONTROL_MODEL_SWITCH_CARD").performClick()
        // Both the stored key and the in-memory global must flip; the default of true only applies
        // while the key is absent.
        waitUntil { DataStoreManager.getBoolean("control_model", true) == !before && AppGlobals.controlModel == !before }
        first.close()

        // The new launch can only show the flipped value by reading it back from storage, because
        // the first activity is closed.
        launch()
        rule.waitUntil(3_000) { switchOn() == !before }
        // When before is true, the click turned the switch off and the single-point texts must
        // show; when before is false, the switch is now on and the multi-point texts must show.
        val (title, desc) = if (before) R.string.jalbera_single_point_model_title to R.string.jalbera_single_point_model_desc
        else R.string.jalbera_multi_point_model_title to R.string.jalbera_multi_point_model_desc
        assertTrue(rule.onAllNodesWithText(str(title)).fetchSemanticsNodes().isNotEmpty())
        assertTrue(rule.onAllNodesWithText(str(desc)).fetchSemanticsNodes().isNotEmpty())
        // Back to the first choice, for later tests.
        rule.onNodeWithTag("TEST_CONTROL_MODEL_SWITCH_CARD").performClick()
        waitUntil { DataStoreManager.getBoolean("control_model", true) == before && AppGlobals.controlModel == before }
    }

    @Test
    fun startWithoutPermissionShowsDisclosureThatOpensAccessibilitySettings() {
        // Forces the not-running path, so the start button asks for permission instead of
        // starting.
        AppGlobals.runningAccessibilityService = false
        // A device with a Settings app that handles the accessibility screen.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "A11y" } },
        )
        launch()
        rule.onNodeWithTag("TEST_START_BUTTON").performClick()
        rule.waitUntil(3_000) { rule.onAllNodesWithText(str(R.string.jalbera_accessibility_disclosure_desc1)).fetchSemanticsNodes().isNotEmpty() }
        // Its result is discarded; the call only sets a baseline, so the single() below sees just
        // the intent started by the agree tap.
        startedIntents()
        rule.onNodeWithText(str(R.string.jalbera_agree_btn)).performClick()
        rule.waitForIdle()
        val intent = startedIntents().single()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, intent.action)
        // The settings intent must carry the flattened service name in the fragment-args extra.
        assertEquals(serviceName, intent.getStringExtra(":settings:fragment_args_key"))
    }

    @Test
    fun startAndStopDriveTheRunningServicePanel() {
        // A connected service instance must exist for the start tap to reach the running-panel
        // path.
        service = Robolectric.setupService(ClickerAccessibilityService::class.java).also { it.onServiceConnected() }
        // Starts from the stopped state so that the first tap opens the panel.
        AppGlobalViewModel.updateControlStatus(false)
        launch()
        rule.waitForIdle()
        // The user enables the service in the system settings after the page's first check.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, serviceName)
        // The secure setting and the manager's enabled flag change only after launch, so the page
        // must check again when tapped rather than keep its first result.
        shadowOf(app.getSystemService(AccessibilityManager::class.java)).setEnabled(true)
        // Clearing broadcasts here makes the counts below cover only the taps.
        shadowOf(app).clearBroadcastIntents()

        // Waits out the button's debounce, taps, waits until at least the given number of
        // broadcasts has been sent, then advances the main looper past the service's slightWaitMs
        // plus 50 ms so delayed work runs before the asserts.
        fun tapAndSettle(broadcasts: Int) {
            Thread.sleep(250) // past the start button's debounce
            rule.onNodeWithTag("TEST_START_BUTTON").performClick()
            waitUntil { rule.waitForIdle(); shadowOf(app).broadcastIntents.size >= broadcasts }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(service!!.slightWaitMs + 50))
            rule.waitForIdle()
        }
        tapAndSettle(2)
        val sent = shadowOf(app).broadcastIntents
        // Opening the panel sends two broadcasts: first the open-panel operation, then one with no
        // operation extra but with an id.
        assertEquals(listOf("intent_open_control_panel", null), sent.map { it.getStringExtra("intent_clicker_operate") })
        assertTrue(sent[1].hasExtra("intent_clicker_id"))
        assertTrue(AppGlobalViewModel.controlStatus.value)
        rule.onNodeWithText(str(R.string.jalbera_stop_btn)).assertExists()

        shadowOf(app).clearBroadcastIntents()
        // Stopping sends exactly one broadcast, the close-panel operation, and the button goes
        // back to its start label.
        tapAndSettle(1)
        assertEquals("intent_close_control_panel", shadowOf(app).broadcastIntents.single().getStringExtra("intent_clicker_operate"))
        assertTrue(!AppGlobalViewModel.controlStatus.value)
        rule.onNodeWithText(str(R.string.jalbera_start_btn)).assertExists()
    }

    @Test
    fun helpButtonSharesTheApp() {
        launch()
        // The help button is found by position: a clickable node whose vertical centre lies within
        // the title's bounds and whose tag is not the drawer button's.
        val bar = rule.onNodeWithTag("TEST_BAR_TITLE").fetchSemanticsNode().boundsInRoot
        val helpButton = hasClickAction() and SemanticsMatcher("top bar action") {
            it.boundsInRoot.center.y in bar.top..bar.bottom && it.config.getOrNull(SemanticsProperties.TestTag) != "TEST_NAV_OPEN"
        }
        startedIntents()
        rule.onNode(helpButton).performClick()
        val chooser = startedIntents().single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text must end with the store details path for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=${app.packageName}"))
    }
}
