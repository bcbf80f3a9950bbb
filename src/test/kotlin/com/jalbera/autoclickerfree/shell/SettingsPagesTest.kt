/*
 * Exercises the AUTH and APPEARANCE pages of MainActivity and, in ThemeChoiceTest, the colour
 * scheme AutoClickerFreeTheme picks. The AUTH test checks each permission button's label against
 * the system state and the intent the button starts. The APPEARANCE test flips the stored theme
 * switches and moves the panel sliders, then leaves and reopens the page to see the values read
 * back. Both classes write shared DataStore keys and AppGlobals fields, so each restores the
 * defaults that later tests expect.
 */
package com.jalbera.autoclickerfree.shell

import android.app.Activity
import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import com.jalbera.autoclickerfree.MainActivity
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.getControlPanelConfig
import com.jalbera.autoclickerfree.repository.DataStoreManager
import com.jalbera.autoclickerfree.repository.setDarkThemeEnabled
import com.jalbera.autoclickerfree.repository.setDynamicColor
import com.jalbera.autoclickerfree.service.ClickerAccessibilityService
import com.jalbera.autoclickerfree.ui.theme.AutoClickerFreeTheme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The AUTH and APPEARANCE pages of the running app. */
@RunWith(RobolectricTestRunner::class)
class SettingsPagesTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = rule.activity.application

    /** Puts the appearance choices back to their defaults for later tests. */
    @After
    fun reset() {
        // Dynamic colour off and dark theme enabled; the wait below shows that enabling dark
        // stores close_dark_theme as false.
        setDynamicColor(app, false)
        setDarkThemeEnabled(app, true)
        AppGlobals.isLowEndDevice = true
        AppGlobals.panelScale = 1f
        AppGlobals.panelAlpha = 0.8f
        // Each read defaults to true, so the wait only passes once both keys have been written as
        // false.
        waitUntil { !DataStoreManager.getBoolean("dynamic_color", true) && !DataStoreManager.getBoolean("close_dark_theme", true) }
    }

    @Test
    fun authPageShowsAndRequestsBothPermissions() {
        AppGlobals.runningAccessibilityService = false
        // Battery optimisation is already ignored, so that button shows granted while the
        // accessibility button still asks the user to grant.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        rule.drawer(str(R.string.jalbera_auth_btn))
        rule.onNodeWithTag("TEST_OPEN_CORE_PERMISSION").assertTextEquals(str(R.string.jalbera_grant_btn))
        rule.onNodeWithTag("TEST_OPEN_BATTERY_WHITELIST").assertTextEquals(str(R.string.jalbera_granted_btn))

        startedIntents()
        rule.onNodeWithTag("TEST_OPEN_CORE_PERMISSION").performClick()
        val settings = startedIntents().single()
        // The user turns the service on in Settings and comes back.
        val service = Robolectric.setupService(ClickerAccessibilityService::class.java).also { it.onServiceConnected() }
        // The enabled-services entry uses the package/class form of the service name.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "${app.packageName}/${ClickerAccessibilityService::class.java.name}")
        shadowOf(app.getSystemService(AccessibilityManager::class.java)).setEnabled(true)
        // Delivering a result for the settings intent stands in for the user coming back; the page
        // must check again and show granted.
        shadowOf(rule.activity).receiveResult(settings, Activity.RESULT_OK, null)
        rule.onNodeWithTag("TEST_OPEN_CORE_PERMISSION").assertTextEquals(str(R.string.jalbera_granted_btn))
        // Destroyed here because this test keeps the service in a local variable that tearDown
        // cannot reach.
        service.onDestroy()

        rule.onNodeWithTag("TEST_OPEN_BATTERY_WHITELIST").performScrollTo().performClick()
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, startedIntents().single().action)
    }

    /**
     * SetProgress is invoked with the target value directly instead of dragging the thumb.
     */
    private fun slide(tag: String, to: Float) = rule.onNodeWithTag(tag).performScrollTo()
        .performSemanticsAction(SemanticsActions.SetProgress) { it(to) }

    private fun sliderValue(tag: String) =
        rule.onNodeWithTag(tag).fetchSemanticsNode().config[SemanticsProperties.ProgressBarRangeInfo].current

    @Test
    fun appearancePageStoresThemeAndPanelChoices() {
        AppGlobals.isLowEndDevice = true
        rule.bottomBar("APPEARANCE")
        // On a low-end device the dark-theme switch is not shown.
        assertFalse(rule.hasTag("TEST_CHANGE_DARK"))
        val dynamic = DataStoreManager.getBoolean("dynamic_color", false)
        rule.onNodeWithTag("TEST_CHANGE_COLOR").performClick()
        waitUntil { DataStoreManager.getBoolean("dynamic_color", false) == !dynamic }

        // The page is left and reopened so it recomposes with isLowEndDevice now false and shows
        // the dark switch.
        AppGlobals.isLowEndDevice = false
        rule.bottomBar("MAIN")
        rule.bottomBar("APPEARANCE")
        val closed = DataStoreManager.getBoolean("close_dark_theme", false)
        rule.onNodeWithTag("TEST_CHANGE_DARK").performClick()
        waitUntil { DataStoreManager.getBoolean("close_dark_theme", false) == !closed }
        assertEquals(!closed, AppGlobals.closeDarkThemeStatus)

        rule.waitUntil(3_000) { rule.hasTag("TEST_SCALE_SLIDER") }
        slide("TEST_SCALE_SLIDER", 1.1f)
        // Each slider updates both AppGlobals and the stored panel config; the alpha check also
        // confirms that the earlier scale was kept.
        waitUntil { AppGlobals.panelScale == 1.1f && getControlPanelConfig(app).scale == 1.1f }
        slide("TEST_ALPHA_SLIDER", 0.6f)
        waitUntil { AppGlobals.panelAlpha == 0.6f && getControlPanelConfig(app).let { it.alpha == 0.6f && it.scale == 1.1f } }

        rule.bottomBar("MAIN")
        rule.bottomBar("APPEARANCE")
        rule.waitUntil(3_000) { rule.hasTag("TEST_SCALE_SLIDER") }
        // A small tolerance absorbs float rounding in the slider's stored progress.
        assertEquals(1.1f, sliderValue("TEST_SCALE_SLIDER"), 0.001f)
        assertEquals(0.6f, sliderValue("TEST_ALPHA_SLIDER"), 0.001f)
    }
}

