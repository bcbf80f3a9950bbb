/*
 * Builds the click settings screen. It seeds one piece of Compose state per setting from the
 * stored default clicker config and hands those states to section composables that edit them in
 * place. Nothing is written back until Save is pressed. Because a preset button, text field,
 * slider or switch changes the same MutableState object the page later passes to the save call,
 * every edit made in a section reaches that call without any extra wiring. Saving runs on an IO
 * coroutine and receives the states, the preferences handle, the current config, the snackbar host
 * and the activity. An interstitial ad load is started when the page first enters composition.
 */
package com.jalbera.autoclickerfree.ui.fragment

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.ClickRepeatMode
import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.common.TEST_CLICK_DELAY_VALUE
import com.jalbera.autoclickerfree.common.TEST_LONG_PRESS_DURATION_VALUE
import com.jalbera.autoclickerfree.common.TEST_OPEN_ANTI_DETECTION
import com.jalbera.autoclickerfree.common.TEST_OPEN_CLOSE_VOLUME
import com.jalbera.autoclickerfree.common.TEST_OPEN_PAUSE_VOLUME
import com.jalbera.autoclickerfree.common.TEST_SETTING_LAZY_COLUMN
import com.jalbera.autoclickerfree.common.TEST_SETTING_SAVE
import com.jalbera.autoclickerfree.common.TEST_TAP_DURATION_VALUE
import com.jalbera.autoclickerfree.common.clickDelayRange
import com.jalbera.autoclickerfree.common.longPressRange
import com.jalbera.autoclickerfree.common.tapTouchRange
import com.jalbera.autoclickerfree.manager.DefaultClickerConfigManager
import com.jalbera.autoclickerfree.manager.InterstitialAdManager
import com.jalbera.autoclickerfree.repository.getClickerConfigDb
import com.jalbera.autoclickerfree.ui.components.AdMobMRECViewDelay
import com.jalbera.autoclickerfree.ui.components.AdSupportedSaveText
import com.jalbera.autoclickerfree.ui.components.CardDesc
import com.jalbera.autoclickerfree.ui.components.CardTitle
import com.jalbera.autoclickerfree.ui.components.DefaultDivider
import com.jalbera.autoclickerfree.ui.components.DefaultSpacer
import com.jalbera.autoclickerfree.ui.components.LocalSnackbarHostState
import com.jalbera.autoclickerfree.ui.components.ModernExpandableSection
import com.jalbera.autoclickerfree.ui.components.ModernSectionTitle
import com.jalbera.autoclickerfree.ui.components.ModernSettingsCard
import com.jalbera.autoclickerfree.ui.components.ModernSliderItem
import com.jalbera.autoclickerfree.ui.components.RepeatModeConfigItemV2
import com.jalbera.autoclickerfree.ui.components.ScreenTrace
import com.jalbera.autoclickerfree.ui.components.SectionSpacer
import com.jalbera.autoclickerfree.ui.components.SwitchListItem
import com.jalbera.autoclickerfree.ui.components.TextInputConfigItem
import com.jalbera.autoclickerfree.ui.theme.AutoClickerFreeTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Renders the settings page inside the app theme, with no extra state or arguments of its own.
 */
@Composable
fun DefaultConfigScreenPreview() {
    AutoClickerFreeTheme {
        ContentClickSettingPage()
    }
}

