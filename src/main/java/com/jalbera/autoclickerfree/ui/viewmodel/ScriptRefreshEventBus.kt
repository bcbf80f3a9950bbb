/*
 * Single shared stream of data-less events that tells collectors to reload. It has no replay, so a
 * list that subscribes later misses earlier events.
 */
package com.jalbera.autoclickerfree.ui.viewmodel

import kotlinx.coroutines.flow.MutableSharedFlow

/** Tells the Directory list to reload after a script was saved elsewhere (the overlay panel). */
object ScriptRefreshEventBus {
    val refreshEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}
