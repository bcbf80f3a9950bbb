/*
 * Draws the lab test icon for a directory page. It loads a vector drawable resource, tints it with
 * the theme's onSurfaceVariant color and labels it for accessibility.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.jalbera.autoclickerfree.R

@Composable
internal fun ContentDirPageLabTestIcon() {
    Icon(
        imageVector = ImageVector.vectorResource(R.drawable.ic_lab_test_24),
        contentDescription = "Lab Test",
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
