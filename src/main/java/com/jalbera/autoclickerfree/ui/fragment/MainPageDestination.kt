/*
 * Main route content: shows ContentMainPage, reading neither the AnimatedContentScope receiver nor
 * the back stack entry.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Same destination signature; this route shows the main page.
 */
@Composable
internal fun AnimatedContentScope.MainPageDestination(it: NavBackStackEntry) {
    ContentMainPage()
}
