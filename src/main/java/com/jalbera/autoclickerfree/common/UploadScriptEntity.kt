/*
 * Mutable holder of a script's name and its list of points.
 */
package com.jalbera.autoclickerfree.common

class UploadScriptEntity(
    var name: String,
    var points: List<ClickerPoint>
)
