package com.jalbera.autoclickerfree.ui.fragment

import com.jalbera.autoclickerfree.ui.viewmodel.ScriptItemData

internal object ScriptItemKey : (Int, ScriptItemData) -> Any {
    /**
     * The index is unused; items are keyed by their id alone.
     */
    override fun invoke(_index: Int, item: ScriptItemData): Any = item.id
}
