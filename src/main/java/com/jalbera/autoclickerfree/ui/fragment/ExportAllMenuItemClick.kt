package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.MutableState

internal class ExportAllMenuItemClick(
    private val onExportAllClick: () -> Unit,
    private val showMoreMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The menu is dismissed before the export-all callback runs.
        showMoreMenu.value = false
        onExportAllClick()
    }
}
