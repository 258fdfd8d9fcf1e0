// A small stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.formatter

/** Turns axis values into label text; by default the plain number. */
abstract class ValueFormatter {
    open fun getFormattedValue(value: Float): String = value.toString()
}