/** Which colour scheme AutoClickerFreeTheme applies. */
@RunWith(RobolectricTestRunner::class)
class ThemeChoiceTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun themeFollowsSystemNightStoredSwitchesAndDeviceClass() {
        // The +night qualifier makes the system report night mode, so only the stored switches can
        // move the theme away from dark.
        RuntimeEnvironment.setQualifiers("+night")
        val context: Context = RuntimeEnvironment.getApplication()
        setDynamicColor(context, false)
        setDarkThemeEnabled(context, true)
        var scheme: ColorScheme? = null
        AppGlobals.isLowEndDevice = false
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { AutoClickerFreeTheme { scheme = MaterialTheme.colorScheme } }
        // Schemes are compared only by primary colour, waiting up to 3 seconds for the theme to
        // recompose after each stored change.
        fun shows(expected: ColorScheme) = rule.waitUntil(3_000) { scheme?.primary == expected.primary }

        shows(darkColorScheme())
        // With night on: dynamic off and dark enabled gives dark, disabling dark gives light, and
        // turning dynamic on gives the dynamic light scheme.
        setDarkThemeEnabled(context, false)
        shows(lightColorScheme())
        setDynamicColor(context, true)
        shows(dynamicLightColorScheme(context))
        setDynamicColor(context, false)
        setDarkThemeEnabled(context, true)
        shows(darkColorScheme())
        // A low-end device never gets the dark scheme.
        AppGlobals.isLowEndDevice = true
        // Even with night on and dark enabled, a low-end device with dynamic colour on gets the
        // dynamic light scheme.
        setDynamicColor(context, true)
        shows(dynamicLightColorScheme(context))
        // Leaves dynamic colour off for later tests.
        setDynamicColor(context, false)
    }
}
