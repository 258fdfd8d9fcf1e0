// A small stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.data

/** One line: its entries, its colour and its circles; the app sets both `circleColors = ` and `setCircleColors()`. */
class LineDataSet(entries: List<Entry>, label: String) : DataSet<Entry>(entries, label) {

    var circleColors: List<Int> = listOf(0xFF8CEAFF.toInt())

    @JvmName("setCircleColorsFn")
    fun setCircleColors(circleColors: List<Int>) {
        this.circleColors = circleColors.toList()
    }

    /** Radius of the circles in dp. */
    var circleRadius: Float = 4f

    var isDrawCircleHoleEnabled: Boolean = true
        private set

    fun setDrawCircleHole(enabled: Boolean) {
        isDrawCircleHoleEnabled = enabled
    }
}
