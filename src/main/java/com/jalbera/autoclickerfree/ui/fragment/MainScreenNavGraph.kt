package com.jalbera.autoclickerfree.ui.fragment

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/**
 * 主页（MainScreen）内嵌子 NavHost 的路由表。
 */
internal object MainScreenNavGraph : (NavGraphBuilder) -> Unit {
    override fun invoke(navHost: NavGraphBuilder) {
        with(navHost) {
            composable(route = "MAIN") { MainLandingScreen() }
            composable(route = "AUTH") { WelcomeScreen() }
            composable(route = "DIRECTORY") { DirectoryScreen() }
            composable(route = "SETTING") { SettingScreen() }
            composable(route = "DOCUMENT") { DocumentScreen() }
            composable(route = "PROBLEM") { ProblemScreen() }
            composable(route = "APPEARANCE") { AppearanceScreen() }
        }
    }
}
