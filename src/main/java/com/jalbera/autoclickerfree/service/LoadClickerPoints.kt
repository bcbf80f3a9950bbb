/*
 * Loads a script's saved points into the clicker service and rebuilds its on-screen actions in two
 * phases. On Dispatchers.Default it reads points from the shared script cache. On a cache miss it
 * reads them from encrypted storage on the IO dispatcher. It then reads the sequence mode, copies
 * each point and turns it into script actions and hotspot handles. On the main thread it calls
 * cleanPoints, pushes the actions to the view model and canvas, and adds one hotspot window per
 * handle with a delay between them, with isHotspotsLoading marking that last phase.
 */
package com.jalbera.autoclickerfree.service

import android.graphics.Path
import com.jalbera.autoclickerfree.common.ActionHandle
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.CurveAction
import com.jalbera.autoclickerfree.common.OperationType
import com.jalbera.autoclickerfree.common.RUNNING
import com.jalbera.autoclickerfree.common.ScriptAction
import com.jalbera.autoclickerfree.common.ScriptLoadResult
import com.jalbera.autoclickerfree.common.SwipeAction
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.repository.ScriptStorageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * A blank scriptId yields an empty point list and mode true, which ends with a single new click
 * point. A runModel equal to RUNNING skips creating hotspot windows.
 */
