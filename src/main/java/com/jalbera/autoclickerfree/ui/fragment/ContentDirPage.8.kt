package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.ui.viewmodel.ContentDirIcons
import com.jalbera.autoclickerfree.ui.viewmodel.ScriptItemData

/**
 * Bottom-sheet menu for one script. Rows pass only scriptItem.name and a fixed mode string to
 * their callbacks, and they never call onDismiss, so closing the sheet after an action is up to
 * the caller.
 */
@Composable
fun SharedScriptMenuSheet(
    scriptItem: ScriptItemData,
    isFluentMode: Boolean,
    onDismiss: () -> Unit,
    onPlayEditMode: (name: String, mode: String) -> Unit,
    onExport: (name: String, mode: String) -> Unit,
    onCreateShortcut: (filename: String, displayName: String) -> Unit,
    onDelete: (name: String) -> Unit
) {
    // Remembered so the sheet's expand state survives recomposition. A new state on each
    // recomposition would reset the sheet.
    val sheetState = rememberModalBottomSheetState()

    // Swiping the sheet down or tapping the scrim reports through onDismiss.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState
    ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = Dimens.spacingMedium)
                    .padding(horizontal = Dimens.spacingMedium),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A. 菜单标题：脚本名称
                Text(
                    text = scriptItem.name,
                    style = MaterialTheme.typography.titleMedium
                )

                HorizontalDivider(modifier = Modifier.padding(vertical = Dimens.spacingMedium))

                // The edit row only appears in fluent mode and requests mode "edit".
                if (isFluentMode) {
                    // 仅在流畅模式下显示编辑选项
                    MenuRowItem(
                        title = stringResource(id = R.string.jalbera_edit_btn),
                        icon = ContentDirIcons.edit,
                        onClick = { onPlayEditMode(scriptItem.name, "edit") }
                    )
                }

                // The upload icon can be null. When it is, the export row is left out entirely, so
                // exporting (mode "json") is not offered.
                ContentDirIcons.upload?.let { uploadIcon ->
                    MenuRowItem(
                        title = stringResource(id = R.string.jalbera_export_btn),
                        icon = uploadIcon,
                        onClick = { onExport(scriptItem.name, "json") }
                    )
                }

                // D. 删除选项（使用错误色）
                MenuRowItem(
                    title = stringResource(id = R.string.jalbera_delete_btn),
                    icon = ContentDirIcons.delete,
                    onClick = { onDelete(scriptItem.name) },
                    tint = MaterialTheme.colorScheme.error
                )
            }
        }
}
