package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.jalbera.autoclickerfree.R

object CrashScreenButtonText {

    /**
     * Same pattern as CrashScreenOutlinedButtonText, but with the restart label resource.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text(stringResource(R.string.jalbera_restart_btn))
    }
}
