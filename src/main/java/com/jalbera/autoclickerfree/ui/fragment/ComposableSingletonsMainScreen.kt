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
     * Each lambda is created once when this object is initialised, so every reader gets the same
     * instance; being internal var, any code in the module can replace it.
     */
    internal var lambda1: @Composable () -> Unit = { MainScreenLambda1() }

    /**
     * 抽屉导航内容的lambda表达式
     */
    internal var lambda2: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.paddingMini),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Children stack top to bottom in this order; moving a divider changes which section
            // it separates.
            DrawerHeader()
            DefaultDivider()
            // weight(1f) gives this Box all height left after the header, version info and both
            // dividers, so the lower divider and version info stay at the drawer's bottom edge
            // instead of following the last item.
            Box(
                modifier = Modifier
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                DrawerItemList()
            }
            DefaultDivider()
            AppVersionInfo()
        }
    }

    internal var lambda3: @Composable RowScope.() -> Unit = { MainScreenLambda10() }

    internal var lambda4: @Composable ColumnScope.() -> Unit = { MainScreenLambda11() }

    internal var lambda5: @Composable () -> Unit = { MainScreenLambda12() }

    internal var lambda6: @Composable () -> Unit = { MainScreenLambda13() }

    internal var lambda7: @Composable (PaddingValues) -> Unit = { MainScreenLambda14(it) }

    /**
     * These seven share one signature: a body run in an AnimatedContentScope that receives a
     * NavBackStackEntry. They are the pages of MAIN, AUTH, DIRECTORY, SETTING, DOCUMENT, PROBLEM
     * and APPEARANCE, in that order (see [MainScreenNavGraph]).
     */
    internal var lambda8: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { MainScreenLambda15(it) }

    internal var lambda9: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { MainScreenLambda16(it) }

    internal var lambda10: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { MainScreenLambda2(it) }

    internal var lambda11: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { MainScreenLambda3(it) }

    internal var lambda12: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { MainScreenLambda4(it) }

    internal var lambda13: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { MainScreenLambda5(it) }

    internal var lambda14: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { MainScreenLambda6(it) }

    /**
     * 导航菜单图标的lambda表达式
     */
    internal var lambda15: @Composable () -> Unit = {
        Icon(Icons.Rounded.Menu, "Navigation Menu")
    }

    /**
     * 分享图标的lambda表达式
     */
    internal var lambda16: @Composable () -> Unit = {
        Icon(Icons.Rounded.Share, "Share App")
    }
}
