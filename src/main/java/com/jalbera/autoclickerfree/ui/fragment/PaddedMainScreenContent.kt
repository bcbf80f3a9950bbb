/*
 * Bridges scaffold content to MainScreenContent by turning the inner PaddingValues into a padding
 * modifier.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Applying innerPadding keeps content clear of space reserved for the bars.
 */
@Composable
internal fun PaddedMainScreenContent(innerPadding: PaddingValues) {
    MainScreenContent(Modifier.padding(innerPadding))
}
