/*
 * Draws the more-options icon for a directory page. It uses Material's rounded MoreVert vector,
 * tinted with the theme's onSurfaceVariant color and labelled for accessibility.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun ContentDirPageMoreOptionsIcon() {
    Icon(
        imageVector = Icons.Rounded.MoreVert,
        contentDescription = "More Options",
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
