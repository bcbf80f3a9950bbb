package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.MutableState

internal class ImportMenuItemClick(
    private val handleImportClick: () -> Unit,
    private val showMoreMenu: MutableState<Boolean>
) : () -> Unit {
    /**
     * Hides the more menu first, then runs the import handler.
     */
    override fun invoke() {
        showMoreMenu.value = false
        handleImportClick()
    }
}
