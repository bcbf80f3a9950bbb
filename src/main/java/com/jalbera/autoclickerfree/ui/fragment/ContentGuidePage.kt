/*
 * Renders a scrollable tutorial guide: a video card that opens a tutorial video, three step cards
 * that hold illustrations or an icon grid, and a banner that depends on the build flavor.
 * ContentGuidePage builds a LazyColumn of keyed items, and each card in it goes through
 * ModernStepCard, which stacks a title, a description and an optional slot inside
 * ModernSettingsCard. The icon grid lays out ModernGridItem tiles two to a row. Each tile keeps
 * its own remembered flag that opens a dialog sheet with the full description. The video card
 * keeps a separate flag for a confirmation sheet; confirming it launches the video through the app
 * scheme when a handler resolves, otherwise through the web URL.
 */
package com.jalbera.autoclickerfree.ui.fragment

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import coil.compose.rememberAsyncImagePainter
import com.jalbera.autoclickerfree.BuildConfig
import com.jalbera.autoclickerfree.R
import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.common.TEST_GUIDE_LAZY_COLUMN
import com.jalbera.autoclickerfree.common.recordException
import com.jalbera.autoclickerfree.ui.components.Banner
import com.jalbera.autoclickerfree.ui.components.CardDesc
import com.jalbera.autoclickerfree.ui.components.CardTitle
import com.jalbera.autoclickerfree.ui.components.CommonDialogSheet
import com.jalbera.autoclickerfree.ui.components.DefaultSpacer
import com.jalbera.autoclickerfree.ui.components.LaunchYouTubeAppSheet
import com.jalbera.autoclickerfree.ui.components.ModernSettingsCard
import com.jalbera.autoclickerfree.ui.components.ScreenTrace
import com.jalbera.autoclickerfree.ui.components.SectionSpacer
import com.jalbera.autoclickerfree.ui.components.getImageLoader
import com.jalbera.autoclickerfree.ui.theme.AutoClickerFreeTheme

@Composable
fun ContentGuidePage() {
    ScreenTrace("DOCUMENT")
    // This context is read once and passed to VideoSectionV2 for starting activities, and to the
    // image loader of step one; step two reads LocalContext.current inside its own item, which
    // resolves to the same composition local.
    val context = LocalContext.current
    // The test tag lets UI tests find this list through TEST_GUIDE_LAZY_COLUMN.
    LazyColumn(
        modifier = Modifier.fillMaxSize().testTag(TEST_GUIDE_LAZY_COLUMN)
    ) {
        // Stable string keys tie each item's remembered state, such as the video sheet flag, to
        // that item rather than to its index, so the state follows the item if items are inserted
        // or reordered.
        item(key = "video_player") {
            VideoSectionV2(context)
            SectionSpacer()
        }
        item(key = "step_one") {
            // trimIndent strips the common leading indentation and the first and last blank lines
            // of the raw string. That leaves two numbered paragraphs with an empty line between
            // them; trailing spaces inside lines are kept.
            ModernStepCard(
                title = stringResource(R.string.jalbera_step_one_title),
                description = """
                    1. ${stringResource(R.string.jalbera_step_one_desc)} 
                    
                    2. ${stringResource(R.string.jalbera_accessibility_permission_desc)}
                """.trimIndent()
            ) {
                // The drawable loads through Coil's rememberAsyncImagePainter with the app's
                // shared loader from getImageLoader. FillWidth scales it to the card width with
                // its aspect ratio kept, inside a box fixed at 200dp high.
                Image(
                    painter = rememberAsyncImagePainter(
                        model = R.drawable.base_tutorial,
                        imageLoader = context.getImageLoader()
                    ),
                    contentDescription = "base_tutorial",
                    modifier = Modifier.fillMaxWidth().height(200.dp),
                    contentScale = ContentScale.FillWidth
                )
            }
            SectionSpacer()
        }
        // ContentScale.Inside only scales the image down, never up, so a small drawable keeps its
        // own size in the 80dp box.
        item(key = "step_two") {
            ModernStepCard(
                title = stringResource(R.string.jalbera_step_two_title),
                description = stringResource(R.string.jalbera_step_two_desc),
                content = {
                    Image(
                        painter = rememberAsyncImagePainter(
                            model = R.drawable.step_two_tutorial,
                            imageLoader = LocalContext.current.getImageLoader()
                        ),
                        contentDescription = "step_two_tutorial",
                        modifier = Modifier.fillMaxWidth().height(80.dp),
                        contentScale = ContentScale.Inside
                    )
                }
            )
        }
        // The three description parts are joined by blank lines the same way as step one, and the
        // icon grid fills the slot instead of an image.
        item(key = "step_three") {
            ModernStepCard(
                title = stringResource(R.string.jalbera_step_three_title),
                description = """
                    ${stringResource(R.string.jalbera_step_three_desc_part_one)} 
                    
                    ${stringResource(R.string.jalbera_step_three_desc_part_two)}
                    
                    ${stringResource(R.string.jalbera_step_three_desc_part_three)}
                """.trimIndent(),
                content = {
                    ModernIconGridMenu()
                }
            )
        }
        // Banner is composed only when BUILD_FLAVOR equals "play"; in any other flavor the "ad"
        // item still exists in the list but emits nothing.
        item(
            key = "ad",
            content = {
                if (BuildConfig.BUILD_FLAVOR == "play") {
                    Banner()
                }
            }
        )
    }
}

