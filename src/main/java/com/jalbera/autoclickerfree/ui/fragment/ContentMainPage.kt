/*
 * The main page stacks a control-mode switch card, a round start/stop button and a delayed ad in
 * one scrolling column. ContentMainPage gets MainViewModel, collects its uiState and passes plain
 * values and callbacks to ContentMainPageUI. The switch calls updateControlModel, and every button
 * tap calls updateStartServiceFlag(true). The button label follows
 * AppGlobalViewModel.controlStatus rather than the page state. On first composition the page
 * records an app open on the IO dispatcher and hands the same ViewModel to
 * CheckAndStartServiceMainPage.
 */
package com.jalbera.autoclickerfree.ui.fragment

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.common.TEST_CONTROL_MODEL_SWITCH_CARD
import com.jalbera.autoclickerfree.common.TEST_START_BUTTON
import com.jalbera.autoclickerfree.helper.ReviewHelper
import com.jalbera.autoclickerfree.ui.components.AdMobMRECViewDelay
import com.jalbera.autoclickerfree.ui.components.AutoCardDesc
import com.jalbera.autoclickerfree.ui.components.CheckAndStartServiceMainPage
import com.jalbera.autoclickerfree.ui.components.ScreenTrace
import com.jalbera.autoclickerfree.ui.components.SectionSpacer
import com.jalbera.autoclickerfree.ui.components.rememberDebounceClickHandler
import com.jalbera.autoclickerfree.ui.theme.AutoClickerFreeTheme
import com.jalbera.autoclickerfree.ui.viewmodel.AppGlobalViewModel
import com.jalbera.autoclickerfree.ui.viewmodel.MainUiState
import com.jalbera.autoclickerfree.ui.viewmodel.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @desc: Main Page
 */
@Composable
fun ContentMainPage() {
    ScreenTrace("MAIN")

    val context = LocalContext.current
    // Get the page ViewModel.
    val mainViewModel: MainViewModel = viewModel()
    // collectAsState recomposes this function on each new uiState emission, and the delegate reads
    // its current value.
    val uiState by mainViewModel.uiState.collectAsState()

    // Keyed on the ViewModel and context, this keeps one lambda instance across recompositions, so
    // ControlModelSwitchCard sees an unchanged callback; the lambda is rebuilt only if either key
    // changes.
    val onControlModelChange = remember(mainViewModel, context) {
        { isChecked: Boolean ->
            mainViewModel.updateControlModel(context, isChecked)
        }
    }
    // With no keys, this lambda keeps the ViewModel from the first composition. viewModel()
    // returns that same instance while the owner is unchanged, so the captured reference stays
    // current.
    val onStartClick = remember {
        { isChecked: Boolean ->
            mainViewModel.updateStartServiceFlag(isChecked)
        }
    }

    // Asynchronous initialization on the IO dispatcher
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once per entry into composition. The child launch moves the
        // work to the IO dispatcher and is cancelled with the effect's scope if the page leaves
        // composition first.
        launch(Dispatchers.IO) {
            prepareMainPageData(context)
        }
    }

    // Only a state value and two callbacks cross into ContentMainPageUI, so it does not need a
    // ViewModel.
    ContentMainPageUI(uiState, onControlModelChange, onStartClick)
    // Check and start the service through the ViewModel.
    CheckAndStartServiceMainPage(context, mainViewModel)
}

@Composable
internal fun ContentMainPageUI(
    uiState: MainUiState,
    onControlModelChange: (Boolean) -> Unit,
    onStartClick: (Boolean) -> Unit,
) {
    // The running status is read from the AppGlobalViewModel object, not from uiState, so the
    // label reflects whatever that shared flow last emitted.
    val isServiceRunning by AppGlobalViewModel.controlStatus.collectAsState()

    // Use LocalConfiguration to automatically listen to screen orientation changes.
    // Dynamically calculates button boundary methods.
    // When the device orientation changes, Configuration automatically updates,
    // Compose recalculates startArea
    val configuration = LocalConfiguration.current
    // Dynamically calculate the size of the button
    val startArea = remember(configuration) {
        // The fraction depends on orientation. A 411dp-wide portrait screen gives 411 × 0.54 =
        // 221.94dp. An 891dp landscape width gives 891 × 0.24 = 213.84dp. Either result is then
        // limited to Dimens.maxBtnWidth.
        val baseSize = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            configuration.screenWidthDp * 0.24
        } else {
            configuration.screenWidthDp * 0.54
        }
        // baseSize is a Double; the dp extension turns it into a Dp before the cap.
        baseSize.dp.coerceAtMost(Dimens.maxBtnWidth)
    }

    // Vertical scrolling lets the full-width card, the button and the ad stay reachable when their
    // combined height exceeds the screen, such as in landscape.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .semantics { mainPageSemantics() }
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // control model card.
        ControlModelSwitchCard(uiState.controlModel, onControlModelChange)
        // spacer
        SectionSpacer()
        // main start button components.
        StartButtonSection(isServiceRunning, onStartClick, startArea)
        // spacer
        SectionSpacer()
        // admob mrec components.
        AdMobMRECViewDelay()
    }
}

