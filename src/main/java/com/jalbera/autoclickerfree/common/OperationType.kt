/*
 * Gesture kinds come first; HOME, BACK and NOTIFICATION run as system global actions instead.
 */
package com.jalbera.autoclickerfree.common

/** The kind of action a clicker point performs. */
enum class OperationType {
    CLICK, DOUBLE_CLICK, LONG_PRESS, SWIPE, CURVE, HOME, BACK, NOTIFICATION
}
