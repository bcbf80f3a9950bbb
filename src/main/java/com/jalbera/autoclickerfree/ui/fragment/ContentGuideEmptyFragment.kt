/*
 * Shows the guide page inside EmptyFragment by passing ContentGuidePageContent as its content
 * lambda.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.Composable
import com.jalbera.autoclickerfree.ui.components.EmptyFragment

@Composable
private fun ContentGuideEmptyFragment() {
    EmptyFragment(
        content = { ContentGuidePageContent() },
    )
}