/**
 * 开关控制卡片
 */
@Composable
fun ControlModelSwitchCard(
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // The pair is destructured into title and description. A checked switch shows the multi-point
    // strings, and an unchecked one shows the single-point strings.
    val (cardTitle, cardDesc) = if (isChecked) {
        stringResource(R.string.jalbera_multi_point_model_title) to stringResource(R.string.jalbera_multi_point_model_desc)
    } else {
        stringResource(R.string.jalbera_single_point_model_title) to stringResource(R.string.jalbera_single_point_model_desc)
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLowest),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimens.spacingMedium)
                .wrapContentHeight()
                .semantics(mergeDescendants = true) { controlModelSwitchCardSemantics() },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // weight(1f) gives the text column all width left after the spacer and switch, so the
            // switch keeps its natural size at the row's end and the description stays on one
            // line.
            Column(modifier = Modifier.weight(1f).wrapContentHeight(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(text = cardTitle, style = MaterialTheme.typography.bodyLarge)
                AutoCardDesc(desc = cardDesc, maxLines = 1)
            }
            Spacer(modifier = Modifier.width(Dimens.spacingMedium))
            // The switch is controlled. Toggling only calls onCheckedChange, and its position
            // changes once the caller passes a new isChecked, here from uiState.controlModel.
            Switch(
                modifier = Modifier.testTag(TEST_CONTROL_MODEL_SWITCH_CARD),
                checked = isChecked,
                onCheckedChange = onCheckedChange,
            )
        }
    }
}

/**
 * 仅供Android Preview显示使用
 */
@Preview(showBackground = true, showSystemUi = true, device = Devices.PIXEL_7, name = "LightMode")
@Preview(showBackground = true, showSystemUi = true, device = Devices.PIXEL_7, name = "DarkMode", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
fun MainPage() {
    AutoClickerFreeTheme {
    }
}

@Composable
private fun StartButtonSection(
    isServiceRunning: Boolean,
    onStartClick: (Boolean) -> Unit,
    startArea: Dp,
) {
    // Taps are routed through onDebounceClick, which receives the real action as a lambda.
    val onDebounceClick = rememberDebounceClickHandler()
    // Keyed on both handlers, so a new onStartClick from the caller rebuilds the click lambda
    // instead of calling a stale one.
    val onButtonClick = remember(onDebounceClick, onStartClick) {
        {
            onDebounceClick {
                // Every tap is a start-or-stop request: CheckAndStartServiceMainPage acts only on a
                // true flag and picks open or close from the live control status.
                onStartClick(true)
            }
        }
    }
    // The full-width Box is exactly startArea tall and centres the square button horizontally.
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(startArea), contentAlignment = Alignment.Center
    ) {
        // The button is a startArea square clipped to a circle. Its ring is 14% of startArea, so a
        // 221.94dp button gets a border about 31dp wide.
        OutlinedIconButton(
            onClick = onButtonClick,
            modifier = Modifier
                .size(startArea)
                .widthIn(max = Dimens.maxBtnWidth)
                .testTag(TEST_START_BUTTON),
            shape = CircleShape,
            // Transparent content color; the text below sets its own color
            colors = IconButtonDefaults.outlinedIconButtonColors(contentColor = Color.Transparent),
            border = BorderStroke(startArea * 0.14f, MaterialTheme.colorScheme.primary),
        ) {
            // The label is a stop text while the service status is true and a start text
            // otherwise. Longer strings wrap to two lines, then end in an ellipsis.
            Text(
                text = if (isServiceRunning) stringResource(R.string.jalbera_stop_btn) else stringResource(R.string.jalbera_start_btn),
                color = MaterialTheme.colorScheme.primary,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                softWrap = true,
                maxLines = 2,
                style = MaterialTheme.typography.headlineMedium,
            )
        }
    }
}

/** Work done off the main thread when the MAIN page opens: counts today's app open. */
internal fun prepareMainPageData(context: Context) = ReviewHelper.recordAppOpen(context)

/** Exposes the page's test tags as resource ids. */
@OptIn(ExperimentalComposeUiApi::class)
private fun SemanticsPropertyReceiver.mainPageSemantics() {
    // Set on the root column's semantics, this lets the tags below, such as the switch and start
    // button tags, be matched as resource ids by tools outside the app.
    testTagsAsResourceId = true
}

/** Nothing of its own: the card's row merges the title, description and switch into one node. */
private fun SemanticsPropertyReceiver.controlModelSwitchCardSemantics() = Unit
