/*
 * Immutable value pairing a label with interval and touch numbers, compared by value.
 */
package com.jalbera.autoclickerfree.ui.fragment

data class ClickOption(val label: String, val interval: Long, val touch: Long)
