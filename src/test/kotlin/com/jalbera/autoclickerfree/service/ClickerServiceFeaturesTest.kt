/*
 * Tests the accessibility service behind the overlay clicker with the helpers it inherits:
 * connect, openPanel, send, click, touch, idle and waitUntil. Results are read from the shared
 * view model, AppGlobals, the service's hotspot windows and script actions, the windows it has
 * added, and the gestures the shadow service records. Most tests must call connect and then
 * openPanel before any panel view can be tapped. Broadcasts reach the service through a receiver
 * for INTENT_CLICKER_ACCESSIBILITY_KEY, so unbind is checked against that receiver.
 */
package com.jalbera.autoclickerfree.service

import android.app.Application
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.ActionHandle
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.ClickerPoint
import com.jalbera.autoclickerfree.common.ControlPanelConfig
import com.jalbera.autoclickerfree.common.DefaultClickerConfig
import com.jalbera.autoclickerfree.common.GsonSingleton
import com.jalbera.autoclickerfree.common.INTENT_CLICKER_ACCESSIBILITY_KEY
import com.jalbera.autoclickerfree.common.INTENT_CLICKER_ID_INTENT
import com.jalbera.autoclickerfree.common.INTENT_CLICKER_OPERATE_INTENT
import com.jalbera.autoclickerfree.common.INTENT_CLOSE_CONTROL_PANEL
import com.jalbera.autoclickerfree.common.INTENT_RUN_MODEL
import com.jalbera.autoclickerfree.common.MAX_POINTS_NUMBER
import com.jalbera.autoclickerfree.common.NativeCrypto
import com.jalbera.autoclickerfree.common.OperationType
import com.jalbera.autoclickerfree.common.Pointer
import com.jalbera.autoclickerfree.common.RUNNING
import com.jalbera.autoclickerfree.common.SwipeAction
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.common.getControlPanelConfig
import com.jalbera.autoclickerfree.common.saveDefaultClickerConfig
import com.jalbera.autoclickerfree.repository.ScriptStorageManager
import com.jalbera.autoclickerfree.repository.getClickerConfigDb
import com.jalbera.autoclickerfree.repository.getControlPanelDb
import com.jalbera.autoclickerfree.repository.getScriptCodeConfigDb
import com.jalbera.autoclickerfree.repository.getScriptListConfigDb
import com.jalbera.autoclickerfree.ui.components.CurveDrawingView
import com.jalbera.autoclickerfree.ui.components.ScriptCanvasView
import com.jalbera.autoclickerfree.ui.viewmodel.AppGlobalViewModel
import com.jalbera.autoclickerfree.ui.viewmodel.ScriptRefreshEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** One test per feature of the overlay clicker, each driven through the service's broadcast or views. */
@RunWith(RobolectricTestRunner::class)
class ClickerServiceFeaturesTest : ServiceTestBase() {

    /**
     * Only receivers for the clicker action are counted, so other registrations cannot change the
     * sizes asserted.
     */
    private val receivers get() = shadowOf(context as Application).registeredReceivers
        .filter { it.intentFilter.hasAction(INTENT_CLICKER_ACCESSIBILITY_KEY) }

    /**
     * Recomputed on every read from the view model's current points.
     */
    private val types get() = viewModel.getClickerPoints().map { it.operationType }

    @Test
    fun connectAppliesStoredConfigAndUnbindUndoesIt() {
        // connect must apply the stored values: offset 9 and volume pause from the clicker config,
        // then position (12, 34), scale 1.5 and alpha 0.5 from the panel JSON.
        saveDefaultClickerConfig(getClickerConfigDb(context), DefaultClickerConfig(positionOffset = 9, pauseByVolume = true))
        getControlPanelDb(context).edit()
            .putString("control_panel_config_id", GsonSingleton.getInstance().toJson(ControlPanelConfig(12, 34, 0, 1.5f, 0.5f))).commit()
        connect()
        assertTrue(AppGlobals.runningAccessibilityService)
        assertEquals(listOf<Any>(12, 34, 9L, true, 1.5f, 0.5f), listOf(service.panelX, service.panelY,
            AppGlobals.positionOffset, AppGlobals.pauseByVolumeStatus, AppGlobals.panelScale, AppGlobals.panelAlpha))
        // One receiver is registered once connected. openPanel then adds two windows, the panel
        // and the script canvas.
        assertEquals(1, receivers.size)
        openPanel()
        assertEquals(2, windows.size)

        // Unbinding clears the running flag, removes every window and unregisters the receiver.
        service.onUnbind(Intent())
        idle()
        assertFalse(AppGlobals.runningAccessibilityService)
        assertTrue(windows.isEmpty())
        assertTrue(receivers.isEmpty())
    }

