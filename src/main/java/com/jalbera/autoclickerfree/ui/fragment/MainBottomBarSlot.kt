/*
 * Delegates straight to MainBottomAppBar, with no state or parameters of its own.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.Composable

/**
 * Takes no arguments, so it can fill a plain bottom bar slot.
 */
@Composable
internal fun MainBottomBarSlot() {
    MainBottomAppBar()
}
