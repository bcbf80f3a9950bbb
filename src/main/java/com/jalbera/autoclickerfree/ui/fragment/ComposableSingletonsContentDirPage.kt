/*
 * Holds top-level composable lambdas for the directory page: an ad section for lazy lists and
 * three icons for more, save and save-as. Each is created once, so every composition gets the same
 * lambda object.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.jalbera.autoclickerfree.R

/**
 * The LazyItemScope receiver lets this be passed directly as the content of a lazy list item.
 */
internal val adSectionItem: @Composable LazyItemScope.() -> Unit = {
    AdSection()
}

/**
 * The tint is read from MaterialTheme when composed, so it follows the active color scheme.
 */
internal val moreIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Rounded.MoreVert,
        contentDescription = "More",
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/**
 * Uses the primary tint, while moreIcon and saveAsIcon use onSurfaceVariant.
 */
internal val saveIcon: @Composable () -> Unit = {
    Icon(
        imageVector = ImageVector.vectorResource(R.drawable.round_save_24),
        contentDescription = "Save",
        tint = MaterialTheme.colorScheme.primary
    )
}

/**
 * Loads a vector drawable resource, as saveIcon does, but uses the muted onSurfaceVariant tint.
 */
internal val saveAsIcon: @Composable () -> Unit = {
    Icon(
        imageVector = ImageVector.vectorResource(R.drawable.round_save_as_24),
        contentDescription = "Save As",
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