@Composable
fun ContentClickSettingPage() {
    ScreenTrace("SETTING")
    val context = LocalContext.current
    // This is null when the context is not a ComponentActivity, for example when it is a wrapper,
    // and the save call receives that null as it is.
    val activity = context as? ComponentActivity
    val scope = rememberCoroutineScope()
    val snackbarHostState = LocalSnackbarHostState.current
    // Keyed on Unit, so the ad load runs once each time the page enters composition and not on
    // every recomposition. Leaving the page and coming back starts it again.
    LaunchedEffect(Unit) {
        InterstitialAdManager.loadAd(context)
    }
    // Built once per composition, with the labels resolved through the context at that moment.
    // Each preset pairs a label with an interval and a touch value. Tapping its button in
    // PreSettingConfigSection copies those two numbers into the delay and tap duration fields.
    val clickOptions = remember {
        listOf(
            ClickOption(
                context.getString(R.string.jalbera_one_click_per_second_btn),
                1000L,
                75L
            ),
            ClickOption(
                context.getString(R.string.jalbera_ten_click_per_second_btn),
                100L,
                50L
            ),
            ClickOption(
                context.getString(R.string.jalbera_thirty_click_per_second_btn),
                33L,
                10L
            ),
            ClickOption(
                context.getString(R.string.jalbera_sixty_click_per_second_btn),
                17L,
                10L
            ),
            ClickOption(
                context.getString(R.string.jalbera_one_click_two_second_btn),
                2000L,
                75L
            ),
            ClickOption(
                context.getString(R.string.jalbera_one_click_five_second_btn),
                5000L,
                75L
            ),
        )
    }
    // Read once and kept across recompositions. On this page it is only handed to the save call.
    val sharedPreferences = remember { getClickerConfigDb(context) }
    // Seeds every field below. These are plain remember calls without keys, so each state takes
    // its value once when the page enters composition. A later change to the stored config does
    // not reseed them, and unlike rememberSaveable they are not restored after the activity is
    // recreated.
    val currentConfig = remember { mutableStateOf(DefaultClickerConfigManager.getInstance(context)) }
    // Numeric settings are held as TextFieldValue so the text inputs can edit them as strings. For
    // example, an interval of 100 starts as the text "100". Parsing back to numbers happens in the
    // save call, not here.
    val delayTime = remember {
        mutableStateOf(TextFieldValue(currentConfig.value.interval.toString()))
    }
    val clickDuration = remember {
        mutableStateOf(TextFieldValue(currentConfig.value.touch.toString()))
    }
    val longPressDuration = remember {
        mutableStateOf(TextFieldValue(currentConfig.value.longPress.toString()))
    }
    val clickRepeatMode = remember {
        // valueOf throws IllegalArgumentException if the stored repeatMode string names no
        // ClickRepeatMode constant, so the stored value must match an enum name exactly, case
        // included.
        mutableStateOf(ClickRepeatMode.valueOf(currentConfig.value.repeatMode))
    }
    // Downtime and cycle count are edited by RepeatModeConfigItemV2 together with the repeat mode,
    // and are seeded as text in the same way as the fields above.
    val downtime = remember {
        mutableStateOf(TextFieldValue(currentConfig.value.downtime.toString()))
    }
    val numberOfCycles = remember {
        mutableStateOf(TextFieldValue(currentConfig.value.loopNum.toString()))
    }
    // The sliders work on Float, so the stored offsets are converted here. Once moved, the slider
    // ranges in AntiDetectionConfigItem keep them between 5 and 15 and between 10 and 20.
    val positionOffset = remember { mutableFloatStateOf(currentConfig.value.positionOffset.toFloat()) }
    val timeoutOffset = remember { mutableFloatStateOf(currentConfig.value.timeoutOffset.toFloat()) }
    // Plain booleans passed down to switches. The anti detection value also decides whether the
    // offset sliders start open, because AntiDetectionConfigItem seeds its expanded flag from it.
    val antiDetection = remember { mutableStateOf(currentConfig.value.antiDetection) }
    val pauseByVolume = remember { mutableStateOf(currentConfig.value.pauseByVolume) }
    val closeByVolume = remember { mutableStateOf(currentConfig.value.closeByVolume) }
    // This uses verticalScroll rather than a lazy list, so every section and the save button are
    // composed at once, even while they are off screen.
    Column(
        modifier = Modifier
            .testTag(TEST_SETTING_LAZY_COLUMN)
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ModernSectionTitle(
            text = stringResource(R.string.jalbera_predefined_settings_title),
        )
        // The presets card puts the preset buttons and delay fields above the repeat mode
        // controls. Both halves write to states owned by this page.
        ModernSettingsCard(
            content = {
                PreSettingConfigSection(
                    delayTime = delayTime,
                    clickDuration = clickDuration,
                    longPressDuration = longPressDuration,
                    clickOptions = clickOptions
                )
                DefaultDivider()
                RepeatModeConfigItemV2(
                    clickRepeatModeState = clickRepeatMode,
                    downtimeState = downtime,
                    numberOfCyclesState = numberOfCycles
                )
            }
        )
        SectionSpacer()
        ModernSectionTitle(
            text = stringResource(R.string.jalbera_security_title),
        )
        ModernSettingsCard(
            content = {
                AntiDetectionConfigItem(
                    antiDetection = antiDetection,
                    positionOffset = positionOffset,
                    timeoutOffset = timeoutOffset,
                )
                DefaultDivider()
                PauseClickConfigSection(
                    pauseByVolume = pauseByVolume,
                    closeByVolume = closeByVolume
                )
            }
        )
        DefaultSpacer()
        AdMobMRECViewDelay("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
        DefaultSpacer()
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The width is capped at Dimens.maxBtnWidth and otherwise fills the row, so the button
            // spans narrow screens and is centred by the parent column on wide ones. Each press
            // launches its own coroutine on Dispatchers.IO, which keeps the save off the main
            // thread.
            Button(
                modifier = Modifier
                    .widthIn(max = Dimens.maxBtnWidth)
                    .fillMaxWidth()
                    .testTag(TEST_SETTING_SAVE),
                onClick = {
                    scope.launch(Dispatchers.IO) {
                        // Every edited state and the remembered preferences are passed in. Only
                        // what saveContentClickSettings reads here is written, so a new setting
                        // must be added to this argument list too.
                        saveContentClickSettings(
                            delayTime,
                            clickDuration,
                            longPressDuration,
                            clickRepeatMode,
                            downtime,
                            numberOfCycles,
                            antiDetection,
                            pauseByVolume,
                            closeByVolume,
                            positionOffset,
                            timeoutOffset,
                            sharedPreferences,
                            currentConfig,
                            context,
                            scope,
                            snackbarHostState,
                            activity
                        )
                    }
                },
                content = { Text(text = stringResource(R.string.jalbera_save_btn)) }
            )
        }
        AdSupportedSaveText()
    }
}

