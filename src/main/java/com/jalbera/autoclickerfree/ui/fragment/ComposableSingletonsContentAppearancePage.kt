/*
 * Holds top-level composable lambdas that show the appearance page inside EmptyFragment, so the
 * same lambda objects serve every composition.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.Composable
import com.jalbera.autoclickerfree.ui.components.EmptyFragment

/**
 * Created once as a top-level value, then handed to EmptyFragment as its content by
 * contentAppearancePageInEmptyFragment.
 */
internal val contentAppearancePageContent: @Composable () -> Unit = {
    ContentAppearancePage()
}

/**
 * Shows the appearance page inside [com.jalbera.autoclickerfree.ui.components.EmptyFragment]
 */
internal val contentAppearancePageInEmptyFragment: @Composable () -> Unit = { EmptyFragment(contentAppearancePageContent) }
