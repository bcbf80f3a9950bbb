/*
 * Builds a remembered debounce wrapper for click actions. An action runs only if at least interval
 * milliseconds have passed since the last accepted click. A rejected click shows a warning
 * message, at most once every 2000 milliseconds.
 */
package com.jalbera.autoclickerfree.ui.components

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.DEFAULT_CLICK_INTERVAL

@Composable
fun rememberDebounceClickHandler(
    context: Context = LocalContext.current,
    interval: Long = DEFAULT_CLICK_INTERVAL,
): (() -> Unit) -> Unit {
    val defaultSnackbarHostState = LocalSnackbarHostState.current
    // Falls back to a composition-scoped coroutine scope when no snackbar scope is provided.
    val defaultScope = LocalSnackbarScope.current ?: rememberCoroutineScope()

    var lastClickTime by remember { mutableLongStateOf(0) }
    // 记录上次Toast的时间，避免Toast太频繁
    var lastToastTime by remember { mutableLongStateOf(0L) }

    val msg = stringResource(R.string.jalbera_fast_warn_desc)

    // The lambda is rebuilt only when the scope or host state changes; it reads the delegated
    // state variables, so the timing persists across recompositions.
    return remember(defaultScope, defaultSnackbarHostState) {
        { action: () -> Unit ->
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime >= interval) {
                lastClickTime = currentTime
                action()
            } else if (currentTime - lastToastTime >= 2000) {
                lastToastTime = currentTime
                showMessage(context, defaultScope, defaultSnackbarHostState, msg)
            }
        }
    }
}
