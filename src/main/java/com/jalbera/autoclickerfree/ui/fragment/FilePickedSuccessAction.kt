/*
 * Reports a successful file import: invoking it passes the localized success text to showMessage
 * with the held context, coroutine scope and nullable snackbar host.
 */
package com.jalbera.autoclickerfree.ui.fragment

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.ui.components.showMessage
import kotlinx.coroutines.CoroutineScope

/**
 * All inputs are fixed at construction, so every invoke shows the same message through the same
 * host.
 */
internal class FilePickedSuccessAction(private val context: Context,
                                       private val coroutineScope: CoroutineScope,
                                       private val snackBarHostState: SnackbarHostState?): () -> Unit {
    override fun invoke() {
        showMessage(context, coroutineScope, snackBarHostState, context.getString(R.string.jalbera_import_success_desc))
    }
}
