/*
 * Builds the appearance settings screen, with switches for dynamic color and dark theme and
 * sliders for the scale and opacity of the control panel. On first composition, three stored
 * values are read in parallel on the IO dispatcher and then published as one `AppearanceUiState`
 * on the main thread. The switches are seeded from that state, and each toggle is saved straight
 * away through the repository setters. The sliders are composed only after loading finishes. When
 * a slider is released, the cached `ControlPanelConfig` is copied with the new value, mirrored
 * into `AppGlobals`, and written back as JSON to the panel preferences.
 */
package com.jalbera.autoclickerfree.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.content.edit
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.AppGlobals
import com.jalbera.autoclickerfree.common.CONTROL_PANEL_CONFIG_ID
import com.jalbera.autoclickerfree.common.ControlPanelConfig
import com.jalbera.autoclickerfree.common.GsonSingleton
import com.jalbera.autoclickerfree.common.TEST_ALPHA_SLIDER
import com.jalbera.autoclickerfree.common.TEST_CHANGE_COLOR
import com.jalbera.autoclickerfree.common.TEST_CHANGE_DARK
import com.jalbera.autoclickerfree.common.TEST_SCALE_SLIDER
import com.jalbera.autoclickerfree.common.getControlPanelConfig
import com.jalbera.autoclickerfree.repository.getControlPanelDb
import com.jalbera.autoclickerfree.repository.getDynamicColor
import com.jalbera.autoclickerfree.repository.isDarkThemeEnabled
import com.jalbera.autoclickerfree.repository.setDarkThemeEnabled
import com.jalbera.autoclickerfree.repository.setDynamicColor
import com.jalbera.autoclickerfree.ui.components.AdMobMRECViewDelay
import com.jalbera.autoclickerfree.ui.components.DefaultDivider
import com.jalbera.autoclickerfree.ui.components.DefaultSpacer
import com.jalbera.autoclickerfree.ui.components.ModernSectionTitle
import com.jalbera.autoclickerfree.ui.components.ModernSettingsCard
import com.jalbera.autoclickerfree.ui.components.ModernSliderItem
import com.jalbera.autoclickerfree.ui.components.ScreenTrace
import com.jalbera.autoclickerfree.ui.components.SectionSpacer
import com.jalbera.autoclickerfree.ui.components.SwitchListItemV2
import com.jalbera.autoclickerfree.ui.theme.AutoClickerFreeTheme
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 界面外观
 *
 */
