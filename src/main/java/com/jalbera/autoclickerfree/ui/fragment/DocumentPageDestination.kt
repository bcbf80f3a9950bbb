/*
 * Document route content: this route shows ContentGuidePage, and it reads neither the animation
 * scope nor the entry.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Same destination signature; the back stack entry is not read here.
 */
@Composable
internal fun AnimatedContentScope.DocumentPageDestination(it: NavBackStackEntry) {
    ContentGuidePage()
}
