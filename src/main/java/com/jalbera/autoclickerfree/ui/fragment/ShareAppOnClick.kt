/*
 * Click callback that passes its captured Context to Utils.shareApp; mainTopAppBarInfoClick builds
 * one and runs it at once.
 */
package com.jalbera.autoclickerfree.ui.fragment

import android.content.Context
import com.jalbera.autoclickerfree.common.Utils

/**
 * onClick：分享应用（操作 Context）
 */
private class ShareAppOnClick(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        Utils.shareApp(context)
    }
}

/** The MAIN top bar's action: shares the app. */
internal fun mainTopAppBarInfoClick(context: Context) = ShareAppOnClick(context).invoke()
