/*
 * Renders the bottom bar icon that getIconForScreen picks for a screen; its null description makes
 * it decorative.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.jalbera.autoclickerfree.common.AppScreen

/**
 * 底部栏图标
 */
@Composable
private fun BottomAppBarIcon(screen: AppScreen) {
    Icon(imageVector = getIconForScreen(screen),contentDescription = null)
}
