/*
 * Builds the app's root Compose content: the app theme wraps the update manager followed by the V2
 * main screen.
 */
package com.jalbera.autoclickerfree

import androidx.compose.runtime.Composable
import com.jalbera.autoclickerfree.ui.components.AppUpdateManager
import com.jalbera.autoclickerfree.ui.fragment.MainScreenV2
import com.jalbera.autoclickerfree.ui.theme.AutoClickerFreeTheme

val mainScreenContent: @Composable (() -> Unit) = {
    AppUpdateManager()
    MainScreenV2()
}

val appContent: @Composable (() -> Unit) = { AutoClickerFreeTheme(content = mainScreenContent) }
