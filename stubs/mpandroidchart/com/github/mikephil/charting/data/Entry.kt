// A small stand-in for MPAndroidChart's Entry (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.data

/** One point of a data set. */
open class Entry(val x: Float, val y: Float)
