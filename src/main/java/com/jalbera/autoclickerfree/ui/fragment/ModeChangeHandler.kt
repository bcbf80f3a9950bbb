package com.jalbera.autoclickerfree.ui.fragment

private class ModeChangeHandler(
    private val onModeChange: (Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Passes the new mode value through to the callback unchanged.
        onModeChange(value)
    }
}
