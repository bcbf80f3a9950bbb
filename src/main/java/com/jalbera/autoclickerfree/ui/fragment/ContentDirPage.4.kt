package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.PreviewLightDark

/**
 * Renders this preview twice, once in light and once in dark theme.
 */
@PreviewLightDark
@Composable
fun ContentDirPagePreview() {
    ContentDirPage()
}
