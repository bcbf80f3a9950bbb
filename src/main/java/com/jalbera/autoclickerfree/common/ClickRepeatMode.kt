/*
 * Names three click repeat modes: Manual, Downtime and Cycles.
 */
package com.jalbera.autoclickerfree.common

enum class ClickRepeatMode { Manual, Downtime, Cycles }
