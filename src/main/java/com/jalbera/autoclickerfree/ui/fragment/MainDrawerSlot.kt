/*
 * Picks the drawer body: an empty placeholder until the drawer has first been opened, then the
 * full content.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * 侧边抽屉内容槽
 */
@Composable
internal fun MainDrawerSlot(drawerState: DrawerState, hasDrawerBeenOpened: MutableState<Boolean>) {
    // The placeholder shows only while both are false; once hasDrawerBeenOpened is true, full
    // content stays even after the drawer closes.
    if (!hasDrawerBeenOpened.value && !drawerState.isOpen) {
        MainDrawerContentEmpty()
    } else {
        MainDrawerContent()
    }
}
