/*
 * Gives the guide its grid menu by delegating straight to ModernIconGridMenu.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.Composable

@Composable
internal fun ContentGuideGridMenu() {
    ModernIconGridMenu()
}
