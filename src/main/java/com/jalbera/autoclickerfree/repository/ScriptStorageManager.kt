/*
 * Keeps each script's encrypted code in its own file under the app's files directory, moving code
 * still held in SharedPreferences into that file on first read. I/O errors are recorded, not
 * thrown.
 */
package com.jalbera.autoclickerfree.repository

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.jalbera.autoclickerfree.common.recordException
import java.io.File

object ScriptStorageManager {
    private const val FOLDER_NAME = "scripts"

    private fun getScriptDir(context: Context): File {
        val dir = File(context.filesDir, FOLDER_NAME)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * The id goes into the name as is: id "42" maps to scripts/script_42.dat.
     */
    private fun getScriptFile(context: Context, scriptId: String): File {
        return File(getScriptDir(context), "script_$scriptId.dat")
    }

    fun saveEncryptedScript(context: Context, scriptId: String, encryptedCode: String) {
        try {
            getScriptFile(context, scriptId).writeText(encryptedCode)
        } catch (e: Exception) {
            e.recordException()
        }
    }

    fun getEncryptedScriptCode(context: Context, scriptId: String, sp: SharedPreferences): String {
        val file = getScriptFile(context, scriptId)
        if (file.exists()) {
            return try {
                file.readText()
            } catch (e: Exception) {
                e.recordException()
                ""
            }
        }

        // Move code still kept in SharedPreferences into the script file
        val oldCode = sp.getString(scriptId, "") ?: ""
        if (oldCode.isNotEmpty()) {
            try {
                file.writeText(oldCode)
                // The entry is removed only after the write succeeds, so on failure the code stays
                // in SharedPreferences, is still returned, and the move is tried again on the next
                // call.
                sp.edit { remove(scriptId) }
                return oldCode
            } catch (e: Exception) {
                e.recordException()
            }
        }
        // An empty string here means neither the file nor SharedPreferences held code.
        return oldCode
    }
}
