/*
 * Checks the clicker service's core rules under Robolectric: the strokes built for each point
 * type, when each repeat mode counts as done, the numeric range watcher, grouped hiding of hotspot
 * windows, and adding an overlay again after removing it. Points come from one shared config
 * through point(), and strokes() reduces each gesture to six numbers so a whole stroke compares in
 * one assertion. The base class connects the service and drives it on the main looper through
 * connect, openPanel and idle. AppGlobals values that a test sets, such as antiDetection and the
 * offsets, are not among those the base resets.
 */
package com.jalbera.autoclickerfree.service

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.GestureDescription
import android.view.MotionEvent
import android.widget.ImageButton
import android.widget.TextView
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.ClickRepeatMode
import com.jalbera.autoclickerfree.common.ClickerPoint
import com.jalbera.autoclickerfree.common.DefaultClickerConfig
import com.jalbera.autoclickerfree.common.OperationType
import com.jalbera.autoclickerfree.common.Pointer
import com.jalbera.autoclickerfree.common.Utils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The rules the clicker rests on: gestures per point type, repeat modes, range checks, grouped window updates. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ClickerServiceRulesTest : ServiceTestBase() {

    /**
     * The gesture test expects these durations: taps last 40 ms, a long press 900 ms, and swipes
     * and curves 700 ms.
     */
    private val config = DefaultClickerConfig(touch = 40, longPress = 900, slideDuration = 700)

    /**
     * Every point starts at (10, 20) and ends at (110, 220). Each point gets its own copy of the
     * config, so a test that changes downtime or repeatNum on one point leaves the shared config
     * as it was.
     */
    private fun point(type: OperationType, mode: String = ClickRepeatMode.Manual.name, loops: Long = 0) =
        ClickerPoint(1, type, config.copy(repeatMode = mode, loopNum = loops), 10, 20, endX = 110, endY = 220)

    /** Each stroke as start time, duration, first x, first y, last x, last y. */
    private fun strokes(gesture: GestureDescription) = (0 until gesture.strokeCount).map { i ->
        val stroke = gesture.getStroke(i)
        // Path.approximate returns (fraction, x, y) triples, so indices 1 and 2 hold the first
        // point and the last two entries hold the end point.
        val xy = stroke.path.approximate(0.5f)
        // The start time and duration become floats so they sit in the same array as the
        // coordinates and share one tolerance.
        floatArrayOf(stroke.startTime.toFloat(), stroke.duration.toFloat(), xy[1], xy[2], xy[xy.size - 2], xy[xy.size - 1])
    }

    @Test
    fun gesturePathsAndDurationsFollowThePointType() {
        connect()
        // With anti-detection off, no random offset is added, so exact coordinates and durations
        // can be expected.
        AppGlobals.antiDetection = false
        // The gesture lands on the centre of the crosshair, half its size past the stored corner.
        // If the crosshair were 40 px, a point stored at (10, 20) would be tapped at (30, 40).
        val h = service.resources.getDimension(R.dimen.crosshair_size) / 2
        val tap = floatArrayOf(10 + h, 20 + h, 10 + h, 20 + h)
        fun check(type: OperationType, vararg expected: FloatArray) {
            val actual = strokes(service.gestureOf(point(type)))
            // Stroke counts are compared first, with the type name as the failure message, so a
            // missing second tap is reported before any index error.
            assertEquals(type.name, expected.size, actual.size)
            expected.forEachIndexed { i, e -> assertArrayEquals(type.name, e, actual[i], 0.01f) }
        }
        check(OperationType.CLICK, floatArrayOf(0f, 40f, *tap))
        // The second tap starts at 80 ms: the first tap's 40 ms plus a gap of the same length.
        check(OperationType.DOUBLE_CLICK, floatArrayOf(0f, 40f, *tap), floatArrayOf(80f, 40f, *tap))
        check(OperationType.LONG_PRESS, floatArrayOf(0f, 900f, *tap))
        // A swipe runs from the start to the end coordinates, and both are shifted by the
        // crosshair half-size.
        check(OperationType.SWIPE, floatArrayOf(0f, 700f, 10 + h, 20 + h, 110 + h, 220 + h))
        // A curve takes its path from curvePoints instead of the point's own coordinates, with no
        // half-size shift. It starts at the first pointer's (5, 6) and ends at the last pointer's
        // end (50, 60).
        val curve = point(OperationType.CURVE).apply { curvePoints = listOf(Pointer(5, 6, 5, 6), Pointer(5, 6, 50, 60)) }
        assertArrayEquals(floatArrayOf(0f, 700f, 5f, 6f, 50f, 60f), strokes(service.gestureOf(curve)).single(), 0.01f)

        AppGlobals.antiDetection = true
        AppGlobals.positionOffset = 5
        AppGlobals.timeoutOffset = 10
        // Twenty samples exercise the random offsets. The duration may only grow, from 40 up to 40
        // + 10, while x and y may move up to 5 either way.
        repeat(20) {
            val s = strokes(service.gestureOf(point(OperationType.CLICK))).single()
            assertTrue(s[1] in 40f..50f && s[2] in (5 + h)..(15 + h) && s[3] in (15 + h)..(25 + h))
        }
    }

    @Test
    fun runPerformsGlobalActionsSkipsDisabledPointsAndEndsWhenCyclesAreDone() {
        connect()
        openPanel()
        // The three global-action points repeat in Cycles mode with loopNum 2, and the fourth
        // point is disabled.
        viewModel.addClickerPoints(listOf(
            ClickerPoint(1, OperationType.HOME, config.copy(repeatMode = "Cycles", loopNum = 2), 0, 0),
            ClickerPoint(2, OperationType.BACK, config.copy(repeatMode = "Cycles", loopNum = 2), 0, 0),
            ClickerPoint(3, OperationType.NOTIFICATION, config.copy(repeatMode = "Cycles", loopNum = 2), 0, 0),
            ClickerPoint(4, OperationType.CLICK, config.copy(enabled = false), 0, 0)
        ))
        val play = panel.findViewById<ImageButton>(R.id.btnPlay)
        // Play starts on ACTION_DOWN, so the touch is dispatched directly and performClick is not
        // used.
        touch(play, MotionEvent.ACTION_DOWN)
        idle(2000)
        val home = AccessibilityService.GLOBAL_ACTION_HOME
        val back = AccessibilityService.GLOBAL_ACTION_BACK
        val notifications = AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS
        // Each cycle runs the enabled points in order, so two cycles give the three actions twice.
        assertEquals(listOf(home, back, notifications, home, back, notifications), shadowOf(service).globalActionsPerformed)
        // No gesture at all shows that the disabled click point was skipped.
        assertTrue(shadowOf(service).gesturesDispatched.isEmpty())
        // Once the cycles are used up, the run pauses itself and the button goes back to the play
        // icon.
        assertTrue(AppGlobals.pauseStatus)
        assertEquals(R.drawable.round_play_arrow_24, shadowOf(play.drawable).createdFromResId)
    }

    @Test
    fun repeatModesStopAfterDowntimeOrCyclesAndManualNever() {
        // Downtime 2 from startTime 1000 counts as done from 3000 on, so 2999 is still running and
        // 3000 has stopped.
        val downtime = point(OperationType.CLICK, ClickRepeatMode.Downtime.name).apply { config.downtime = 2; startTime = 1_000 }
        assertFalse(downtime.isRepeatDone(2_999))
        assertTrue(downtime.isRepeatDone(3_000))
        // Cycles mode is done only when repeatNum has reached 0.
        val cycles = point(OperationType.CLICK, ClickRepeatMode.Cycles.name).apply { config.repeatNum = 1 }
        assertFalse(cycles.isRepeatDone())
        cycles.config.repeatNum = 0
        assertTrue(cycles.isRepeatDone())
        // Manual mode never finishes, even at the largest possible time.
        assertFalse(point(OperationType.CLICK).isRepeatDone(Long.MAX_VALUE))
    }

    @Test
    fun rangeWatcherWarnsOutsideTheRangeAndForNonNumbers() {
        connect()
        val alarm = TextView(service)
        val input = android.widget.EditText(service)
        input.addTextChangedListener(ClickerAccessibilityServiceAddRangeValidationWatcher(10..400, service, alarm))
        val warning = service.getString(R.string.jalbera_number_warn_desc) + " 10 ~ 400"
        // Both bounds are inclusive. Values outside 10..400 and non-numeric text show the message
        // followed by " 10 ~ 400", and a valid value empties the alarm text.
        listOf("9" to warning, "10" to "", "400" to "", "401" to warning, "x" to warning).forEach { (text, expected) ->
            input.setText(text)
            assertEquals(text, expected, alarm.text.toString())
        }
    }

    @Test
    fun hidingUpdatesHotspotWindowsInGroupsOfUpdateGroupNum() {
        connect()
        openPanel()
        repeat(25) { service.addClickerPoint(OperationType.CLICK) }
        idle()
        panel.findViewById<ImageButton>(R.id.btnVisibility).performClick()
        val hotspots = service.hotspotWindows.values
        // The first group turns untouchable at once, and each further group waits one
        // updateGroupDelay. So 25 hotspots go 10, then 20, then 25.
        val counts = (0 until 3).map {
            idle(if (it == 0) 0 else service.updateGroupDelay)
            hotspots.count { h -> untouchable(h) }
        }
        assertEquals(listOf(10, 20, 25), counts)
    }

    @Test
    fun anOverlayRemovedCanBeShownAgain() {
        connect()
        val view = android.view.View(service)
        // The second round shows that a removed view can be added to the window manager again.
        repeat(2) {
            Utils.windowManagerAddView(service.windowManager, view, android.view.WindowManager.LayoutParams())
            idle()
            assertTrue(view in windows)
            Utils.windowManagerRemoveView(service.windowManager, view)
            assertFalse(view in windows)
        }
    }
}
