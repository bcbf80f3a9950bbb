package com.jalbera.autoclickerfree.ui.fragment

private class ScriptListItemContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    // No content type is given for the items
    override fun invoke(index: Int): Any? {
        // The lookup still throws on an out-of-range index.
        items[index]
        return null
    }
}
