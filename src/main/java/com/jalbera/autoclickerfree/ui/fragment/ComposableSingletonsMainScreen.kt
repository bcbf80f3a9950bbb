/*
 * Keeps the main screen's composable lambdas as vars in one object, so callers can reuse the same
 * instances instead of building new ones on every composition. Most entries only forward to a
 * named composable, passing along any padding or back-stack entry they receive. The drawer sheet
 * and the two icons are the exceptions: they build their content in place.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry

import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.ui.components.DefaultDivider

/**
 * Composable 单例类
 * 用于缓存MainScreen组件中的lambda表达式
 */
object ComposableSingletonsMainScreen {
    /**
     * As a var on an object, this is one shared instance, and reassigning it changes what every
     * later composition that reads it renders.
     */
    internal var mainScaffold: @Composable () -> Unit = { MainScaffoldSlot() }

    /**
     * 抽屉导航内容的lambda表达式
     */
    internal var drawerSheetContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.paddingMini),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Children stack top to bottom in this order: header, divider, list, divider, version
            // info.
            DrawerHeader()
            DefaultDivider()
            // weight(1f) gives this box whatever height the header, dividers and version info
            // leave over. That keeps the version info at the bottom of the sheet instead of
            // letting the list push it down.
            Box(
                modifier = Modifier
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // The list sits at the top-left of the leftover space, so a short list leaves the
                // gap below it.
                DrawerItemList()
            }
            DefaultDivider()
            // As the last child, the version info ends up at the bottom of the sheet.
            AppVersionInfo()
        }
    }

    /**
     * The RowScope receiver means this can only be invoked inside a row-like scope, though the
     * body does not use it.
     */
    internal var newBadgeText: @Composable RowScope.() -> Unit = { NewBadgeText() }

    internal var dividerWithSpacer: @Composable ColumnScope.() -> Unit = { DividerWithSpacer() }

    internal var topAppBar: @Composable () -> Unit = { MainTopBarSlot() }

    internal var bottomAppBar: @Composable () -> Unit = { MainBottomBarSlot() }

    /**
     * Takes the padding values from its caller and forwards them unchanged.
     */
    internal var paddedContent: @Composable (PaddingValues) -> Unit = { PaddedMainScreenContent(it) }

    /**
     * These seven share one signature: a body run in an AnimatedContentScope that receives a
     * NavBackStackEntry. They are the pages of MAIN, AUTH, DIRECTORY, SETTING, DOCUMENT, PROBLEM
     * and APPEARANCE, in that order (see [MainScreenNavGraph]).
     */
    internal var mainPage: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { MainPageDestination(it) }

    /**
     * The AnimatedContentScope receiver goes unused in these bodies; only the back-stack entry is
     * forwarded.
     */
    internal var authPage: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { AuthPageDestination(it) }

    internal var directoryPage: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { DirectoryPageDestination(it) }

    internal var settingPage: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { SettingPageDestination(it) }

    internal var documentPage: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { DocumentPageDestination(it) }

    internal var problemPage: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { ProblemPageDestination(it) }

    internal var appearancePage: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { AppearancePageDestination(it) }

    /**
     * 导航菜单图标的lambda表达式
     */
    internal var menuIcon: @Composable () -> Unit = {
        Icon(Icons.Rounded.Menu, "Navigation Menu")
    }

    /**
     * 分享图标的lambda表达式
     */
    internal var shareIcon: @Composable () -> Unit = {
        Icon(Icons.Rounded.Share, "Share App")
    }
}