internal suspend fun ClickerAccessibilityService.loadClickerPoints(scriptId: String, runModel: String) {
    // STEP 1: Perform heavy data processing on a background thread (Dispatchers.Default).
    val loadResult = withContext(Dispatchers.Default) {
        // --- Data Loading and Copy ---
        val pointsToProcess = if (scriptId.isBlank()) {
            emptyList()
        } else {
            val chachedPoints = AppGlobals.scriptCache.get(scriptId)
            // An empty cached list counts as a miss, so a script whose cached list is empty is
            // read from storage again on each load.
            if (chachedPoints == null || chachedPoints.isEmpty()) {
                val json = withContext(Dispatchers.IO) {
                    ScriptStorageManager.getEncryptedScriptCode(this@loadClickerPoints, scriptId, scriptSharedPreferences)
                }
                val data = Utils.jsonToClickerPoints(json)
                AppGlobals.scriptCache.put(scriptId, data)
                data
            } else {
                chachedPoints
            }
        }
        
        // Execution mode is fetched from SharedPreferences. Defaults to true.
        val mode = if (scriptId.isBlank()) {
            true // Default value.
        } else withContext(Dispatchers.IO) {
            // A script with no stored mode entry is treated as true.
            scriptModeSharedPreferences.getBoolean(scriptId, true)
        }

        // Copies are used from here on, so the handles and the view model get point instances
        // other than the ones kept in the cache.
        val clonePoints = pointsToProcess.map { it.copy() }
        
        // Pre-build temporary lists to hold objects before adding them to canvasView on the main thread.
        val tempScriptActions = mutableListOf<ScriptAction>()
        val tempHotspotHandles = mutableListOf<ActionHandle>()

        // --- Build Action objects ---
        val clickIcon = getIconBitmapForOperation(OperationType.CLICK) // Pre-load common icon.
        for (point in clonePoints) {
            when (point.operationType) {
                OperationType.CLICK -> {
                    // A click is both its own script action and its only hotspot handle, so the
                    // same object goes into both lists.
                    val action = ActionHandle(
                        point.index,
                        point.index.toString(),
                        point,
                        clickIcon,
                        "${point.index}",
                        true
                    )
                    tempScriptActions.add(action)
                    tempHotspotHandles.add(action)
                }

                OperationType.SWIPE -> {
                    // Pre-compute icons for swipe operations.
                    val icon = getIconBitmapForOperation(point.operationType)
                    // Each swipe gets two handles that share the same point and icon and differ
                    // only by key suffix and label. For example, index 3 gives keys 3_start and
                    // 3_end with labels S3 and E3.
                    val startHandle = ActionHandle(
                        point.index,
                        point.index.toString() + "_start",
                        point,
                        icon,
                        "S${point.index}",
                        true
                    )
                    val endHandle = ActionHandle(
                        point.index,
                        point.index.toString() + "_end",
                        point,
                        icon,
                        "E${point.index}",
                        true
                    )
                    tempScriptActions.add(SwipeAction(point.index, point, startHandle, endHandle))
                    tempHotspotHandles.add(startHandle)
                    tempHotspotHandles.add(endHandle)
                }

                OperationType.CURVE -> {
                    val curvePoints = point.curvePoints
                    // A curve with a null or empty vector list is skipped entirely, so no action
                    // and no handles are created for it.
                    if (!curvePoints.isNullOrEmpty()) {
                        val combinedPath = Path()
                        // The first vector supplies the path's start from x,y, and each later
                        // vector adds a line to its endX,endY. For example, a first vector at
                        // (10,10) and a second ending at (50,60) give moveTo(10,10) then
                        // lineTo(50,60).
                        curvePoints.forEachIndexed { index, vector ->
                            if (index == 0) combinedPath.moveTo(vector.x.toFloat(), vector.y.toFloat())
                            else combinedPath.lineTo(vector.endX.toFloat(), vector.endY.toFloat())
                        }
                        // Pre-compute icons for curve operations.
                        val icon = getIconBitmapForOperation(point.operationType)
                        // Curve handles pass false as the last flag, where click, swipe and other
                        // handles pass true, and they use _start_curve/_end_curve keys.
                        val startHandle = ActionHandle(
                            point.index,
                            point.index.toString() + "_start_curve",
                            point,
                            icon,
                            "S${point.index}",
                            false
                        )
                        val endHandle = ActionHandle(
                            point.index,
                            point.index.toString() + "_end_curve",
                            point,
                            icon,
                            "E${point.index}",
                            false
                        )
                        tempScriptActions.add(
                            CurveAction(
                                point.index,
                                point,
                                combinedPath,
                                startHandle,
                                endHandle
                            )
                        )
                        tempHotspotHandles.add(startHandle)
                        tempHotspotHandles.add(endHandle)
                    }
                }

                else -> {
                    // Handle other operations.
                    val icon = getIconBitmapForOperation(point.operationType)
                    // HOME, BACK and NOTIFICATION handles get an empty label, while other
                    // operations show their index.
                    val label = when (point.operationType) {
                        OperationType.HOME, OperationType.BACK, OperationType.NOTIFICATION -> ""
                        else -> "${point.index}"
                    }
                    val actionHandle = ActionHandle(
                        point.index,
                        point.index.toString(),
                        point,
                        icon,
                        label,
                        true
                    )
                    tempScriptActions.add(actionHandle)
                    tempHotspotHandles.add(actionHandle)
                }
            }
        }
        ScriptLoadResult(clonePoints, tempScriptActions, tempHotspotHandles, mode)
    }
    // STEP 2: Back on the main thread, consume the processed data to update the UI and add views.
    withContext(Dispatchers.Main) {
        // Runs before the empty check, so an empty result still goes through cleanPoints before
        // the single new point is added.
        cleanPoints()
        // With nothing loaded, the remaining steps are skipped, including the mode comparison and
        // lastScriptMode update.
        if (loadResult.points.isEmpty()) {
            // Add a new clicker point to display the widget if the initial state is empty.
            addClickerPoint(OperationType.CLICK)
            return@withContext
        }
        // Check if the sequence mode has changed and update the control panel layout if necessary.
        if (lastScriptMode != loadResult.mode) {
            // The control panel layout is rebuilt only when the loaded mode differs from the one
            // recorded by the previous load.
            updateControlPanelLayout(loadResult.mode)
        }
        // Update last script mode.
        lastScriptMode = loadResult.mode
        // Submit the loaded data.
        scriptActions.addAll(loadResult.actions)
        // The view model receives the copied points, which are the same instances the handles
        // reference.
        viewModel.addClickerPoints(loadResult.points)
        // Pass the actions to the canvasView.
        canvasView?.submitActions(scriptActions)

        // The flag is true only while windows are being added in a non-RUNNING model.
        isHotspotsLoading = runModel != RUNNING
        if (!isHotspotsLoading) return@withContext
        // Add a hotspot window for each handle.
        try {
            for (handle in loadResult.handles) {
                // After cancellation the remaining handles are skipped instead of added. A
                // cancelled delay throws, and the finally block still clears the flag either way.
                if (isActive) {
                    addHotspotWindow(handle)
                    // Spaces out window additions by updateGroupDelay per handle, so n handles
                    // take about n times that delay.
                    delay(updateGroupDelay)
                }
            }
        } finally {
            isHotspotsLoading = false
        }
    }
}
