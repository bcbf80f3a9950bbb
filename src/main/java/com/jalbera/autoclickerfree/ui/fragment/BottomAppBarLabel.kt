/*
 * Renders the bottom bar label that getLabelForScreen gives a screen, held to a single line.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.jalbera.autoclickerfree.common.AppScreen

/**
 * 底部栏标签
 */
@Composable
private fun BottomAppBarLabel(screen: AppScreen) {
    Text(text = getLabelForScreen(screen), maxLines = 1)
}
