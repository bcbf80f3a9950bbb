/*
 * Drives the settings page in MainActivity through Compose test tags. Tests open the page from the
 * bottom bar, expand the sections they need, and check presets, range warnings, and that saved
 * values both persist and come back on reopening. The tall screen qualifier keeps the sections
 * reachable with performScrollTo.
 */
package com.jalbera.autoclickerfree.setting

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.jalbera.autoclickerfree.MainActivity
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.clickDelayRange
import com.jalbera.autoclickerfree.common.tapTouchRange
import com.jalbera.autoclickerfree.manager.DefaultClickerConfigManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The SETTING page opened from the bottom bar of the running app (a tall screen keeps it all in view). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class SettingPageTest {
    /**
     * Launches MainActivity itself, so the activity's startup and stored settings apply as they do
     * in the app.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun str(id: Int) = rule.activity.getString(id)

    private fun open(screen: String) {
        rule.onNodeWithTag("BottomNavItem_$screen").performClick()
        rule.waitForIdle()
        // Extra clock time lets the navigation change settle before the next node lookup.
        rule.mainClock.advanceTimeBy(300)
    }

    /** Opens a collapsed section of the page; a section restored open stays open. */
    private fun expand(titleId: Int, innerTag: String) {
        // The title is clicked only while the section's inner field is absent, so a section that
        // is already open is left as it is.
        if (rule.onAllNodesWithTag(innerTag).fetchSemanticsNodes().isEmpty()) {
            rule.onNodeWithText(str(titleId)).performScrollTo().performClick()
        }
    }

    /**
     * The unmerged tree is used because tags set on inner text fields and switches would not be
     * found in the merged tree. Each field is scrolled into view before use.
     */
    private fun field(tag: String) = rule.onNodeWithTag(tag, useUnmergedTree = true).performScrollTo()

    /**
     * Builds the same text that the range check shows: the warning, a space, then "first ~ last".
     */
    private fun rangeWarning(range: IntRange) = "${str(R.string.jalbera_number_warn_desc)} ${range.first} ~ ${range.last}"

    @Test
    fun editSaveAndReopenShowsSavedValues() {
        open("SETTING")
        expand(R.string.jalbera_delay_title, "TEST_CLICK_DELAY_VALUE")
        // This preset sets the delay to 100 and the tap to 50, which is why those values are
        // checked after saving.
        rule.onNodeWithTag(str(R.string.jalbera_ten_click_per_second_btn)).performClick()
        field("TEST_LONG_PRESS_DURATION_VALUE").performTextReplacement("1200")
        expand(R.string.jalbera_emergency_override, "TEST_OPEN_PAUSE_VOLUME")
        // Each click toggles its switch. The saved values checked below show pause-by-volume on
        // and anti-detection off.
        field("TEST_OPEN_PAUSE_VOLUME").performClick()
        field("TEST_OPEN_ANTI_DETECTION").performClick()
        field("TEST_SETTING_SAVE").performClick()

        // Saving finishes asynchronously, so the test waits up to 5 s for the success message
        // before reading storage.
        rule.waitUntil(5_000) { rule.onAllNodesWithText(str(R.string.jalbera_save_success_desc)).fetchSemanticsNodes().isNotEmpty() }
        val stored = DefaultClickerConfigManager.getInstance(rule.activity)
        assertEquals(listOf(100L, 50L, 1200L), listOf(stored.interval, stored.touch, stored.longPress))
        assertTrue(stored.pauseByVolume)
        assertFalse(stored.antiDetection)
        // Saving also pushes anti-detection into AppGlobals, the flag the service reads while
        // building gestures.
        assertFalse(AppGlobals.antiDetection)

        // Leaving the page and returning rebuilds it, so the fields below must come from the
        // stored config.
        open("MAIN")
        open("SETTING")
        expand(R.string.jalbera_delay_title, "TEST_CLICK_DELAY_VALUE")
        field("TEST_CLICK_DELAY_VALUE").assertTextEquals("100")
        field("TEST_LONG_PRESS_DURATION_VALUE").assertTextEquals("1200")
        expand(R.string.jalbera_emergency_override, "TEST_OPEN_PAUSE_VOLUME")
        field("TEST_OPEN_PAUSE_VOLUME").assertIsOn()
        // The offset sliders show only while anti-detection is on.
        rule.onNodeWithTag("jalbera_position_offset_title").assertDoesNotExist()
    }

    @Test
    fun presetsSetDelayAndTapDuration() {
        open("SETTING")
        expand(R.string.jalbera_delay_title, "TEST_CLICK_DELAY_VALUE")
        // Each preset pairs a delay with a tap duration. The delay is 1000 ms divided by the rate
        // and rounded, so 30 per second gives 33 and 60 per second gives 17.
        mapOf(
            R.string.jalbera_one_click_per_second_btn to ("1000" to "75"),
            R.string.jalbera_ten_click_per_second_btn to ("100" to "50"),
            R.string.jalbera_thirty_click_per_second_btn to ("33" to "10"),
            R.string.jalbera_sixty_click_per_second_btn to ("17" to "10"),
            R.string.jalbera_one_click_two_second_btn to ("2000" to "75"),
            R.string.jalbera_one_click_five_second_btn to ("5000" to "75"),
        ).forEach { (label, values) ->
            rule.onNodeWithTag(str(label)).performScrollTo().performClick()
            field("TEST_CLICK_DELAY_VALUE").assertTextEquals(values.first)
            field("TEST_TAP_DURATION_VALUE").assertTextEquals(values.second)
        }
    }

    @Test
    fun rangeMessageForEmptyAndOutOfRangeValues() {
        open("SETTING")
        expand(R.string.jalbera_delay_title, "TEST_CLICK_DELAY_VALUE")
        val warning = rangeWarning(clickDelayRange)
        // Empty text, 5 and 3600001 show the warning, while 100 and 3600000 do not, so the top
        // bound itself is accepted.
        for ((input, shown) in listOf("" to true, "100" to false, "5" to true, "3600001" to true, "3600000" to false)) {
            field("TEST_CLICK_DELAY_VALUE").performTextReplacement(input)
            assertEquals(input, shown, rule.onAllNodesWithText(warning).fetchSemanticsNodes().isNotEmpty())
        }
        // The tap field has its own range, so its warning names tapTouchRange.
        field("TEST_TAP_DURATION_VALUE").performTextReplacement("401")
        rule.onNodeWithText(rangeWarning(tapTouchRange)).assertExists()
    }
}
