/*
 * Test helpers for the Robolectric and Compose tests of the app shell. They wait for work that
 * leaves the main thread, read resource strings and started activities, look for text or tags in
 * the Compose tree, and drive bottom-bar and drawer navigation. waitUntil alternates main-looper
 * idling with real sleeps. Each navigation helper sleeps 250 ms of real time before its tap, then
 * waits for idle and moves the Compose clock 300 ms.
 */
package com.jalbera.autoclickerfree.shell

import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper and waits (real time, counted in sleeps: Robolectric's clock stands still) until [condition]
 * holds: for work on IO/Default threads.
 */
fun waitUntil(timeoutMs: Long = 5_000, condition: () -> Boolean) {
    // Runs timeoutMs / 20 rounds, each an idle, a check and a 20 ms sleep: the default 5000 gives
    // 250 rounds, and a timeout under 20 gives none, so it fails without checking.
    repeat((timeoutMs / 20).toInt()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("condition not met in $timeoutMs ms")
}

fun str(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<android.app.Application>().getString(id, *args)

/** Takes the activities the app asked to start (from any of its contexts), newest first. */
fun startedIntents(): List<Intent> =
    generateSequence { shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity }.toList()

typealias ComposeRule<A> = AndroidComposeTestRule<*, A>

fun <A : ComponentActivity> ComposeRule<A>.has(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
fun <A : ComponentActivity> ComposeRule<A>.hasTag(tag: String) = onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty()

/** Taps a bottom-bar entry of the running app and lets the navigation settle. */
fun <A : ComponentActivity> ComposeRule<A>.bottomBar(route: String) {
    // The navigation throttle keeps the last navigation busy for 200 ms of real time.
    Thread.sleep(250)
    onNodeWithTag("BottomNavItem_$route").performClick()
    waitForIdle()
    mainClock.advanceTimeBy(300)
}

/** Opens the drawer from the top bar and taps the entry [label] (drawn over the bottom bar, so the last match). */
fun <A : ComponentActivity> ComposeRule<A>.drawer(label: String) {
    onNodeWithTag("TEST_NAV_OPEN").performClick()
    waitForIdle()
    Thread.sleep(250)
    onAllNodesWithText(label).onLast().performScrollTo().performClick()
    waitForIdle()
    mainClock.advanceTimeBy(300)
}
