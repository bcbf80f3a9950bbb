/*
 * Draws the fixed label "New" as a badge inside a Row; the text is hard-coded rather than taken
 * from a string resource.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * White 10sp text needs a coloured container behind it to stay readable.
 */
@Composable
internal fun RowScope.NewBadgeText() {
    Text(text = "New", color = Color.White, fontSize = 10.sp)
}
