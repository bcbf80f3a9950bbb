/*
 * Binds a Context to ReviewHelper.launchStoreFallback as a no-argument callback.
 * openStoreForUpdate builds one and invokes it at once.
 */
package com.jalbera.autoclickerfree.ui.components

import android.content.Context
import com.jalbera.autoclickerfree.helper.ReviewHelper

class AppUpdateStoreFallback(private val context: Context) : () -> Unit {
    override fun invoke() {
        ReviewHelper.launchStoreFallback(context)
    }
}

/** The forced-update dialog's button: opens the store page. */
fun openStoreForUpdate(context: Context) = AppUpdateStoreFallback(context).invoke()
