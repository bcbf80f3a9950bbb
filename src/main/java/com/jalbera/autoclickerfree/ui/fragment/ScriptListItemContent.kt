/*
 * Renders one lazy-list row: it takes the item at index from items, wraps it and the current play
 * and more callbacks into remembered handlers, and draws it. Only when index equals scriptList's
 * last index does it add bottom spacing and an ad section, so an empty scriptList (lastIndex -1)
 * adds no footer.
 */
package com.jalbera.autoclickerfree.ui.fragment

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.jalbera.autoclickerfree.common.Dimens
import com.jalbera.autoclickerfree.ui.viewmodel.ScriptItemData

internal class ScriptListItemContent(
    private val items: List<ScriptItemData>,
    private val currentOnPlay: State<(String, String, Boolean) -> Unit>,
    private val currentOnMore: State<(ScriptItemData) -> Unit>,
    private val scriptList: List<ScriptItemData>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must lie within items, or this throws.
        val scriptItem = items[index]
        // Keyed on the State holder and the item, so recompositions reuse the same handler until
        // either one changes.
        val onPlay = remember(currentOnPlay, scriptItem) {
            PlayItemAction(scriptItem, currentOnPlay)
        }
        val onMore = remember(currentOnMore, scriptItem) {
            MoreItemAction(scriptItem, currentOnMore)
        }
        ScriptItem(
            scriptItem,
            onPlay,
            onMore
        )
        // 在最后一项后添加底部间距和广告区域
        if (index == scriptList.lastIndex) {
            // 底部间距
            Spacer(modifier = Modifier.height(Dimens.spacingSmall))

            // 广告区域
            AdSection()
        }
    }
}
