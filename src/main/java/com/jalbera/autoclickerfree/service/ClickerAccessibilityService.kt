/*
 * Runs the clicker as overlay windows on top of other apps: a full-screen ScriptCanvasView drawing
 * scriptActions, a control panel, and one small touch window per point handle kept in
 * hotspotWindows. Each point lives in three places that must change together, ClickerViewModel's
 * list, scriptActions and hotspotWindows, which addClickerPoint, removeLastPoint and cleanPoints
 * keep in step. The play button and togglePlay start or pause a coroutine on serviceScope that
 * feeds the points to simulateClick, dispatching a gesture or a global action for each. Dialogs
 * run as accessibility overlays and route clicks and dismissals to companion functions.
 */
package com.jalbera.autoclickerfree.service

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.GestureDescription
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.children
import androidx.core.view.isVisible
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.ActionHandle
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.ClickRepeatMode
import com.jalbera.autoclickerfree.common.ClickerPoint
import com.jalbera.autoclickerfree.common.CurveAction
import com.jalbera.autoclickerfree.common.DefaultClickerConfig
import com.jalbera.autoclickerfree.common.INTENT_CLICKER_ACCESSIBILITY_KEY
import com.jalbera.autoclickerfree.common.MAX_POINTS_NUMBER
import com.jalbera.autoclickerfree.common.ONE_FRAME_INTERVAL_MS
import com.jalbera.autoclickerfree.common.OperationType
import com.jalbera.autoclickerfree.common.Pointer
import com.jalbera.autoclickerfree.common.RUNNING
import com.jalbera.autoclickerfree.common.RepeatClickListener
import com.jalbera.autoclickerfree.common.RepeatTouchListener
import com.jalbera.autoclickerfree.common.ScriptAction
import com.jalbera.autoclickerfree.common.SwipeAction
import com.jalbera.autoclickerfree.common.TOAST_INTERVAL
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.common.clickDelayRange
import com.jalbera.autoclickerfree.common.getControlPanelConfig
import com.jalbera.autoclickerfree.common.longPressRange
import com.jalbera.autoclickerfree.common.runningPointWindowParamsFlag
import com.jalbera.autoclickerfree.common.saveClickerPoints
import com.jalbera.autoclickerfree.common.stopPointWindowParamsFlag
import com.jalbera.autoclickerfree.common.swipeDurationRange
import com.jalbera.autoclickerfree.common.tapTouchRange
import com.jalbera.autoclickerfree.manager.DefaultClickerConfigManager
import com.jalbera.autoclickerfree.repository.getControlModel
import com.jalbera.autoclickerfree.repository.getControlPanelDb
import com.jalbera.autoclickerfree.repository.getScriptCodeConfigDb
import com.jalbera.autoclickerfree.repository.getScriptModeConfigDb
import com.jalbera.autoclickerfree.ui.components.CurveDrawingView
import com.jalbera.autoclickerfree.ui.components.ScriptCanvasView
import com.jalbera.autoclickerfree.ui.viewmodel.AppGlobalViewModel
import com.jalbera.autoclickerfree.ui.viewmodel.ClickerViewModel
import com.jalbera.autoclickerfree.ui.viewmodel.ScriptRefreshEventBus
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 功能描述:连点器无障碍服务。悬浮控制面板、手势点位窗口、脚本画布，以及按点位配置执行手势。
 */
class ClickerAccessibilityService : AccessibilityService() {

    // A field: a getter would clash with Context's hidden getMainThreadHandler().
    @JvmField
    val mainThreadHandler = Handler(Looper.getMainLooper())
    val slightWaitMs = 100L

    // Hotspot windows by handle id, in the order they were added.
    val hotspotWindows = LinkedHashMap<String, View>()
    val updateGroupNum = 10
    val updateGroupDelay = ONE_FRAME_INTERVAL_MS
    /**
     * Set in onServiceConnected; every overlay add, update and remove goes through it, and it is
     * null before then.
     */
    var windowManager: WindowManager? = null
    /**
     * Where createControlPanelView places the panel window; read only when the panel is created.
     */
    var panelX = 0
    var panelY = 0
    /**
     * Lazy, so each preference file is opened only once the service has an attached context to
     * open it with.
     */
    val panelSharedPreferences: SharedPreferences by lazy { getControlPanelDb(this) }
    val scriptSharedPreferences: SharedPreferences by lazy { getScriptCodeConfigDb(this) }
    val scriptModeSharedPreferences: SharedPreferences by lazy { getScriptModeConfigDb(this) }
    /**
     * The coroutine started by startScriptBusinessReceiver; pauseScriptBusinessReceiver takes it
     * from here to cancel it.
     */
    var runScriptJob: Job? = null
    /**
     * The control model captured when the panel was created, which also chose the panel's button
     * layout.
     */
    var lastScriptMode = true
    val scriptActions = mutableListOf<ScriptAction>()
    val viewModel = ClickerViewModel.getInstance()
    /**
     * Null while no panel is shown; the invalidate calls that follow point edits then do nothing.
     */
    var canvasView: ScriptCanvasView? = null
    var isHotspotsLoading = false

