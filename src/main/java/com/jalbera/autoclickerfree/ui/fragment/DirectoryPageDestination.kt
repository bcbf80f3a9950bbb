/*
 * Directory route content: renders ContentDirPage without reading the animation scope receiver or
 * the back stack entry.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Receiver and entry parameter match the navigation destination content signature.
 */
@Composable
internal fun AnimatedContentScope.DirectoryPageDestination(it: NavBackStackEntry) {
    ContentDirPage()
}
