/*
 * Renders ContentAuthPage for the auth route, using neither the AnimatedContentScope receiver nor
 * the back stack entry.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Same destination signature; this route shows the auth page.
 */
@Composable
internal fun AnimatedContentScope.AuthPageDestination(it: NavBackStackEntry) {
    ContentAuthPage()
}
