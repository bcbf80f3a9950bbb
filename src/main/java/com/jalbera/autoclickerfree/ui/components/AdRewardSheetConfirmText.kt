/*
 * Holds a confirm label and renders it as plain Text inside a RowScope content slot.
 */
package com.jalbera.autoclickerfree.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class AdRewardSheetConfirmText(
    private val confirmText: String
) {

    @Composable
    fun RowScope.Content() {
        Text(confirmText)
    }

}