/**
 * The optional slot and the DefaultSpacer before it are emitted only when content is non-null, so
 * a card with text only ends right after its description. The title and the description are always
 * separated by the smaller Dimens.spacingMini gap.
 */
@Composable
internal fun ModernStepCard(
    title: String,
    description: String,
    content: @Composable (() -> Unit)? = null
) {
    ModernSettingsCard {
        CardTitle(title = title)
        DefaultSpacer(Dimens.spacingMini)
        CardDesc(text = description)
        content?.let {
            DefaultSpacer()
            it()
        }
    }
}



/**
 * Four rows of two tiles each; Dimens.spacedVertical serves as both the gap between rows and the
 * gap between tiles in a row. Each tile's weight(1f) splits what remains after the gap equally:
 * with 300dp of row width and a 12dp gap, each tile gets 144dp.
 */
@Composable
fun ModernIconGridMenu() {
    Column(
        verticalArrangement = Arrangement.spacedBy(Dimens.spacedVertical),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacedVertical),
            verticalAlignment = Alignment.Top
        ) {
            ModernGridItem(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.round_play_arrow_24,
                title = stringResource(R.string.jalbera_start_pause_service_title),
                description = stringResource(R.string.jalbera_start_pause_service_desc)
            )
            ModernGridItem(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.ic_single_tap_panel,
                title = stringResource(R.string.jalbera_quick_add_single_tap_gesture_title),
                description = stringResource(R.string.jalbera_quick_add_single_tap_gesture_desc)
            )
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacedVertical),
            verticalAlignment = Alignment.Top
        ) {
            ModernGridItem(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.round_add_24,
                title = stringResource(R.string.jalbera_add_other_gestures_title),
                description = stringResource(R.string.jalbera_add_other_gestures_desc)
            )
            ModernGridItem(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.round_remove_24,
                title = stringResource(R.string.jalbera_delete_gesture_title),
                description = stringResource(R.string.jalbera_delete_gesture_desc)
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacedVertical),
            verticalAlignment = Alignment.Top
        ) {
            ModernGridItem(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.round_save_24,
                title = stringResource(R.string.jalbera_save_script_title),
                description = stringResource(R.string.jalbera_save_script_desc)
            )
            ModernGridItem(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.round_visibility_24,
                title = stringResource(R.string.jalbera_hide_gesture_title),
                description = stringResource(R.string.jalbera_hide_gesture_desc)
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacedVertical),
            verticalAlignment = Alignment.Top
        ) {
            ModernGridItem(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.round_open_with_24,
                title = stringResource(R.string.jalbera_drag_layout_gesture_title),
                description = stringResource(R.string.jalbera_drag_layout_gesture_desc)
            )
            ModernGridItem(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.round_close_24,
                title = stringResource(R.string.jalbera_close_control_panel_title),
                description = stringResource(R.string.jalbera_close_control_panel_desc)
            )
        }
    }
}

/**
 * Each tile shows only its icon and a single-line title. Tapping it reveals the full description
 * in a CommonDialogSheet, so the description parameter is used only there.
 */