/**
 * Shows the preset buttons in a horizontally scrolling row above three text inputs. A preset
 * replaces delayTime and clickDuration with fresh TextFieldValue objects, which also puts the
 * cursor back at the start. longPressDuration is never set by a preset, so it keeps whatever was
 * typed. With the default empty clickOptions the row is empty and only the inputs remain.
 */
@Composable
fun PreSettingConfigSection(
    modifier: Modifier = Modifier,
    delayTime: MutableState<TextFieldValue>,
    clickDuration: MutableState<TextFieldValue>,
    longPressDuration: MutableState<TextFieldValue>,
    clickOptions: List<ClickOption> = emptyList()
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacingSmall)
        ) {
            // The label doubles as the test tag, so tests find a preset button by its displayed
            // text.
            clickOptions.forEach { option ->
                OutlinedButton(
                    modifier = Modifier.testTag(option.label),
                    onClick = {
                        delayTime.value = TextFieldValue(option.interval.toString())
                        clickDuration.value = TextFieldValue(option.touch.toString())
                    }
                ) {
                    Text(option.label)
                }
            }
        }
        DefaultDivider()
        // The three inputs sit in a collapsible section. Each one is given its own range from
        // common: clickDelayRange, tapTouchRange and longPressRange respectively.
        ModernExpandableSection(
            title = stringResource(R.string.jalbera_delay_title),
            showTopDivider = false
        ) {
            TextInputConfigItem(
                title = stringResource(R.string.jalbera_click_delay_title),
                description = stringResource(R.string.jalbera_click_delay_desc_v2),
                valueState = delayTime,
                range = clickDelayRange,
                testTag = TEST_CLICK_DELAY_VALUE
            )
            TextInputConfigItem(
                title = stringResource(R.string.jalbera_tap_duration_title),
                description = stringResource(R.string.jalbera_tap_duration_desc_v2),
                valueState = clickDuration,
                range = tapTouchRange,
                testTag = TEST_TAP_DURATION_VALUE
            )
            TextInputConfigItem(
                title = stringResource(R.string.jalbera_long_press_duration_title),
                description = stringResource(R.string.jalbera_long_press_duration_desc_v2),
                valueState = longPressDuration,
                range = longPressRange,
                testTag = TEST_LONG_PRESS_DURATION_VALUE
            )
        }
    }
}

