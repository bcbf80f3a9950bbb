/*
 * Holds top-level composable lambdas that show the auth page inside EmptyFragment, so the same
 * lambda objects serve every composition.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.Composable
import com.jalbera.autoclickerfree.ui.components.EmptyFragment

/**
 * Created once and passed by contentAuthPageInEmptyFragment to EmptyFragment as its content.
 */
internal val contentAuthPageContent: @Composable () -> Unit = {
    ContentAuthPage()
}

/**
 * Shows the auth page inside [com.jalbera.autoclickerfree.ui.components.EmptyFragment]
 */
internal val contentAuthPageInEmptyFragment: @Composable () -> Unit = { EmptyFragment(contentAuthPageContent) }
