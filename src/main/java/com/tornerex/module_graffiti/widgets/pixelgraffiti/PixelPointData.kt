/*
 * Holds one pixel's mutable x and y position and its color value.
 */
package com.tornerex.module_graffiti.widgets.pixelgraffiti

data class PixelPointData(
    var x:Int,
    var y:Int,
    var color:Int
)
