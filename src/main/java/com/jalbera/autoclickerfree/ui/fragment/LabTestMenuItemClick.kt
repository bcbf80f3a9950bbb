package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.MutableState

internal class LabTestMenuItemClick(
    private val onLabTestClick: () -> Unit,
    private val showMoreMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Dismisses the menu, then forwards the click to the lab callback.
        showMoreMenu.value = false
        onLabTestClick()
    }
}
