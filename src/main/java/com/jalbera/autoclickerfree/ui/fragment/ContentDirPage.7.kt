package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.ui.viewmodel.ContentDirIcons
import com.jalbera.autoclickerfree.ui.viewmodel.ScriptItemData

/**
 * One script row: the name, a round play button and a more-options button, each click forwarded
 * unchanged to the caller.
 */
@Composable
fun ScriptItem(
    data: ScriptItemData,
    onPlayClick: () -> Unit,
    onMoreClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = MaterialTheme.colorScheme.surfaceContainerLowest,
                shape = MaterialTheme.shapes.large
            )
            .padding(horizontal = Dimens.spacingMedium, vertical = Dimens.spacedVertical),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = data.name,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        Spacer(modifier = Modifier.width(Dimens.spacingSmall))

        Box(
            modifier = Modifier
                .size(Dimens.iconSize)
                .background(
                    color = MaterialTheme.colorScheme.primaryContainer,
                    shape = CircleShape
                )
                .clip(CircleShape)
                .clickable(onClick = onPlayClick),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = ContentDirIcons.Play,
                contentDescription = "Play",
                modifier = Modifier.size(Dimens.iconSizeSmall),
                tint = MaterialTheme.colorScheme.onPrimaryContainer
            )
        }

        IconButton(onClick = onMoreClick) {
            Icon(
                imageVector = Icons.Rounded.MoreVert,
                contentDescription = "More",
                modifier = Modifier.size(Dimens.iconSizeSmall),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Left list content area: displays the section title and the script list, or a single placeholder item
 * when the list is empty.
 *
 * @param modifier Modifier passed from the parent layout to control this list's size and position.
 * @param scriptList List of script data.
 * @param onPlay Click handler for the play button.
 * @param onMoreClick Click handler for the more options button.
 */
@Composable
fun ScriptListContent(
    modifier: Modifier,
    scriptList: List<ScriptItemData>,
    onPlay: (name: String, mimeType: String, isDir: Boolean) -> Unit,
    onMoreClick: (ScriptItemData) -> Unit,
) {
    // The parent's modifier is applied first, then the column fills whatever space that modifier
    // leaves.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Your Scripts",
            modifier = Modifier.padding(bottom = Dimens.spacingSmall),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.ExtraBold,
            style = MaterialTheme.typography.titleMedium
        )

        // Item lambdas read these State holders, so a parent passing new callbacks is seen by
        // existing rows without rebuilding their click lambdas.
        val currentOnPlay by rememberUpdatedState(onPlay)
        val currentOnMore by rememberUpdatedState(onMoreClick)

        LazyColumn(
            modifier = Modifier
                .fillMaxWidth(),
            contentPadding = PaddingValues(bottom = Dimens.spacingMedium),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacingSmall)
        ) {
            if (scriptList.isEmpty()) {
                // Shown only when the list is empty, so this fixed key can never clash with a
                // script name key.
                item(key = "ad") {
                    Text(
                        text = "No scripts yet",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            } else {
                // Keys come from the script name, so names must be unique within the list;
                // LazyColumn throws if two items share a key.
                itemsIndexed(
                    items = scriptList,
                    key = { _, item -> item.name }
                ) { _, item ->
                    ScriptItem(
                        data = item,
                        onPlayClick = { currentOnPlay(item.name, "", true) },
                        onMoreClick = { currentOnMore(item) }
                    )
                }
            }
        }
    }
}