    /**
     * SupervisorJob keeps one failed child from cancelling the others, Dispatchers.Main lets
     * children touch views, and onDestroy cancels the whole scope.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val receivers by lazy(ReceiverContainerFactory)
    private val businessReceiver = ClickerAccessibilityServiceBusinessReceiver(this)
    /**
     * One bitmap per operation type, built on first request by getIconBitmapForOperation.
     */
    private val iconCache = ConcurrentHashMap<OperationType, Bitmap>()
    /**
     * Half the crosshair size in px. A tap or swipe point stores its hotspot's top-left corner, so
     * gestures add this to hit the centre; lazy because resources need the attached context.
     */
    private val iconHalf by lazy { resources.getDimension(R.dimen.crosshair_size) / 2f }
    /**
     * Replaced in onServiceConnected by the stored defaults; every new point gets its own copy.
     */
    private var defaultConfig = DefaultClickerConfig()
    /**
     * The load started by loadClickerPointsBusinessReceiver; cancelled by a newer load and by
     * closeControlPanelView.
     */
    private var loadJob: Job? = null
    private var panelView: LinearLayout? = null
    /**
     * The play button's handler itself, kept so togglePlay can call it without going through the
     * throttling touch listener.
     */
    private var playTouch: PlayButtonTouchHandler? = null
    private var drawingView: CurveDrawingView? = null
    /**
     * Non-null while its dialog is open, which blocks opening a second one; the companion dismiss
     * handlers reset them to null.
     */
    private var operationDialog: Dialog? = null
    private var configDialog: Dialog? = null
    /**
     * Whether points and canvas are shown; reset to true when the panel closes, so the next panel
     * starts visible.
     */
    private var allVisible = true

    // Public, as Android calls it from outside once the user enables the service.
    public override fun onServiceConnected() {
        super.onServiceConnected()
        // Marks the service as connected in AppGlobals; release clears the mark again.
        AppGlobals.runningAccessibilityService = true
        // Fetched before anything else, so every later overlay call has a window manager.
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        defaultConfig = DefaultClickerConfigManager.getInstance(this)
        // Startup config is applied in a coroutine on the main thread, with defaultConfig already
        // read above.
        serviceScope.launch {
            applyStartupConfig(defaultConfig, getControlPanelConfig(this@ClickerAccessibilityService), getControlModel())
        }
        // Registers for the app's INTENT_CLICKER_ACCESSIBILITY_KEY broadcasts, which reach the
        // service through businessReceiver.
        receivers.register(this, businessReceiver, IntentFilter(INTENT_CLICKER_ACCESSIBILITY_KEY))
    }

