package com.jalbera.autoclickerfree.ui.fragment

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/**
 * 主页（MainScreen）内嵌子 NavHost 的路由表。
 */
internal object MainScreenNavGraph : (NavGraphBuilder) -> Unit {
    override fun invoke(navHost: NavGraphBuilder) {
        with(navHost) {
            composable(route = "MAIN", content = ComposableSingletonsMainScreen.lambda8)
            composable(route = "AUTH", content = ComposableSingletonsMainScreen.lambda9)
            composable(route = "DIRECTORY", content = ComposableSingletonsMainScreen.lambda10)
            composable(route = "SETTING", content = ComposableSingletonsMainScreen.lambda11)
            composable(route = "DOCUMENT", content = ComposableSingletonsMainScreen.lambda12)
            composable(route = "PROBLEM", content = ComposableSingletonsMainScreen.lambda13)
            composable(route = "APPEARANCE", content = ComposableSingletonsMainScreen.lambda14)
        }
    }
}

/** Adds the main screen's routes to this graph. */
internal fun NavGraphBuilder.mainScreenNavGraph() = MainScreenNavGraph(this)
