/*
 * Builds Compose-remembered click guards that share one warning path. Each factory takes the
 * snackbar host state and coroutine scope from composition locals and builds a callback that shows
 * a localized fast-click warning through showMessage. rememberDebouncer wraps that callback in a
 * Debouncer, and rememberNavigationClickHandler passes it, with the nav controller, to
 * NavigationClickHandler. The View extension sends native clicks through GlobalClickManager
 * instead.
 */
@file:JvmName("DebouncerKt")

package com.jalbera.autoclickerfree.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.DEFAULT_CLICK_INTERVAL

/**
 * 创建快速点击防抖器（Compose版本）
 *
 * @param delayMillis 防抖动冷却时间（毫秒），默认200ms
 */
@Composable
fun rememberDebouncer(delayMillis: Long = DEFAULT_CLICK_INTERVAL): Debouncer {
    val snackbarHostState = LocalSnackbarHostState.current
    
    // With no provided snackbar scope, the fallback scope ends when this composable leaves
    // composition, and that cancels any running cooldown job.
    val safeScope = LocalSnackbarScope.current ?: rememberCoroutineScope()
    
    val context = LocalContext.current
    val warnMessage = context.getString(R.string.jalbera_fast_warn_desc)
    
    // 只有当这些核心对象发生变化时，才重新创建 Debouncer
    return remember(snackbarHostState, safeScope, context) {
        // The remember keys leave out delayMillis and warnMessage, so changing only those keeps
        // the first Debouncer.
        Debouncer(
            coroutineScope = safeScope,
            showMessageAction = {
                showMessage(context, safeScope, snackbarHostState, warnMessage)
            },
            delayMillis = delayMillis
        )
    }
}

/**
 * @param navController 导航控制器
 */
@Composable
fun rememberNavigationClickHandler(navController: NavHostController): NavigationClickHandler {
    val snackbarHostState = LocalSnackbarHostState.current
    
    val safeScope = LocalSnackbarScope.current ?: rememberCoroutineScope()

    val context = LocalContext.current
    val warnMessage = context.getString(R.string.jalbera_fast_warn_desc)

    // 只有当这些依赖变化时才重建处理器
    return remember(navController, safeScope, context, snackbarHostState) {
        NavigationClickHandler(
            navController = navController,
            coroutineScope = safeScope,
            showMessageAction = {
                showMessage(context, safeScope, snackbarHostState, warnMessage)
            }
        )
    }
}

/**
 * 在 View 层面对原生点击进行全局节流
 */
fun android.view.View.setGlobalThrottledOnClickListener(
    onThrottled: () -> Unit,
    action: (android.view.View) -> Unit
) {
    // Each click hands GlobalClickManager a closure that binds the clicked view for action.
    this.setOnClickListener { view ->
        GlobalClickManager.processClick(
            onThrottled = onThrottled,
            action = {
                action(view)
            }
        )
    }
}
