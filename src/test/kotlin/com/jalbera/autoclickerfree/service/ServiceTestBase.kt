/*
 * Test base that creates and connects the accessibility service, resets the shared singletons
 * between tests, and drives the service through broadcasts, view events and Robolectric's paused
 * main looper. Work the service posts runs only when idle() advances the looper clock, so each
 * helper that triggers something waits long enough for it afterwards. The window helpers read
 * overlays from the shadow window manager.
 */
package com.jalbera.autoclickerfree.service

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.test.core.app.ApplicationProvider
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.INTENT_CLICKER_ACCESSIBILITY_KEY
import com.jalbera.autoclickerfree.common.INTENT_CLICKER_OPERATE_INTENT
import com.jalbera.autoclickerfree.common.INTENT_OPEN_CONTROL_PANEL
import com.jalbera.autoclickerfree.ui.viewmodel.ClickerViewModel
import java.time.Duration
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl

/** Connects the service as Android would and drives it through broadcasts, views and the main looper. */
abstract class ServiceTestBase {
    protected val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The view model is a process-wide singleton, so its points are cleared before every test.
     */
    protected val viewModel = ClickerViewModel.getInstance()
    protected lateinit var service: ClickerAccessibilityService

    @Before
    fun resetGlobals() {
        AppGlobals.pauseStatus = true
        AppGlobals.currentScriptId = ""
        AppGlobals.currentScriptName = ""
        AppGlobals.scriptCache.clear()
        viewModel.clearClickerPoints()
    }

    @After
    fun destroy() {
        // Tests that never call connect have no service to destroy. The idle() afterwards runs
        // whatever the teardown posted.
        if (::service.isInitialized) service.onDestroy()
        idle()
    }

    protected fun connect() {
        service = Robolectric.setupService(ClickerAccessibilityService::class.java)
        // setupService only creates the service, so the connection callback is called here by hand
        // before any overlay exists.
        service.onServiceConnected()
        idle()
    }

    /**
     * Advances the fake clock by ms and runs the tasks that fall due by then. With 0 it runs only
     * what is already due.
     */
    protected fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    protected fun send(vararg extras: Pair<String, String>) {
        context.sendBroadcast(Intent(INTENT_CLICKER_ACCESSIBILITY_KEY).apply { extras.forEach { (k, v) -> putExtra(k, v) } })
        // The extra 50 ms past slightWaitMs makes sure the service's delayed reaction to the
        // broadcast has run.
        idle(service.slightWaitMs + 50)
    }

    protected fun openPanel() = send(INTENT_CLICKER_OPERATE_INTENT to INTENT_OPEN_CONTROL_PANEL)

    protected val windows: List<View> get() = Shadow.extract<ShadowWindowManagerImpl>(service.windowManager).views
    /**
     * Fails with NoSuchElementException unless the control panel window, identified by its play
     * button, has been added.
     */
    protected val panel: View get() = windows.first { it.findViewById<View>(R.id.btnPlay) != null }
    protected val dialog: Dialog get() = ShadowDialog.getLatestDialog()

    /** Taps a panel button, then waits past the panel's repeat-tap guard. */
    protected fun click(id: Int) {
        panel.findViewById<View>(id).performClick()
        idle(400)
    }

    protected fun touch(view: View, action: Int, x: Float = 0f, y: Float = 0f) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    protected fun flags(view: View) = (view.layoutParams as WindowManager.LayoutParams).flags

    /**
     * Kotlin's infix and binds tighter than !=, so this tests whether the masked flag bits are
     * non-zero.
     */
    protected fun untouchable(view: View) = flags(view) and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0

    /** Runs the main looper until [check] holds, for work that hops to background threads. */
    protected fun waitUntil(check: () -> Boolean) {
        // Up to 200 rounds: each sleeps 10 ms of real time so background threads can progress,
        // then runs 50 ms of looper time.
        repeat(200) {
            if (check()) return
            Thread.sleep(10)
            idle(50)
        }
        fail("condition not met")
    }
}
