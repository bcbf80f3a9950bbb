/*
 * Drives the help pages of MainActivity under Robolectric: the guide page, reached from the
 * drawer, and the FAQ page. The tall-screen qualifier lets the guide's whole grid render, and the
 * guide's lazy column, found by its test tag, is scrolled to each item before that item is checked
 * or clicked. The guide test taps each panel-button tile and waits for its description sheet. It
 * then checks the video button's leave-app dialog and the intent it starts, both when an activity
 * can receive it and when none can.
 */
package com.jalbera.autoclickerfree.shell

import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.jalbera.autoclickerfree.MainActivity
import com.jalbera.autoclickerfree.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The DOCUMENT (guide) and PROBLEM (FAQ) pages, opened from the drawer (on a tall screen: the whole grid shows). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class HelpPagesTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Test tag of the guide's lazy column; the scrolling helper and the clickable-node search
     * below are both scoped to it.
     */
    private val guide = "TEST_GUIDE_LAZY_COLUMN"

    /**
     * performScrollToNode fails when no descendant of the column has this exact text, so each call
     * also asserts that the item exists.
     */
    private fun scrollTo(text: String) = rule.onNodeWithTag(guide).performScrollToNode(hasText(text))

    @Test
    fun guideShowsStepsVideoAndPanelButtonSheets() {
        rule.drawer(str(R.string.jalbera_document_btn))
        // The tutorial media is found by its content description, a fixed string rather than a
        // string resource.
        assertTrue(rule.onAllNodes(hasContentDescription("base_tutorial")).fetchSemanticsNodes().isNotEmpty())
        for (title in listOf(R.string.jalbera_step_one_title, R.string.jalbera_step_two_title, R.string.jalbera_step_three_title)) {
            scrollTo(str(title))
        }

        val tiles = listOf(
            R.string.jalbera_start_pause_service_title to R.string.jalbera_start_pause_service_desc,
            R.string.jalbera_quick_add_single_tap_gesture_title to R.string.jalbera_quick_add_single_tap_gesture_desc,
            R.string.jalbera_add_other_gestures_title to R.string.jalbera_add_other_gestures_desc,
            R.string.jalbera_delete_gesture_title to R.string.jalbera_delete_gesture_desc,
            R.string.jalbera_save_script_title to R.string.jalbera_save_script_desc,
            R.string.jalbera_hide_gesture_title to R.string.jalbera_hide_gesture_desc,
            R.string.jalbera_drag_layout_gesture_title to R.string.jalbera_drag_layout_gesture_desc,
            R.string.jalbera_close_control_panel_title to R.string.jalbera_close_control_panel_desc,
        )
        // Each description must be absent before its tile is tapped, so a sheet left open from the
        // previous tile fails the check; the wait of up to 3 seconds covers the sheet opening.
        for ((title, desc) in tiles) {
            assertFalse(rule.has(str(desc)))
            scrollTo(str(title))
            // The title can match more than one node, so only the first match is clicked.
            rule.onAllNodesWithText(str(title)).onFirst().performClick()
            rule.waitUntil(3_000) { rule.has(str(desc)) }
        }

        rule.onNodeWithTag(guide).performScrollToNode(hasText(str(R.string.jalbera_video_tutorial_btn)))
        startedIntents()
        // The first clickable node inside the guide column is taken to be the video button, so
        // this depends on no other clickable node coming before it in the column's tree order.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasTestTag(guide))).onFirst().performClick()
        rule.onNodeWithText(str(R.string.jalbera_leave_app_title)).assertExists()
        rule.onNodeWithText(str(R.string.jalbera_confirm_btn)).performClick()
        // Exactly one intent must start after the confirm tap: a view action carrying the
        // tutorial's web address.
        val video = startedIntents().single()
        assertEquals(Intent.ACTION_VIEW, video.action)
        assertEquals("https://www.youtube.com/watch?v=HFK475CA6O8", video.dataString)

        // A device where nothing handles the web link: the failed launch leaves the app running.
        shadowOf(rule.activity.application).checkActivities(true)
        // With activity checking on, Robolectric throws when no activity resolves the intent, so
        // the app must absorb the failed launch; the confirm tap then starts nothing and the test
        // keeps running.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasTestTag(guide))).onFirst().performClick()
        rule.onNodeWithText(str(R.string.jalbera_confirm_btn)).performClick()
        assertTrue(startedIntents().isEmpty())
    }

    @Test
    fun faqSectionsExpandToTheirAnswers() {
        rule.drawer(str(R.string.jalbera_problem_title))
        val answers = mapOf(
            R.string.jalbera_faq_no_work_title to listOf(R.string.jalbera_faq_no_work_desc_1, R.string.jalbera_faq_no_work_desc_2),
            R.string.jalbera_faq_no_pause_title to listOf(R.string.jalbera_faq_no_pause_desc_1, R.string.jalbera_faq_no_pause_desc_2),
        )
        for ((title, texts) in answers) {
            // The first answer paragraph must be absent before its title is tapped; substring
            // matching lets an answer match even when it is part of a longer text node.
            assertTrue(rule.onAllNodes(hasText(str(texts[0]), substring = true)).fetchSemanticsNodes().isEmpty())
            rule.onNodeWithText(str(title)).performClick()
            texts.forEach { rule.onNode(hasText(str(it), substring = true)).assertExists() }
        }
    }
}
