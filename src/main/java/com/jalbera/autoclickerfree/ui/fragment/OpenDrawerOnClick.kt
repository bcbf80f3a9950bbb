/*
 * Click callback that launches a coroutine to open the drawer, because DrawerState.open suspends.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * onClick：打开抽屉（launch）
 */
private class OpenDrawerOnClick(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState?
) : () -> Unit {
    override fun invoke() {
        // With a null drawer state, the launched coroutine does nothing.
        scope.launch { drawerState?.open() }
    }
}