    @Test
    fun openBroadcastAddsPanelAndCanvasCloseButtonAndBroadcastRemoveThem() {
        connect()
        openPanel()
        assertEquals(2, windows.size)
        assertTrue(windows.any { it is ScriptCanvasView })
        // The panel window's y is taken from the stored control panel config.
        assertEquals(getControlPanelConfig(context).y, (panel.layoutParams as WindowManager.LayoutParams).y)
        assertTrue(AppGlobalViewModel.controlStatus.value)

        // Closing removes both windows and sets controlStatus to false; the close broadcast must
        // do the same.
        click(R.id.btnClose)
        assertTrue(windows.isEmpty())
        assertFalse(AppGlobalViewModel.controlStatus.value)

        openPanel()
        send(INTENT_CLICKER_OPERATE_INTENT to INTENT_CLOSE_CONTROL_PANEL)
        assertTrue(windows.isEmpty())
    }

    @Test
    fun loadBroadcastShowsTheScriptsPointsWithHotspotsExceptWhenRunning() {
        val points = listOf(
            ClickerPoint(1, OperationType.CLICK, DefaultClickerConfig(), 10, 20, startTime = 5),
            ClickerPoint(2, OperationType.SWIPE, DefaultClickerConfig(), 30, 40, endX = 50, endY = 60, startTime = 5)
        )
        // Point 1 is a click and gets one hotspot under its id. Point 2 is a swipe and gets
        // separate _start and _end hotspots.
        ScriptStorageManager.saveEncryptedScript(context, "7", NativeCrypto.encryptString(Json.encodeToString(points)) ?: "")
        connect()
        openPanel()
        send(INTENT_CLICKER_ID_INTENT to "7")
        // Loading is complete once both points are in the view model and hotspot creation has
        // finished.
        waitUntil { viewModel.getClickerPointsSize() == 2 && !service.isHotspotsLoading }
        assertEquals(points, viewModel.getClickerPoints())
        assertEquals(listOf("1", "2_start", "2_end"), service.hotspotWindows.keys.toList())
        // There is one action per point: ActionHandle for the click and SwipeAction for the swipe.
        assertEquals(listOf(ActionHandle::class, SwipeAction::class), service.scriptActions.map { it::class })
        val gestures = shadowOf(service).gesturesDispatched
        assertTrue(AppGlobals.pauseStatus && gestures.isEmpty()) // loaded for editing, not run

        // A fluent-mode load runs the script at once, as a press of play would; the next press pauses it.
        send(INTENT_CLICKER_ID_INTENT to "7", INTENT_RUN_MODEL to RUNNING)
        // More gestures than points shows the script ran. During the run no hotspots exist, yet
        // both actions remain.
        waitUntil { gestures.size > 2 }
        assertTrue(service.hotspotWindows.isEmpty())
        assertEquals(2, service.scriptActions.size)
        val play = panel.findViewById<ImageButton>(R.id.btnPlay)
        // The play button shows the pause icon while the script runs, and a touch down on it
        // pauses.
        assertEquals(R.drawable.round_pause_24, shadowOf(play.drawable).createdFromResId)
        touch(play, MotionEvent.ACTION_DOWN)
        idle(100)
        assertTrue(AppGlobals.pauseStatus)

        // A load with an empty id leaves a single click point with its one hotspot.
        send(INTENT_CLICKER_ID_INTENT to "")
        waitUntil { types == listOf(OperationType.CLICK) }
        assertEquals(listOf("1"), service.hotspotWindows.keys.toList())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun panelAndOperationDialogAddEachKindOfPointUpToTheCap() {
        connect()
        openPanel()
        // btnSingleTap adds a click directly. btnAdd opens the operation dialog, where each choice
        // adds one point and closes the dialog.
        click(R.id.btnSingleTap)
        click(R.id.btnAdd)
        dialog.findViewById<View>(R.id.btnSwipe).performClick()
        assertFalse(dialog.isShowing)
        click(R.id.btnAdd)
        dialog.findViewById<View>(R.id.btnMainPage).performClick()
        click(R.id.btnAdd)
        // Curve opens a CurveDrawingView window; the drawn stroke becomes the point, and the
        // window closes after ACTION_UP.
        dialog.findViewById<View>(R.id.btnCurve).performClick()
        idle()
        val drawing = windows.filterIsInstance<CurveDrawingView>().single()
        touch(drawing, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(drawing, MotionEvent.ACTION_MOVE, 200f, 150f)
        touch(drawing, MotionEvent.ACTION_UP, 200f, 150f)
        idle()
        assertTrue(windows.none { it is CurveDrawingView })
        assertEquals(listOf(OperationType.CLICK, OperationType.SWIPE, OperationType.HOME, OperationType.CURVE), types)
        val curve = viewModel.getClickerPoints()[3]
        // curvePoints holds one entry for the down and one for the move. x,y and endX,endY take
        // the stroke's first and last positions.
        assertEquals(listOf(Pointer(100, 100, 100, 100), Pointer(100, 100, 200, 150)), curve.curvePoints)
        assertEquals(listOf(100, 100, 200, 150), listOf(curve.x, curve.y, curve.endX, curve.endY))
        // Hotspot keys follow point order: a click or HOME under its id, a swipe as _start/_end,
        // and a curve as _start_curve/_end_curve.
        assertEquals(listOf("1", "2_start", "2_end", "3", "4_start_curve", "4_end_curve"), service.hotspotWindows.keys.toList())

        // Each new point steps a little below and right; the tenth still lies on a small phone's screen.
        repeat(6) { click(R.id.btnSingleTap) }
        val screen = context.resources.displayMetrics
        // Every hotspot window must lie wholly within the screen's pixels on all four edges.
        assertTrue(service.hotspotWindows.values.map { it.layoutParams as WindowManager.LayoutParams }
            .all { it.x >= 0 && it.x + it.width <= screen.widthPixels && it.y >= 0 && it.y + it.height <= screen.heightPixels })

        // Adds points 11 onwards until the view model holds MAX_POINTS_NUMBER. The next tap is
        // refused: the size stays at the cap, and a feedback text window appears.
        viewModel.addClickerPoints(List(MAX_POINTS_NUMBER - 10) { ClickerPoint(it + 11, OperationType.CLICK, DefaultClickerConfig(), 0, 0) })
        click(R.id.btnSingleTap)
        assertEquals(MAX_POINTS_NUMBER, viewModel.getClickerPointsSize())
        assertTrue(windows.any { it.id == R.id.feedback_text })
    }

    @Test
    fun hotspotDragMovesThePointAndLongPressEditsItsConfigWithinRange() {
        connect()
        openPanel()
        click(R.id.btnSingleTap)
        val point = viewModel.getClickerPoints().single()
        val start = listOf(point.x, point.y)
        val hotspot = service.hotspotWindows.getValue("1")
        // A drag moves the point by the pointer's travel, +40 and +30 here, and opens no editor
        // even after a further second.
        touch(hotspot, MotionEvent.ACTION_DOWN)
        touch(hotspot, MotionEvent.ACTION_MOVE, 40f, 30f)
        touch(hotspot, MotionEvent.ACTION_UP, 40f, 30f)
        assertEquals(listOf(start[0] + 40, start[1] + 30), listOf(point.x, point.y))
        idle(1000)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)

        touch(hotspot, MotionEvent.ACTION_DOWN)
        // Holding past the system long-press timeout opens the editor. For a click, the editor
        // shows the click duration section and hides the swipe one.
        idle(ViewConfiguration.getLongPressTimeout() + 50L)
        val editor = dialog
        assertTrue(editor.isShowing)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.clickDurationSection).visibility)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.swipeDurationSection).visibility)
        val delay = editor.findViewById<EditText>(R.id.clickDelay)
        val confirm = editor.findViewById<View>(R.id.editPointConfirm)
        // A delay of 5 is out of range: the alarm text appears, confirm keeps the dialog open, and
        // the interval stays at its default.
        delay.setText("5")
        assertTrue(editor.findViewById<TextView>(R.id.clickDelayAlarm).text.isNotEmpty())
        confirm.performClick()
        assertTrue(editor.isShowing)
        assertEquals(DefaultClickerConfig().interval, point.config.interval)

        // 500 clears the alarm. With repeat set to 3 cycles, confirm closes the dialog and stores
        // interval 500, mode Cycles and loopNum 3.
        delay.setText("500")
        assertTrue(editor.findViewById<TextView>(R.id.clickDelayAlarm).text.isEmpty())
        editor.findViewById<View>(R.id.repeatNumber).performClick()
        editor.findViewById<EditText>(R.id.repeatNumberValue).setText("3")
        confirm.performClick()
        assertFalse(editor.isShowing)
        assertEquals(listOf<Any>(500L, "Cycles", 3L), viewModel.getClickerPointAt(1)!!.config.let { listOf(it.interval, it.repeatMode, it.loopNum) })
    }

    @Test
    fun deleteRemovesLastPointVisibilityTogglesHotspotsAndDraggedPanelPositionIsSaved() {
        connect()
        openPanel()
        click(R.id.btnSingleTap)
        click(R.id.btnSingleTap)
        // Delete removes the last point, here the second one, together with its hotspot.
        click(R.id.btnDelete)
        assertEquals(1, viewModel.getClickerPointsSize())
        assertEquals(listOf("1"), service.hotspotWindows.keys.toList())
        val hotspot = service.hotspotWindows.getValue("1")
        // Hiding makes hotspots untouchable, hides the canvas and swaps the icon; a second tap
        // makes them touchable again.
        click(R.id.btnVisibility)
        assertTrue(untouchable(hotspot))
        assertEquals(View.GONE, windows.first { it is ScriptCanvasView }.visibility)
        assertEquals(R.drawable.round_visibility_off_24, shadowOf(panel.findViewById<ImageButton>(R.id.btnVisibility).drawable).createdFromResId)
        click(R.id.btnVisibility)
        assertFalse(untouchable(hotspot))

        val params = panel.layoutParams as WindowManager.LayoutParams
        val start = listOf(params.x, params.y)
        val move = panel.findViewById<View>(R.id.btnMove)
        // Dragging the move handle by (50, 80) shifts the panel by the same amount, and the new
        // position is written to the control panel config.
        touch(move, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(move, MotionEvent.ACTION_MOVE, 150f, 180f)
        idle(50)
        touch(move, MotionEvent.ACTION_UP, 150f, 180f)
        waitUntil { service.panelX == start[0] + 50 }
        assertEquals(start[1] + 80, service.panelY)
        assertEquals(listOf(params.x, params.y), getControlPanelConfig(context).let { listOf(it.x, it.y) })
    }

    @Test
    fun saveButtonStoresThePointsAsAScriptAndRefreshesTheDirectory() {
        connect()
        openPanel()
        click(R.id.btnSingleTap)
        val events = mutableListOf<Unit>()
        // The Unconfined collector subscribes at once, before the save, so the refresh event
        // cannot pass unseen. It is cancelled after the first event.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { ScriptRefreshEventBus.refreshEvent.collect { events += it } }
        click(R.id.btnSaveScript)
        dialog.findViewById<EditText>(R.id.saveScriptName).setText("Morning")
        dialog.findViewById<View>(R.id.saveScriptConfirm).performClick()
        waitUntil { events.isNotEmpty() }
        collector.cancel()
        // The new script's id is read from AppGlobals, and its stored code must parse back to the
        // view model's points.
        val id = AppGlobals.currentScriptId
        assertEquals("Morning", getScriptListConfigDb(context).getString(id, null))
        val stored = ScriptStorageManager.getEncryptedScriptCode(context, id, getScriptCodeConfigDb(context))
        assertEquals(viewModel.getClickerPoints(), Utils.jsonToClickerPoints(stored))
    }

    @Test
    fun playRunsTheGesturesUntilPausedWithHotspotsUntouchable() {
        connect()
        openPanel()
        click(R.id.btnSingleTap)
        val hotspot = service.hotspotWindows.getValue("1")
        val play = panel.findViewById<ImageButton>(R.id.btnPlay)
        val gestures = shadowOf(service).gesturesDispatched
        // A touch down on play starts the run. After a second, the clicker is unpaused, the
        // hotspot is untouchable, and more than five gestures have been sent.
        touch(play, MotionEvent.ACTION_DOWN)
        idle(1000)
        assertFalse(AppGlobals.pauseStatus)
        assertTrue(untouchable(hotspot))
        assertEquals(R.drawable.round_pause_24, shadowOf(play.drawable).createdFromResId)
        assertTrue(gestures.size > 5)

        touch(play, MotionEvent.ACTION_DOWN)
        idle(100)
        assertTrue(AppGlobals.pauseStatus)
        assertFalse(untouchable(hotspot))
        // Once paused, a further second of idle time adds no gestures.
        val count = gestures.size
        idle(1000)
        assertEquals(count, gestures.size)
    }

    @Test
    fun volumeUpPausesAndVolumeDownClosesOnlyWhileRunning() {
        connect()
        // Both volume options are on. While running, volume up pauses and is consumed; while
        // paused, volume down is not consumed.
        AppGlobals.pauseByVolumeStatus = true
        AppGlobals.closeByVolumeStatus = true
        openPanel()
        click(R.id.btnSingleTap)
        val play = panel.findViewById<ImageButton>(R.id.btnPlay)
        touch(play, MotionEvent.ACTION_DOWN)
        idle(400)
        assertTrue(service.onKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertTrue(AppGlobals.pauseStatus)
        assertFalse(service.onKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))

        idle(400)
        touch(play, MotionEvent.ACTION_DOWN)
        idle(100)
        // Once the script runs again, volume down is consumed, closes every window and leaves the
        // clicker paused.
        assertTrue(service.onKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
        idle()
        assertTrue(windows.isEmpty())
        assertTrue(AppGlobals.pauseStatus)
    }
}
