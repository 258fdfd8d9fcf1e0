// A small stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting), written from the PTD app's calls.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.ValueFormatter

/** What an axis draws: its line, its grid lines in [gridColor], and labels made by [valueFormatter]. */
abstract class AxisBase : ComponentBase() {

    var gridColor: Int = 0xFF808080.toInt()

    var valueFormatter: ValueFormatter? = null

    var isDrawAxisLineEnabled: Boolean = true
        private set

    fun setDrawAxisLine(enabled: Boolean) {
        isDrawAxisLineEnabled = enabled
    }

    var isDrawGridLinesEnabled: Boolean = true
        private set

    fun setDrawGridLines(enabled: Boolean) {
        isDrawGridLinesEnabled = enabled
    }
}
