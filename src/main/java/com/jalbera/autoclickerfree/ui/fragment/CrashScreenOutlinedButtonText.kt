package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.jalbera.autoclickerfree.R

object CrashScreenOutlinedButtonText {

    /**
     * Operator invoke on RowScope lets this object be called as a button's row content.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text(stringResource(R.string.jalbera_update_btn))
    }
}
