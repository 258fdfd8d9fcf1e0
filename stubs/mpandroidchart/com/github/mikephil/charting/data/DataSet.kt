// A small stand-in for MPAndroidChart's DataSet (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.components.YAxis

/** Entries under a label, with their colours, and the axis side they are scaled against. */
abstract class DataSet<T : Entry>(entries: List<T>, val label: String) {

    val entries: List<T> = entries.toList()

    /** The colours, used in turn (one per entry for a pie). */
    var colors: List<Int> = listOf(0xFF8CEAFF.toInt())
        private set

    /** The first colour; setting it makes it the only one. */
    var color: Int
        get() = colors.first()
        set(value) {
            colors = listOf(value)
        }

    fun setColors(colors: List<Int>) {
        this.colors = colors.toList()
    }

    var isHighlightEnabled: Boolean = true

    var axisDependency: YAxis.AxisDependency = YAxis.AxisDependency.LEFT

    var isDrawValuesEnabled: Boolean = true
        private set

    fun setDrawValues(enabled: Boolean) {
        isDrawValuesEnabled = enabled
    }
}
