/*
 * Suspends until the drawer has closed; a null drawer state does nothing.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.material3.DrawerState

/**
 * 关闭抽屉
 */
private suspend fun closeDrawerFirst(drawerState: DrawerState?) {
    drawerState?.close()
}
