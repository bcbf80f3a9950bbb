/*
 * Renders ContentGuidePage unchanged, so callers can use this name for the guide body.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.Composable

@Composable
internal fun ContentGuidePageContent() {
    ContentGuidePage()
}
