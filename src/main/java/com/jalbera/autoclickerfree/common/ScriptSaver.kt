/*
 * Turns the overlay's points into a stored script spread over four stores, all keyed by the same
 * id string: the encoded points, the name, and the mode.
 */
package com.jalbera.autoclickerfree.common

import android.content.Context
import androidx.core.content.edit
import com.jalbera.autoclickerfree.repository.ScriptStorageManager
import com.jalbera.autoclickerfree.repository.getScriptIdConfigDb
import com.jalbera.autoclickerfree.repository.getScriptListConfigDb
import com.jalbera.autoclickerfree.repository.getScriptModeConfigDb
import com.jalbera.autoclickerfree.ui.viewmodel.ClickerViewModel
import kotlinx.serialization.json.Json

/**
 * Saves the overlay's current points as script [id] named [name] (a new id when [isNew] or when no
 * script is loaded), with the current control model as its mode, and makes it the current script.
 */
fun saveClickerPoints(context: Context, name: String, id: String, isNew: Boolean) {
    val scriptId = if (isNew || id.isEmpty()) {
        val idDb = getScriptIdConfigDb(context)
        // Ids come from a counter that reads as 10 when unset, so the first new script gets "11"
        // and the next "12"; the counter is written before anything else.
        val newId = idDb.getLong(SCRIPT_ID, 10) + 1
        idDb.edit { putLong(SCRIPT_ID, newId) }
        newId.toString()
    } else id
    val points = ClickerViewModel.getInstance().getClickerPoints()
    // Points go to JSON, then through NativeCrypto, before ScriptStorageManager stores them under
    // the id.
    ScriptStorageManager.saveEncryptedScript(context, scriptId, NativeCrypto.encryptString(Json.encodeToString(points)))
    getScriptListConfigDb(context).edit { putString(scriptId, name) }
    getScriptModeConfigDb(context).edit { putBoolean(scriptId, AppGlobals.controlModel) }
    // The service caches loaded points by id; drop the old copy so the next load reads this one.
    AppGlobals.scriptCache.remove(scriptId)
    // Saving makes this the current script, so the next save from the panel overwrites it instead
    // of allocating a new id.
    AppGlobals.currentScriptId = scriptId
}
