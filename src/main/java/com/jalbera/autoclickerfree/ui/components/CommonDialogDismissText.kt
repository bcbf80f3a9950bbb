/*
 * Renders a dialog's dismiss label inside a RowScope slot, cut to one line with an ellipsis,
 * matching the confirm text's layout.
 */
package com.jalbera.autoclickerfree.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

class CommonDialogDismissText(private val dismissText: String) {
    @Composable
    fun RowScope.Content() {
        Text(
            text = dismissText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
