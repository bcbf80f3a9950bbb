/*
 * Problem route content: shows ContentProblemPage, ignoring the animation scope receiver and the
 * back stack entry.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Same destination signature; no arguments are taken from the entry.
 */
@Composable
internal fun AnimatedContentScope.ProblemPageDestination(it: NavBackStackEntry) {
    ContentProblemPage()
}
