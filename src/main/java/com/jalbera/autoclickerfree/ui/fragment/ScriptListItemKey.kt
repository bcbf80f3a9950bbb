package com.jalbera.autoclickerfree.ui.fragment

private class ScriptListItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * Looks up the item by index; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
