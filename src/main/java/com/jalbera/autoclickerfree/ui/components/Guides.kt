/*
 * Shows a help list of control-panel actions, one row per action with an icon and a title, and
 * each row opens a dialog with a longer description when tapped. GuidesScreen hands off to
 * IconWithDescriptionLayout, which stacks eight IconWithDescriptionV2 rows fed from drawable and
 * string resources. Each row remembers its own dialog flag, so opening one row's dialog leaves
 * every other row untouched. Nothing is passed back to the caller, and no state is shared between
 * rows.
 */
package com.jalbera.autoclickerfree.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.Dimens

/**
 * Entry point for the guides content, with no parameters and no layout of its own around the list.
 */
@Composable
fun GuidesScreen() {
    IconWithDescriptionLayout()

}

/**
 * Row order here is the order shown on screen, top to bottom; the titles and descriptions come
 * from string resources, so they follow the device locale.
 */
@Composable
fun IconWithDescriptionLayout() {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Start and pause service
        IconWithDescriptionV2(
            iconRes = R.drawable.round_play_arrow_24,
            title = stringResource(id = R.string.jalbera_start_pause_service_title),
            description = stringResource(id = R.string.jalbera_start_pause_service_desc)
        )

        // Quick add single tap gesture
        IconWithDescriptionV2(
            iconRes = R.drawable.ic_single_tap_panel,
            title = stringResource(id = R.string.jalbera_quick_add_single_tap_gesture_title),
            description = stringResource(id = R.string.jalbera_quick_add_single_tap_gesture_desc)
        )

        // Add other gestures
        IconWithDescriptionV2(
            iconRes = R.drawable.round_add_24,
            title = stringResource(id = R.string.jalbera_add_other_gestures_title),
            description = stringResource(id = R.string.jalbera_add_other_gestures_desc)
        )

        // Delete gestures
        IconWithDescriptionV2(
            iconRes = R.drawable.round_remove_24,
            title = stringResource(id = R.string.jalbera_delete_gesture_title),
            description = stringResource(id = R.string.jalbera_delete_gesture_desc)
        )

        // Save script
        IconWithDescriptionV2(
            iconRes = R.drawable.round_save_24,
            title = stringResource(id = R.string.jalbera_save_script_title),
            description = stringResource(id = R.string.jalbera_save_script_desc)
        )

        // Hide gestures
        IconWithDescriptionV2(
            iconRes = R.drawable.round_visibility_24,
            title = stringResource(id = R.string.jalbera_hide_gesture_title),
            description = stringResource(id = R.string.jalbera_hide_gesture_desc)
        )

        // Drag layout
        IconWithDescriptionV2(
            iconRes = R.drawable.round_open_with_24,
            title = stringResource(id = R.string.jalbera_drag_layout_gesture_title),
            description = stringResource(id = R.string.jalbera_drag_layout_gesture_desc)
        )

        // Close control panel
        IconWithDescriptionV2(
            iconRes = R.drawable.round_close_24,
            title = stringResource(id = R.string.jalbera_close_control_panel_title),
            description = stringResource(id = R.string.jalbera_close_control_panel_desc)
        )
    }
}

/**
 * iconRes must name a vector drawable, because it is loaded through ImageVector.vectorResource in
 * both the row and the dialog.
 */
@Composable
fun IconWithDescriptionV2(iconRes: Int, title: String, description: String) {
    // Lives for as long as this row stays in the composition; when the row leaves and comes back,
    // the dialog starts closed again.
    var showDialog by remember { mutableStateOf(false) }
    // Padding is set on top, end and bottom only, so the icon sits against the start edge of the
    // parent Column; the whole row, not just the icon, is the tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = Dimens.spacingSmall, end = Dimens.spacingSmall, bottom = Dimens.spacingSmall)
            .clickable { showDialog = true },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title doubles as the accessibility label here, because the Text beside it holds the
        // same words.
        Icon(
            imageVector = ImageVector.vectorResource(iconRes),
            contentDescription = title
        )
        // Keeps the title apart from the icon by the medium spacing unit.
        Spacer(modifier = Modifier.width(Dimens.spacingMedium))
        // Only the title appears in the row; the description shows up solely inside the dialog.
        Text(text = title)
    }

    // AlertDialog for the description
    if (showDialog) {
        // confirmButton is empty, so the dialog has no buttons and closes only through
        // onDismissRequest, which runs on a back press or a tap outside it and resets the flag to
        // false.
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {},
            icon = {
                Icon(
                    imageVector = ImageVector.vectorResource(iconRes),
                    contentDescription = null
                )
            },
            title = {
                Text(text = title)
            },
            text = {
                Text(text = description)
            }
        )
    }
}
