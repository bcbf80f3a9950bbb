/*
 * Exactly two save modes, NEW and CURRENT, for choosing a save target.
 */
package com.jalbera.autoclickerfree.common

enum class SaveMode {
    NEW,
    CURRENT
}
