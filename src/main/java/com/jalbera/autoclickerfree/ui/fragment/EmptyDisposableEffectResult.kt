/*
 * A DisposableEffectResult whose dispose does nothing, for effects that need no cleanup.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.runtime.DisposableEffectResult

/**
 * 对于不需要执行清理操作的Composable，应返回一个空的 DisposableEffectResult。
 */
class EmptyDisposableEffectResult : DisposableEffectResult {
    override fun dispose() {
        // 这里不需要清理
    }
}