@Composable
private fun ModernGridItem(
    modifier: Modifier,
    iconRes: Int,
    title: String,
    description: String
) {
    // remember gives every tile its own flag, tied to its place in the composition, so opening one
    // tile's sheet leaves the other tiles untouched. Because remember is used rather than
    // rememberSaveable, the flag resets on a configuration change.
    var showDialog by remember { mutableStateOf(false) }
    // A transparent container with a 1dp surfaceVariant border draws the tile as an outline only;
    // the 80dp height keeps every tile the same size whatever its text.
    Card(
        modifier = modifier.height(80.dp).clickable { showDialog = true },
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(
            containerColor = Color.Transparent
        ),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon has no content description; the title text below it is the tile's only
            // label.
            Icon(
                imageVector = ImageVector.vectorResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(Dimens.iconSizeSmall),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(modifier = Modifier.height(Dimens.spacingMini))
            // maxLines = 1 caps a long title at one line, so it can't push the tile past its fixed
            // 80dp height.
            CardDesc(text = title, maxLines = 1)
        }
    }
    // The sheet exists only while the flag is true; its dismiss and confirm callbacks both just
    // clear the flag, so the two act the same.
    if (showDialog) {
        CommonDialogSheet(
            title = title,
            desc = description,
            onDismiss = { showDialog = false },
            onConfirm = { showDialog = false }
        )
    }
}

/**
 * Context comes from the caller because the confirm callback runs outside composition, where
 * LocalContext can't be read.
 */
@Composable
private fun VideoSectionV2(context: Context) {
    // This flag controls only the confirmation sheet; the card itself is always shown.
    var showConfirmationDialog by remember { mutableStateOf(false) }

    ModernStepCard(
        title = stringResource(R.string.jalbera_video_tutorial_btn),
        description = stringResource(R.string.jalbera_tutorial_open_youtube_title),
        content = {
            Box(
                modifier = Modifier.fillMaxWidth()
                    .height(80.dp)
                    .clip(MaterialTheme.shapes.medium)
                    .background(
                        color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.5f)
                    )
                    .clickable { showConfirmationDialog = true },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    modifier = Modifier.size(Dimens.iconBtnSize),
                    painter = painterResource(id = R.drawable.ic_play_button_vector),
                    contentDescription = null,
                    contentScale = ContentScale.FillWidth
                )
            }
        }
    )

    if (showConfirmationDialog) {
        // onConfirm clears the flag before anything else, so the sheet closes whether or not the
        // launch succeeds. Both intents point at the same video ID: one uses the vnd.youtube
        // scheme for the app, the other the watch URL for a browser.
        LaunchYouTubeAppSheet(
            onConfirm = {
                showConfirmationDialog = false
                val youtubeVideoId = "HFK475CA6O8" // 你的视频 ID
                val appIntent =
                    Intent(Intent.ACTION_VIEW, "vnd.youtube:$youtubeVideoId".toUri())
                val webIntent = Intent(
                    Intent.ACTION_VIEW,
                    "https://www.youtube.com/watch?v=$youtubeVideoId".toUri()
                )
                try {
                    // 检查 YouTube App 是否安装并可以处理这个 Intent
                    if (appIntent.resolveActivity(context.packageManager) != null) {
                        // resolveActivity returned a handler for the app scheme, so that handler
                        // opens the video directly.
                        context.startActivity(appIntent)
                    } else {
                        // No handler for the app scheme was found, so the watch URL is opened in
                        // whatever handles web links.
                        context.startActivity(webIntent)
                    }
                } catch (e: Exception) {
                    // The first failure is recorded before the fallback, so it is kept even if the
                    // retry succeeds.
                    e.recordException()
                    // This handler covers both launch paths, so the web intent can be started a
                    // second time here; a second failure is recorded too.
                    runCatching { context.startActivity(webIntent) }.onFailure { it.recordException() }
                }
            },
            onDismiss = {
                showConfirmationDialog = false
            }
        )
    }
}

/**
 * The preview wraps the page in AutoClickerFreeTheme so the MaterialTheme shapes and colors read
 * by the cards and tiles resolve as they do in the app.
 */
@Preview
@Composable
fun ContentGuidePagePreview() {
    AutoClickerFreeTheme {
        ContentGuidePage()
    }
}
