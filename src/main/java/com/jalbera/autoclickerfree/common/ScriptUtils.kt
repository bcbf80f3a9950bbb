package com.jalbera.autoclickerfree.common

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import com.google.gson.reflect.TypeToken
import com.jalbera.autoclickerfree.repository.ScriptStorageManager
import com.jalbera.autoclickerfree.repository.getScriptCodeConfigDb
import com.jalbera.autoclickerfree.repository.getScriptIdConfigDb
import com.jalbera.autoclickerfree.repository.getScriptListConfigDb
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.CancellationException

object ScriptUtils {

    /**
     * Adjusts ClickerPoint coordinates to match the current device screen dimensions.
     */
    fun adjustClickerPointsForCurrentDevice(context: Context, points: List<ClickerPoint>): List<ClickerPoint> {
        val displayMetrics = context.resources.displayMetrics
        val currentScreenWidth = displayMetrics.widthPixels
        val currentScreenHeight = displayMetrics.heightPixels

        // Each copy is restamped with the current size, so adjusting the result again leaves it
        // unchanged.
        return points.map { point ->
            val adjustedX = adjustXY(point.x, point.screenWidth, currentScreenWidth)
            val adjustedY = adjustXY(point.y, point.screenHeight, currentScreenHeight)
            val adjustedEndX = adjustXY(point.endX, point.screenWidth, currentScreenWidth)
            val adjustedEndY = adjustXY(point.endY, point.screenHeight, currentScreenHeight)

            // Null curve points become an empty list. Curve points scale by the owning point's
            // recorded screen size.
            val adjustedCurvePoints = point.curvePoints.orEmpty().map { pointer ->
                pointer.copy(
                    x = adjustXY(pointer.x, point.screenWidth, currentScreenWidth),
                    y = adjustXY(pointer.y, point.screenHeight, currentScreenHeight),
                    endX = adjustXY(pointer.endX, point.screenWidth, currentScreenWidth),
                    endY = adjustXY(pointer.endY, point.screenHeight, currentScreenHeight)
                )
            }

            point.copy(
                x = adjustedX,
                y = adjustedY,
                endX = adjustedEndX,
                endY = adjustedEndY,
                screenWidth = currentScreenWidth,
                screenHeight = currentScreenHeight,
                curvePoints = adjustedCurvePoints
            )
        }
    }

    /**
     * Helper function to adjust a single coordinate (x or y) based on screen dimension ratio.
     */
    fun adjustXY(coordinate: Int, recordedSize: Int, currentSize: Int): Int {
        // A zero recorded size would divide by zero, so the coordinate is returned unchanged.
        // Example: 540 recorded at width 1080, shown at 720, gives 360; fractions truncate
        // toward zero.
        return if (recordedSize != 0) {
            (coordinate.toFloat() / recordedSize * currentSize).toInt()
        } else {
            coordinate
        }
    }

    /**
     * Retrieves the file name from a given content [Uri].
     */
    fun getFileNameFromUri(context: Context, uri: Uri): String {
        // Stays empty when the query returns null, has no rows, or lacks a display name column.
        var result = ""
        val cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)

        cursor?.use {
            if (it.moveToFirst()) {
                val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index != -1) {
                    result = it.getString(index)
                }
            }
        }
        return result
    }

    /**
     * Retrieves one or all auto-click scripts from local storage.
     */
    fun getScripts(id: String, name: String, context: Context): List<UploadScriptEntity> {
        val scriptSharedPreferences = getScriptCodeConfigDb(context)
        val scriptListSharedPreferences = getScriptListConfigDb(context)

        return try {
            // A blank id loads every script; the name argument is then ignored.
            if (id.isNotBlank()) {
                // Retrieve a single specific script by its ID
                listOf(getUploadScriptEntityById(context, id, name, scriptSharedPreferences))
            } else {
                // Retrieve all scripts when ID is not provided
                val scripts = mutableListOf<UploadScriptEntity>()
                // In the list store, keys are script ids and values are the display names.
                for ((key, value) in scriptListSharedPreferences.all) {
                    scripts.add(
                        getUploadScriptEntityById(
                            context,
                            key,
                            value.toString(),
                            scriptSharedPreferences
                        )
                    )
                }
                scripts
            }
        } catch (exception: Exception) {
            // A failure on any one script discards the whole list, not just that entry.
            recordException(exception)
            emptyList()
        }
    }

    /**
     * Helper function to get an UploadScriptEntity by its ID from SharedPreferences.
     */
    fun getUploadScriptEntityById(
        context: Context,
        id: String,
        name: String,
        scriptSharedPreferences: SharedPreferences
    ): UploadScriptEntity {
        val currentScreenHeight = context.resources.displayMetrics.heightPixels
        val currentScreenWidth = context.resources.displayMetrics.widthPixels

        val scriptJson = ScriptStorageManager.getEncryptedScriptCode(context, id, scriptSharedPreferences)

        // Missing or blank stored code still yields the named script, with no points.
        if (scriptJson.isBlank()) {
            return UploadScriptEntity(name, emptyList())
        }

        val points = mutableListOf<ClickerPoint>()
        Utils.jsonToClickerPoints(scriptJson).forEach { point ->
            // Reset the click time and stamp the point with the current screen dimensions.
            point.lastClickTime = 0
            // Points are stamped with the current screen size but not rescaled.
            point.screenWidth = currentScreenWidth
            point.screenHeight = currentScreenHeight
            points.add(point)
        }

        return UploadScriptEntity(name, points)
    }

    // Imports scripts from JSON content, storing each one under a newly generated ID
    fun initializeScripts(context: Context, scriptContent: String) {
        try {
            val gson = GsonSingleton.getInstance()
            val scriptSharedPreferences = getScriptCodeConfigDb(context)
            val scriptListSharedPreferences = getScriptListConfigDb(context)
            val scriptIdGeneratorSharedPreferences = getScriptIdConfigDb(context)

            // Parse the list of scripts
            val uploadScriptObjs = gson.fromJson<List<UploadScriptEntity>>(
                scriptContent, object : TypeToken<List<UploadScriptEntity>>() {}.type
            )

            for (uploadScriptObj in uploadScriptObjs) {
                val newPoints = adjustClickerPointsForCurrentDevice(context, uploadScriptObj.points)

                // Generate unique script ID
                val scriptId = scriptIdGeneratorSharedPreferences.getLong(SCRIPT_ID, 10) + 1
                scriptIdGeneratorSharedPreferences.edit().putLong(SCRIPT_ID, scriptId).apply()

                // Serialized after scaling, so stored coordinates match this device.
                val scriptPoints = gson.toJson(newPoints)

                // Save script metadata
                scriptListSharedPreferences.edit().putString(scriptId.toString(), uploadScriptObj.name)
                    .apply()
                // Encrypt and save the script content
                val encryptedScriptDataJson = NativeCrypto.encryptString(scriptPoints)
                // Name and encrypted code share the same id key across the two stores.
                scriptSharedPreferences.edit().putString(scriptId.toString(), encryptedScriptDataJson)
                    .apply()
            }
        } catch (exception: Exception) {
            // Cancellation must propagate. Other errors are only recorded; scripts saved before
            // the failure stay saved and the rest are skipped.
            if (exception is CancellationException) throw exception
            recordException(exception)
        }
    }

    /**
     * Reads the content of a file from a given [Uri].
     */
    fun readFileContent(context: Context, uri: Uri): String {
        context.contentResolver.openInputStream(uri).use { inputStream ->
            val reader = BufferedReader(InputStreamReader(inputStream ?: return "", Charsets.UTF_8), 8192)
            return reader.use { it.readText() }
        }
    }
}
