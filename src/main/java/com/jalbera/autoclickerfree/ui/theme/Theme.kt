/*
 * Builds the app's Material 3 colour scheme from an optional forced dark flag, the
 * close-dark-theme and dynamic-colour settings read from DataStore, and the device's Android
 * version.
 */
package com.jalbera.autoclickerfree.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.CLOSE_DARK_THEME_KEY
import com.jalbera.autoclickerfree.common.DYNAMIC_COLOR_KEY
import com.jalbera.autoclickerfree.repository.DataStoreManager
import com.jalbera.autoclickerfree.repository.getCloseDarkThemeStatus
import com.jalbera.autoclickerfree.repository.getDynamicColor

/**
 * The app's Material theme. Dark follows the system unless the user closed dark theme (always
 * closed on low-end devices); dynamic colour (Android 12+) follows the stored switch. Both are
 * observed, so the Appearance page's switches apply at once.
 */
@Composable
fun AutoClickerFreeTheme(darkTheme: Boolean? = null, content: @Composable () -> Unit) {
    val context = LocalContext.current
    // The flows are remembered so recomposition does not create new ones, and the stored getters
    // supply the first value until DataStore emits.
    val closeDark by remember { DataStoreManager.getBooleanFlow(context, CLOSE_DARK_THEME_KEY, false) }
        .collectAsState(getCloseDarkThemeStatus())
    val dynamicColor by remember { DataStoreManager.getBooleanFlow(context, DYNAMIC_COLOR_KEY, false) }
        .collectAsState(getDynamicColor())
    // A non-null darkTheme overrides everything. Otherwise dark needs system dark, closeDark false
    // and a device not flagged low-end. For example, system dark with closeDark true gives light.
    val dark = darkTheme ?: (isSystemInDarkTheme() && !closeDark && !AppGlobals.isLowEndDevice)
    val colorScheme = when {
        // Dynamic colour takes precedence only on API 31 and above. On older versions the switch
        // is ignored and the plain dark or light scheme is used.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            if (dark) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        dark -> darkColorScheme()
        else -> lightColorScheme()
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
