/*
 * Covers the crash path. The uncaught exception handler starts CrashActivity in a new, cleared
 * task, then hands the error to the previous handler. The crash screen picks its message level
 * from the stored crash count and adds one to that count. Its update button opens the store page
 * and sets the count back to zero, while restart goes to a callback. The count is written
 * asynchronously, so every write and every check waits until the read value matches.
 */
package com.jalbera.autoclickerfree.shell

import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.jalbera.autoclickerfree.CrashActivity
import com.jalbera.autoclickerfree.DefaultExceptionHandler
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.repository.getCrashNumber
import com.jalbera.autoclickerfree.repository.setCrashNumber
import com.jalbera.autoclickerfree.ui.fragment.CrashScreen
import java.util.concurrent.LinkedBlockingQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * A distinct type lets assertThrows tell the previous handler's own throw apart from the crash
     * being handled.
     */
    private class Handed : RuntimeException()

    /** Stores [n] as the crash count, one counted crash at a time. */
    private fun storeCrashCount(n: Int) {
        // Passing 0 resets the count, and the call without a number adds one. Each write is
        // awaited before the next so none are lost.
        setCrashNumber(app, 0)
        waitUntil { getCrashNumber() == 0 }
        repeat(n) { i ->
            setCrashNumber(app)
            waitUntil { getCrashNumber() == i + 1 }
        }
    }

    @Test
    fun uncaughtExceptionOpensCrashScreenWhoseUpdateOpensStoreAndResetsCount() {
        val started = LinkedBlockingQueue<Intent>()
        val context = object : ContextWrapper(app) {
            // Started intents are queued here instead of launching anything, so the test can
            // inspect them.
            override fun startActivity(intent: Intent) = started.put(intent)
        }
        val passedOn = mutableListOf<Throwable>()
        val error = IllegalStateException("boom")
        // The previous handler (a crash reporter taking its time) runs to its end before the process would
        // exit; here it then throws, so that exitProcess does not end the test's JVM.
        val handler = DefaultExceptionHandler(context) { _, e -> Thread.sleep(300); passedOn += e; throw Handed() }
        assertThrows(Handed::class.java) { handler.uncaughtException(Thread.currentThread(), error) }
        // poll returns null when no activity was started, and the !! then fails the test.
        val intent = started.poll()!!
        assertEquals(CrashActivity::class.java.name, intent.component!!.className)
        // The flags must be exactly these two, so the crash screen opens as the only activity in a
        // fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        // The original error reaches the previous handler exactly once, after the crash activity
        // has been started.
        assertSame(error, passedOn.single())

        // A count of 4 falls in level 2 (3 to 6). Opening the screen adds one, which is why 5 is
        // awaited next.
        storeCrashCount(4)
        Robolectric.buildActivity(CrashActivity::class.java, intent).setup()
        rule.onNodeWithText(str(R.string.jalbera_crash_msg_level_2) + " 🙏").assertExists()
        waitUntil { getCrashNumber() == 5 }

        startedIntents()
        rule.onNodeWithText(str(R.string.jalbera_update_btn)).performClick()
        // Update opens the store page for this app's own package, and only that intent is started
        // by the click.
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", startedIntents().single().dataString)
        waitUntil { getCrashNumber() == 0 }
    }

    /** Level 1 for 1-2 counted crashes, 2 for 3-6, 3 otherwise; restart is left to the activity. */
    @Test
    fun crashLevelsFollowTheCountAndRestartIsHandedOn() {
        var restarted = 0
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // A count of 1 gives level 1 and 8 gives level 3. Adding one on screen keeps both in the
        // same level.
        for ((count, level) in listOf(1 to R.string.jalbera_crash_msg_level_1, 8 to R.string.jalbera_crash_msg_level_3)) {
            // No crash screen is composed (and counting) while the count is stored.
            host.setContent { }
            storeCrashCount(count)
            // The count read on screen is the stored one or, once the screen's own increment has landed, one
            // more: both fall in the same level for these counts.
            host.setContent { CrashScreen(onRestartApp = { restarted++ }, onUpdateApp = {}) }
            rule.onNodeWithText(str(level) + " 🙏").assertExists()
        }
        // Restart only calls the callback once. Unlike update, it does not reset the count.
        rule.onNodeWithText(str(R.string.jalbera_restart_btn)).performClick()
        assertEquals(1, restarted)
        assertTrue(getCrashNumber() > 0)
    }
}
