/*
 * Wraps receiver registration in a set, so the service can register in onServiceConnected and drop
 * every receiver with one call when it stops.
 */
package com.jalbera.autoclickerfree.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat

/**
 * 功能描述:记录已注册的广播接收器；重复注册被忽略，注销只针对已记录的接收器。
 */
class SafeReceiverContainer {
    private val receivers = mutableSetOf<BroadcastReceiver>()

    fun register(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        // Only this app's own broadcasts reach the receiver.
        if (receivers.add(receiver)) {
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    fun unregisterAll(context: Context) {
        receivers.forEach { context.unregisterReceiver(it) }
        // Clearing lets a later register call add the same receivers again.
        receivers.clear()
    }
}
