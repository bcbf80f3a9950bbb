/*
 * Wraps a navigation request as a no-argument click callback that asks the given
 * NavigationClickHandler to go to one fixed screen.
 */
package com.jalbera.autoclickerfree.ui.fragment

import com.jalbera.autoclickerfree.common.AppScreen
import com.jalbera.autoclickerfree.ui.components.NavigationClickHandler

/**
 * onClick：跳转到对应页面
 */
private class NavigateOnClick(
    private val clickHandler: NavigationClickHandler,
    private val screen: AppScreen
) : () -> Unit {
    override fun invoke() {
        clickHandler.navigate(screen)
    }
}
