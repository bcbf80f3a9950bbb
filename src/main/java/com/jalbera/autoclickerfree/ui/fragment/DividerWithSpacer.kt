/*
 * Draws a default divider followed by a default spacer, for use between items inside a Column.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.jalbera.autoclickerfree.ui.components.DefaultDivider
import com.jalbera.autoclickerfree.ui.components.DefaultSpacer

/**
 * Divider comes first, so the spacer leaves its gap below the line.
 */
@Composable
internal fun ColumnScope.DividerWithSpacer() {
    DefaultDivider()
    DefaultSpacer()
}
