package com.jalbera.autoclickerfree.ui.fragment

import android.content.Context
import android.net.Uri

import androidx.compose.material3.SnackbarHostState

import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.GsonSingleton
import com.jalbera.autoclickerfree.common.NativeCrypto
import com.jalbera.autoclickerfree.common.ScriptUtils
import com.jalbera.autoclickerfree.common.recordException
import com.jalbera.autoclickerfree.ui.components.showMessage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ExportFileWriter(
    private val context: Context,
    private val fileUri: Uri,
    private val trigger: Pair<String, String>?,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState?
) {
    suspend fun write() {
        try {
            // A null stream from the resolver skips writing but still shows the saved message.
            context.contentResolver.openOutputStream(fileUri)?.use { outputStream ->
                // Scripts are serialized to JSON and encrypted before being written
                val encryptedScripts = trigger?.let { (scriptId, scriptName) ->
                    val allScripts = ScriptUtils.getScripts(scriptId, scriptName, context)
                    GsonSingleton.getInstance().toJson(allScripts).let(NativeCrypto::encryptString)
                } ?: "" // A missing trigger leaves an empty file.
                outputStream.write(encryptedScripts.toByteArray(Charsets.UTF_8))
            }
            // The message is posted on the main dispatcher whatever dispatcher called write.
            withContext(Dispatchers.Main) {
                showMessage(
                    context = context,
                    scope = scope,
                    snackbarHostState = snackbarHostState,
                    message = context.getString(R.string.jalbera_file_saved_title)
                )
            }
        } catch (e: Exception) {
            // Any failure while opening, encrypting or writing is recorded and reported here
            // instead of propagating to the caller.
            e.recordException()
            withContext(Dispatchers.Main) {
                showMessage(
                    context = context,
                    scope = scope,
                    snackbarHostState = snackbarHostState,
                    message = context.getString(R.string.jalbera_save_file_error_desc)
                )
            }
        }
    }
}
