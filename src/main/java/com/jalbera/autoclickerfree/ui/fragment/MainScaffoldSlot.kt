/*
 * Delegates straight to MainScaffold, adding no state or parameters of its own.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.Composable

/**
 * Takes no arguments, so it can fill any plain composable slot.
 */
@Composable
internal fun MainScaffoldSlot() {
    MainScaffold()
}
