/*
 * Walks every AppScreen route of MainActivity through the drawer and the bottom bar. Each page is
 * checked by its bar title, by a mark only that page shows, and by whether the bottom bar is
 * present. The tests also cover the navigation throttle's warning when two taps come too close
 * together, and how AppScreen.fromRoute handles extra path segments, unknown names and null.
 */
package com.jalbera.autoclickerfree.shell

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.jalbera.autoclickerfree.MainActivity
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.AppScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Drawer labels keyed by route; the order matters, because assertOn treats the first four keys
     * as the bottom-bar routes.
     */
    private val labels = mapOf(
        AppScreen.MAIN to R.string.jalbera_home_btn, AppScreen.DIRECTORY to R.string.jalbera_directory_btn,
        AppScreen.SETTING to R.string.jalbera_setting_title, AppScreen.APPEARANCE to R.string.jalbera_appearance_btn,
        AppScreen.AUTH to R.string.jalbera_auth_btn, AppScreen.DOCUMENT to R.string.jalbera_document_btn,
        AppScreen.PROBLEM to R.string.jalbera_problem_title,
    )

    /** A tag or text only that route's page shows. */
    private val pageMarks by lazy { mapOf(
        AppScreen.MAIN to "TEST_START_BUTTON", AppScreen.DIRECTORY to str(R.string.jalbera_dashboard_title),
        AppScreen.SETTING to "TEST_SETTING_LAZY_COLUMN", AppScreen.APPEARANCE to "TEST_CHANGE_COLOR",
        AppScreen.AUTH to "TEST_OPEN_CORE_PERMISSION", AppScreen.DOCUMENT to "TEST_GUIDE_LAZY_COLUMN",
        AppScreen.PROBLEM to str(R.string.jalbera_faq_no_work_title),
    ) }

    private fun assertOn(screen: AppScreen) {
        rule.onNodeWithTag("TEST_BAR_TITLE").assertTextEquals(str(screen.titleRes))
        val mark = pageMarks.getValue(screen)
        // A mark may be either a test tag or a text, so both lookups are tried.
        assertTrue("page of $screen", rule.hasTag(mark) || rule.has(mark))
        // The bottom bar shows only on its four routes.
        assertEquals(screen in labels.keys.take(4), rule.hasTag("BottomNavItem_MAIN"))
    }

    private fun openDrawer() {
        rule.onNodeWithTag("TEST_NAV_OPEN").performClick()
        rule.waitForIdle()
    }

    @Test
    fun drawerAndBottomBarReachEveryRoute() {
        assertOn(AppScreen.MAIN)
        openDrawer()
        assertTrue(rule.has(str(R.string.app_name)))
        assertTrue(rule.has("Version 1.0"))
        labels.values.forEach { assertTrue(rule.has(str(it))) }

        // Drawer routes are visited first and bottom-bar routes second; ending on MAIN leaves the
        // app where it started.
        for (screen in listOf(AppScreen.AUTH, AppScreen.DOCUMENT, AppScreen.PROBLEM, AppScreen.APPEARANCE)) {
            rule.drawer(str(labels.getValue(screen)))
            assertOn(screen)
        }
        for (screen in listOf(AppScreen.DIRECTORY, AppScreen.SETTING, AppScreen.MAIN)) {
            rule.bottomBar(screen.name)
            assertOn(screen)
        }
    }

    @Test
    fun navigatingTwiceWithinTheThrottleShowsTooFast() {
        // With the clock paused both taps land inside the throttle window, so the second is
        // refused: the warning shows and the page stays on SETTING.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithTag("BottomNavItem_SETTING").performClick()
        rule.onNodeWithTag("BottomNavItem_DIRECTORY").performClick()
        rule.mainClock.autoAdvance = true
        rule.waitUntil(3_000) { rule.has(str(R.string.jalbera_fast_warn_desc)) }
        assertOn(AppScreen.SETTING)
    }

    @Test
    fun routesMapToTheirScreen() {
        AppScreen.entries.forEach { assertEquals(it, AppScreen.fromRoute(it.name)) }
        // Only the first path segment decides the screen, and unknown or null routes fall back to
        // MAIN.
        assertEquals(AppScreen.AUTH, AppScreen.fromRoute("AUTH/extra"))
        assertEquals(AppScreen.MAIN, AppScreen.fromRoute("UNKNOWN"))
        assertEquals(AppScreen.MAIN, AppScreen.fromRoute(null))
    }
}
