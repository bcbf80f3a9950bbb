package com.jalbera.autoclickerfree.ui.fragment

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext

import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.common.Utils
import com.jalbera.autoclickerfree.common.recordException
import com.jalbera.autoclickerfree.ui.components.showMessage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs the export-file save flow. When [trigger] becomes non-null it opens the
 * system Save-File picker; the chosen document is written on a background thread.
 */
@Composable
fun ExportFileHandler(
    trigger: Pair<String, String>?,
    onFinished: () -> Unit,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState?,
) {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument("application/json"),
    ) { uri ->
        if (uri != null) {
            // A separate IO scope keeps the file write off the main thread, and it is not tied to
            // this composition, so it still runs after onFinished clears the trigger.
            CoroutineScope(Dispatchers.IO).launch {
                saveExportFile(context, uri, trigger, scope, snackbarHostState)
            }
        }
        // Runs when the picker is cancelled (null uri) too, and right after the write starts, not
        // when it finishes.
        onFinished()
    }
    // Keyed on trigger, so each new non-null value opens the picker again.
    LaunchedEffect(trigger) {
        if (trigger != null) {
            // If the picker cannot be opened, the error is recorded and shown, and onFinished
            // still runs so the trigger is reset.
            try {
                launcher.launch(Utils.generateScriptFileName(trigger.second))
            } catch (e: Exception) {
                e.recordException()
                showMessage(
                    context, scope, snackbarHostState,
                    context.getString(R.string.jalbera_export_file_error_desc),
                )
                onFinished()
            }
        }
    }
}

@Composable
fun MenuRowItem(
    text: String,
    icon: ImageVector,
    onClick: () -> Unit,
    color: Color = Color.Unspecified,
) {
    Row(
        modifier = Modifier.fillMaxWidth().height(Dimens.touchSize).clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The text beside the icon already labels the row.
        Icon(icon, contentDescription = null)
        Spacer(Modifier.width(ButtonDefaults.IconSpacing))
        Text(text, color = color)
    }
}
