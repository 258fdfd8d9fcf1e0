// A small stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.components

/** A part of a chart that can be switched off, drawn in a text colour. */
abstract class ComponentBase {
    var isEnabled: Boolean = true
    var textColor: Int = 0xFF000000.toInt()
}
