package com.jalbera.autoclickerfree.ui.viewmodel

/** One saved script in the Directory list: its storage id and its name. */
data class ScriptItemData(val id: String, val name: String)