@Composable
fun ContentAppearancePage() {
    ScreenTrace(screenName = "APPEARANCE")
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // 面板配置缓存
    var controlPanelConfigState by remember { mutableStateOf<ControlPanelConfig?>(null) }

    // 页面状态，仅在首次进入时读取一次
    var uiState by remember { mutableStateOf(AppearanceUiState()) }

    // 初始化原始数据 (并发读取)
    LaunchedEffect(Unit) {
        // The three `async` reads run at the same time, and all are awaited before `uiState`
        // changes, so the screen switches from defaults to stored values in one step.
        // `LaunchedEffect(Unit)` runs this once each time the page enters composition.
        launch(Dispatchers.IO) {
            val dynamicColorJob = async { getDynamicColor() }
            val darkThemeJob = async { isDarkThemeEnabled() }
            val controlPanelConfigJob = async { getControlPanelConfig(context) }
            val dynamicColorResult = dynamicColorJob.await()
            val darkThemeResult = darkThemeJob.await()
            val controlPanelConfigResult = controlPanelConfigJob.await()
            // Both state writes are made together on the main thread, so `isLoading` becomes false
            // in the same step that `controlPanelConfigState` is filled.
            withContext(Dispatchers.Main) {
                uiState = AppearanceUiState(
                    dynamicColor = dynamicColorResult,
                    darkTheme = darkThemeResult,
                    panelScale = controlPanelConfigResult.scale,
                    panelAlpha = controlPanelConfigResult.alpha,
                    isLoading = false,
                )
                controlPanelConfigState = controlPanelConfigResult
            }
        }
    }
    // This is looked up on every recomposition and is used only inside the slider callbacks.
    val panelSharedPreferences = getControlPanelDb(context)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        ModernSectionTitle(text = stringResource(R.string.jalbera_appearance_btn))
        ModernSettingsCard {
            // Android 12+ 的 动态颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Keying `remember` on the loaded value rebuilds the switch state when the real
                // setting arrives, so the switch does not stay on the default it showed while
                // loading.
                val dynamicColorState = remember(uiState.dynamicColor) { mutableStateOf(uiState.dynamicColor) }
                SwitchListItemV2(
                    title = stringResource(R.string.jalbera_theme_color_title_v2),
                    switchState = dynamicColorState,
                    onSwitchChange = { checked -> setDynamicColor(context, checked) },
                    testTag = TEST_CHANGE_COLOR
                )
            }
            // The divider appears only when both switches are shown. For example, on Android 11
            // only the dark-theme switch shows, and on a low-end Android 12 device only the
            // dynamic-color switch shows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !AppGlobals.isLowEndDevice) DefaultDivider()
            // Low-end devices leave the card here, so they never get the dark-theme switch.
            if (AppGlobals.isLowEndDevice) return@ModernSettingsCard
            val darkThemeState = remember(uiState.darkTheme) { mutableStateOf(uiState.darkTheme) }
            SwitchListItemV2(
                title = stringResource(R.string.jalbera_close_dark_theme_title_v2),
                switchState = darkThemeState,
                onSwitchChange = { checked -> setDarkThemeEnabled(context, checked) },
                testTag = TEST_CHANGE_DARK
            )
        }
        SectionSpacer()
        ModernSectionTitle(text = stringResource(R.string.jalbera_panel_size_title))
        ModernSettingsCard {
            // Waiting for the load means the sliders' `remember` starts from the stored scale and
            // alpha, not from the defaults.
            if (!uiState.isLoading) {
                ControlPanelSettingsSection(
                    initialScale = uiState.panelScale,
                    initialAlpha = uiState.panelAlpha,
                    onScaleChanged = { newScale ->
                        coroutineScope.launch(Dispatchers.IO) {
                            // The whole config is serialized each time, so a scale change saved
                            // after an alpha change still carries the new alpha.
                            val newConfig = controlPanelConfigState?.copy(scale = newScale)
                            controlPanelConfigState = newConfig
                            // The new scale is put in `AppGlobals` as well as saved to
                            // preferences, so in-memory readers get it without parsing the JSON.
                            AppGlobals.panelScale = newScale
                            panelSharedPreferences.edit {
                                putString(CONTROL_PANEL_CONFIG_ID, GsonSingleton.getInstance().toJson(newConfig))
                            }
                        }
                    },
                    onAlphaChanged = { newAlpha ->
                        coroutineScope.launch(Dispatchers.IO) {
                            val newConfig = controlPanelConfigState?.copy(alpha = newAlpha)
                            controlPanelConfigState = newConfig
                            // This mirrors the scale path, with `alpha` as the changed field.
                            AppGlobals.panelAlpha = newAlpha
                            panelSharedPreferences.edit {
                                putString(CONTROL_PANEL_CONFIG_ID, GsonSingleton.getInstance().toJson(newConfig))
                            }
                        }
                    }
                )
            }
        }
        DefaultSpacer()
        AdMobMRECViewDelay("ca-app-pub-0000000000000000/0000000000")
    }
}

/**
 * Renders the page inside the light theme for the IDE preview.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun ContentAppearancePagePreview() {
    AutoClickerFreeTheme(darkTheme = false) {
        ContentAppearancePage()
    }
}

/**
 * 控件面板窗口配置
 */
@SuppressLint("DefaultLocale")
@Composable
private fun ControlPanelSettingsSection(
    initialScale: Float,
    initialAlpha: Float,
    onScaleChanged: (Float) -> Unit,
    onAlphaChanged: (Float) -> Unit
) {
    // Keyed on the initial values, so a new incoming value resets the local slider position. Drags
    // change only this local state until release.
    var scale by remember(initialScale) { mutableFloatStateOf(initialScale) }
    var alpha by remember(initialAlpha) { mutableFloatStateOf(initialAlpha) }
    Column {
        val scaleRange = 0.8f..1.1f
        // While dragging, only `scale` changes. `onScaleChanged` runs once, when the drag is
        // released, so storage is written once per gesture. The label shows a percentage, for
        // example 0.85 becomes "85%".
        ModernSliderItem(
            title = stringResource(R.string.jalbera_scale_title),
            value = scale,
            steps = 5,
            valueRange = scaleRange,
            testTag = TEST_SCALE_SLIDER,
            valueFormatter = { "${(it * 100).roundToInt()}%" },
            onValueChangeFinished = { onScaleChanged(scale) },
            onValueChange = { newValue ->
                scale = newValue
            },
        )
        DefaultDivider()
        val alphaRange = 0.6f..1.0f
        // The label uses two decimals with the default locale, for example 0.6 becomes "0.60".
        // Some locales show a comma as the decimal separator.
        ModernSliderItem(
            title = stringResource(R.string.jalbera_opacity_title),
            value = alpha,
            steps = 5,
            valueRange = alphaRange,
            testTag = TEST_ALPHA_SLIDER,
            valueFormatter = { "%.2f".format(it) },
            onValueChangeFinished = { onAlphaChanged(alpha) },
            onValueChange = { newValue ->
                alpha = newValue
            },
        )
    }
}
