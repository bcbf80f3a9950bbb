/*
 * Holds a start and end coordinate pair; curve points scale these per screen.
 */
package com.jalbera.autoclickerfree.common

import kotlinx.serialization.Serializable

@Serializable
data class Pointer(
    var x: Int = 0,
    var y: Int = 0,
    var endX: Int = 0,
    var endY: Int = 0
)
