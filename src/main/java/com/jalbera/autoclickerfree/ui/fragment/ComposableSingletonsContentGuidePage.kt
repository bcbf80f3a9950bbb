package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Each field holds an empty composable, so invoking one emits nothing until the mutable var is
 * reassigned.
 */
object ComposableSingletonsContentGuidePage {

    @JvmField
    var lambda1: @Composable () -> Unit = { }

    @JvmField
    var lambda2: @Composable (LazyItemScope.() -> Unit) = { }

    @JvmField
    var lambda3: @Composable (LazyItemScope.() -> Unit) = { }

    @JvmField
    var lambda4: @Composable (LazyItemScope.() -> Unit) = { }

    @JvmField
    var lambda5: @Composable () -> Unit = { }

    @JvmField
    var lambda6: @Composable () -> Unit = { }
}
