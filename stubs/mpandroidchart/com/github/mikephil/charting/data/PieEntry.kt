// A small stand-in for MPAndroidChart's PieEntry (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.data

/** One slice of a pie, of size [value]. */
class PieEntry(value: Float) : Entry(0f, value) {
    val value: Float
        get() = y
}