/**
 * Lets the user toggle anti detection and, while it is on, tune its two offsets with sliders.
 * expanded starts from the switch value and is kept with rememberSaveable. Each row click flips
 * antiDetection and then sets expanded to the new value, so the panel opens and closes with the
 * switch.
 */
@Composable
fun AntiDetectionConfigItem(
    modifier: Modifier = Modifier,
    antiDetection: MutableState<Boolean>,
    positionOffset: MutableState<Float>,
    timeoutOffset: MutableState<Float>
) {
    var expanded by rememberSaveable { mutableStateOf(antiDetection.value) }
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The state is flipped first and then copied, so expanded reads the already
                    // toggled value. Turning the feature off therefore hides the sliders in the
                    // same click.
                    antiDetection.value = !antiDetection.value
                    expanded = antiDetection.value
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                CardTitle(stringResource(R.string.jalbera_anti_detection_title))
                CardDesc(text = stringResource(R.string.jalbera_anti_detection_desc))
            }
            Spacer(modifier = Modifier.width(Dimens.spacingMedium))
            // The whole row handles the toggle
            Switch(
                checked = antiDetection.value,
                onCheckedChange = null,
                modifier = Modifier.testTag(TEST_OPEN_ANTI_DETECTION)
            )
        }
        // The sliders are only composed while expanded. Hiding them leaves positionOffset and
        // timeoutOffset at their last values, and those values are still passed to the save call.
        if (expanded) {
            Column(modifier = Modifier.padding(vertical = Dimens.spacingSmall)) {
                // steps = 9 inserts nine stops between the ends, giving 11 positions one unit
                // apart over 5..15: 5, 6, and so on up to 15. The formatter truncates with toInt,
                // so a value of 7.0 shows as 7dp.
                ModernSliderItem(
                    title = stringResource(R.string.jalbera_position_offset_title),
                    value = positionOffset.value,
                    valueRange = 5f..15f,
                    steps = 9,
                    testTag = "jalbera_position_offset_title",
                    valueFormatter = { "${it.toInt()}dp" },
                    onValueChange = { positionOffset.value = it },
                    onValueChangeFinished = onPositionOffsetChangeFinished
                )
                DefaultSpacer(Dimens.spacedVertical)
                // This uses the same layout over 10..20. Nine inner stops give 11 positions, 10
                // through 20 in steps of 1, shown with the ms suffix.
                ModernSliderItem(
                    title = stringResource(R.string.jalbera_timeout_offset_title),
                    value = timeoutOffset.value,
                    valueRange = 10f..20f,
                    steps = 9,
                    testTag = "jalbera_timeout_offset_title",
                    valueFormatter = { "${it.toInt()}ms" },
                    onValueChange = { timeoutOffset.value = it },
                    onValueChangeFinished = onTimeoutOffsetChangeFinished
                )
            }
        }
    }
}

/**
 * Groups the two volume key switches in a collapsible section. Each switch is driven by the
 * caller's state and gets a change handler built from that same state object, so the page's save
 * call sees the switch positions.
 */
@Composable
fun PauseClickConfigSection(
    modifier: Modifier = Modifier,
    pauseByVolume: MutableState<Boolean>,
    closeByVolume: MutableState<Boolean>
) {
    Column(modifier = modifier.fillMaxWidth()) {
        ModernExpandableSection(
            modifier = modifier,
            title = stringResource(R.string.jalbera_emergency_override),
            showTopDivider = false
        ) {
            SwitchListItem(
                title = stringResource(R.string.jalbera_pause_by_volume_title_v2),
                description = stringResource(R.string.jalbera_pause_by_volume_desc_v2),
                switchState = pauseByVolume,
                onSwitchChange = PauseClickPauseByVolumeSetter(pauseByVolume),
                testTag = TEST_OPEN_PAUSE_VOLUME
            )
            DefaultSpacer()
            SwitchListItem(
                title = stringResource(R.string.jalbera_close_by_volume_title_v2),
                description = stringResource(R.string.jalbera_close_by_volume_desc_v2),
                switchState = closeByVolume,
                onSwitchChange = PauseClickCloseByVolumeSetter(closeByVolume),
                testTag = TEST_OPEN_CLOSE_VOLUME
            )
        }
    }
}