    /**
     * Events are not used; the service only shows overlays and dispatches gestures.
     */
    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}

    override fun onUnbind(intent: Intent?): Boolean {
        // Both onUnbind and onDestroy call release; the second call finds no panel and no
        // receivers left, as the first one cleared them.
        release()
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        release()
        // Cancelled after release, so coroutines such as a running script stop with the service.
        serviceScope.cancel()
        super.onDestroy()
    }

    private fun release() {
        AppGlobals.runningAccessibilityService = false
        closeControlPanelView()
        receivers.unregisterAll(this)
    }

    /**
     * While a script runs, volume up pauses it (pause-by-volume) and volume down closes the panel
     * (close-by-volume); other keys and a paused panel leave the key to the system.
     */
    public override fun onKeyEvent(event: KeyEvent): Boolean {
        // Only key presses are handled, not releases, so one press acts once; while paused every
        // key passes through.
        if (event.action != KeyEvent.ACTION_DOWN || AppGlobals.pauseStatus) return super.onKeyEvent(event)
        when {
            event.keyCode == KeyEvent.KEYCODE_VOLUME_UP && AppGlobals.pauseByVolumeStatus -> togglePlay()
            event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && AppGlobals.closeByVolumeStatus -> closeControlPanelView()
            else -> return super.onKeyEvent(event)
        }
        // True consumes the key, so the system doesn't also change the volume.
        return true
    }

    fun loadClickerPointsBusinessReceiver(clickerId: String, clickerModel: String?) {
        // A newer load replaces one still in progress.
        loadJob?.cancel()
        // Runs on the main thread; the play is pressed only after the load has finished and only
        // if the panel is still paused.
        loadJob = serviceScope.launch {
            loadClickerPoints(clickerId, clickerModel.orEmpty())
            // A fluent-mode load starts the script as the play button does.
            if (clickerModel == RUNNING && AppGlobals.pauseStatus) togglePlay()
        }
    }

    /**
     * Shared by all overlays: a window of the given size, or MATCH_PARENT or WRAP_CONTENT, pinned
     * to the top-left so x and y are offsets from the screen corner.
     */
    private fun overlayParams(size: Int, windowFlags: Int) = WindowManager.LayoutParams(
        size, size, WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, windowFlags, PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.TOP or Gravity.START }

    /**
     * Each button's listener drops a second tap within CLICK_GUARD_MS, so one quick double tap on
     * Add point gives one point, not two.
     */
    private fun View.onClick(id: Int, action: (View) -> Unit) =
        findViewById<View>(id).setOnClickListener(RepeatClickListener(CLICK_GUARD_MS, 0, action))

    /**
     * Adds the full-screen canvas and the control panel at the stored position, scale and alpha.
     */
    fun createControlPanelView() {
        // One panel at a time: a call while a panel is shown does nothing.
        if (panelView != null) return
        // The canvas gets scriptActions before it is added, so actions already present draw at
        // once.
        canvasView = ScriptCanvasView(this).also {
            it.submitActions(scriptActions)
            Utils.windowManagerAddView(windowManager, it, overlayParams(ViewGroup.LayoutParams.MATCH_PARENT, runningPointWindowParamsFlag))
        }
        val panel = LayoutInflater.from(this).inflate(R.layout.overlay_control_panel, null) as LinearLayout
        panelView = panel
        val panelBgColor = Utils.getPanelColorByDarkTheme(this)
        Utils.setViewBackgroundWithAlpha(panel, panelBgColor, AppGlobals.panelAlpha)
        // Only fixed sizes are scaled, since MATCH_PARENT and WRAP_CONTENT are negative and stay
        // as they are; with panelScale 1.25 a 48 px button becomes 60 px.
        panel.children.forEach { child ->
            child.layoutParams = child.layoutParams.apply {
                if (width > 0) width = (width * AppGlobals.panelScale).toInt()
                if (height > 0) height = (height * AppGlobals.panelScale).toInt()
            }
        }
        val params = overlayParams(ViewGroup.LayoutParams.WRAP_CONTENT, stopPointWindowParamsFlag).apply {
            x = panelX
            y = panelY
        }
        val btnPlay = panel.findViewById<ImageButton>(R.id.btnPlay)
        val playListener = PlayButtonTouchHandler(btnPlay, this, panel, panelBgColor)
        playTouch = playListener
        // Taps on play go through the throttle here, while togglePlay calls playListener directly.
        btnPlay.setOnTouchListener(RepeatTouchListener(CLICK_GUARD_MS, { v: View, e: MotionEvent -> playListener(v, e) }, 0))
        panel.onClick(R.id.btnSingleTap) { addClickerPoint(OperationType.CLICK) }
        panel.onClick(R.id.btnAdd) { showOperationTypeDialog() }
        panel.onClick(R.id.btnDelete) { removeLastPoint() }
        panel.onClick(R.id.btnSaveScript) { showSaveScriptDialog() }
        panel.onClick(R.id.btnVisibility) { toggleVisibility(it as ImageButton) }
        panel.onClick(R.id.btnClose) { closeControlPanelView() }
        // The move button drags the panel by changing this same params object.
        panel.findViewById<View>(R.id.btnMove).setOnTouchListener(PanelDragListener(params))
        lastScriptMode = AppGlobals.controlModel
        // The layout is set before the panel is added, so it never shows with the wrong buttons.
        updateControlPanelLayout(lastScriptMode)
        Utils.windowManagerAddView(windowManager, panel, params)
    }

    /** Pauses a running script and removes every overlay window and point. */
    fun closeControlPanelView() {
        // Pauses through the play handler first so a running script stops; pauseStatus is then
        // forced true for the case where no panel existed and togglePlay did nothing.
        if (!AppGlobals.pauseStatus) togglePlay()
        AppGlobals.pauseStatus = true
        // Cancelled so an unfinished load can't add points after the panel is gone.
        loadJob?.cancel()
        operationDialog?.dismiss()
        configDialog?.dismiss()
        // Removes the hotspot windows and empties all three point stores together.
        cleanPoints()
        listOf(drawingView, canvasView, panelView).forEach { Utils.windowManagerRemoveView(windowManager, it) }
        // Cleared so a later createControlPanelView builds a new panel instead of returning early.
        drawingView = null
        canvasView = null
        panelView = null
        playTouch = null
        allVisible = true
        // Tells the app's UI that the control panel is closed.
        AppGlobalViewModel.updateControlStatus(false)
    }

    /** Multi-point mode (true) shows the buttons that add and remove points; single-point hides them. */
    fun updateControlPanelLayout(mode: Boolean) {
        val panel = panelView ?: return
        listOf(R.id.btnSingleTap, R.id.btnAdd, R.id.btnDelete).forEach { panel.findViewById<View>(it).isVisible = mode }
    }

    /** Presses the play button in code: starts a paused script or pauses a running one. */
    private fun togglePlay() {
        // Without a panel there is no play handler to run, so nothing happens.
        val btnPlay = panelView?.findViewById<ImageButton>(R.id.btnPlay) ?: return
        // A synthetic ACTION_DOWN fed to the handler directly skips the touch throttle, so presses
        // made in code are never dropped by it.
        playTouch?.invoke(btnPlay, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
    }

    fun startScriptBusinessReceiver() {
        canvasView?.invalidate()
        // runScriptBusinessReceiverLoop completes before the simulation starts; sortedWith gives
        // runSimulation a new sorted list and leaves the view model's order as it is.
        runScriptJob = serviceScope.launch {
            runScriptBusinessReceiverLoop()
            runSimulation(viewModel.getClickerPoints().sortedWith(ClickerPointIndexComparator()))
            // Every point finished its repeat mode: the panel returns to paused.
            if (!AppGlobals.pauseStatus) togglePlay()
        }
    }

    fun pauseScriptBusinessReceiver() {
        // The job is read before clearRunScriptJob runs, so it can still be handed to
        // cancelSimulationJob inside the coroutine.
        val job = runScriptJob
        clearRunScriptJob()
        canvasView?.invalidate()
        serviceScope.launch {
            job?.let { cancelSimulationJob(it) }
            pauseScriptBusinessGroups()
        }
    }

    suspend fun processScriptChunk(chunk: List<View>) = setNotTouchableFlag(chunk)

    /**
     * Performs the points in turn, each followed by its gesture time and interval, until every
     * enabled point is done with its repeat mode (a Manual point keeps the run going until paused).
     */
    suspend fun simulateClick(points: List<ClickerPoint>) {
        while (true) {
            // Pending points are picked once per round and each runs once per round; disabled
            // points and those done with their repeat mode are skipped, and a null enabled counts
            // as on. Two Cycles points with repeatNum 2 and 1: round one runs both (now 1 and 0),
            // round two runs the first (0), round three finds none and returns.
            val pending = points.filter { it.config.enabled != false && !it.isRepeatDone() }
            // While an enabled Manual point exists, pending is never empty, so the run ends only
            // when its coroutine is cancelled at a delay.
            if (pending.isEmpty()) return
            for (point in pending) {
                // dispatchGesture doesn't wait for the gesture; the returned length plus the
                // point's interval is the wait before the next point.
                val gestureMs = performPoint(point)
                point.lastClickTime = System.currentTimeMillis()
                // Decremented in every mode, but only Cycles reads it in isRepeatDone.
                point.config.repeatNum--
                delay(gestureMs + point.config.interval)
            }
        }
    }

    /** Runs one point: a global action, or a gesture; returns how long the gesture takes. */
    private fun performPoint(point: ClickerPoint): Long {
        val globalAction = when (point.operationType) {
            OperationType.HOME -> GLOBAL_ACTION_HOME
            OperationType.BACK -> GLOBAL_ACTION_BACK
            OperationType.NOTIFICATION -> GLOBAL_ACTION_NOTIFICATIONS
            else -> null
        }
        // A global action has no gesture time, so only the point's interval follows it.
        if (globalAction != null) {
            performGlobalAction(globalAction)
            return 0
        }
        val gesture = gestureOf(point)
        dispatchGesture(gesture, null, null)
        // The gesture's length is its latest stroke end: a double tap with touch 50 has strokes at
        // 0 to 50 and 100 to 150, so 150 is returned.
        return (0 until gesture.strokeCount).maxOf { gesture.getStroke(it).let { s -> s.startTime + s.duration } }
    }

    /**
     * The gesture of a tap-like or path point: taps at the hotspot centre (double tap: two taps,
     * the second starting after twice the tap time), swipes centre to centre, curves along their
     * recorded path; with anti-detection, the position moves by up to positionOffset px and the
     * time grows by up to timeoutOffset ms.
     */
    internal fun gestureOf(point: ClickerPoint): GestureDescription {
        val config = point.config
        // With anti-detection off the shift is 0, and nextLong(0, 1) always gives 0, so the
        // position is unchanged.
        val shift = if (AppGlobals.antiDetection) AppGlobals.positionOffset else 0L
        // The upper bound is exclusive, so dx and dy fall in -shift..shift; with shift 5, from -5
        // to 5.
        val dx = Random.nextLong(-shift, shift + 1).toFloat()
        val dy = Random.nextLong(-shift, shift + 1).toFloat()
        // Likewise from 0 to timeoutOffset inclusive, added to whichever duration is chosen below.
        val extraMs = if (AppGlobals.antiDetection) Random.nextLong(AppGlobals.timeoutOffset + 1) else 0L
        val path = if (point.operationType == OperationType.CURVE) {
            // Curve pointers are canvas coordinates, so the path is moved by the canvas offset
            // plus the random shift.
            curvePath(point.curvePoints.orEmpty()).apply { offset(AppGlobals.canvasOffsetX + dx, AppGlobals.canvasOffsetY + dy) }
        } else Path().apply {
            // Tap and swipe coordinates are hotspot top-left corners; adding iconHalf aims at the
            // centre, and coerceAtLeast keeps a shifted point from going past the left or top
            // edge.
            moveTo((point.x + iconHalf + dx).coerceAtLeast(0f), (point.y + iconHalf + dy).coerceAtLeast(0f))
            if (point.operationType == OperationType.SWIPE) {
                lineTo((point.endX + iconHalf + dx).coerceAtLeast(0f), (point.endY + iconHalf + dy).coerceAtLeast(0f))
            }
        }
        val duration = when (point.operationType) {
            OperationType.LONG_PRESS -> config.longPress
            OperationType.SWIPE, OperationType.CURVE -> config.slideDuration
            else -> config.touch
        } + extraMs
        val builder = GestureDescription.Builder().addStroke(GestureDescription.StrokeDescription(path, 0, duration))
        if (point.operationType == OperationType.DOUBLE_CLICK) {
            builder.addStroke(GestureDescription.StrokeDescription(path, duration * 2, duration))
        }
        return builder.build()
    }

    private fun curvePath(pointers: List<Pointer>) = Path().apply {
        // For pointers A, B and C the path is moveTo(A.x, A.y), then lineTo B's endX and endY,
        // then lineTo C's.
        pointers.forEachIndexed { index, p ->
            if (index == 0) moveTo(p.x.toFloat(), p.y.toFloat()) else lineTo(p.endX.toFloat(), p.endY.toFloat())
        }
    }

    /**
     * Built once per type and reused; the when covers every OperationType, so a new type won't
     * compile without a drawable here.
     */
    fun getIconBitmapForOperation(type: OperationType): Bitmap = iconCache.getOrPut(type) {
        val icon = when (type) {
            OperationType.CLICK -> R.drawable.ic_single_tap
            OperationType.DOUBLE_CLICK -> R.drawable.ic_double_tap
            OperationType.LONG_PRESS -> R.drawable.ic_long_press
            OperationType.SWIPE, OperationType.CURVE -> R.drawable.ic_swipe_tap_24
            OperationType.HOME -> R.drawable.rounded_home_24
            OperationType.BACK -> R.drawable.rounded_keyboard_return_24
            OperationType.NOTIFICATION -> R.drawable.round_notifications_none_24
        }
        // Square, iconHalf * 2 px, the same size as a hotspot window.
        val size = (iconHalf * 2).toInt()
        ContextCompat.getDrawable(this, icon)!!.toBitmap(size, size)
    }

    /** Removes every hotspot window, action and point. */
    fun cleanPoints() {
        // Windows are removed before the map is cleared; afterwards the view model, scriptActions
        // and hotspotWindows are all empty together.
        hotspotWindows.values.forEach { Utils.windowManagerRemoveView(windowManager, it) }
        hotspotWindows.clear()
        scriptActions.clear()
        viewModel.clearClickerPoints()
        canvasView?.invalidate()
    }

    /**
     * Adds a point of [type] with the default click config, a little below and right of the
     * screen centre for each point already there (a curve lies along its drawn [curvePoints]);
     * beyond MAX_POINTS_NUMBER points only a notice shows.
     */
    fun addClickerPoint(type: OperationType, curvePoints: List<Pointer>? = null) {
        // count also fixes the new point's index at count + 1, so indices run 1, 2, 3 in the order
        // points are added.
        val count = viewModel.getClickerPointsSize()
        if (count >= MAX_POINTS_NUMBER) {
            showFeedback(getString(R.string.jalbera_limit_action_count_desc, MAX_POINTS_NUMBER))
            return
        }
        val metrics = resources.displayMetrics
        // Successive points step down and right by crosshair_init_margin and wrap every ten: with
        // a 20 px margin the 13th point (count 12) is offset 2 * 20 = 40 px.
        val step = count % 10 * resources.getDimensionPixelSize(R.dimen.crosshair_init_margin)
        val x = metrics.widthPixels / 2 - iconHalf.toInt() + step
        val y = metrics.heightPixels / 2 - iconHalf.toInt() + step
        // endY sits a quarter screen above the start, so a new swipe points upward; the config is
        // a copy, so editing one point leaves defaultConfig and the other points alone.
        val point = ClickerPoint(
            count + 1, type, defaultConfig.copy(), x, y, endX = x, endY = y - metrics.heightPixels / 4,
            screenWidth = metrics.widthPixels, screenHeight = metrics.heightPixels
        )
        if (curvePoints != null) {
            // A curve's start and end come from its first and last pointers, and its duration is
            // derived from the drawn path.
            point.curvePoints = curvePoints
            point.x = curvePoints.first().x
            point.y = curvePoints.first().y
            point.endX = curvePoints.last().endX
            point.endY = curvePoints.last().endY
            point.config.slideDuration = Utils.calculateReasonableSwipeDuration(curvePoints)
        }
        val i = point.index
        val icon = getIconBitmapForOperation(type)
        // Handle ids are the index plus a suffix, such as "4_start" and "4_end"; removeLastPoint
        // matches on the part before the first underscore.
        fun handle(suffix: String, label: String, drag: Boolean) = ActionHandle(i, "$i$suffix", point, icon, label, drag)
        val handles = when (type) {
            OperationType.SWIPE -> listOf(handle("_start", "S$i", true), handle("_end", "E$i", true))
                .also { scriptActions.add(SwipeAction(i, point, it[0], it[1])) }
            // Curve handles are not draggable: the gesture follows curvePoints, which dragging a
            // handle wouldn't change.
            OperationType.CURVE -> listOf(handle("_start_curve", "S$i", false), handle("_end_curve", "E$i", false))
                .also { scriptActions.add(CurveAction(i, point, curvePath(curvePoints.orEmpty()), it[0], it[1])) }
            OperationType.HOME, OperationType.BACK, OperationType.NOTIFICATION -> listOf(handle("", "", true))
                .also { scriptActions.add(it[0]) }
            else -> listOf(handle("", "$i", true)).also { scriptActions.add(it[0]) }
        }
        viewModel.addClickerPoint(point)
        handles.forEach { addHotspotWindow(it) }
        canvasView?.invalidate()
    }

    /** Removes the last point with its actions and hotspot windows. */
    private fun removeLastPoint() {
        val last = viewModel.getClickerPoints().lastOrNull() ?: return
        // Matches only this point's handles: for index 3, "3_start", "3_end" and "3" all give "3"
        // before the underscore, while "13" stays "13".
        hotspotWindows.keys.filter { it.substringBefore('_') == "${last.index}" }
            .forEach { Utils.windowManagerRemoveView(windowManager, hotspotWindows.remove(it)) }
        scriptActions.removeAll { it.id == last.index }
        viewModel.removeClickerPointAt(viewModel.getClickerPointsSize() - 1)
        canvasView?.invalidate()
    }

    /**
     * Adds the touch window over one handle: the end handle of a swipe or curve sits on the
     * point's end, a curve's handles are centred on canvas coordinates.
     */
    fun addHotspotWindow(handle: ActionHandle) {
        val point = handle.originalData
        // Only the end handles of swipes and curves have an E in their label; the others hold a
        // number or nothing.
        val isEnd = handle.label.contains("E")
        val curveShift = if (point.operationType == OperationType.CURVE) iconHalf.toInt() else 0
        val params = overlayParams((iconHalf * 2).toInt(), stopPointWindowParamsFlag).apply {
            // Curve points hold coordinates on the path itself, so the window is shifted by minus
            // iconHalf plus the canvas offset to centre on them: x 300, iconHalf 24, offset 0
            // gives 276. Other points already hold the window's top-left.
            x = (if (isEnd) point.endX else point.x) - curveShift + if (curveShift > 0) AppGlobals.canvasOffsetX else 0
            y = (if (isEnd) point.endY else point.y) - curveShift + if (curveShift > 0) AppGlobals.canvasOffsetY else 0
        }
        val view = View(this)
        view.setOnTouchListener(HotspotTouchListener(handle, params, isEnd))
        // Keyed by handle id, so removeLastPoint can find this window and remove it.
        hotspotWindows[handle.handleId] = view
        Utils.windowManagerAddView(windowManager, view, params)
    }

    private fun toggleVisibility(button: ImageButton) {
        allVisible = !allVisible
        button.setImageResource(Utils.visibilityIcon(allVisible))
        // The canvas is hidden directly; the hotspot windows are handled by
        // ClickerAccessibilityServiceClickerPointsVisibilityLoop on serviceScope.
        canvasView?.isVisible = allVisible
        serviceScope.launch {
            ClickerAccessibilityServiceClickerPointsVisibilityLoop(
                this@ClickerAccessibilityService, allVisible, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            ).run(this)
        }
    }

    /** A notice in the middle of the screen for TOAST_INTERVAL ms. */
    private fun showFeedback(text: String) {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_feedback_toast, null) as TextView
        view.text = text
        val params = overlayParams(ViewGroup.LayoutParams.WRAP_CONTENT, runningPointWindowParamsFlag).apply { gravity = Gravity.CENTER }
        Utils.windowManagerAddView(windowManager, view, params)
        // The notice removes itself after TOAST_INTERVAL ms, so no reference to it is kept.
        mainThreadHandler.postDelayed({ Utils.windowManagerRemoveView(windowManager, view) }, TOAST_INTERVAL)
    }

    /** Shows [layout] in an overlay dialog; [dismissIndex] picks the ServiceDismissListener handler. */
    private fun overlayDialog(layout: Int, dismissIndex: Int?): Pair<Dialog, View> {
        val view = LayoutInflater.from(this).inflate(layout, null)
        Utils.closeDarkThemeOnChangeDialogBgColor(this, view)
        Utils.closeDarkThemeOnChangeTextColor(this, view)
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        // Set before show(): a service has no activity window, and the accessibility overlay type
        // is what lets the dialog appear over other apps.
        dialog.window?.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY)
        // Transparent, so only the layout's own background shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The save dialog passes null: it isn't kept in a field, so there is nothing to reset on
        // dismiss.
        dismissIndex?.let { dialog.setOnDismissListener(ServiceDismissListener(this, it)) }
        dialog.show()
        return dialog to view
    }

    private fun showOperationTypeDialog() {
        // An open operation dialog blocks a second one until its field is cleared again.
        if (operationDialog != null) return
        val (dialog, view) = overlayDialog(R.layout.dialog_operation_type, 0)
        operationDialog = dialog
        // In ServiceClickListener's index order.
        listOf(
            R.id.btnMainPage, R.id.btnBack, R.id.btnNotification, R.id.btnClick,
            R.id.btnDoubleClick, R.id.btnLongPress, R.id.btnSwipe, R.id.btnCurve
        ).forEachIndexed { index, id -> view.findViewById<View>(id).setOnClickListener(ServiceClickListener(this, index)) }
    }

    private fun addFromDialog(type: OperationType) {
        operationDialog?.dismiss()
        addClickerPoint(type)
    }

    /** A full-screen drawing layer; the finished stroke becomes a curve point. */
    private fun startCurveDrawing() {
        val view = CurveDrawingView(this)
        drawingView = view
        view.onDrawingCompleteListener = object : CurveDrawingView.OnDrawingCompleteListener {
            override fun onDrawingComplete(points: List<Pointer>) {
                Utils.windowManagerRemoveView(windowManager, view)
                drawingView = null
                // toList copies the pointers, so later changes to the list passed in can't alter
                // the point.
                addClickerPoint(OperationType.CURVE, points.toList())
            }
        }
        // Full screen so the stroke can start anywhere; it is removed as soon as the stroke is
        // complete.
        Utils.windowManagerAddView(windowManager, view, overlayParams(ViewGroup.LayoutParams.MATCH_PARENT, stopPointWindowParamsFlag))
    }

    /** Saves the current points under the current script (a new one when none is loaded). */
    private fun showSaveScriptDialog() {
        val (dialog, view) = overlayDialog(R.layout.dialog_save_script, null)
        val nameField = view.findViewById<EditText>(R.id.saveScriptName)
        nameField.setText(AppGlobals.currentScriptName)
        view.findViewById<View>(R.id.saveScriptCancel).setOnClickListener { dialog.dismiss() }
        view.findViewById<View>(R.id.saveScriptConfirm).setOnClickListener {
            val name = nameField.text.toString().trim()
            // A blank name keeps the dialog open and saves nothing.
            if (name.isEmpty()) return@setOnClickListener
            dialog.dismiss()
            serviceScope.launch {
                val id = AppGlobals.currentScriptId
                // A blank current id makes saveClickerPoints allocate a new one. The file and
                // preference writes run on IO; the lines after resume on the main thread to store
                // the name, emit a refresh event and show the notice.
                withContext(Dispatchers.IO) { saveClickerPoints(this@ClickerAccessibilityService, name, id, id.isBlank()) }
                AppGlobals.currentScriptName = name
                ScriptRefreshEventBus.refreshEvent.tryEmit(Unit)
                showFeedback(getString(R.string.jalbera_save_success_desc))
            }
        }
    }

    /** Drags the panel by its move button; the position is saved once the panel rests. */
    inner class PanelDragListener(val params: WindowManager.LayoutParams) : View.OnTouchListener {
        /**
         * Shared with every OverlayFrameCallback of one drag: true keeps the per-frame updates
         * going, and UP or CANCEL sets it false to end them.
         */
        private val running = Ref.BooleanRef()
        private var downX = 0f
        private var downY = 0f
        private var startX = 0
        private var startY = 0
        private var saveJob: Job? = null

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = params.x
                    startY = params.y
                    // A new drag cancels the save queued by the previous one, so only the final
                    // resting place is stored.
                    saveJob?.cancel()
                    // Without a panel the touch is still consumed, but no frame loop starts.
                    val panel = panelView ?: return true
                    running.element = true
                    // The window follows the drag through Choreographer frame callbacks rather
                    // than on each MOVE, so it is updated about once per frame at most.
                    Choreographer.getInstance().postFrameCallback(
                        OverlayFrameCallback(this@ClickerAccessibilityService, panel, params, running)
                    )
                }
                MotionEvent.ACTION_MOVE -> {
                    // Only the params change here: down at rawX 500 with params.x 100, a move to
                    // rawX 560 sets x to 160, which the next frame applies.
                    params.x = startX + (event.rawX - downX).toInt()
                    params.y = startY + (event.rawY - downY).toInt()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    running.element = false
                    saveJob = serviceScope.launch {
                        ClickerAccessibilityServicePanelDragListenerOnTouch(this@ClickerAccessibilityService, this@PanelDragListener).run(this)
                    }
                }
            }
            return true
        }
    }

    /**
     * Drags a hotspot (and its point) once the finger moves past the touch slop; holding still
     * for the long-press timeout opens the point's settings instead.
     */
    private inner class HotspotTouchListener(
        private val handle: ActionHandle,
        private val params: WindowManager.LayoutParams,
        private val isEnd: Boolean
    ) : View.OnTouchListener {
        /**
         * Posted on ACTION_DOWN; it fires only if neither a move past touchSlop nor a release
         * comes within the long-press timeout.
         */
        private val longPress = ActionRunnable(handle, this@ClickerAccessibilityService)
        private val touchSlop = ViewConfiguration.get(this@ClickerAccessibilityService).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var startX = 0
        private var startY = 0
        private var moved = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = params.x
                    startY = params.y
                    moved = false
                    mainThreadHandler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout().toLong())
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = (event.rawX - downX).toInt()
                    val dy = (event.rawY - downY).toInt()
                    // Small jitter is ignored: with touchSlop 24, dx 10 and dy 10 add up to 20, so
                    // nothing happens; once past the slop, moved stays true for the rest of the
                    // touch.
                    if (!moved && abs(dx) + abs(dy) < touchSlop) return true
                    moved = true
                    // Any real move cancels the long press, so a drag never opens the settings.
                    mainThreadHandler.removeCallbacks(longPress)
                    // Curve handles stop here: a move cancels their long press but never moves
                    // them.
                    if (!handle.isDraggable) return true
                    params.x = startX + dx
                    params.y = startY + dy
                    val point = handle.originalData
                    // The dragged window's top-left becomes the point's start or end, which is
                    // what gestureOf expects before adding iconHalf.
                    if (isEnd) {
                        point.endX = params.x
                        point.endY = params.y
                    } else {
                        point.x = params.x
                        point.y = params.y
                    }
                    Utils.windowManagerUpdateView(windowManager, v, params)
                    // Redrawn so the canvas reflects the moved point.
                    canvasView?.invalidate()
                }
                // Lifting before the timeout keeps the settings dialog from opening.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mainThreadHandler.removeCallbacks(longPress)
            }
            return true
        }
    }

    companion object {
        /** Repeated taps on a panel button within this time count once. */
        private const val CLICK_GUARD_MS = 300L

        /**
         * Opens the settings of the handle's point while the script is paused: the duration
         * fields follow the point's type, every field is checked against its range, and confirm
         * applies the new config only when all of them are in range.
         */
        @JvmStatic
        fun onHandleLongPressed(handle: ActionHandle, service: ClickerAccessibilityService): Unit = with(service) {
            // configDialog blocks a second settings dialog until onClickerConfigDialogDismissed
            // clears it.
            if (configDialog != null || !AppGlobals.pauseStatus) return
            val point = handle.originalData
            val config = point.config
            val type = point.operationType
            val (dialog, view) = overlayDialog(R.layout.dialog_update_clicker_point_v2, 1)
            configDialog = dialog
            // Each field shows its current value with a watcher that flags out-of-range text on
            // its alarm view, and is returned with its range for the confirm check.
            fun field(editId: Int, alarmId: Int, range: IntRange, value: Long) = view.findViewById<EditText>(editId).apply {
                setText(value.toString())
                addTextChangedListener(ClickerAccessibilityServiceAddRangeValidationWatcher(range, service, view.findViewById(alarmId)))
            } to range
            val fields = listOf(
                field(R.id.clickDelay, R.id.clickDelayAlarm, clickDelayRange, config.interval),
                field(R.id.clickDuration, R.id.clickDurationAlarm, tapTouchRange, config.touch),
                field(R.id.longPressDuration, R.id.longPressDurationAlarm, longPressRange, config.longPress),
                field(R.id.swipeDuration, R.id.swipeDurationAlarm, swipeDurationRange, config.slideDuration)
            )
            // Only the sections for this type are shown, but all four fields are still read and
            // checked on confirm.
            view.findViewById<View>(R.id.clickDurationSection).isVisible = type == OperationType.CLICK || type == OperationType.DOUBLE_CLICK
            view.findViewById<View>(R.id.longPressDurationSection).isVisible = type == OperationType.LONG_PRESS
            view.findViewById<View>(R.id.swipeDurationSection).isVisible = type == OperationType.SWIPE || type == OperationType.CURVE
            // A mutable box shared by the radio listeners and the confirm click, so confirm saves
            // whichever mode was picked last.
            val repeatMode = Ref.ObjectRef<String>().apply { element = config.repeatMode }
            val radios = mapOf(
                ClickRepeatMode.Manual.name to view.findViewById<RadioButton>(R.id.repeatManual),
                ClickRepeatMode.Downtime.name to view.findViewById(R.id.repeatDowntime),
                ClickRepeatMode.Cycles.name to view.findViewById(R.id.repeatNumber)
            )
            selectRepeatMode(repeatMode, radios, config.repeatMode)
            radios.values.forEachIndexed { index, radio -> radio.setOnClickListener(RepeatModeClickListener(repeatMode, service, radios, index)) }
            val downtime = view.findViewById<EditText>(R.id.repeatDowntimeValue).apply { setText(config.downtime.toString()) }
            val cycles = view.findViewById<EditText>(R.id.repeatNumberValue).apply { setText(config.loopNum.toString()) }
            // A null enabled counts as on, as in simulateClick.
            val enabled = view.findViewById<Switch>(R.id.enableSwitch).apply { isChecked = config.enabled != false }
            view.findViewById<View>(R.id.editPointConfirm).setOnClickListener {
                // Each text must parse as an Int inside its range or it maps to null; one null
                // leaves the dialog open and the config unchanged.
                val values = fields.map { (edit, range) -> edit.text.toString().toIntOrNull()?.takeIf { it in range }?.toLong() }
                if (values.any { it == null }) return@setOnClickListener
                // Unparsable downtime or cycle text keeps the old value instead of blocking the
                // save; the new config is built with copy and handed to PointConfigUpdater, which
                // is invoked with the point.
                PointConfigUpdater(
                    config.copy(
                        interval = values[0]!!, touch = values[1]!!, longPress = values[2]!!, slideDuration = values[3]!!,
                        repeatMode = repeatMode.element,
                        downtime = downtime.text.toString().toIntOrNull() ?: config.downtime,
                        loopNum = cycles.text.toString().toLongOrNull() ?: config.loopNum,
                        enabled = enabled.isChecked
                    )
                ).invoke(point)
                dialog.dismiss()
            }
        }

        /**
         * Records the chosen mode in the shared box and runs RepeatModeRadioBinder over every
         * radio with its mode name.
         */
        private fun selectRepeatMode(state: Ref.ObjectRef<String>, radios: Map<String, RadioButton>, mode: String) {
            state.element = mode
            val binder = RepeatModeRadioBinder(mode)
            radios.forEach { (name, radio) -> binder(name, radio) }
        }

        /**
         * The three repeat-mode click handlers differ only in the mode they pass to
         * selectRepeatMode.
         */
        @JvmStatic
        fun onRepeatManualClicked(state: Ref.ObjectRef<String>, service: ClickerAccessibilityService, radios: Map<String, RadioButton>, view: View) =
            selectRepeatMode(state, radios, ClickRepeatMode.Manual.name)

        @JvmStatic
        fun onRepeatDowntimeClicked(state: Ref.ObjectRef<String>, service: ClickerAccessibilityService, radios: Map<String, RadioButton>, view: View) =
            selectRepeatMode(state, radios, ClickRepeatMode.Downtime.name)

        @JvmStatic
        fun onRepeatCyclesClicked(state: Ref.ObjectRef<String>, service: ClickerAccessibilityService, radios: Map<String, RadioButton>, view: View) =
            selectRepeatMode(state, radios, ClickRepeatMode.Cycles.name)

        /** Moves the dragged panel once per frame callback and asks for the next one while dragging. */
        @JvmStatic
        fun onDragFrameUpdate(
            service: ClickerAccessibilityService,
            view: View,
            params: WindowManager.LayoutParams,
            running: Ref.BooleanRef,
            frameTimeNanos: Long
        ) {
            Utils.windowManagerUpdateView(service.windowManager, view, params)
            // The update comes before this check, so the callback that first sees running false
            // still applies the final position and then posts no more.
            if (running.element) {
                Choreographer.getInstance().postFrameCallbackDelayed(OverlayFrameCallback(service, view, params, running), ONE_FRAME_INTERVAL_MS)
            }
        }

        /**
         * Each operation button adds its type through addFromDialog, which closes the dialog
         * first.
         */
        @JvmStatic
        fun onHomeOperationClicked(service: ClickerAccessibilityService, view: View) = service.addFromDialog(OperationType.HOME)

        @JvmStatic
        fun onBackOperationClicked(service: ClickerAccessibilityService, view: View) = service.addFromDialog(OperationType.BACK)

        @JvmStatic
        fun onNotificationOperationClicked(service: ClickerAccessibilityService, view: View) =
            service.addFromDialog(OperationType.NOTIFICATION)

        @JvmStatic
        fun onClickOperationClicked(service: ClickerAccessibilityService, view: View) = service.addFromDialog(OperationType.CLICK)

        @JvmStatic
        fun onDoubleClickOperationClicked(service: ClickerAccessibilityService, view: View) =
            service.addFromDialog(OperationType.DOUBLE_CLICK)

        @JvmStatic
        fun onLongPressOperationClicked(service: ClickerAccessibilityService, view: View) =
            service.addFromDialog(OperationType.LONG_PRESS)

        @JvmStatic
        fun onSwipeOperationClicked(service: ClickerAccessibilityService, view: View) = service.addFromDialog(OperationType.SWIPE)

        @JvmStatic
        fun onCurveOperationClicked(service: ClickerAccessibilityService, view: View) {
            // A curve needs a drawn path first, so its point is added by startCurveDrawing's
            // listener, not here.
            service.operationDialog?.dismiss()
            service.startCurveDrawing()
        }

        @JvmStatic
        fun onOperationTypeDialogDismissed(service: ClickerAccessibilityService, dialog: DialogInterface) {
            // Reset so the next tap on Add can open the dialog again.
            service.operationDialog = null
        }

        @JvmStatic
        fun onClickerConfigDialogDismissed(service: ClickerAccessibilityService, dialog: DialogInterface) {
            // Reset so a later long press on a handle can open the settings again.
            service.configDialog = null
        }
    }
}

/** Whether [this] point is done repeating: Downtime after `downtime` seconds, Cycles after `loopNum` runs, Manual never. */
internal fun ClickerPoint.isRepeatDone(now: Long = System.currentTimeMillis()) = when (config.repeatMode) {
    // downtime is in seconds: with downtime 5 the point is done once 5000 ms have passed since
    // startTime.
    ClickRepeatMode.Downtime.name -> now - startTime >= config.downtime * 1000L
    // Reads repeatNum, which simulateClick lowers after every run of the point.
    ClickRepeatMode.Cycles.name -> config.repeatNum <= 0
    else -> false
}
