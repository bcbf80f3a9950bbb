/*
 * Registers seven routes on the main screen's nested NavHost, each bound to a prebuilt composable
 * held in ComposableSingletonsMainScreen. MainScreenNavGraph is itself a function taking a
 * NavGraphBuilder, so mainScreenNavGraph simply invokes it on the builder it extends.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/**
 * 主页（MainScreen）内嵌子 NavHost 的路由表。
 */
internal object MainScreenNavGraph : (NavGraphBuilder) -> Unit {
    override fun invoke(navHost: NavGraphBuilder) {
        with(navHost) {
            // These strings are the destinations' identifiers, and navigating to a route not
            // listed here fails.
            composable(route = "MAIN", content = ComposableSingletonsMainScreen.mainPage)
            composable(route = "AUTH", content = ComposableSingletonsMainScreen.authPage)
            composable(route = "DIRECTORY", content = ComposableSingletonsMainScreen.directoryPage)
            composable(route = "SETTING", content = ComposableSingletonsMainScreen.settingPage)
            composable(route = "DOCUMENT", content = ComposableSingletonsMainScreen.documentPage)
            composable(route = "PROBLEM", content = ComposableSingletonsMainScreen.problemPage)
            composable(route = "APPEARANCE", content = ComposableSingletonsMainScreen.appearancePage)
        }
    }
}

/** Adds the main screen's routes to this graph. */
internal fun NavGraphBuilder.mainScreenNavGraph() = MainScreenNavGraph(this)
