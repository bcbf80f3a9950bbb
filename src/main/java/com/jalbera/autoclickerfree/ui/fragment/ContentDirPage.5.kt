package com.jalbera.autoclickerfree.ui.fragment

import android.content.ActivityNotFoundException
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Publish
import androidx.compose.material.icons.filled.SaveAs
import androidx.compose.material.icons.filled.Science
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.common.recordException
import com.jalbera.autoclickerfree.common.ScriptUtils
import com.jalbera.autoclickerfree.ui.components.DefaultSpacer
import com.jalbera.autoclickerfree.ui.components.LocalSnackbarHostState
import com.jalbera.autoclickerfree.ui.components.LocalSnackbarScope
import com.jalbera.autoclickerfree.ui.components.showMessage

/**
 * Top bar of the script list. It holds the title, save buttons, an overflow menu with import,
 * export and lab test, a quota card and a mode card. Everything except the JSON file check is
 * handed to the callbacks.
 */
@Composable
private fun ContentDirPageTopBar(
    isLoading: Boolean,
    onExportAllClick: () -> Unit,
    onLabTestClick: () -> Unit,
    currentScriptCount: Int,
    maxScriptLimit: Int,
    maxActionLimit: Int,
    onAddQuotaClick: () -> Unit,
    onFilePicked: (Uri) -> Unit,
    isFluentMode: Boolean,
    onModeChange: (Boolean) -> Unit,
    onSaveAsClick: () -> Unit,
    onSaveCurrentClick: () -> Unit
) {
    // Whether the overflow menu is open. Kept local because no caller needs it.
    var showMoreMenu by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Resolved during composition because stringResource is composable and cannot be called inside
    // the result callback.
    val errorMsg = stringResource(R.string.jalbera_import_file_format_error_desc)
    val snackBarHostState = LocalSnackbarHostState.current
    // Falls back to a scope tied to this composable when no snackbar scope is provided by a
    // CompositionLocal.
    val coroutineScope = LocalSnackbarScope.current ?: rememberCoroutineScope()

    val requestFileLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { launchUri: Uri? ->
        if (launchUri != null) {
            val originFileName = ScriptUtils.getFileNameFromUri(context, launchUri)
            if (!originFileName.endsWith(".json")) {
                showMessage(context, coroutineScope, snackBarHostState, errorMsg)
                return@rememberLauncherForActivityResult
            }
            
            onFilePicked(launchUri)
        }
    }

    val handleImportClick = {
        if (!isLoading) {
            try {
                // A device may have no picker that accepts this MIME type. In that case the
                // launcher throws, the failure is recorded, and the picker is retried with no type
                // filter.
                requestFileLauncher.launch("application/json")
            } catch (exception: ActivityNotFoundException) {
                exception.recordException()
                try {
                    // A second failure is only recorded. The import then does nothing, and no
                    // message is shown to the user.
                    requestFileLauncher.launch("*/*")
                } catch (secondException: ActivityNotFoundException) {
                    secondException.recordException()
                }
            }
        }
    }

    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.jalbera_dashboard_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.ExtraBold,
                color = MaterialTheme.colorScheme.onSurface
            )

            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { onSaveCurrentClick() }, content = { Icon(ImageVector.vectorResource(id = R.drawable.solar_diskette_line_duotone), null) })
                IconButton(onClick = { onSaveAsClick() }, content = { Icon(Icons.Default.SaveAs, null) })
                Box(contentAlignment = Alignment.TopStart) {
                    IconButton(onClick = { showMoreMenu = true }, content = { Icon(ImageVector.vectorResource(id = R.drawable.fluent_more_vertical_24_filled), null) })
                    DropdownMenu(
                        expanded = showMoreMenu,
                        onDismissRequest = { showMoreMenu = false },
                        modifier = Modifier.background(MaterialTheme.colorScheme.surfaceContainerLowest)
                    ) {
                        Row(
                            modifier = Modifier.padding(Dimens.spacingMini),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Each menu action runs its handler first and then closes the menu.
                            IconButton(onClick = { handleImportClick(); showMoreMenu = false }, content = { Icon(Icons.Default.Publish, null) })
                            IconButton(onClick = { onExportAllClick(); showMoreMenu = false }, content = { Icon(Icons.Default.Download, null) })
                            IconButton(onClick = { onLabTestClick(); showMoreMenu = false }, content = { Icon(Icons.Default.Science, null) })
                        }
                    }
                }
            }
        }

        DefaultSpacer(Dimens.spacingSmall)

        // The quota counts as exceeded only when the count is strictly above the limit. For
        // example, 5 / 5 keeps the primary colours and 6 / 5 switches to the error colours.
        val isQuotaExceeded = currentScriptCount > maxScriptLimit

        // IntrinsicSize.Min sizes the row to its tallest child. Both cards then fill that height
        // and line up.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacedVertical),
            verticalAlignment = Alignment.Top
        ) {
            // The weights 1 and 1.1 split the width roughly 48% to 52%, giving the mode card
            // slightly more room.
            Card(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickable { onAddQuotaClick() },
                shape = MaterialTheme.shapes.large,
                colors = CardDefaults.cardColors(
                    containerColor = if (isQuotaExceeded) {
                        MaterialTheme.colorScheme.errorContainer
                    } else {
                        MaterialTheme.colorScheme.primaryContainer
                    }
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {
                val contentColor = if (isQuotaExceeded) {
                    MaterialTheme.colorScheme.onErrorContainer
                } else {
                    MaterialTheme.colorScheme.onPrimaryContainer
                }

                // SpaceBetween with fillMaxHeight keeps the label at the top and the action limit
                // at the bottom when the row is stretched.
                Column(
                    modifier = Modifier
                        .padding(Dimens.spacedVertical)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start
                ) {
                    // uppercase() uses the device's default locale.
                    Text(
                        text = stringResource(R.string.jalbera_dashboard_scripts_used_title)
                            .uppercase(),
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        color = contentColor.copy(alpha = 0.8f),
                        letterSpacing = 0.5.sp
                    )

                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        Text(
                            text = currentScriptCount.toString(),
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                            color = contentColor
                        )
                        Text(
                            text = " / $maxScriptLimit",
                            style = MaterialTheme.typography.titleSmall,
                            fontWeight = FontWeight.SemiBold,
                            color = contentColor.copy(alpha = 0.7f)
                        )
                    }

                    Text(
                        text = "${stringResource(R.string.jalbera_dashboard_max_actions_title)}: $maxActionLimit",
                        style = MaterialTheme.typography.bodySmall,
                        color = contentColor.copy(alpha = 0.9f)
                    )
                }
            }

            Card(
                modifier = Modifier
                    .weight(1.1f)
                    .fillMaxHeight(),
                shape = MaterialTheme.shapes.large,
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surfaceContainerLowest
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                border = BorderStroke(
                    1.dp,
                    MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                )
            ) {
                Column(
                    modifier = Modifier
                        .padding(horizontal = Dimens.spacedVertical)
                        .padding(bottom = Dimens.spacedVertical)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = if (isFluentMode) {
                                stringResource(id = R.string.jalbera_fluent_mode_title)
                            } else {
                                stringResource(id = R.string.jalbera_fluent_mode_off_title)
                            },
                            style = MaterialTheme.typography.titleSmall,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.onSurface
                        )

                        // The switch only shows isFluentMode. It moves only after the caller
                        // updates that value from onModeChange.
                        Switch(
                            checked = isFluentMode,
                            onCheckedChange = { newState -> onModeChange(newState) },
                            modifier = Modifier.scale(0.8f)
                        )
                    }

                    // Capped at two lines so a long translation cannot make this card taller than
                    // the quota card.
                    Text(
                        text = if (isFluentMode) {
                            stringResource(id = R.string.jalbera_fluent_mode_on_desc)
                        } else {
                            stringResource(id = R.string.jalbera_fluent_mode_off_desc)
                        },
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
